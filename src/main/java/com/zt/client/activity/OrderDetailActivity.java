/*
 * Shows one order's details and map through an OrderDetailModel, and adds a share-for-coupon flow
 * when a matching RefreshEvent arrives. That flow goes from checkPremission through
 * doPickPhotoAction, initPhotoDir and doTakePhoto to capture a photo into a file. The photo is
 * then cropped to a 300x300 square and written back over the same file. Finally it is uploaded
 * with the order id and, on success, shared through WxShareUtils. mCurrentPhotoFile carries the
 * photo across these asynchronous steps. The map view's lifecycle calls are forwarded from the
 * matching activity callbacks.
 */
package com.zt.client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.event.RefreshEvent;
import com.zt.client.model.MyOrderModel;
import com.zt.client.model.OrderDetailModel;
import com.zt.client.request.HackRequest;
import com.zt.client.response.FileParams;
import com.zt.client.response.Response;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.WxShareUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

/**
 * 界面:订单详情
 */

public class OrderDetailActivity extends BaseActivity {
    /**
     * Owns the map view whose lifecycle this activity forwards in onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy.
     */
    OrderDetailModel model = new OrderDetailModel();
    /**
     * Copied from MyOrderModel.currentPosition in onCreate, so it holds the list position that was
     * current when this screen opened.
     */
    public static int currentPosition;
    /**
     * Request code for the camera capture, answered in onActivityResult by starting the crop.
     */
    private final int CAMERA_INTENT_REQUEST = 1001;
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪
    /**
     * Stays empty unless launch extras are present; shareImg sends it to the server with the
     * upload.
     */
    private String orderId = "";
    /**
     * mCurrentPhotoFile is set by doTakePhoto as the capture target and later overwritten with the
     * cropped image; PHOTO_DIR is set by initPhotoDir just before it is used.
     */
    private File mCurrentPhotoFile, PHOTO_DIR;
    private TextView markBtn;
    private LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_order_detail);

        currentPosition = MyOrderModel.currentPosition;

        // Hands the saved state to the map so it can restore itself.
        model.mapView.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
        markBtn = (TextView) findViewById(R.id.mark_btn);
        bottomLayout = (LinearLayout) findViewById(R.id.order_detail_bottom_view);
    }

    /**
     * 底部只显示分享按钮
     */
    @Subcriber
    public void onEventMain(RefreshEvent event) {
        // Only type 700 aimed at position 3 replaces the bottom bar; every other RefreshEvent is
        // ignored.
        if (event.type != 700 || event.position != 3) return;
        bottomLayout.setVisibility(View.VISIBLE);
        // Inflated with bottomLayout as the parent for layout params but not attached. It is added
        // after removeAllViews, so a repeated event still leaves exactly one view in the bar.
        final View markView = LayoutInflater.from(this).inflate(R.layout.layout_order_detail_only, bottomLayout, false);
        bottomLayout.removeAllViews();
        bottomLayout.addView(markView);
        TextView sharBtn = (TextView) markView.findViewById(R.id.order_detail_only_btn);
        sharBtn.setText("分享（在车的后面拍照）得优惠卷");
        sharBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The photo flow starts either here, when both permissions are already held, or
                // later from onRequestPermissionsResult.
                checkPremission();
            }
        });

    }

    @Override
    protected void initNavBar() {
        setLeftBtn(R.mipmap.main_back);
        setTitle("订单详情");
    }

    @Override
    protected void findViewByIds() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the model gets order id "0" and status -1, and orderId stays empty.
        // Otherwise both values come from the order_id and order_status extras.
        if (bundle == null) {
            model.findViewByIds(this, "0", -1);
        } else {
            orderId = bundle.getString("order_id");
            int orderStatus = bundle.getInt("order_status");
            model.findViewByIds(this, orderId, orderStatus);
        }
    }

    @Override
    protected void initView() {
        model.initView();
    }

    @Override
    public void leftClick() {
        finish();
    }

    @Override
    public void rightClick() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        model.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        model.mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        model.mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        model.mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Subcriber
    public void onEventMain() {

    }

    /**
     * 6.0检查权限
     */
    public void checkPremission() {
        // CAMERA and WRITE_EXTERNAL_STORAGE must both be granted. If either is missing, both are
        // requested under code 222, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        222);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 222);
            }
        } else {
            doPickPhotoAction();
        }
    }

    // android 6.0  权限请求的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 222:
                // The length check covers a shorter or empty result array. Both entries must be
                // granted, in the order they were requested (camera, then storage).
                boolean granted = grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                // On denial nothing happens, and the user must tap the share button again to
                // retry.
                if (granted) {
                    doPickPhotoAction();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    private void doPickPhotoAction() {
        String storageState = Environment.getExternalStorageState();
        // Any state other than MEDIA_MOUNTED, including read-only media, ends in the toast.
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            initPhotoDir();
        } else {
            Toast.makeText(this, "没有可用的存储卡", Toast.LENGTH_SHORT).show();
        }
    }

    private void initPhotoDir() {
        File fileRoot = Environment.getExternalStorageDirectory();

        // Photos go into a cache_images folder at the root of external storage.
        File dirFile = new File(fileRoot.getAbsolutePath() + File.separator + "cache_images" + File.separator);

        // Created on first use, along with any missing parent folders.
        if (!dirFile.exists())
            dirFile.mkdirs();

        String dirPath = dirFile.getPath();

        if (TextUtils.isEmpty(dirPath)) {
            Toast.makeText(this, "存储卡不存在", Toast.LENGTH_SHORT).show();
        } else {
            PHOTO_DIR = new File(dirPath);
            doTakePhoto();
        }
    }


    protected void doTakePhoto() {
        try {
            // Named by the current time in milliseconds (for example <millis>.jpg), so each
            // capture writes a new file.
            mCurrentPhotoFile = new File(PHOTO_DIR, System.currentTimeMillis() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // With EXTRA_OUTPUT the camera writes the full-size photo to this file instead of
            // returning it in the result. That is why onActivityResult crops mCurrentPhotoFile
            // rather than reading data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_INTENT_REQUEST);
        } catch (Exception e) {
            Log.e("tag", e.toString());
            Toast.makeText(OrderDetailActivity.this, "未找到系统相机程序", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case CAMERA_INTENT_REQUEST:
                    mCurrentPhotoFile.getPath();
                    // 把图片剪切
                    crop(Uri.fromFile(mCurrentPhotoFile));
                    break;
                // The crop asks for return-data, so the cropped bitmap arrives as the "data"
                // extra. It may be null, and CreatFile handles that by keeping the original photo.
                case PHOTO_REQUEST_CUT:
                    Bitmap photo = data.getParcelableExtra("data");
                    shareImg(photo);
                    break;
                // Returns RESULT_OK to the caller and closes. MyOrderActivity reacts to that when
                // this is its request code.
                case MyOrderActivity.WX_PAY_RESULT:
                    Log.e("微信", "=========详情返回列表页");
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri) {
        // 剪裁图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks a crop activity for a 1:1 region scaled to 300x300 JPEG. Because return-data is
        // true, the result comes back inline as a bitmap, not as a file.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 设置宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 设置裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    private void shareImg(Bitmap bitmap) {
        // Final so the upload callback can share the same path that was uploaded.
        final File creatFile = CreatFile(bitmap);
        FileParams params = new FileParams();
        params.file = creatFile;
        // Multipart field name under which the server receives the image.
        params.name = "vehicleImg";
        ArrayList<FileParams> fileParamses = new ArrayList<>();
        fileParamses.add(params);
        JSONObject jsonObject = new JSONObject();
        // The session id from preferences identifies the user to the server, alongside the order
        // id.
        String sid = PreferencesUtils.getSID(OrderDetailActivity.this);
        try {
            jsonObject.put("command", "shareImg");
            jsonObject.put("sid", sid);
            jsonObject.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the JSON command and the image file in one multipart request to the user endpoint;
        // the outcome arrives in the StringCallback below.
        new HackRequest().requestFileAndParams(jsonObject.toString(), fileParamses, "http://203.0.113.1:80/user.php", new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(OrderDetailActivity.this, "网络请求异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("tag", response);
                Response res = new Response(response, OrderDetailActivity.this);

                // A positive code means the upload was accepted and the local file is shared. Zero
                // or negative shows the message from the error field of the response data.
                if (res.code > 0) {
                    WxShareUtils.shareImg(creatFile.getPath());
                } else {
                    try {
                        JSONObject data = new JSONObject(res.data);
                        Toast.makeText(OrderDetailActivity.this, data.getString("error"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private File CreatFile(Bitmap bm) {
        // Reuses the capture file, so the cropped image replaces the full-size photo on disk.
        File file = mCurrentPhotoFile;
        if (bm == null) {
            // 裁剪程序未返回图片：分享拍下的原图
            return file;
        }
        if (file != null) {
            FileOutputStream out = null;
            try {
                // createNewFile does nothing if the file exists. FileOutputStream then truncates
                // it before the JPEG is written at quality 80.
                file.createNewFile();
                out = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Returns null here, which shareImg then puts into the upload params.
            Log.e("tag", "file==null");
        }
        return file;
    }
}
