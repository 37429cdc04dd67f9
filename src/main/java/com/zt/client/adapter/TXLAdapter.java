/*
 * Binds FriendsResponse entries to rows showing a name and a phone number. It uses the inflater
 * and dataList inherited from CyBaseAdapter, and recycles rows through a ViewHolder kept in the
 * view's tag.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.response.FriendsResponse;

/**
 * Rows of the phone's contacts: name and number.
 */
public class TXLAdapter extends CyBaseAdapter<FriendsResponse> {

    public TXLAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflating with the parent and attachToRoot false gives the row the parent's layout
            // parameters without adding it to the parent here.
            convertView = inflater.inflate(R.layout.adapter_txl, parent, false);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.txl_name_text);
            viewHolder.phoneText = (TextView) convertView.findViewById(R.id.txl_phone_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields are set on every call, so a recycled row never shows the previous contact.
        viewHolder.nameText.setText(dataList.get(position).name);
        viewHolder.phoneText.setText(dataList.get(position).phone);
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView phoneText;
    }
}
