/*
 * Shows a login form for the channel handed over in the launching intent, and skips straight to
 * that channel's first child when a real name is already stored. On login, the trimmed account and
 * password are encrypted with DesTool and sent through DE.serverALLCall under the channel's id.
 * The server callback stores the returned profile fields in ZhbgLoginInfo and posts a result code
 * to mHandler. mHandler then toasts an error or calls jump on the thread that created the
 * activity. The channel field must be set in onCreate before jump or login can run.
 */
package com.meltano.mobileportal.ui.activity.zhbg;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.ZhbgLoginInfo;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.customviews.LoadingLayout;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;
import com.meltano.openid.client.util.DesTool;

import java.util.HashMap;
import java.util.Map;

public class ZhbgLoginActivity extends BaseFragmentActivity {
	private EditText edit_name, edit_pwd;
	private ImageView leftImageView, rightImageView;

	/**
	 * Channel from the intent extra "Channel"; its id addresses the login call and its first child
	 * is where jump goes.
	 */
	private Channel channel;
	/**
	 * Login runs only when both fields are non-blank after toString; otherwise a toast asks for
	 * account and password.
	 */
	private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.btn_login:
				if (!StringUtil.isBlank(edit_name.getText().toString())
						&& !StringUtil.isBlank(edit_pwd.getText().toString())) {
					// login declares Exception because of the encryption step; a failure here only
					// prints its stack trace and ends the click.
					try {
						login();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastManager.getInstance(ZhbgLoginActivity.this).showToast(
							"请填写账号和密码!");
				}
				break;
			case R.id.text_forget:

				break;
			}
		}
	};
	/**
	 * Carries server results back from the callback: 100 is a network error, 1 is success and
	 * calls jump, 2 is a failure whose message, the server note, sits in obj.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				ToastManager.getInstance(ZhbgLoginActivity.this).showToast(
						"网络连接错误!");
				break;
			case 1:
				jump();
				break;
			case 2:
				// A blank or null note falls back to the generic failure toast.
				if (!StringUtil.isBlank((String) msg.obj)) {
					ToastManager.getInstance(ZhbgLoginActivity.this).showToast(
							(String) msg.obj);
				} else {
					ToastManager.getInstance(ZhbgLoginActivity.this).showToast(
							"登录失败");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zxpt_login);
		channel = (Channel) getIntent().getSerializableExtra("Channel");

		((LoadingLayout) findViewById(R.id.loadingLayout))
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.formTilte)).setText("综合办公登录");
		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setBackgroundResource(R.drawable.top_left);
		leftImageView.setVisibility(View.VISIBLE);
		rightImageView = (ImageView) findViewById(R.id.imgview_right);
		rightImageView.setBackgroundResource(R.drawable.smilingface);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		// initSlidingMenu and onClickAvoidForceListener are inherited; return and remark use the
		// base listener, while login, forget and title use onClicks.
		initSlidingMenu();

		findViewById(R.id.layout_return).setOnClickListener(
				onClickAvoidForceListener);
		findViewById(R.id.layout_remark).setOnClickListener(
				onClickAvoidForceListener);
		findViewById(R.id.btn_login).setOnClickListener(onClicks);
		findViewById(R.id.text_forget).setOnClickListener(onClicks);
		findViewById(R.id.formTilte).setOnClickListener(onClicks);

		// realName is written only by the success path of login, so a stored value skips the form;
		// jump also finishes this activity.
		if (ZhbgLoginInfo.getRealName(ZhbgLoginActivity.this) != null) {
			jump();
		}
	}

	/**
	 * 去首页
	 */
	private void jump() {
		// get(0) needs the child list to be non-empty, or it throws.
		Channel channel = this.channel.getChildChannel().get(0);
		APPManager.jump(ZhbgLoginActivity.this, channel, null);
		finish();
	}

	/**
	 * 登录验证
	 * 
	 * @throws Exception
	 */
	private void login() throws Exception {
		// The progress view stays up until dismissProgress in the callback, which runs on every
		// branch.
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Both values are trimmed, then encrypted with the same key before being sent.
		paramMap.put("userName",
				DesTool.encrypt(edit_name.getText().toString().trim(),
						"CHANGEME"));
		paramMap.put("password",
				DesTool.encrypt(edit_pwd.getText().toString().trim(),
						"CHANGEME"));
		DE.serverALLCall(channel.getId(), paramMap, new ServerCallback() {
			public boolean serverCallback(String action, Object object,
					boolean result_bool, int type, String note,
					Map<String, String> params) {
				// Success needs result_bool true and a non-empty map; a true result with a null or
				// empty map is reported like a failure, and type -1 on failure means network
				// error.
				if (result_bool) {
					@SuppressWarnings("unchecked")
					Map<String, Object> loginMap = (Map<String, Object>) object;
					if (loginMap != null && loginMap.size() > 0) {
						// Each value is joined to an empty string, so a missing key is stored as
						// the text "null", not as null.
						ZhbgLoginInfo.setDeptName(ZhbgLoginActivity.this, ""
								+ loginMap.get("DeptName"));
						ZhbgLoginInfo.setDuty(ZhbgLoginActivity.this, ""
								+ loginMap.get("duty"));
						ZhbgLoginInfo.setRealName(ZhbgLoginActivity.this, ""
								+ loginMap.get("realName"));
						ZhbgLoginInfo.setStatus(ZhbgLoginActivity.this, ""
								+ loginMap.get("status"));
						ZhbgLoginInfo.setUserName(ZhbgLoginActivity.this, ""
								+ loginMap.get("userName"));
						// UI work is posted through mHandler instead of being done inside the
						// callback.
						mHandler.sendEmptyMessage(1);
					} else {
						Message msgMessage = Message.obtain();
						msgMessage.obj = note;
						msgMessage.what = 2;
						mHandler.sendMessage(msgMessage);
					}
				} else if (type == -1) {
					mHandler.sendEmptyMessage(100);
				} else {
					Message msgMessage = Message.obtain();
					msgMessage.obj = note;
					msgMessage.what = 2;
					mHandler.sendMessage(msgMessage);
				}
				dismissProgress();
				return false;
			}
		}, false);
	}

}
