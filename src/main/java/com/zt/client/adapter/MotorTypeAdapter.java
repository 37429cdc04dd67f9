/*
 * Shows each MotorTypeResponse as a two-line row of title and description, reusing views through a
 * ViewHolder held in the row's tag.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.response.MotorTypeResponse;

public class MotorTypeAdapter extends CyBaseAdapter<MotorTypeResponse> {

    public MotorTypeAdapter(Context context) {
        super(context);
    }

    /**
     * A new row inflates the layout and stores its two text views in the tag. A recycled row takes
     * them back from the tag before binding.
     */
    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_motor_type, parent, false);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.adapter_motor_type_title);
            viewHolder.descView = (TextView) convertView.findViewById(R.id.adapter_motor_type_desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MotorTypeResponse motorTypeResponse = dataList.get(position);
        // A null entry returns the row without setting either text.
        if (null == motorTypeResponse) {
            return convertView;
        }
        viewHolder.titleView.setText(motorTypeResponse.title);
        viewHolder.descView.setText(motorTypeResponse.desc);

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        TextView descView;
    }
}
