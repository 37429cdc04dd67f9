/*
 * Lists coupons with a fixed title, the price and an expiry line. Every row is painted in one
 * colour scheme, chosen by the couponIndex passed to the constructor. Rows reuse views through a
 * ViewHolder kept in the view's tag, and the holder is created only when a new row is inflated.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.response.CouponResponse;

public class CouponAdapter extends CyBaseAdapter<CouponResponse> {

    private Context context;
    /**
     * 0, 1 and 2 pick red, orange and white row backgrounds. The value is fixed for the adapter's
     * life, so all rows share one scheme.
     */
    private int couponIndex;

    public CouponAdapter(Context context,int couponIndex) {
        super(context);
        this.context = context;
        this.couponIndex = couponIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_coupon, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_coupon_title);
            viewHolder.tvMoney = (TextView) convertView.findViewById(R.id.item_coupon_money);
            viewHolder.tvData = (TextView) convertView.findViewById(R.id.item_coupon_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // An empty or null price shows as blank text. An empty or null expiry also drops the
        // "valid until" prefix, leaving the date line blank.
        CouponResponse couponResponse = dataList.get(position);
        //优惠券Title
        viewHolder.tvTitle.setText("示例速运优惠劵");
        //优惠券金额
        viewHolder.tvMoney.setText(TextUtils.isEmpty(couponResponse.price) ? "" : couponResponse.price);
        //优惠券使用时间
        viewHolder.tvData.setText(TextUtils.isEmpty(couponResponse.deadTime) ? "" : "有效日期至：" + couponResponse.deadTime);
        if("20".equals(couponResponse.price)){

        }
        // Example: couponIndex 1 gives an orange background with white text on all three fields.
        // couponIndex 2 gives a white background, a black title and price, and a grey-blue date.
        // Any other value sets no colours, so rows keep the layout's own.
        if(couponIndex == 0){
            convertView.setBackgroundColor(Color.parseColor("#ff0000"));
            viewHolder.tvTitle.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvMoney.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvData.setTextColor(Color.parseColor("#ffffff"));
        }else if(couponIndex == 1){
            convertView.setBackgroundColor(Color.parseColor("#fe814b"));
            viewHolder.tvTitle.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvMoney.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.tvData.setTextColor(Color.parseColor("#ffffff"));
        }else if(couponIndex == 2){
            convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.tvTitle.setTextColor(Color.parseColor("#000000"));
            viewHolder.tvMoney.setTextColor(Color.parseColor("#000000"));
            viewHolder.tvData.setTextColor(Color.parseColor("#58616d"));
        }

        return convertView;
    }


    class ViewHolder {
        TextView tvTitle, tvMoney, tvData;
    }


}
