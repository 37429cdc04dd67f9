/*
 * Shows selectable text labels, drawing checked rows with a blue frame and white text and the
 * others with a grey frame and grey text. The check state comes from a position-to-flag map, which
 * refreshData stores before giving the list to the base class.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;

import java.util.List;
import java.util.Map;

public class SignAdapter extends CyBaseAdapter<String> {

    /**
     * Keyed by row position; only the value 1 marks a row as checked.
     */
    private Map<Integer, Integer> checkedMap;

    public SignAdapter(Context context) {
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
            convertView = inflater.inflate(R.layout.adapter_sign, parent, false);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.adapter_sign_layout);
            viewHolder.goodsView = (TextView) convertView.findViewById(R.id.adapter_sign_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // There is no null check here, so every position needs a map entry; the unboxed Integer
        // from get throws NullPointerException when absent. Background and text colour are both
        // set each time, so recycled rows lose their old state.
        if (checkedMap.get(position) == 1) {
            viewHolder.rootLayout.setBackgroundResource(R.drawable.grey_frame_round_conner_blue);
            viewHolder.goodsView.setTextColor(context.getResources().getColor(R.color.colorWhite));
        } else {
            viewHolder.rootLayout.setBackgroundResource(R.drawable.grey_frame_round_conner_grey);
            viewHolder.goodsView.setTextColor(context.getResources().getColor(R.color.home_grey));
        }
        viewHolder.goodsView.setText(dataList.get(position));

        return convertView;
    }

    class ViewHolder {
        TextView goodsView;
        LinearLayout rootLayout;
    }
}
