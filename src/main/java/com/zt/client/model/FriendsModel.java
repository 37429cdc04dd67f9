/*
 * Shows the logged-in user's phone number as an invitation code and shares an invitation text
 * carrying it. init and the share click each read the cached "user" and show a login dialog when
 * none is cached.
 */
package com.zt.client.model;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zt.client.R;
import com.zt.client.base.BaseActivity;
import com.zt.client.response.UserResponse;
import com.zt.client.utils.LoginUtils;
import com.zt.client.utils.PreferencesUtils;

/**
 * 邀请好友: shows the user's invitation code (the user's phone number) and shares an invitation
 * carrying it through the apps the phone offers for text.
 */
public class FriendsModel implements View.OnClickListener {
    private BaseActivity ac;
    private TextView numberText;

    public void findViewByIds(BaseActivity ac) {
        this.ac = ac;
        // The invent_ ids are the layout's own names.
        numberText = (TextView) ac.findViewById(R.id.invent_number_text);
        ac.findViewById(R.id.invent_share_btn).setOnClickListener(this);
    }

    public void init() {
        UserResponse user = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
        if (user == null) {
            LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录");
            return;
        }
        numberText.setText(user.tel);
    }

    @Override
    public void onClick(View v) {
        // The user is read again on every tap, so a login or logout since init is taken into
        // account.
        UserResponse user = (UserResponse) PreferencesUtils.getComplexObject(ac, "user");
        if (user == null) {
            LoginUtils.showDialog(ac, "登录提示", "您尚未登录,请先登录");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "推荐你用" + ac.getString(R.string.app_name)
                + "叫车送货、搬家拉货，注册时填写我的邀请码：" + user.tel);
        // The chooser is shown on every share, even when a default app has been picked.
        ac.startActivity(Intent.createChooser(intent, "邀请好友"));
    }
}
