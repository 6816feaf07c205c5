/*
 * Collects a login name and password, sends them to the server, and on success stores the returned
 * user record and opens the next screen. A click listener checks that both fields are non-blank
 * before login() runs. login() posts the request, and its callback hands the outcome to mHandler
 * as message 1, 2 or 100. The callback writes the user map into the shared field maps before
 * sending message 1, and the handler reads it from there, so that order must hold. The other
 * buttons close the screen or open UpdatePassWordActivity.
 */
package com.meltano.mobileportal.ui.activity.login;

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
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.application.SharedPreferencesConfig;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.activity.other.UpdatePassWordActivity;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity {

	private EditText nameEditText, pwdEditText;
	private CheckBox savePwdChkBox;
	/**
	 * User record from the last successful login response; set in the server callback and read
	 * only by the handler's message 1 branch.
	 */
	private Map<String, Object> maps;

	/**
	 * One listener serves the login, return, forget-password and register views, switching on the
	 * view id.
	 */
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			if (id == R.id.btn_login) {
				// Both fields must be non-blank; if either is blank, a toast asks for both and no
				// request is sent.
				if (StringUtil.isBlank(nameEditText.getText().toString())
						|| StringUtil.isBlank(pwdEditText.getText().toString())) {
					ToastManager.getInstance(LoginActivity.this).showToast(
							"请填写账号和密码!");
				} else {
					login();
				}
			} else if (id == R.id.layout_return) {
				LoginActivity.this.finish();
			} else if (id == R.id.text_forget) {
				Intent intent = new Intent();
				intent.putExtra("title", getResources().getString(R.string.right_updatepwd));
				intent.setClass(LoginActivity.this, UpdatePassWordActivity.class);
				startActivity(intent);
			}else if (id == R.id.btn_register) {
				Intent intent = new Intent();
				intent.putExtra("title", getResources().getString(R.string.login_registerbtn));
				intent.setClass(LoginActivity.this, UpdatePassWordActivity.class);
				startActivity(intent);				
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.formTilte)).setText("登录");
		((ImageView) findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		nameEditText = (EditText) findViewById(R.id.edit_login_name);
		pwdEditText = (EditText) findViewById(R.id.edit_login_pwd);
		savePwdChkBox = (CheckBox) findViewById(R.id.chkbox_savepwd);
		savePwdChkBox.setHeight(savePwdChkBox.getMeasuredWidth());
		((Button) findViewById(R.id.btn_login))
				.setOnClickListener(onClickAvoidForceListener);
		((TextView) findViewById(R.id.btn_register))
				.setOnClickListener(onClickAvoidForceListener);	
		((LinearLayout) findViewById(R.id.layout_return))
				.setOnClickListener(onClickAvoidForceListener);
		((TextView) findViewById(R.id.text_forget))
				.setOnClickListener(onClickAvoidForceListener);
	}

	/**
	 * Built on the thread that constructs the activity, so messages sent from the server callback
	 * are handled on that thread's looper. Codes: 1 success, 2 login failure, 100 network error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				SharedPreferencesConfig.saveConfig(getApplicationContext(),
						"CURRENT_LEFTMENU", "0");
				String user_id = StringUtil.Object2String(maps.get("userId"));
				String userName = StringUtil.Object2String(maps.get("userName"));
				String userPwd = StringUtil.Object2String(maps.get("userPassword"));
				String userRelname = StringUtil.Object2String(maps.get("userRealname"));
				String user_mobile = StringUtil.Object2String(maps.get("userMobiletel1"));
				String userIdcard = StringUtil.Object2String(maps.get("userIdcard"));
				String userAddress = StringUtil.Object2String(maps.get("userAddress"));
				String userEmail = StringUtil.Object2String(maps.get("userEmail"));
				// Persists the fields read from maps, using the key names the server response
				// uses.
				LoginInfo.save(LoginActivity.this,user_id,userName,userPwd,userRelname,user_mobile,userIdcard,userAddress,userEmail);
				SharedPreferencesConfig.saveConfig(getApplicationContext(),
						"LOGIN_FLAG", "1");
				intent.putExtra("flag", 9);
				// The target activity's class name comes from a string resource, so the
				// destination is set in resources, not in this class.
				intent.setClassName(LoginActivity.this,
						getString(R.string.WriteActivity));
				startActivity(intent);
				LoginActivity.this.finish();
				break;
			case 2:
				ToastManager.getInstance(LoginActivity.this).showToast(
						"登录失败");
				break;
			case 100:
				ToastManager.getInstance(LoginActivity.this).showToast(
						"网络连接错误!");
				break;
			}
		}
	};

	/**
	 * 登陆
	 */
	private void login() {
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("loginName", nameEditText.getText().toString().trim());
		// The password is trimmed and passed through ServerEngine.getMD5ByString, so the server
		// receives that digest, not the typed text.
		paramMap.put("password",
				ServerEngine.getMD5ByString(pwdEditText.getText().toString().trim()));
		DE.serverCall("appManage/register/remoteFindRegisterById.page",
				paramMap, new ServerCallback() {
					@Override
					public boolean serverCallback(String name, Object data,
							boolean success, int code, String desc,
							Map<String, String> request_params) {
						if (success) {
							maps = (Map) data;
							mHandler.sendEmptyMessage(1);
						} else {
							// A failure with code -1 is reported as a network error (message 100);
							// any other failing code is reported as a login failure (message 2).
							if (code == -1) {
								mHandler.sendEmptyMessage(100);
							} else {
								mHandler.sendEmptyMessage(2);
							}
						}
						// The progress shown at the start of login() is dismissed on every
						// outcome, after the message has been queued.
						dismissProgress();
						return false;
					}
				}, true);
	}

}
