/*
 * Shows selectable tag strings whose row background switches between blue and white. The choice
 * follows a position-to-flag map supplied with each data refresh, and refreshData stores the map
 * before handing the list to the base class, so the next render uses the matching flags.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;

import java.util.List;
import java.util.Map;

public class MarkTagAdapter extends CyBaseAdapter<String> {

    /**
     * Keyed by row position; a value of 1 means checked and anything else means unchecked.
     */
    private Map<Integer, Integer> checkedMap;

    public MarkTagAdapter(Context context) {
        super(context);
    }

    public void refreshData(List<String> list, Map<Integer, Integer> checkedMap) {
        this.checkedMap = checkedMap;
        super.refreshData(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_mark_tag, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.mark_tag_text);
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.mark_root_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String markTag = dataList.get(position);

        if (null != markTag) {
            // Every non-null row needs an entry, because the Integer from get is unboxed for the
            // comparison and a missing position throws NullPointerException. Example: {0=1, 1=0}
            // draws row 0 blue and row 1 white.
            if (checkedMap.get(position) == 1) {
                viewHolder.rootView.setBackgroundResource(R.drawable.grey_frame_round_conner_blue);
            } else {
                viewHolder.rootView.setBackgroundResource(R.drawable.grey_frame_round_conner_white);
            }
            viewHolder.textView.setText(markTag);
        }

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        RelativeLayout rootView;
    }
}
