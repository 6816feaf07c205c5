/*
 * Shows the account login screen: onCreate binds the name and password fields and routes the
 * login, register, return and forgot-password views to one shared click listener. A login click
 * with both fields non-blank calls login, which sends the trimmed name and the hashed password to
 * the server. The callback stores the reply in maps and posts a code to mHandler. The handler then
 * saves the user profile and opens the next screen, or shows a failure toast. The other views
 * either finish the activity or open UpdatePassWordActivity with a title extra.
 */
package com.meltano.mh.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.ServerEngine;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.mhanhua.R;
import com.meltano.mobileportal.application.SharedPreferencesConfig;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.activity.other.UpdatePassWordActivity;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * MH账号登录
 *
 */
public class MhLoginActivity extends BaseActivity  {
			
	 
	private CheckBox savePwdChkBox;
	private EditText nameEditText,pwdEditText;
	/**
	 * Filled in onCreate from SharedPreferencesConfig and not read anywhere else in this class.
	 */
	private Map<String, String> mapConfig;
	/**
	 * Written by the login callback on success just before message 1 is posted; mHandler's case 1
	 * reads the user fields from it, so it must be set before that message is handled.
	 */
	private Map<String, Object> maps;
	/**
	 * 监听事件处理类
	 **/
	private OnClickAvoidForceListener onClickAvoidForceListener=new OnClickAvoidForceListener() {
		
		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			if (id == R.id.btn_login) {// 登录
				// StringUtil.isBlank must judge both fields non-blank before a request is sent;
				// otherwise only a toast is shown and no request goes out.
				if (!StringUtil.isBlank(nameEditText.getText().toString())
						&& !StringUtil.isBlank(pwdEditText.getText().toString())) {
					login();
				} else {
					ToastManager.getInstance(MhLoginActivity.this).showToast(
							"请填写账号和密码!");
				}
			} else if (id == R.id.layout_return) {
				finish();
			} else if (id == R.id.text_forget) {// 更改当前密码
				Intent intent = new Intent();

				intent.putExtra("title", getResources().getString(R.string.right_updatepwd));
				intent.setClass(MhLoginActivity.this, UpdatePassWordActivity.class);
				startActivity(intent);
			} else if (id == R.id.btn_register) {// 注册
				Intent intentReg = new Intent();

				intentReg.putExtra("title", getResources().getString(R.string.login_registerbtn));
				intentReg.setClass(MhLoginActivity.this, UpdatePassWordActivity.class);
				startActivity(intentReg);
			}
		}
	};

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		mapConfig = SharedPreferencesConfig.config(this);

		// 标题
		TextView textTitle = (TextView) findViewById(R.id.formTilte);
		textTitle.setText("登录");

		// 返回
		ImageView imgReturn = (ImageView) findViewById(R.id.imgview_return);
		imgReturn.setVisibility(View.VISIBLE);

		// 桌面与注销
		LinearLayout layoutMenu = (LinearLayout) findViewById(R.id.layout_remark);
		layoutMenu.setVisibility(View.INVISIBLE);
		nameEditText=(EditText) findViewById(R.id.edit_login_name);
		pwdEditText=(EditText) findViewById(R.id.edit_login_pwd);
		// 存储密码
		savePwdChkBox = (CheckBox) findViewById(R.id.chkbox_savepwd);
		savePwdChkBox.setHeight(savePwdChkBox.getMeasuredWidth());

		// 登录
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(onClickAvoidForceListener);

		// 注册
		TextView btnRegister = (TextView) findViewById(R.id.btn_register);
		btnRegister.setOnClickListener(onClickAvoidForceListener);

		// 返回
		LinearLayout layoutReturn = (LinearLayout) findViewById(R.id.layout_return);
		layoutReturn.setOnClickListener(onClickAvoidForceListener);

		// 忘记密码
		TextView forgetText = (TextView) findViewById(R.id.text_forget);
		forgetText.setOnClickListener(onClickAvoidForceListener);
	}

	 
	// login
	private void login() {
		// The server callback dismisses this progress indicator on both the success and the
		// failure paths.
		showProgress();
		 
		 HashMap<String, String> paramMap=new HashMap<String, String>();
		 paramMap.put("loginName", nameEditText.getText().toString().trim());
		 // The server receives only the hash of the trimmed password, produced by
		 // ServerEngine.getMD5ByString, while the login name is sent trimmed as typed.
		 paramMap.put("password",ServerEngine.getMD5ByString(pwdEditText.getText().toString().trim()));
		 DE.serverCall("appManage/register/remoteFindRegisterById.page",paramMap, new ServerCallback(){
			@Override
			public boolean serverCallback(String name,
					Object data, boolean success, int code, String desc,Map<String, String> request_params) {
				// Apart from dismissing progress, the callback does no UI work itself; it posts a
				// code to mHandler: 1 on success, 100 when code is -1, and 2 for any other
				// failure.
				if (success) {
					maps = (Map<String, Object>) data;
					mHandler.sendEmptyMessage(1);
				}else{
				if(code==-1)
					mHandler.sendEmptyMessage(100);
				else
					mHandler.sendEmptyMessage(2);
				}
				dismissProgress();
				return false;
			}	 
		 
	 }, true);
    }

	 /**
	  * Created as a field, so it is bound to the looper of the thread that constructs the
	  * activity, the main thread, and its cases run there whichever thread posted the message.
	  */
	 private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
           //完善登陆信息
			 Intent intent = new Intent();
			   // Each profile value is pulled from the server map by key and converted with
			   // StringUtil.Object2String, then handed to LoginInfo.save in this order.
			   String user_id =StringUtil.Object2String(maps.get("userId"));
			   String  userName=StringUtil.Object2String(maps.get("userName"));
			   String  userPwd=StringUtil.Object2String(maps.get("userPassword"));
			   String  userRelname=StringUtil.Object2String(maps.get("userRealname"));
			   String  user_mobile=StringUtil.Object2String(maps.get("userMobiletel1"));
			   String  userIdcard=StringUtil.Object2String(maps.get("userIdcard"));
			   String  userAddress=StringUtil.Object2String(maps.get("userAddress"));
			   String  userEmail=StringUtil.Object2String(maps.get("userEmail"));
			   LoginInfo.save(MhLoginActivity.this, user_id, userName, userPwd, userRelname, user_mobile, userIdcard, userAddress, userEmail);
			   // Records in shared config that a login succeeded, after the profile has been
			   // saved.
			   SharedPreferencesConfig.saveConfig(getApplicationContext(), "LOGIN_FLAG", "1");
			  intent.putExtra("flag", 9);
			  // The target activity's class name comes from the WriteActivity string resource
			  // rather than a class literal, with flag 9 as an extra. The login screen then
			  // finishes, so pressing back does not return to it.
			  intent.setClassName(MhLoginActivity.this, getString(R.string.WriteActivity));
			  MhLoginActivity.this.startActivity(intent);
			  MhLoginActivity.this.finish();
				break;
			case 2:
				ToastManager.getInstance(MhLoginActivity.this).showToast("登录失败");	
				break;
			// Posted only when the server call reports code -1.
			case 100:
				ToastManager.getInstance(MhLoginActivity.this).showToast("网络连接错误!");	
				break;
			}
		}
		};
}
