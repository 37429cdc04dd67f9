/*
 * Runs the settings screen: clearing caches, checking for a newer app version, opening the
 * change-password screen and logging out. findViewByIds must run first to store the activity and
 * attach onClick to the clickable rows. Logout and the version check each send a JSON command
 * through HackRequest and handle the reply in their own StringCallback. After a successful logout
 * the stored session and user are cleared, the home screen is opened, and the push alias is set to
 * "0". That alias call goes through mHandler, and mAliasCallback sends the same message back to
 * the handler after 60 seconds when the push SDK reports code 6002.
 */
package com.zt.client.model;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.activity.HomeActivity;
import com.zt.client.activity.SettingActivity;
import com.zt.client.activity.UptPwdActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.ExitEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.Response;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.utils.VersionUtils;
import com.zt.client.view.CheckUpdate;

import java.io.File;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class SettingModel implements View.OnClickListener {

    /**
     * Used as the context for toasts, preferences and package info, and for starting and finishing
     * activities.
     */
    private BaseActivity activity;
    /**
     * The message id shared by setAlias, the handler's switch and the delayed retry in
     * mAliasCallback, so all three must stay in step.
     */
    private final static int MSG_SET_ALIAS = 1001;
    public RelativeLayout clear_cache_layout;
    public RelativeLayout checkUpdateLayout;
    public RelativeLayout updatePwdLayout;
    /**
     * jcgx and switchBtn are looked up but get no click listener in this class.
     */
    public TextView jcgx;
    public ImageView switchBtn;
    public TextView logoutBtn;
    private TextView tv_version_name;


    /**
     * Must run before any click. It also fills the version label right away from VersionUtils.
     */
    public void findViewByIds(final BaseActivity activity) {
        this.activity = activity;
        clear_cache_layout = (RelativeLayout) activity.findViewById(R.id.clear_cache_layout);
        checkUpdateLayout = (RelativeLayout) activity.findViewById(R.id.setting_check_update_layout);
        updatePwdLayout = (RelativeLayout) activity.findViewById(R.id.setting_update_pwd_layout);
        jcgx = (TextView) activity.findViewById(R.id.jcgx);
        switchBtn = (ImageView) activity.findViewById(R.id.setting_switch_btn);
        logoutBtn = (TextView) activity.findViewById(R.id.setting_loginout_btn);

        clear_cache_layout.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        updatePwdLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        tv_version_name = (TextView) activity.findViewById(R.id.tv_version_name);
        tv_version_name.setText(VersionUtils.getVersionName(activity));
    }


    /**
     * Goes depth-first: each entry's contents are removed before the entry itself, so a directory
     * is already empty when delete() is called on it. For a plain file, listFiles() returns null
     * and the recursion stops. The directory passed in is kept and only its contents are removed.
     */
    private static void deleteFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFiles(file);
                file.delete();
            }
        }
    }

    /**
     * Posts a message instead of calling the push SDK directly, so the first attempt and the
     * delayed retry both run through the same handler code.
     */
    private void setAlias(String key) {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, key));
    }

    public void initView() {
    }

    /**
     * Handles the logout reply. A positive code means success; -10 brings up the re-login dialog
     * with a session-expired message; any other code shows the server's message.
     */
    StringCallback logoutCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, activity);
            if (res.code > 0) {
                // Clears the stored session id and the cached user object, so later getSID checks
                // treat the user as logged out.
                PreferencesUtils.putString(activity, "sid", null);
                PreferencesUtils.putComplexObject(activity, "user", null);
                Bundle bundle = new Bundle();
                // Sent to HomeActivity in the bundle as login_state 0.
                bundle.putInt("login_state", 0);
                EventBus.getDefault().post(new ExitEvent(500));
                activity.startActivity(HomeActivity.class, bundle);
                activity.finish();
                // Runs after finish() has been requested; the alias update is still queued on
                // mHandler, which does not depend on this activity.
                setAlias("0");
            } else if (res.code == -10) {
                LoginUtils.showDialog(activity, "登录提示", "会话已过期，请重新登录");
            } else {
                Toast.makeText(activity, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Result of the alias request. Code 0 is only logged. Code 6002, which the log text treats as
     * a timeout, queues a retry 60 seconds later with the same alias. Any other code is logged as
     * an error and not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("LogModel", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("LogModel", logs);
                    // 1000 * 60 ms equals 60 s. Each further 6002 result queues another retry, so
                    // the retries go on until some other code comes back.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("LogModel", logs);
            }
        }

    };

    /**
     * Created with no Looper argument, so it runs messages on the looper of the thread that builds
     * this SettingModel.
     */
    private final Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d("LogModel", "Set alias in handler.");
                    // Uses the static SettingActivity.instance as the context instead of the
                    // stored activity. The tags argument is null, and only the alias from msg.obj
                    // is passed.
                    JPushInterface.setAliasAndTags(SettingActivity.instance, (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    Log.i("LogModel", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Returns early when no session id is stored, so no request is sent and only a toast is shown.
     */
    private void logout() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "logout");
            String sid = PreferencesUtils.getSID(activity);
            if (sid == null) {
                Toast.makeText(activity, "您尚未登录，无需退出", Toast.LENGTH_SHORT).show();
                return;
            }
            jsonObject.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        new HackRequest().request(jsonObject.toString(), logoutCallBack, "http://203.0.113.10:80/user.php");
    }


    /**
     * Asks the server for the latest Android version record under the key given as vType; the
     * reply goes to callback.
     */
    private void checkVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "checkVersions");
            jsonObject.put("vType", "lastest_version_android_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HackRequest().request(jsonObject.toString(), callback, "http://203.0.113.10:80/user.php");
    }

    /**
     * Handles the version-check reply. On success it reads version and url from res.data and
     * compares the version with the installed versionName.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(activity, "网络请求异常", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response, activity);
            if (res.code > 0) {
                String versionCode = null;
                String url = null;
                try {
                    JSONObject jsonObject = new JSONObject(res.data);
                    versionCode = jsonObject.getString("version");
                    url = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PackageManager manager = activity.getPackageManager();
                PackageInfo info = null;
                try {
                    // Flag 0 asks for basic package info only, which is enough to read
                    // versionName.
                    info = manager.getPackageInfo(activity.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;
                // Both strings are read as floats, so for example a server "1.3" against an
                // installed "1.2" gives 1.3 > 1.2 and opens the update dialog, while equal values
                // show the already-up-to-date toast.
                if (Float.parseFloat(versionCode) > Float.parseFloat(version)) {
                    // The dialog is given the download url from the reply.
                    CheckUpdate checkUpdate = new CheckUpdate(activity, R.layout.dialog_is_login, "检查更新", "发现新版本", url, false);
                    checkUpdate.show();
                } else {
                    Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_update_pwd_layout:
                activity.startActivity(UptPwdActivity.class);
                break;
            case R.id.clear_cache_layout:
                // Clears the image loader's memory and disk caches and then everything under the
                // app's cache directory, all on the click thread.
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                deleteFiles(activity.getCacheDir());
                ToastUtils.showSuccess(activity, "缓存已清空");
                break;
            case R.id.setting_check_update_layout:
                checkVersion();
                break;
            case R.id.setting_loginout_btn:
                logout();
                break;
        }
    }
}
