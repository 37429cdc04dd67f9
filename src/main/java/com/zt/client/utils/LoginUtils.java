/*
 * Helpers for sending the user to login. toLogin starts HomeActivity with the given int stored
 * under "login_state". Both showDialog overloads show a LoginDialog using the dialog_is_login
 * layout and fill in a default title and message when either one is null or empty. The
 * three-argument overload passes 0 as the dialog's last argument; the four-argument one passes the
 * caller's value.
 */
package com.zt.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zt.client.R;
import com.zt.client.activity.HomeActivity;
import com.zt.client.view.LoginDialog;

public class LoginUtils {

	public static void toLogin(Activity ac,int which){
		Intent intent = new Intent(ac,HomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("login_state", which);
		intent.putExtras(bundle);
		ac.startActivity(intent);
	}
	
	public static void showDialog(Activity ac,String title, String content){
		if(title == null || StringUtils.isEmpty(title)){
			title = "登录";
		}
		if(content == null || StringUtils.isEmpty(content)){
			content = "您还没有登录";
		}
		
		LoginDialog dialog = new LoginDialog(ac,R.layout.dialog_is_login,title,content,0);
		dialog.show();
	}
	
	public static void showDialog(Activity ac,String title, String content,int which){
		if(title == null || StringUtils.isEmpty(title)){
			title = "登录";
		}
		if(content == null || StringUtils.isEmpty(content)){
			content = "您还没有登录";
		}
		
		LoginDialog dialog = new LoginDialog(ac,R.layout.dialog_is_login,title,content,which);
		dialog.show();
	}
}
