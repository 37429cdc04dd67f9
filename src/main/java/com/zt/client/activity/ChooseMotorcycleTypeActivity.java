/*
 * Loads the vehicle-type list from the server and lets the user pick one, reporting the choice
 * over EventBus. initView calls initData, which builds a JSON body with the stored sid and the
 * command "vehicleModel" and posts it through HackRequest; the shared StringCallback then moves
 * the ProgressActivity into its content, empty or error state, and each non-content state offers a
 * retry that calls initData again. Tapping a row posts a PublishChooseEvent with code 4000 and the
 * chosen item, then closes the screen; a LoginEvent of type 24000 closes it too.
 */
package com.zt.client.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.adapter.MotorTypeAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.event.LoginEvent;
import com.zt.client.event.PublishChooseEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.MotorTypeResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 选择车型
 */
public class ChooseMotorcycleTypeActivity extends BaseActivity{

    /**
     * Gets one row per MotorTypeResponse through adapter.refreshData once a non-empty list
     * arrives.
     */
    ListView listView;
    MotorTypeAdapter adapter;
    List<MotorTypeResponse> motorTypeList;
    /**
     * Switches between content, empty and error layouts; its empty and error states carry the
     * retry listeners.
     */
    ProgressActivity progressActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_choose_motorcycle_type);
    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("选择车型");
    }

    @Override
    protected void findViewByIds() {
        hideKeyboard();
        listView= (ListView) findViewById(R.id.motorcycle_type_list_view);

        progressActivity= (ProgressActivity) findViewById(R.id.choose_motorcycle_type_progress);
    }

    private void initData(){

        JSONObject jsonObject=new JSONObject();
        try {
            String sid= PreferencesUtils.getSID(this);
            // With no stored sid the login dialog is shown and the method returns before any
            // request is sent, leaving the progress view as it was.
            if(sid==null){
                LoginUtils.showDialog(this,"提示登录","您尚未登录，请登录后重试",1);
                return;
            }
            jsonObject.put("sid",sid);
            jsonObject.put("command","vehicleModel");
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this,"数据转换异常",Toast.LENGTH_SHORT).show();
        }
        // The callback field is declared further down, but field initializers run at construction,
        // so it is already set when initView calls this.
        new HackRequest().request(jsonObject.toString(),callback, "http://203.0.113.1:80/user.php");

    }

    @Override
    protected void initView() {
        initData();
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Subcriber
    public void onEventMain(LoginEvent loginEvent){
        if(loginEvent.type==24000){
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is swallowed entirely here, on both key-down and key-up.
        if(event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    StringCallback callback=new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            progressActivity.showError("网络请求异常",new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    initData();
                }
            });
        }

        @Override
        public void onResponse(String response) {

            // The callback reads code, msg and data from Response: a code above zero is success,
            // -10 asks the user to log in again, and anything else is shown as an error with msg
            // and a retry.
            Response res=new Response(response,ChooseMotorcycleTypeActivity.this);

            if(res.code>0){
                motorTypeList= GsonUtils.jsonToList(res.data,new TypeToken<List<MotorTypeResponse>>(){}.getType());

                // A null result from jsonToList and an empty list both lead to the empty state.
                if(motorTypeList==null||motorTypeList.size()<=0){
                    progressActivity.showEmpty(new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            initData();
                        }
                    });
                }else{

                    // The adapter is created and attached once; later retries reuse it and only
                    // refreshData replaces its rows.
                    if(adapter==null){
                        adapter=new MotorTypeAdapter(ChooseMotorcycleTypeActivity.this);
                        listView.setAdapter(adapter);
                    }

                    // The listener reads the motorTypeList field at tap time, so it picks from the
                    // most recently loaded list; tapping row 2 posts motorTypeList.get(2).
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            EventBus.getDefault().post(new PublishChooseEvent(4000,motorTypeList.get(i)));
                            finish();
                        }
                    });

                    adapter.refreshData(motorTypeList);
                    progressActivity.showContent();
                }

            }else if(res.code==-10){
                //提示重新登录
                LoginUtils.showDialog(ChooseMotorcycleTypeActivity.this,"提示登录","您尚未登录，请登录后重试",1);

            }else{
                progressActivity.showError(res.msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initData();
                    }
                });
            }
        }
    };
}
