/*
 * Lists messages with an icon, a shortened title, a shortened content preview and the issue time.
 * Each row reuses its views through a ViewHolder in the view tag. A null entry returns the row
 * without binding anything.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.response.MessageResponse;

public class MessageAdapter extends CyBaseAdapter<MessageResponse> {

    public MessageAdapter(Context context) {
        super(context);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_message, parent, false);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.adapter_message_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.adapter_message_title);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.adapter_message_time);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.adapter_message_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MessageResponse messageResponse = dataList.get(position);
        if (null == messageResponse) {
            return convertView;
        }
        if("0".equals(messageResponse.isRead)){
            viewHolder.iconView.setBackgroundResource(R.mipmap.ic_message_list);
        }else{
            viewHolder.iconView.setBackgroundResource(R.mipmap.ic_message_list);
        }
        String title = messageResponse.title;
        String content = messageResponse.content;
        // Title and content must be non-null, since length() is called on both. A title over 10
        // characters is cut to its first 10 with no marker, and content over 20 characters keeps
        // its first 20 plus "...". Example: 25-character content becomes 23 characters, 20 of them
        // text.
        if(title.length() > 10){
            title = title.substring(0,10);
        }
        if(content.length() > 20){
            content = content.substring(0,20) + "...";
        }
        viewHolder.titleView.setText(title);
        viewHolder.contentView.setText(content);
        viewHolder.timeView.setText(messageResponse.issueTime);

        return convertView;
    }

    class ViewHolder {
        ImageView iconView;
        TextView titleView;
        TextView timeView;
        TextView contentView;
    }
}
