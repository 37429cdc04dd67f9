/*
 * Drives an order screen: it attaches five status tabs to a view pager and fills five text views
 * with per-status order counts fetched from a server. Call bindView first, since it looks up the
 * views and builds the pager adapter that initView and the count callback rely on. Both bindView
 * and initView call initRead, which posts a "newisRead" command with the stored session id. The
 * response is parsed in readCallBack. Page changes are recorded in the static currentPosition and
 * announced on the default EventBus.
 */
package com.zt.client.model;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.adapter.MyOrderAdapter;
import com.zt.client.adapter.OrderFragmentAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.MyOrderRefresh;
import com.zt.client.request.HackRequest;
import com.zt.client.response.TitleResponse;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class OrderModel {
    /**
     * Tab titles in the order both the tabs and the adapter pages use; index 0 is the page
     * setCurrentPosition returns to.
     */
    String titles[] = new String[]{"待取货", "待收货", "待结算", "已完成", "已取消",};
    private BaseActivity ac;
    private Context context;
    private OrderFragmentAdapter adapter;
    private MyOrderAdapter orderAdapter;
    private TabLayout tabLayout;
    public ViewPager pager;
    private Handler handler;
    public String cd;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;

    /**
     * Set to the most recently bound instance, so code elsewhere can reach the live model without
     * holding a reference.
     */
    public static OrderModel _this;
    /**
     * Shared across instances; reset to 0 by initView and updated on every page selection.
     */
    public static int currentPosition = 0;

    public BaseActivity getAc() {
        return ac;
    }

    public void bindView(BaseActivity activity) {
        _this = this;
        ac = activity;
        tv1 = (TextView) ac.findViewById(R.id.tv1);
        tv2 = (TextView) ac.findViewById(R.id.tv2);
        tv3 = (TextView) ac.findViewById(R.id.tv3);
        tv4 = (TextView) ac.findViewById(R.id.tv4);
        tv5 = (TextView) ac.findViewById(R.id.tv5);
        tabLayout = (TabLayout) ac.findViewById(R.id.order_tab_layout);
        pager = (ViewPager) ac.findViewById(R.id.order_view_pager);
        // The adapter receives the same titles array, so pages and tabs line up by index.
        adapter = new OrderFragmentAdapter(ac.getSupportFragmentManager(), titles);
        initRead();
    }

    /**
     * current is the page to open initially; -1 leaves the pager on its default first page.
     */
    public void initView(final int current) {
        currentPosition = 0;
//加入顶部tablayout
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[2]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[3]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[4]));
        //在tablayout中设置完滑动
        tabLayout.setOverScrollMode(TabLayout.OVER_SCROLL_ALWAYS);
        //关联viewpager和tablayout
        pager.setAdapter(adapter);
        tabLayout.setupWithViewPager(pager);
        //监听viewpager
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before posting the event, so subscribers that read currentPosition see
                // the newly selected page.
                currentPosition = position;
                // Asks listeners for MyOrderRefresh to reload their order lists for the page just
                // shown.
                EventBus.getDefault().post(new MyOrderRefresh(true));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initRead();
        if (current != -1) {
            pager.setCurrentItem(current);
        }

    }

    public void initRead() {
        Log.d("initRead", "11");
        JSONObject jsonObj_Main = new JSONObject();
        // newisRead: 获取订单各个状态条数
        try {
            jsonObj_Main.put("command", "newisRead");
            String sid = PreferencesUtils.getSID(ac);
            // With no session id, a login prompt is shown and no request is sent, so the count
            // labels keep their current text.
            if(sid == null) {
                LoginUtils.showDialog(ac,"提示登录","您还没有登录,请先登录");
                return;
            }
            jsonObj_Main.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
            // The request is still sent after this toast, with whatever fields were added before
            // the exception.
            Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        new HackRequest().request(jsonObj_Main.toString(), readCallBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback readCallBack = new StringCallback() {

        // Failures are ignored, so the five labels simply keep their previous values.
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(String response) {
            Log.i("dsasd", "=======" + response);
            // The response JSON is mapped onto TitleResponse, whose data fields one through five
            // feed tv1 through tv5 in that order.
            TitleResponse titleResponse = JSON.parseObject(response, TitleResponse.class);
            tv1.setText(titleResponse.getData().getOne());
            tv2.setText(titleResponse.getData().getTwo());
            tv3.setText(titleResponse.getData().getThr());
            tv4.setText(titleResponse.getData().getFour());
            tv5.setText(titleResponse.getData().getFive());

        }

    };

    /**
     * Only moves the pager; currentPosition changes through onPageSelected, and only if the page
     * actually changes.
     */
    public void setCurrentPosition() {
        pager.setCurrentItem(0);
    }



}
