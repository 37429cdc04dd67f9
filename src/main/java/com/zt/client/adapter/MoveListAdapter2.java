/*
 * Shows one group at a time out of a list of groups of MoveListResponse items. selectIndex chooses
 * the group, and every count, item lookup and row bind reads from that group. setIndex changes
 * only that field, so the list shows the new group after the adapter's data-change notification
 * runs. Each row's text view carries the item's type as a keyed tag.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.response.MoveListResponse;

import java.util.ArrayList;
import java.util.List;

public class MoveListAdapter2 extends BaseAdapter {


    /**
     * The outer list holds the groups. selectIndex must stay within it, or every adapter call
     * throws.
     */
    private List<List<MoveListResponse>> alldata;
    private Context context;
    private int selectIndex;
    private int selectIndex2;
    private List<String> selectCartId = new ArrayList<>();

    public MoveListAdapter2(Context context, List<List<MoveListResponse>> alldata,
                            int index1,
                            int index2) {
        this.context = context;
        this.alldata = alldata;
        this.selectIndex = index1;
        this.selectIndex2 = index2;
        selectCartId.clear();
    }

    @Override
    public int getCount() {
        return alldata.get(selectIndex).size();
    }

    @Override
    public Object getItem(int position) {
        return alldata.get(selectIndex).get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position within the current group, so the same ids repeat across groups.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.move_list_item2, null);
            vh = new ViewHolder();
            vh.item = (TextView) convertView.findViewById(R.id.item);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.item.setText(alldata.get(selectIndex).get(position).getTitle());
        // The tag is keyed by R.id.relativeLayout, so it can sit alongside other tags on the same
        // view.
        vh.item.setTag(R.id.relativeLayout,alldata.get(selectIndex).get(position).getType());

        return convertView;

    }

    /**
     * 切换当前显示的分组
     */
    public void setIndex(int index) {
        this.selectIndex = index;
    }



    /**
     * Returns the live list, not a copy; the constructor starts it empty.
     */
    public List<String> getSelectCartId(){
        return selectCartId;
    }


    class ViewHolder {
        RelativeLayout rootView;

        private TextView item;

    }
}
