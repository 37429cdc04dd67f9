/*
 * Adapts the vehicle groups to a list of title rows. The row at selectIndex is painted white and
 * every other row gets the page background.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.response.MoveListResponse;

import java.util.List;

/**
 * The groups of the vehicle list; the row at selectIndex is shown as chosen.
 */
public class MoveListAdapter extends BaseAdapter {

    private List<MoveListResponse> list;
    private Context context;
    private int selectIndex;

    public MoveListAdapter(Context context, List<MoveListResponse> list, int selectIndex) {
        this.context = context;
        this.list = list;
        this.selectIndex = selectIndex;
    }

    /**
     * 切换选中的分组
     */
    public void setIndex(int index) {
        // This only stores the index; the caller must call notifyDataSetChanged for the rows to
        // repaint.
        this.selectIndex = index;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // The row is inflated with a null parent, so its root's XML layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.move_list_item2, null);
            vh = new ViewHolder();
            vh.item = (TextView) convertView.findViewById(R.id.item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.item.setText(list.get(position).getTitle());
        // Both branches set the background because a recycled row keeps the colour from its
        // previous position.
        if (position == selectIndex) {
            vh.item.setBackgroundResource(R.color.colorWhite);
        } else {
            vh.item.setBackgroundResource(R.color.page_bg);
        }

        return convertView;
    }

    class ViewHolder {
        private TextView item;
    }
}
