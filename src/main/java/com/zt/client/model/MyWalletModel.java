/*
 * Backs a wallet screen: it binds a balance text, a paged pull-to-refresh list of turnover entries
 * and a progress container, then fetches a balance with a `GetBalance` call and loads pages of
 * wallet_calendar entries. Refresh and load-more set the shared `current` and `isFresh` fields,
 * then call `initData`. The shared `callBack` reads those fields to replace or append `turnOvers`,
 * and it updates the money text only for page 1. `findViewByIds` must run before `initView`,
 * because `initView` uses the activity and views stored there; `onClick` handles the back and
 * deposit buttons.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.DepositActivity;
import com.zt.client.adapter.TurnOverAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.AccountResponse;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.SystemUtils;
import com.zt.client.widget.ZrcListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletModel implements View.OnClickListener{
    private BaseActivity activity;
    public TextView balanceText;
    public ZrcListView recycleView;
    private TurnOverAdapter adapter;
    /**
     * One-based page number sent as "page"; refresh and retry reset it to 1, load-more adds 1.
     */
    private  int current = 1;
    /**
     * 1 means the next response replaces the entries, 0 means they are appended.
     */
    private int isFresh = 1;
    public ProgressActivity progressActivity;
    private List<AccountResponse.TurnOver> turnOvers;
    private TextView yueText;
    private String balance;
    private String account;
    private ImageView leftBtn;
    private TextView rightBtn;
    private TextView titleView;
    private TextView wallet_right_btn;

    /**
     * Also starts the balance request at once; any exception, such as a `NullPointerException`
     * when no user object is stored, is printed and ignored, and the buttons are still wired.
     */
    public void findViewByIds(BaseActivity activity){
        this.activity = activity;
       balanceText=(TextView)activity.findViewById(R.id.my_wallet_nums_text);
        recycleView =(ZrcListView)activity.findViewById(R.id.loadMoreView);
        yueText=(TextView)activity.findViewById(R.id.my_wallet_yu_text);
        leftBtn=(ImageView)activity.findViewById(R.id.wallet_left_btn);
        wallet_right_btn=(TextView)activity.findViewById(R.id.wallet_right_btn);
        progressActivity=(ProgressActivity)activity.findViewById(R.id.mywallet_list_progressActivity);
         try {
            UserResponse user = (UserResponse) PreferencesUtils.getComplexObject(activity, "user");
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("id",user.id);
            new HackRequest().call("GetBalance",jsonObject.toString(),yueCallBack);
        }catch (Exception e ){
            e.printStackTrace();
        }
        leftBtn.setOnClickListener(this);
        wallet_right_btn.setOnClickListener(this);
    }

    public void initView(){
        // The adapter is set before any data arrives, so the callback builds a new one only if
        // this field was cleared.
        adapter = new TurnOverAdapter(activity);
        recycleView.setAdapter(adapter);
        isFresh = 1;
        current = 1;
        SystemUtils.initListView(activity, recycleView);
        // 设置下拉刷新开始的回调
        recycleView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                refresh();
            }
        });
        // 设置加载更多的回调
        recycleView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
            @Override
            public void onStart() {
                loadMore();
            }
        });
        // The first load asks for page 1 in replace mode.
        initData();
    }

    private void refresh() {
        isFresh = 1;
        current = 1;
        initData();
    }


    private void loadMore() {
        current++;
        isFresh = 0;
        initData();
    }

    /**
     * The stored user is read only for printing; without a session id a login dialog is shown and
     * no request is sent.
     */
    private void initData() {
        UserResponse userResponse = (UserResponse) PreferencesUtils.getComplexObject(activity, "user");
        System.out.println(userResponse == null ? null : userResponse.id);
        String sid = PreferencesUtils.getSID(activity);
        if (sid == null) {
            LoginUtils.showDialog(activity, "登录提示", "您尚未登录，请先登录",1);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("command", "wallet_calendar");
                jsonObject.put("sid", sid);
                jsonObject.put("page", current);
                // Limit 10 matches the callback's check that a page with fewer than 10 entries is
                // the last.
                jsonObject.put("limit", 10);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "数据转换异常", Toast.LENGTH_SHORT).show();
            }
            new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.1:80/user.php");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wallet_left_btn:
                activity.finish();
                break;
            case R.id.wallet_right_btn:
                activity.startActivity(DepositActivity.class);
                break;
        }
    }

    StringCallback yueCallBack=new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            e.printStackTrace();
            Toast.makeText(activity,"网络请求异常",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject jsonObject=new JSONObject(response);
                // The raw "data" string goes straight into the text; a parse failure is only
                // printed and the text stays unchanged.
                yueText.setText(jsonObject.getString("data"));
                System.out.println("余额是:"+jsonObject.getString("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    };
    StringCallback callBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response,activity);
            if (res.code > 0) {
                String content = null;
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    // Only page 1 updates the money text, dropping its first character, so "A100"
                    // shows "100"; a missing money key throws and goes to the catch below.
                    if(current==1){
                        balanceText.setText(jsonObject.getString("money").substring(1));
                    }
                    if (jsonObject.has("wallet")) {
                        content = jsonObject.getString("wallet");
                    } else {
                        progressActivity.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isFresh = 1;
                                current = 1;
                                initData();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // After a parse failure the refresh is marked failed, yet the method goes on
                    // with `content` still null.
                    e.printStackTrace();
                    recycleView.setRefreshFail();
                    Toast.makeText(activity, "数据转换异常", Toast.LENGTH_SHORT).show();
                }

                List<AccountResponse.TurnOver> datas= GsonUtils.jsonToList(content,new TypeToken<List<AccountResponse.TurnOver>>(){}.getType());
                // Refresh replaces the entries; load-more appends a non-null page and always marks
                // load-more finished, even when the page is null.
                if(isFresh==1){
                    turnOvers=datas;
                    recycleView.setRefreshSuccess("加载成功");
                    recycleView.startLoadMore();
                }else {
                    if (datas != null) {
                        turnOvers.addAll(datas);
                    }
                    recycleView.setLoadMoreSuccess();
                }

                // A null or short page ends paging; for example 4 entries stop further load-more.
                if (datas == null ||datas.size() < 10) {
                    recycleView.stopLoadMore();
                }

                // With no entries the empty view's retry shows loading and requests page 1 again.
                if (turnOvers==null||turnOvers.size()<=0) {
                    progressActivity.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            current = 1;
                            isFresh = 1;
                            progressActivity.showLoading();
                            initData();
                        }
                    });
                } else {
                    if (adapter == null) {
                        adapter = new TurnOverAdapter(activity);
                        recycleView.setAdapter(adapter);
                    }
                    // The adapter always receives the full accumulated list, not just the newest
                    // page.
                    adapter.refreshData(turnOvers);
                    progressActivity.showContent();
                }

            }
            else if(res.code==-10){
                // An expired session shows a login dialog; other non-positive codes change no view
                // here.
                LoginUtils.showDialog(activity,"登录提示","会话已过期，请重新登录");
            }
        }
    };
}
