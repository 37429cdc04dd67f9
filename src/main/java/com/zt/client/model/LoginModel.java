/*
 * Drives a phone-number login screen: it wires the form views, validates input, posts a login
 * command carrying the push client id, and on success stores the session and user, broadcasts a
 * refresh and registers the phone number as a JPush alias. findViewByIds must run first because
 * every handler reads the views and activity it sets. startLogin swaps the login button to a
 * rotating busy image, and validation failures and both network callbacks call clearAnim to
 * restore it. Alias registration goes through mHandler, which also retries after sixty seconds
 * when JPush reports a timeout. The WeChat row starts an authorisation request instead of a
 * password login.
 */
package com.zt.client.model;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.ForgetPwdActivity;
import com.zt.client.activity.LoginActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.GsonUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.utils.ToastUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class LoginModel implements View.OnClickListener{
    private Activity ac;
    public EditText loginIdEdit;
    public EditText loginPwdEdit;
    /**
     * Password visibility state: 0 means masked and 1 means shown as plain text; each tap on
     * showText flips it.
     */
    private int current=0;
    public TextView showText;
    public TextView loginBtn;
    public TextView forgetBtn;
    Animation animation;
    public ImageView leftClick;
    public TextView rightClick;
    private int loginType;
    private int loginState;
    private int isRotate;
    private RelativeLayout rl_weixin;
    public void findViewByIds(Activity ac,int loginState,int loginType) {
        this.ac=ac;
        this.loginType=loginType;
        loginIdEdit=(EditText)ac.findViewById(R.id.login_id_text);
        loginPwdEdit=(EditText)ac.findViewById(R.id.login_pwd_text);
        showText=(TextView)ac.findViewById(R.id.show_pwd_btn);
        loginBtn=(TextView)ac.findViewById(R.id.login_btn);
        rl_weixin = (RelativeLayout) ac.findViewById(R.id.rl_weixin);
        animation = AnimationUtils.loadAnimation(ac, R.anim.rotate_anim);
        leftClick=(ImageView)ac.findViewById(R.id.left_img);
        rightClick=(TextView)ac.findViewById(R.id.right_btn);
        rightClick.setText("忘记密码");
        leftClick.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        showText.setOnClickListener(this);
        leftClick.setOnClickListener(this);
        rightClick.setOnClickListener(this);
        rl_weixin.setOnClickListener(this);
    }
    /**
     * Message id for alias registration, shared by setAlias, the timeout retry in mAliasCallback
     * and mHandler's dispatch.
     */
    private  final static int MSG_SET_ALIAS = 1001;

    /** 设置JPush别名操作 */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("LogModel", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("LogModel", logs);
                    // 延迟 60 秒来调用 Handler 设置别名
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("LogModel", logs);
            }
        }

    };

    /**
     * Performs alias registration when a message arrives, taking the alias string from msg.obj; it
     * passes LoginActivity.instance as the context rather than ac, so the call depends on that
     * static field, including for the delayed retry.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("LogModel", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(LoginActivity.instance, (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i("LogModel", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Uses the user's tel as the alias and posts it through mHandler instead of calling JPush
     * directly, so the first attempt and the timeout retry share one path.
     */
    private void setAlias(UserResponse userResponse) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userResponse.tel));
    }



    /**
     * Checks run in order: empty id, empty password, id length exactly 11, password length at
     * least 6; the first failure shows a toast, restores the button and sends nothing. For
     * example, a 10-digit id with a valid password stops at the length check. Only when all pass
     * is the JSON built and posted.
     */
    private void login() throws JSONException {
        String loginId=loginIdEdit.getText().toString();
        String loginPwd=loginPwdEdit.getText().toString();
        if(loginId==null|| StringUtils.isEmpty(loginId)) {
            Toast.makeText(ac, "请输入用户名", Toast.LENGTH_SHORT).show();
            clearAnim();
            return;
        }
        if(loginId==null|| StringUtils.isEmpty(loginPwd)) {
            Toast.makeText(ac, "请输入密码", Toast.LENGTH_SHORT).show();
            clearAnim();
            return;
        }
        if(loginId.length()!=11){
            Toast.makeText(ac,"手机号码不合法",Toast.LENGTH_SHORT).show();
            clearAnim();
        }else if(loginPwd.length()<6){
            Toast.makeText(ac,"密码不能少于六位",Toast.LENGTH_SHORT).show();
            clearAnim();
        }else {
            JSONObject object=new JSONObject();
            object.put("command","login");
            object.put("tel", loginId);
            object.put("password", loginPwd);
            object.put("deviceType", "androidCid");
            // The push client id from PushManager is sent as deviceId, labelled by the fixed
            // deviceType value.
            String cid=PushManager.getInstance().getClientid(ac);
            object.put("deviceId", cid);
            userRequest.request(object.toString(), callBack, "http://203.0.113.10:80/user.php");
        }
    }

    HackRequest userRequest=new HackRequest();
    StringCallback callBack =new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            clearAnim();
            Toast.makeText(ac, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res=new Response(response,ac);
            // The animation is stopped before the code is checked, so both success and failure
            // leave the button in its idle state.
            clearAnim();
            if(res.code>0){
                try {
                    // On success res.data must be a JSON object with a sid string and a userInfo
                    // field holding the user as JSON; a missing key throws JSONException, which
                    // skips storage, the refresh, finish and the alias, and shows a conversion
                    // toast.
                    JSONObject jsonObject=new JSONObject(res.data);
                    String sid= jsonObject.getString("sid");
                    String content=jsonObject.getString("userInfo");
                    UserResponse userResponse= GsonUtils.jsonToBean(content, UserResponse.class);
                    // The session id and user object are saved in preferences before the refresh
                    // event with code 600 is posted and the screen is closed.
                    PreferencesUtils.putString(ac,"sid", sid);
                    PreferencesUtils.putComplexObject(ac, "user", userResponse);
                    ToastUtils.showSuccess(ac,"登录成功");
                    EventBus.getDefault().post(new RefreshEvent(600));
                    ac.finish();
                    // finish only schedules the activity to close, so the alias message is still
                    // posted here.
                    setAlias(userResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ac,"JSON转换异常",Toast.LENGTH_SHORT).show();
                }
            }else{
               Toast.makeText(ac,res.msg,Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Call only after the screen stops handling input, since the click handlers, login and
     * clearAnim read these fields.
     */
    public void clear(){
        loginIdEdit=null;
        loginPwdEdit=null;
        rightClick=null;
        leftClick=null;
        showText=null;
        loginBtn=null;
        forgetBtn=null;
        animation=null;
    }
    private void clearAnim(){
        loginBtn.clearAnimation();
        loginBtn.setBackgroundResource(R.mipmap.login_btn);
    }
    /**
     * The busy image and rotation start before validation, which is why each early return in login
     * calls clearAnim; a JSONException while building the request is reported here as a login
     * failure toast.
     */
    public void startLogin(){

        loginBtn.setBackgroundResource(R.mipmap.logining);
        loginBtn.startAnimation(animation);
        try {
            login();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ac,"登录失败",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.show_pwd_btn:
                // Each tap toggles between plain-text and masked display and sets the label to the
                // next action.
                if(current==0){
                    loginPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    current=1;
                    showText.setText("隐藏");
                }else if(current==1){
                    loginPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    current=0;
                    showText.setText("显示");
                }
                break;
            case R.id.login_btn:
                    startLogin();
                break;
            case R.id.rl_weixin: // 微信登陆
                // Asks WeChat for authorisation with the snsapi_userinfo scope; this class only
                // sends the request and handles no reply to it.
                IWXAPI api = WXAPIFactory.createWXAPI(ac, "YOUR_WECHAT_APP_ID", true);
                api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_微信登录";
                api.sendReq(req);
                break;
            // The left image closes the screen, and the right button opens ForgetPwdActivity.
            case R.id.left_img:
                ac.finish();
                break;
            case R.id.right_btn:
                ac.startActivity(new Intent(ac,ForgetPwdActivity.class));
                break;
        }
    }

}
