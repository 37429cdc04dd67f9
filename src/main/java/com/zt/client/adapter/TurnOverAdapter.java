/*
 * Lists account transactions as a sentence of payment method, direction and amount, plus a time
 * line. Payment and direction codes map to fixed labels. The time is shown as sent for balance
 * payments and is otherwise converted from epoch seconds.
 */
package com.zt.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.CyBaseAdapter;
import com.zt.client.response.AccountResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TurnOverAdapter extends CyBaseAdapter<AccountResponse.TurnOver> {

    /**
     * These labels are kept as fields, so a code that matches no branch reuses the label from the
     * last row drawn.
     */
    private String payway;
    private String turn;

    public TurnOverAdapter(Context context) {
        super(context);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.adapter_my_wallet, parent, false);
            viewHolder.messageText = (TextView) convertView.findViewById(R.id.adapter_my_wallet_mesage);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.adapter_my_wallet_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AccountResponse.TurnOver turnOver = dataList.get(position);
        // Codes 1, 2, 4 and 5 map to the four payment labels. payment must be non-null, since
        // equals is called on it.
        if(turnOver.payment.equals("1")){
            payway = "支付宝";
        } else if (turnOver.payment.equals("2")) {
            payway = "微信";
        } else if (turnOver.payment.equals("4")){
            payway = "现金";
        } else if (turnOver.payment.equals("5")){
            payway = "余额";
        }

        // RDType 1 is income and 0 is expense; RDType must be non-null.
        if(turnOver.RDType.equals("1")){
            turn = "收入";
        }else if(turnOver.RDType.equals("0")){
            turn = "支出";
        }

        // Example: payment "2", RDType "0" and money "15" give the WeChat label, the expense
        // label, 15 and the currency suffix, joined with no spaces.
        viewHolder.messageText.setText(payway + turn + turnOver.money + "元人民币");
        if(turnOver.payment.equals("5")){
            viewHolder.timeText.setText(turnOver.payTime);
        }else{
            // payTime must parse as a long. It is in seconds and is multiplied by 1000 for Date's
            // milliseconds, so 60 becomes 60000. Formatting uses the device's default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date payTime = new Date(Long.parseLong(turnOver.payTime) * 1000);
            viewHolder.timeText.setText(sdf.format(payTime));
        }

        return convertView;
    }

    class ViewHolder {
        TextView messageText;
        TextView timeText;
    }
}
