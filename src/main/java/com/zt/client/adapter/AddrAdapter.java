/*
 * Renders a list of map search tips, one row per Tip, with its name as the title line and its
 * address as the subtitle line. Rows reuse recycled views through a ViewHolder stored as the
 * view's tag, so each row looks up its two text views only once.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;

public class AddrAdapter extends CyBaseAdapter<Tip> {

    public AddrAdapter(Context context) {
        super(context);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // A fresh row inflates the layout and caches its views in the tag, while a recycled row
        // reads them back from the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_poi_address, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.adapter_poi_title_text);
            viewHolder.subTitleView = (TextView) convertView.findViewById(R.id.adapter_poi_subtitle_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Tip maps = dataList.get(position);

        if (null != maps) {
            viewHolder.titleView.setText(maps.getName());

            viewHolder.subTitleView.setText(maps.getAddress());
        }
        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView subTitleView;
    }
}
