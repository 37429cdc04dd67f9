/*
 * Splash screen that decides where the app goes on launch. onCreate loads the stored SID, plays
 * the animated logo, starts routing and asks for runtime permissions. On first launch a version
 * check runs against the server, and otherwise startNext waits five seconds and opens HomeActivity
 * when there is no SID, or MainActivity when the stored client id matches the push SDK's id. When
 * the ids differ, updateDevice reports the new id before opening MainActivity. Each resume with
 * contacts permission reads phone contacts on a worker thread into BaseApp, and an EventBus
 * CheckEvent of type 1 can also resume routing.
 */
package com.zt.client.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseApp;
import com.zt.client.event.CheckEvent;
import com.zt.client.request.HackRequest;
import com.zt.client.response.FriendsResponse;
import com.zt.client.response.Response;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.AlertLoadingDialog;
import com.zt.client.view.CheckUpdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class AppStart extends Activity {
    /**
     * Read from the "is_first" preference in startInter; the default of true sends a fresh install
     * through the version check.
     */
    private boolean isFirst;
    /**
     * Read once in onCreate; null routes to HomeActivity in startNext, any value leads to the
     * client-id comparison.
     */
    String sid;
    /**
     * Shown only by updateDevice and dismissed on both the error and response paths of
     * updateCallBack.
     */
    AlertLoadingDialog dialog;
    private ContentResolver contentResolver;
    /**
     * Set in startNext right before the comparison, so updateDevice sends exactly the id that was
     * found to differ.
     */
    String currentCid;
    /**
     * Replaced on every initTxl call and filled only by that call's worker thread before being
     * passed to BaseApp.
     */
    List<FriendsResponse> list;
    /**
     * Column order is relied on: initTxl reads indexes 0 to 3 as contact id, number, name and
     * photo id.
     */
    String[] mContactsProjection = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_ID,
    };
    /**
     * Matched in onRequestPermissionsResult so results of other requests are ignored.
     */
    private static final int PERMISSON_REQUESTCODE = 123;
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.RECORD_AUDIO
    };
    /**
     * Cleared after a request result contains any denial; initPermission checks nothing while it
     * is false.
     */
    private boolean isNeedCheck = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be registered for onEventMain to receive CheckEvent; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

        sid = PreferencesUtils.getSID(this);
        dialog = new AlertLoadingDialog(AppStart.this);
        setContentView(R.layout.activity_start);
        ImageView logo = (ImageView) findViewById(R.id.logo);
        Glide.with(this).load(R.mipmap.logogif).into(logo);
        // Routing starts before the permission request; requestPermissions is asynchronous, so its
        // dialog shows while the version check or the five-second delay runs.
        startInter();

        initPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the permission dialog or the settings
        // screen, so contacts load as soon as access is granted; each resume starts another
        // reading thread.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            initTxl();
        }
    }

    private void initPermission() {
        if (isNeedCheck) {
            // Runtime permission requests exist only from API 23; older devices get manifest
            // permissions at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkPermissions(needPermissions);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSON_REQUESTCODE) {
            // A single denial is enough, e.g. seven grants and RECORD_AUDIO denied shows the
            // dialog; an empty result array counts as all granted.
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                isNeedCheck = false;
            }
        }
    }

    private void initTxl() {
        list = new ArrayList<>();
        contentResolver = getContentResolver();
        // Contacts are queried off the main thread so a large address book does not block the UI.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor phoneCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        mContactsProjection, null, null, null);
                // The Phone table has one row per phone number, so a contact with two numbers adds
                // two entries.
                while (phoneCursor.moveToNext()) {
                    String contactsId = phoneCursor.getString(0);
                    //得到手机号码
                    String phoneNum = phoneCursor.getString(1);
                    //得到联系人名称
                    String name = phoneCursor.getString(2);
                    // The photo id is kept as a decimal string in the image field.
                    String photoId = String.valueOf(phoneCursor.getLong(3));
                    // A second query per row checks that the contact id still has at least one
                    // phone row before the entry is added; the id is concatenated into the
                    // selection.
                    Cursor contactPhones = getContentResolver().query(ContactsContract.
                            CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + contactsId, null, null);
                    if (contactPhones.moveToNext()) {
                        FriendsResponse response = new FriendsResponse();
                        response.name = name;
                        response.image = photoId;
                        response.phone = phoneNum;
                        list.add(response);
                    }
                    contactPhones.close();
                }
                // The finished list goes to the app singleton, where other screens can read it.
                BaseApp.getInstance().setLxrlist(list);
                phoneCursor.close();
            }
        });
        thread.start();
    }

    private void startInter() {
        isFirst = PreferencesUtils.getBoolean(this, "is_first", true);
        if (isFirst) {
            checkVersion();
            // Cleared right after the request is sent, so the version check runs on the first
            // launch only, whatever its outcome.
            PreferencesUtils.putBoolean(this, "is_first", false);
        } else {
            startNext();
        }
    }

    private void startNext() {
        // Fixed 5000 ms splash delay; the Handler posts to the looper of the thread that calls
        // startNext.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips routing if the activity was closed during the delay, so no screen opens
                // after the user left.
                if (isFinishing()) {
                    return;
                }
                if (sid == null) {
                    startActivity(new Intent(AppStart.this, HomeActivity.class));
                    finish();
                } else {
                    String cid = PreferencesUtils.getCID(AppStart.this);
                    currentCid = PushManager.getInstance().getClientid(AppStart.this);
                    // Example: stored "abc" and current "abc" opens MainActivity; stored "abc" and
                    // current "xyz" calls updateDevice; a null stored cid never triggers an
                    // update.
                    if (cid == null || cid.equals(currentCid)) {
                        startActivity(new Intent(AppStart.this, MainActivity.class));
                        finish();
                    } else {
                        updateDevice();
                    }
                }
            }
        }, 5000L);
    }

    /**
     * Delivered by EventBus; only type 1 continues routing, and other types are ignored.
     */
    @Subcriber
    public void onEventMain(CheckEvent checkEvent) {
        if (checkEvent.type == 1) {
            startNext();
        }
    }

    private void checkVersion() {
        JSONObject params = new JSONObject();
        try {
            params.put("command", "checkVersions");
            params.put("vType", "lastest_version_android_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply is handled by callback below.
        new HackRequest().request(params.toString(), callback, "http://203.0.113.10:80/user.php");
    }

    private void updateDevice() {
        JSONObject params = new JSONObject();
        try {
            params.put("command", "gainDeviceId");
            params.put("sid", sid);
            params.put("deviceId", currentCid);
            params.put("deviceType", "androidCid");
        } catch (JSONException e) {
            e.printStackTrace();
            // Even after this toast the request is still sent with whatever fields were put.
            Toast.makeText(this, "数据转换异常", Toast.LENGTH_SHORT).show();
        }
        dialog.show("修改配置中...");
        new HackRequest().request(params.toString(), updateCallBack, "http://203.0.113.10:80/user.php");
    }

    /**
     * Every outcome ends by opening MainActivity; a network error or rejection only adds a toast.
     */
    StringCallback updateCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            dialog.dismiss();
            Toast.makeText(AppStart.this, "网络请求异常", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(AppStart.this, MainActivity.class));
            finish();
        }

        @Override
        public void onResponse(String s) {
            dialog.dismiss();
            Response res = new Response(s, AppStart.this);
            String androidCid = null;
            // A code above zero counts as success; zero or negative shows the server's message
            // instead.
            if (res.code > 0) {
                try {
                    JSONObject data = new JSONObject(res.data);
                    androidCid = data.getString("androidCid");
                    // The id returned by the server is saved under the "cid" key.
                    PreferencesUtils.putString(AppStart.this, "cid", androidCid);
                    ToastUtils.showSuccess(AppStart.this, "修改设备编号成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(AppStart.this, "数据转换异常", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AppStart.this, res.msg, Toast.LENGTH_SHORT).show();
            }
            // Reached after success, a server rejection or a parse error alike.
            startActivity(new Intent(AppStart.this, MainActivity.class));
            finish();
        }
    };

    /**
     * Handles the first-launch version check; a network error shows a toast and falls back to
     * startNext.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            Toast.makeText(AppStart.this, "网络请求异常", Toast.LENGTH_SHORT).show();
            startNext();
        }

        @Override
        public void onResponse(String s) {
            Response res = new Response(s, AppStart.this);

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
                PackageManager manager = AppStart.this.getPackageManager();
                PackageInfo info = null;
                try {
                    info = manager.getPackageInfo(AppStart.this.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String version = info.versionName;
                // Versions are compared as floats: server "1.3" against installed "1.2" opens the
                // update dialog, but "1.10" parses as 1.1 and ranks below "1.2".
                if (Float.parseFloat(versionCode) > Float.parseFloat(version)) {
                    // startNext is not called on this branch; the only other route to it in this
                    // activity is a CheckEvent of type 1.
                    CheckUpdate checkUpdate = new CheckUpdate(AppStart.this, R.layout.dialog_is_login, "检查更新", "发现新版本", url, true);
                    checkUpdate.show();
                } else {
                    startNext();
                }
            } else {
                // On a rejected check, only the message is shown on this branch.
                Toast.makeText(AppStart.this, res.msg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus stops delivering to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void checkPermissions(String... permissions) {
        // Only the permissions that findDeniedPermissions returns are requested; when it returns
        // none, no request is made.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);

        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is added when it is not granted, or when the rationale flag is true for
            // it.
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }


    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns false at the first non-granted result; an empty array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppStart.this);
        builder.setTitle("快达物流");
        builder.setMessage("提示");
        // 拒绝, 退出应用
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes only this splash activity.
                        finish();
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        // Not cancelable, so the user must choose between leaving and opening settings.
        builder.setCancelable(false);

        builder.show();
    }


    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI opens the detail settings page of this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
