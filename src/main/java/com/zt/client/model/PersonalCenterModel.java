/*
 * Drives the personal-center screen. findViewByIds stores the activity, finds the rows, labels and
 * avatar view, and registers this object as their click listener, so it must run before init or
 * uplaod. init fills the views from the user object saved in preferences under "user". Tapping the
 * avatar row opens a single-image picker whose result goes back to the activity, while the other
 * rows only show a toast saying the field cannot be changed. uplaod posts the chosen file with an
 * updateFace command and the stored sid, and uploadCallBack closes the loading dialog and, on
 * success, writes the returned face address into the saved user.
 */
package com.zt.client.model;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.BaseApp;
import com.zt.client.base.widget.ProgressActivity;
import com.zt.client.loader.PicassoImageLoader;
import com.zt.client.request.HackRequest;
import com.zt.client.response.FileParams;
import com.zt.client.response.Response;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.ToastUtils;
import com.zt.client.view.AlertLoadingDialog;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterModel implements View.OnClickListener {

    public RelativeLayout userHeadLayout, userNameLayout, userPhoneLayout, userSexLayout;
    public TextView userNameText, userPhoneText, userSexText;
    public ImageView userImage;
    private BaseActivity ac;
    private UserResponse userResponse;
    private ProgressActivity personCenter_progressActivity;
    /**
     * Loading dialog opened by uplaod and closed by uploadCallBack on both the error path and the
     * response path.
     */
    AlertLoadingDialog dialog;


    /*
    *   上传回调
    * */
    StringCallback uploadCallBack = new StringCallback() {
        @Override
        public void onError(Request request, Exception e) {
            // A network error only closes the dialog; no message is shown and the saved user is
            // left as it was.
            dialog.dismiss();
        }

        @Override
        public void onResponse(String response) {
            Response res = new Response(response,ac);
            dialog.dismiss();
            // Response parses the raw string. A positive code counts as success; a zero or
            // negative code shows the failure toast instead.
            if(res.code > 0){
                String newFace = null;
                try {
                    // res.data is itself a JSON object string, and its newFace field holds the new
                    // avatar address.
                    JSONObject object = new JSONObject(res.data);
                    newFace = object.getString("newFace");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ac,"数据转换异常", Toast.LENGTH_SHORT).show();
                }
                ToastUtils.showSuccess(ac,res.msg);
                // The user is read back from preferences, given the new face and saved again under
                // "user", so the next init shows the new avatar.
                userResponse = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
                userResponse.face = newFace;
                PreferencesUtils.putComplexObject(ac,"user",userResponse);
            }else {
                Toast.makeText(ac,"上传头像失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /*
    *   上传文件
    * */
    public void uplaod(File face) {
        // The command and sid travel as one JSON string next to the file part. If building the
        // JSON fails, a toast is shown but the request is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", "updateFace");
            String sid = PreferencesUtils.getSID(ac);
            jsonObject.put("sid",sid);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(ac,"JSON数据转换异常", Toast.LENGTH_SHORT).show();
        }

        // The file goes out as a part named face, and it is the only entry in the list.
        FileParams params = new FileParams();
        params.name = "face";
        params.file = face;

        ArrayList<FileParams> fileParamses = new ArrayList<>();
        fileParamses.add(params);

        // The dialog is stored before the request starts so that uploadCallBack can dismiss it.
        dialog = ToastUtils.showLoading(ac,"头像上传中...");
        new HackRequest().requestFileAndParams(jsonObject.toString(),fileParamses,"http://203.0.113.10:80/user.php",uploadCallBack);
    }


    /*
    *   绑定控件
    * */
    public void findViewByIds(BaseActivity activity) {
        // ac is kept for toasts, preference access and starting the picker in the other methods.
        ac = activity;
        userHeadLayout = (RelativeLayout) activity.findViewById(R.id.user_head_layout);
        userNameLayout = (RelativeLayout) activity.findViewById(R.id.user_name_layout);
        userPhoneLayout = (RelativeLayout) activity.findViewById(R.id.user_phone_layout);
        userSexLayout = (RelativeLayout) activity.findViewById(R.id.user_sex_layout);
        userNameText = (TextView) activity.findViewById(R.id.user_name_text);
        userPhoneText = (TextView) activity.findViewById(R.id.user_phone_text);
        userSexText = (TextView) activity.findViewById(R.id.user_sex_text);
        userImage = (ImageView) activity.findViewById(R.id.user_head_img);
        personCenter_progressActivity = (ProgressActivity) activity.findViewById(R.id.personCenter_progressActivity);
        userHeadLayout.setOnClickListener(this);
        userNameLayout.setOnClickListener(this);
        userPhoneLayout.setOnClickListener(this);
        userSexLayout.setOnClickListener(this);
    }


    /**
     * Configures the shared ImagePicker instance before each launch: one image at most, the camera
     * button shown and cropping turned off.
     */
    private void chooseImg() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PicassoImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //不裁剪
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(1);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.CIRCLE);  //裁剪框的形状
        imagePicker.setFocusWidth(100);  //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(100); //裁剪框的高度。单位像素
        imagePicker.setOutPutX(100);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(100);//保存文件的高度。单位像素

        Intent intent = new Intent(ac, ImageGridActivity.class);
        // Request code 205 identifies this pick when the activity's onActivityResult receives the
        // chosen image.
        ac.startActivityForResult(intent, 205);

    }


    public void init() {
        initView();
    }

    /*
    *   初始化控件
    * */
    private void initView() {
        // Reads the user saved under "user". When nothing is stored, the views stay empty and the
        // progress layout is not switched to its content.
        userResponse = (UserResponse) PreferencesUtils.getComplexObject(ac,  "user");
        if (userResponse != null && !"".equals(userResponse) ) {
            ImageLoader.getInstance().displayImage(userResponse.face, userImage, BaseApp.circleOptions);
            userNameText.setText(userResponse.cName);
            userPhoneText.setText(userResponse.tel);
            // A gender of "1" shows male and "2" shows female; any other value leaves the label
            // unchanged.
            if (userResponse.gender.equals("1")) {
                userSexText.setText("男");
            } else if (userResponse.gender.equals("2")) {
                userSexText.setText("女");

            }

            personCenter_progressActivity.showContent();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the avatar row does any work. The name, sex and phone rows just explain that they
        // are read-only, and the phone message stays on screen longer.
        switch (v.getId()) {
            case R.id.user_head_layout://头像
                 this.chooseImg();
                break;
            case R.id.user_name_layout://名字
                Toast.makeText(ac,"名字不能修改",Toast.LENGTH_SHORT).show();
                break;
            case R.id.user_sex_layout://性别
                Toast.makeText(ac,"性别不能修改",Toast.LENGTH_SHORT).show();
                break;
            case R.id.user_phone_layout://联系方式
                Toast.makeText(ac,"手机号码不能修改",Toast.LENGTH_LONG).show();
                break;
        }
    }
}
