package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zt.client.response.MoveListResponse;

import java.util.List;

// SKELETON: to be written
public class MoveListAdapter extends BaseAdapter {
    private List<MoveListResponse> list;

    public MoveListAdapter(Context context, List<MoveListResponse> list, int selectIndex) {
        this.list = list;
    }

    public void setIndex(int index) {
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
        return new View(parent.getContext());
    }
}
