package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zt.client.base.CyBaseAdapter;
import com.zt.client.response.FriendsResponse;

// SKELETON: to be written
public class TXLAdapter extends CyBaseAdapter<FriendsResponse> {
    public TXLAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return new View(context);
    }
}
