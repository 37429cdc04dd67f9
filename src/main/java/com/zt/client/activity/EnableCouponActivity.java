/*
 * Shows a paged list of coupons that can be used for an order total passed in the launching
 * Intent, and returns the tapped coupon to the caller as an activity result. initView wires
 * pull-to-refresh (back to page 1) and load-more (next page) to getData. getData posts a newCoupon
 * command with the session id, total, page and a page size of 10. listCallBack merges each page
 * into mData and switches the ProgressActivity between its content, empty and error views. mPage
 * and mData are shared by the listeners and the callback, so the page counter must be set before
 * getData runs.
 */
package com.zt.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.adapter.CouponAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.CouponResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.SystemUtils;
import com.zt.client.widget.ZrcListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnableCouponActivity extends BaseActivity {
    public ZrcListView listView;//数据列表
    private CouponAdapter adapter;
    private ProgressActivity progressActivity;
    /**
     * Page number sent with the next request. It starts at 1, refresh resets it to 1 and load-more
     * increments it. The callback steps it back when a later page comes back empty.
     */
    private int mPage = 1;
    /**
     * Order total read from the Intent extra totalMoney in findViewByIds and sent unchanged as the
     * request's money field.
     */
    private String totalMoney;
    /**
     * All coupons loaded so far, across pages. It stays null until the first successful response,
     * which lets leftClick tell "not loaded yet" from "loaded and empty".
     */
    private List<CouponResponse> mData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_enable_coupon);
    }

    @Override
    protected void initNavBar() {
        setTitle("可用优惠券");
        setLeftBtn(R.mipmap.main_back);
    }

    @Override
    protected void findViewByIds() {
        progressActivity = (ProgressActivity)findViewById(R.id.coupon_progressActivity);
        listView = (ZrcListView)findViewById(R.id.loadMoreView);
        totalMoney = getIntent().getStringExtra("totalMoney");
    }

    @Override
    protected void initView() {
        SystemUtils.initListView(this, listView);
        listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                mPage = 1;
               getData();
            }
        });
        listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                // Incremented before the request. If that page turns out empty, the callback
                // decrements it so the next load-more asks for the same page again.
                mPage++;
                getData();
            }
        });
        listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                // Returns the tapped coupon's name, price, id and percentage in a Bundle under the
                // extra enableCoupon. position is used directly as an index into mData.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("couponTitle", mData.get(position).couponName);
                bundle.putString("couponMoney", mData.get(position).price);
                bundle.putString("couponId", mData.get(position).cid);
                bundle.putString("percentage", mData.get(position).percentage);
                intent.putExtra("enableCoupon", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // The loading view stays up until the first callback replaces it with content, empty or
        // error.
        progressActivity.showLoading();
        getData();
    }

    @Override
    public void leftClick() {
        // When the list loaded but came back empty, going back returns a placeholder result titled
        // 暂无可用 with an empty amount and id. If nothing has loaded yet (mData is null) or coupons
        // exist, the screen just closes without setting a result.
        if (mData!=null&&mData.size()==0){
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("couponTitle","暂无可用");
            bundle.putString("couponMoney","");
            bundle.putString("percent","");
            bundle.putString("couponId","");
            bundle.putString("percentage","");
            intent.putExtra("enableCoupon",bundle);
            setResult(RESULT_OK,intent);
            finish();
        }else {
            finish();
        }
    }

    @Override
    public void rightClick() {

    }
    /**
     * Builds the newCoupon request for page mPage with 10 items per page. Without a stored session
     * id it shows a login dialog and sends nothing.
     */
    private void getData(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command","newCoupon");
            String sid= PreferencesUtils.getSID(this);
            if (sid==null){
                LoginUtils.showDialog(this,"登录提示","您尚未登录,请先登录",2);
                return;
            }
            jsonObject.put("sid", PreferencesUtils.getSID(this));
            jsonObject.put("money", totalMoney);
            jsonObject.put("page", mPage);
            jsonObject.put("perpage", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled asynchronously by listCallBack.
        new HackRequest().request(jsonObject.toString(), listCallBack, "http://203.0.113.10:80/user.php");
    }
    StringCallback listCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // The retry button repeats getData with the current mPage.
            progressActivity.showError("网络请求异常", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getData();
                }
            });
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, EnableCouponActivity.this);
            // A positive code means success. The coupons arrive as a JSON string under newCoupon
            // inside res.data.
            if (res.code > 0) {
                if (mData==null){
                    mData = new ArrayList<>();
                }
                String couponJson=null;
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    // A missing newCoupon key leaves couponJson null, which is handled like an
                    // empty page below.
                    if (jsonObject.has("newCoupon")){
                       couponJson= jsonObject.getString("newCoupon");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                       Toast.makeText(EnableCouponActivity.this, "数据转换异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Page 1 replaces the list, so a refresh drops earlier pages before the new items
                // are added, and it ends the refresh indicator.
                if (mPage==1){
                    mData.clear();
                    listView.setRefreshSuccess("加载成功");
                }
                List<CouponResponse> pageCoupons=null;
                if (!TextUtils.isEmpty(couponJson)){
                    pageCoupons=GsonUtils.jsonToList(couponJson, new TypeToken<List<CouponResponse>>() {}.getType());
                    if (pageCoupons != null && pageCoupons.size() > 0) {
                        mData.addAll(pageCoupons);
                    } else{
                        // Example: if page 3 returns an empty array, mPage goes back to 2, so the
                        // next load-more requests page 3 again.
                        if(mPage!=1){
                            mPage--;
                        }
                    }
                }
                // A full page of 10 means more may exist, so load-more stays on. Fewer than 10
                // items, or a missing list, ends paging. This threshold must match the perpage
                // value sent in getData.
                if(pageCoupons!=null&&pageCoupons.size()>=10){
                    listView.startLoadMore();
                }else{
                    //数据全部加载完毕
                    listView.stopLoadMore();
                }
                if (mData.size()>0){
                    // The adapter is created once, on the first non-empty data. After that it is
                    // only refreshed with the whole mData list.
                    if(adapter==null){
                        adapter=new CouponAdapter(EnableCouponActivity.this,2);
                        listView.setAdapter(adapter);
                    }
                    adapter.refreshData(mData);
                    progressActivity.showContent();
                }else{
                    // The empty view's retry restarts from page 1.
                    progressActivity.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPage=1;
                            getData();
                        }
                    });
                }
            } else {
                // Code -10, whose message reports an expired session, gets a re-login action
                // instead of a retry.
                if (res.code==-10){
                    progressActivity.showError("会话已过期,点击重新登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoginUtils.toLogin(EnableCouponActivity.this,2);
                        }
                    });
                    return;
                }
                // Any other failure shows the server's msg and retries from page 1.
                progressActivity.showError(res.msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPage=1;
                        getData();
                    }
                });
            }
        }
    };
}
