/*
 * Drives the rating screen for an order. bindView caches the activity's widgets, initView wires
 * the tag grid and rating bar and then fetches the driver's summary, and a tap on the submit
 * button runs mark, which posts the rating and tags. Each rating change replaces marks and
 * checkedMap with a fresh set of six unchecked tags, and grid taps flip single entries. Both
 * requests send a JSON command with the stored session id through HackRequest, and their callbacks
 * update widgets or close the activity. bindView must run before initView, because initView uses
 * ac, tagGridView and ratingBar.
 */
package com.zt.client.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.OrderDetailActivity;
import com.zt.client.adapter.MarkTagAdapter;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.SystemUtils;
import com.zt.client.view.AlertLoadingDialog;
import com.zt.client.view.NoScrollGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class MarkModel implements View.OnClickListener {
    private RatingBar ratingBar;
    private TextView markBtn;
    private EditText markEdit;
    private NoScrollGridView tagGridView;
    private TextView callHackBtn;
    private ImageView hackHeadImg;
    private TextView hackNameText;
    private TextView hackLevelText;
    private BaseActivity ac;
    private MarkTagAdapter adapter;
    private AlertLoadingDialog dialog;
    /**
     * Tag texts shown in the grid; stays null until the rating bar first reports a change.
     */
    private List<String> marks;
    /**
     * Maps tag position to a selection flag, 1 for selected and 0 for not; it is rebuilt with
     * every key at 0 whenever marks is replaced.
     */
    private Map<Integer, Integer> checkedMap;
    private String orderId;
    private String driverId;
    private String orderNum;
    /**
     * Filled from the driver-info reply; the call button in onClick dials a fixed number and does
     * not read it.
     */
    private String hackPhone;
    /**
     * Set by the first grid tap and never cleared, so mark accepts a submission once any tag was
     * tapped, even if that tap was later undone.
     */
    private boolean isClick;

    /**
     * Keeps the three order identifiers for later requests and caches each widget; both buttons
     * report to this object's onClick.
     */
    public void bindView(BaseActivity ac, String orderId, String driverId, String orderNum) {
        this.orderId = orderId;
        this.driverId = driverId;
        this.orderNum =orderNum;
        this.ac = ac;
        ratingBar = (RatingBar) ac.findViewById(R.id.mark_ratingBar);
        markBtn = (TextView) ac.findViewById(R.id.mark_btn);
        markEdit = (EditText) ac.findViewById(R.id.mark_content);
        tagGridView = (NoScrollGridView) ac.findViewById(R.id.remarkGridView);
        hackHeadImg = (ImageView) ac.findViewById(R.id.mark_hack_head);
        hackNameText = (TextView) ac.findViewById(R.id.hack_name_text);
        hackLevelText = (TextView) ac.findViewById(R.id.hack_level_text);
        callHackBtn = (TextView) ac.findViewById(R.id.call_hack_btn);
        markBtn.setOnClickListener(this);
        callHackBtn.setOnClickListener(this);
    }

    /**
     * Releases the widget references; ac, adapter and tagGridView are kept, and mark or a late
     * callback after this would reach null widgets.
     */
    public void unBindView() {
        ratingBar = null;
        markBtn = null;
        markEdit = null;
        hackHeadImg = null;
        hackNameText = null;
        hackLevelText = null;
        callHackBtn = null;
    }

    public void initView() {
        adapter = new MarkTagAdapter(ac);
        tagGridView.setAdapter(adapter);
        tagGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                isClick = true;
                // Flips the tapped flag, 1 to 0 or 0 to 1, then hands the same list and map back
                // so the adapter redraws the checked state.
                if(1 == checkedMap.get(position)) {
                    checkedMap.put(position,0);
                }else if(checkedMap.get(position) == 0){
                    checkedMap.put(position, 1);
                }
                adapter.refreshData(marks, checkedMap);
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings strictly above 3, such as 3.5 or 4, pick the first set and 3 or below
                // picks the second; either way earlier selections are lost because checkedMap is
                // recreated.
                if (rating > 3) {
                    marks = new ArrayList<String>();
                    marks.add("服务到位");
                    marks.add("态度认真");
                    marks.add("准时到达");
                    marks.add("安全驾驶");
                    marks.add("打包仔细");
                    marks.add("快速到达");
                    checkedMap = new HashMap<Integer, Integer>();
                    for(int i= 0; i < marks.size(); i++){
                        checkedMap.put(i,0);
                    }
                    adapter.refreshData(marks, checkedMap);
                } else {
                    marks = new ArrayList<String>();
                    marks.add("态度恶劣");
                    marks.add("故意迟到");
                    marks.add("恶意绕路");
                    marks.add("损坏物品");
                    marks.add("满口脏话");
                    marks.add("不文明驾驶");
                    checkedMap = new HashMap<Integer, Integer>();
                    for(int i= 0; i < marks.size(); i++){
                        checkedMap.put(i,0);
                    }
                    adapter.refreshData(marks, checkedMap);
                }
            }
        });
        // The driver-info request goes out only after both listeners are set, so its reply writes
        // into widgets that are already bound.
        initData();

    }

    /**
     * Sends a getOrderDriverInfo command carrying the session id, driverId and orderNum; without a
     * stored session it shows the login dialog and sends nothing.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();
        String sid = PreferencesUtils.getSID(ac);
        if (sid == null) {
            LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录", 1);
            return;
        }
        try {
            jsonObject.put("command", "getOrderDriverInfo");
            jsonObject.put("sid", sid);
            jsonObject.put("driverId", driverId);
            jsonObject.put("orderNum", orderNum);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        // The reply is handled by callBack.
        new HackRequest().request(jsonObject.toString(), callBack, "http://203.0.113.10:80/user.php");
    }

    /**
     * Checks run in order: no tag tapped yet, then a zero rating, then a missing session; each one
     * stops with a message before any request is sent.
     */
    public void mark() {
        float rating = ratingBar.getRating();
        String markStr = markEdit.getText().toString();
        String tags = null;
        if(!isClick){
            Toast.makeText(ac, "请选择标签", Toast.LENGTH_SHORT).show();
        }else {
            if(marks != null){
                // Joins the selected tag texts with commas in list order. For example, flags {0:1,
                // 1:0, 2:1} produce "tag0,tag2".
                for(int i = 0; i< marks.size(); i++){
                    if(checkedMap.get(i) == 1){
                        String tag = marks.get(i);
                        if(TextUtils.isEmpty(tags)){
                            tags = tag;
                        }else{
                            tags = tags+","+tag;
                        }
                    }
                }
            }
            Log.e("tag", String.valueOf(tags));
            // Builds the assessment from tags and free text. Both present gives "tags,text", only
            // one present gives that one alone, and neither leaves markTag null, so the assessment
            // key is left out.
            String markTag = null;
            if(tags != null){
                markTag = tags;
            }
            if(markTag != null && !StringUtils.isEmpty(markTag)){
                if(markStr != null && !StringUtils.isEmpty(markStr)){
                    markTag = markTag+","+markStr;
                }
            }else{
                if(markStr != null && !StringUtils.isEmpty(markStr)){
                    markTag = markStr;
                }else{
                    markTag = null;
                }
            }

            if (rating == 0) {
                Toast.makeText(ac, "请为司机师傅打分", Toast.LENGTH_SHORT).show();
            } else {
                String sid = PreferencesUtils.getSID(ac);
                if (sid == null) {
                    LoginUtils.showDialog(ac, "登录提示", "您尚未登录，请先登录", 1);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("command", "evaluateOrder");
                    jsonObject.put("sid", sid);
                    if(markTag != null){
                        jsonObject.put("assessment", markTag);
                    }
                    // The rating is sent as the float's string form, so a rating of 4 becomes
                    // "4.0".
                    jsonObject.put("dGrade", rating + "");
                    jsonObject.put("orderId", orderId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
                }
                // Kept in a field so that markCallBack can dismiss it on both success and error.
                dialog = new AlertLoadingDialog(ac);
                dialog.show("评价司机中...");
                new HackRequest().request(jsonObject.toString(), markCallBack, "http://203.0.113.10:80/user.php");
            }
        }

    }

    /**
     * Fills the driver header from the driver-info reply. A positive code means success, -10 means
     * the session expired, and any other code shows the server's message. A network error closes
     * the activity.
     */
    StringCallback callBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
            ac.finish();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, ac);
            if (res.code > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    String dName = jsonObject.getString("dName");
                    jsonObject.getString("face");
                    String totalNum = jsonObject.getString("totalNum");
                    String goodPercent = jsonObject.getString("goodPercent");
                    hackPhone = jsonObject.getString("tel");
                    // The level line joins the total order count and good-rate text as received;
                    // the name is URL-decoded as UTF-8.
                    hackLevelText.setText("累计" + totalNum + "单，好评率" + goodPercent);
                    hackNameText.setText(URLDecoder.decode(dName, "utf-8"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ac, "数据转换异常", Toast.LENGTH_SHORT).show();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Toast.makeText(ac, "数据解码失败", Toast.LENGTH_SHORT).show();
                }
            } else if (res.code == -10) {
                LoginUtils.showDialog(ac, "登录提示", "会话已过期，请重新登录", 1);
            } else {
                Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
            }

        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mark_btn:
                mark();
                break;
            case R.id.call_hack_btn:
                SystemUtils.call("4000000000", ac);
                break;
        }
    }

    /**
     * Handles the evaluateOrder reply. On success it closes this screen, posts RefreshEvent(700,
     * 3) on the default EventBus, and opens OrderDetailActivity with the order id and status 3.
     */
    StringCallback markCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            dialog.dismiss();
            Toast.makeText(ac, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            dialog.dismiss();
            Response res = new Response(response, ac);
            if (res.code > 0) {
                Toast.makeText(ac, "评价司机已成功", Toast.LENGTH_SHORT).show();
                ac.finish();
                EventBus.getDefault().post(new RefreshEvent(700, 3));
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                bundle.putInt("order_status", 3);
                ac.startActivity(OrderDetailActivity.class, bundle);
            } else if (res.code == -10) {
                LoginUtils.showDialog(ac, "登录提示", "会话已过期，请重新登录", 1);
            } else {
                Toast.makeText(ac, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };
}
