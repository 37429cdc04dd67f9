/*
 * Drives the side drawer of a BaseActivity and loads no home-page data over the network. bindView
 * registers this object as the click listener on the toolbar menu button and the drawer header
 * entries, and keeps the header views it writes to later. init fills the header from the stored
 * user and hides the new-message badge. onClick opens or closes the drawer, starts the matching
 * screen, shows a call dialog, or opens a mail compose intent. bindView must run before init,
 * because initUser and init write to the views it stores.
 */
package com.zt.client.model;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zt.client.R;
import com.zt.client.activity.AboutActivity;
import com.zt.client.activity.ChargeStandardAcitivty;
import com.zt.client.activity.IdeaActivity;
import com.zt.client.activity.InventFriendsActivity;
import com.zt.client.activity.MessageCenterAcitivty;
import com.zt.client.activity.MyCouponActivity;
import com.zt.client.activity.MyOrderActivity;
import com.zt.client.activity.MyWalletActivity;
import com.zt.client.activity.PersonalCenterActivity;
import com.zt.client.activity.SettingActivity;
import com.zt.client.base.BaseActivity;
import com.zt.client.base.BaseApp;
import com.zt.client.customshape.widget.CircleImageView;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.PreferencesUtils;
import com.zt.client.utils.StringUtils;
import com.zt.client.view.CallDialog;

public class MainModelNew implements View.OnClickListener {

    private BaseActivity ac;
    private DrawerLayout drawerLayout;

    private NavigationView navigationView;



    private TextView userNameText;

    private ImageView closeImg;
    /**
     * Header text that shows the user's dividend and dividends values side by side.
     */
    private TextView fenhonggu;
    private TextView editBtn;
    private ImageView isNewMsgImg;
    private CircleImageView head;

    private UserResponse user;


    /**
     * Only views used later are kept in fields. The other entries get their listener straight from
     * findViewById, so every id looked up here must exist in the activity or header layout, or a
     * NullPointerException is thrown. The header view is always index 0.
     */
    public void bindView(BaseActivity activity) {
        this.ac = activity;
        navigationView = (NavigationView) ac.findViewById(R.id.navigation_view);
        drawerLayout = (DrawerLayout) ac.findViewById(R.id.drawer);

        ac.findViewById(R.id.main_left_btn).setOnClickListener(this);

        View view = navigationView.getHeaderView(0);


        view.findViewById(R.id.my_wallet_layout).setOnClickListener(this);
        view.findViewById(R.id.my_order_layout).setOnClickListener(this);
        view.findViewById(R.id.my_message_layout).setOnClickListener(this);
        view.findViewById(R.id.my_coupon_layout).setOnClickListener(this);
        view.findViewById(R.id.my_invent_layout).setOnClickListener(this);
        view.findViewById(R.id.my_about_layout).setOnClickListener(this);
        view.findViewById(R.id.my_setting_layout).setOnClickListener(this);
        view.findViewById(R.id.my_standard).setOnClickListener(this);
        view.findViewById(R.id.my_setting_kefu).setOnClickListener(this);
        view.findViewById(R.id.my_setting_email).setOnClickListener(this);

        head = (CircleImageView) view.findViewById(R.id.profile_image);
        userNameText = (TextView) view.findViewById(R.id.username);
        fenhonggu = (TextView) view.findViewById(R.id.fenhonggu);
        closeImg = (ImageView) view.findViewById(R.id.nav_close_btn);
        editBtn = (TextView) view.findViewById(R.id.right_text_person);
        isNewMsgImg = (ImageView) view.findViewById(R.id.is_has_message_img);

        editBtn.setOnClickListener(this);
        closeImg.setOnClickListener(this);
        head.setOnClickListener(this);


    }


    /**
     * Reads the user saved under the key "user"; with none stored, the header stays unchanged. The
     * name is set only for a non-empty cName.
     */
    public void initUser() {
        user = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
        if (user != null) {
            ImageLoader.getInstance().displayImage(user.face, head, BaseApp.circleOptions);
            if (user.cName != null && !StringUtils.isEmpty(user.cName)) {
                userNameText.setText(user.cName);
            }
            if (user != null) {
                Log.i("sss", "分红股=" + user.dividend + ",虚拟股=" + user.dividends);
                // Each share value falls back to an empty string when it is null or empty, so both
                // labels still show, just with blank numbers.
                fenhonggu.setText("分红股："
                        + (TextUtils.isEmpty(user.dividend) ? "" : user.dividend)
                        + "       虚拟股："
                        + (TextUtils.isEmpty(user.dividends) ? "" : user.dividends)

                );
            }

        }
    }

    /**
     * Calls initUser first, then hides the new-message badge; nothing in this class shows it
     * again.
     */
    public void init() {
        initUser();
        isNewMsgImg.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id; ids without a case do nothing. The customer-service entry opens
     * CallDialog. The email entry builds an ACTION_SENDTO intent with a mailto URI, so only mail
     * apps answer it, and passes an empty subject and body.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.main_left_btn:
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.nav_close_btn:
                drawerLayout.closeDrawer(Gravity.LEFT);
                break;
            case R.id.right_text_person:
                ac.startActivity(PersonalCenterActivity.class);
                break;
            case R.id.profile_image:
                ac.startActivity(PersonalCenterActivity.class);
                break;
            case R.id.my_wallet_layout:
                ac.startActivity(MyWalletActivity.class);
                break;
            case R.id.my_order_layout:
                ac.startActivity(MyOrderActivity.class);
                break;
            case R.id.my_message_layout:
                ac.startActivity(MessageCenterAcitivty.class);
                break;
            case R.id.my_coupon_layout:
                ac.startActivity(MyCouponActivity.class);
                break;
            case R.id.my_invent_layout:
                ac.startActivity(InventFriendsActivity.class);
                break;
            case R.id.my_about_layout:
                ac.startActivity(AboutActivity.class);
                break;
            case R.id.my_idea_layout:
                ac.startActivity(IdeaActivity.class);
                break;
            case R.id.my_standard:
                ac.startActivity(ChargeStandardAcitivty.class);
                break;
            case R.id.my_setting_layout:
                ac.startActivity(SettingActivity.class);
                break;
            case R.id.my_setting_kefu:
                CallDialog dialog = new CallDialog(ac);
                dialog.show();
                break;
            case R.id.my_setting_email:
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:support@company.example"));
                data.putExtra(Intent.EXTRA_SUBJECT, "");
                data.putExtra(Intent.EXTRA_TEXT, "");
                ac.startActivity(data);
                break;
        }
    }
}
