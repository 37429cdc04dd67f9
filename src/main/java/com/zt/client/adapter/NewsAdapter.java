/*
 * Lists articles with a thumbnail, title and shortened content. Tapping a row posts an
 * AdapterClickEvent with the article's id on the default EventBus. Thumbnails load through the
 * base class's image loader and display options. Rows reuse views through a ViewHolder kept in the
 * view tag.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.event.AdapterClickEvent;
import com.zt.client.response.HomeResponse;

import org.simple.eventbus.EventBus;

public class NewsAdapter extends CyBaseAdapter<HomeResponse.Article> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_news, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.adapter_latest_img);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.adapter_latest_title);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.adapter_latest_content);
            viewHolder.rootView = (RelativeLayout) convertView.findViewById(R.id.adapter_news_root);
            viewHolder.rootViewL = (LinearLayout) convertView.findViewById(R.id.adapter_news_root_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HomeResponse.Article latestInfo = dataList.get(position);

        if (null != latestInfo) {
            String content = latestInfo.content;
            viewHolder.titleView.setText(latestInfo.title);
            // Content must be non-null. Text over 30 characters keeps its first 30 followed by
            // "...", so a 40-character body shows 33 characters.
            if (content.length() > 30) {
                content = content.substring(0, 30) + "...";
            }
            viewHolder.contentView.setText(content);
            loader.displayImage(latestInfo.smallImg, viewHolder.imageView, NewsAdapter.this.options);
        }

        // The listener is replaced on every bind, so a recycled row posts the id for its current
        // position rather than the one it was first built for. The id is read from dataList at tap
        // time, not at bind time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                EventBus.getDefault().post(new AdapterClickEvent(1, dataList.get(position).id));
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView contentView;
        RelativeLayout rootView;
        LinearLayout rootViewL;
    }
}
