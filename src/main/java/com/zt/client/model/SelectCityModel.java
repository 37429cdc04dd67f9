/*
 * Shows a fixed list of five city names and, when one is tapped, sends an updateUserInfo command
 * that sets the user's city field to that name. findViewByIds must run first: it stores the
 * activity that the click handler and the network callback both use for the session id, toasts and
 * finishing. The reply arrives on the main thread through HackRequest. Success closes the screen,
 * code -10 shows the login dialog, and any other code toasts the server's message.
 */
package com.zt.client.model;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市：点一个城市，以 updateUserInfo（city）保存。
 */
public class SelectCityModel implements AdapterView.OnItemClickListener {

    /**
     * The list adapter and the click handler both index this same array, so a row position maps
     * directly to its city name.
     */
    private static final String[] CITYS = {"天津市", "北京市", "上海市", "广州市", "深圳市"};

    public ListView cityList;
    private BaseActivity ac;

    public void findViewByIds(BaseActivity ac) {
        this.ac = ac;
        cityList = (ListView) ac.findViewById(R.id.select_city_list_view);
        cityList.setAdapter(new ArrayAdapter<>(ac, android.R.layout.simple_list_item_1, CITYS));
        cityList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "updateUserInfo");
            jsonObject.put("sid", PreferencesUtils.getSID(ac));
            jsonObject.put("fieldName", "city");
            // The chosen name itself is sent, not an id; position 1, for example, sends the second
            // entry.
            jsonObject.put("fieldValue", CITYS[position]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.10:80/user.php");
    }

    StringCallback callBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, ac);
            if (res.code > 0) {
                Toast.makeText(ac, "已选择城市", Toast.LENGTH_SHORT).show();
                ac.finish();
            } else if (res.code == -10) {
                LoginUtils.showDialog(ac, "登录提示", "会话已过期，请重新登录", 1);
            } else {
                Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
