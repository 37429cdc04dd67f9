/*
 * Shows cancel reasons as a list where at most one row carries a check image. refreshData stores
 * the selected row index before passing the list on, and getView marks the matching row. An index
 * of -1 means nothing is selected.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.response.CancelCauseResponse;

import java.util.List;

public class CauseAdapter extends CyBaseAdapter<CancelCauseResponse> {

    private int index;

    public CauseAdapter(Context context) {
        super(context);
    }

    /**
     * The index is stored first, so any redraw started by the base refreshData already sees the
     * new selection.
     */
    public void refreshData(List<CancelCauseResponse> list, int index){
        this.index = index;
        super.refreshData(list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_cause_layout, parent, false);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.adapter_cause_text);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.adapter_cause_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is set on every pass, both ways, because a recycled row may still show the
        // image from another position. Example: with index 2, row 2 shows the image and rows 0, 1
        // and 3 hide it.
        if(index == -1){
            viewHolder.imageView.setVisibility(View.GONE);
        }else {
            if (position == index) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }
        }
        viewHolder.textView.setText(dataList.get(position).title);

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
