/*
 * Shows the success result of a payment or a top-up, chosen by the integer extra "way": 1 gives
 * payment wording, 2 gives top-up wording, and any other value leaves the title and label as the
 * layout has them. The amount shown comes from the "money" extra. The confirm button closes the
 * screen and, for a payment, posts RefreshEvent(700, 2) on EventBus.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;

import org.simple.eventbus.EventBus;

/**
 * 充值成功
 */
public class DespoitSucActivity extends BaseActivity implements View.OnClickListener {
    private TextView completeDespoit;
    public TextView deposit_way_text;
    public TextView suc_despoit_money_num;
    Bundle bundle;
    private int way;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_despoit_suc);
    }

    @Override
    protected void initNavBar() {
        // bundle and way are set only here and findViewByIds reads both, so initNavBar must run
        // first; a missing "way" extra reads as 0, which matches neither title.
        bundle=getIntent().getExtras();
        if(null!=bundle){
            way=bundle.getInt("way");
        }
        setLeftBtn(R.mipmap.main_back);
        if(way==1){
            setTitle("付款成功");
        }else if(way==2){
            setTitle("充值成功");
        }
    }

    @Override
    protected void findViewByIds() {
        completeDespoit= (TextView) this.findViewById(R.id.completeDespoitBtn);
        deposit_way_text= (TextView) this.findViewById(R.id.deposit_way_text);
        suc_despoit_money_num= (TextView) this.findViewById(R.id.suc_despoit_money_num);
        if(way==1){
            deposit_way_text.setText("付款成功");
        }else if(way==2){
            deposit_way_text.setText("充值成功");
        }
        suc_despoit_money_num.setText(bundle.getString("money"));
        completeDespoit.setOnClickListener(this);
    }

    @Override
    protected void initView() {}

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.completeDespoitBtn:
                // finish only schedules the close, so the event below is still posted after it.
                finish();
                if(way==1){
                    EventBus.getDefault().post(new RefreshEvent(700,2));
                }
                break;
        }
    }


}
