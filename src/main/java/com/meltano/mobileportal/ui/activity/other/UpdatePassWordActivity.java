/*
 * One screen serves both account registration and password change, chosen by the "title" intent
 * extra. When that extra matches the register button text, real name, address and ID card rows are
 * shown and OK starts a registration. Name, email and phone are prefilled from LoginInfo, and OK
 * validates the account name and both passwords locally before showing progress. Registration
 * calls remoteIsExitUser and then remoteRegister; a password change calls updatePwd alone. Server
 * callbacks report through mHandler messages, which show toasts, dismiss progress or finish the
 * screen, and start the second registration request after the first succeeds.
 */
package com.meltano.mobileportal.ui.activity.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.utils.NumberUtil;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @ClassName: UpdatePassWordActivity
 * @Descriptin:修改密码界面 
 */
public class UpdatePassWordActivity extends BaseActivity{
	
	/**
	 * realName, address and idCard are visible only in registration mode but are always read and
	 * sent by getParamMap.
	 */
	private EditText nameEditText, emailEditText, telEditText, addressEditText, realNameEditText, idCardEditText, newPwdEdit, surePwdEdit;
	private CheckBox showBox;
	private Button okButton;
	/**
	 * Both labels the screen and picks the mode; compared with the register button string in
	 * findViews and again when OK is pressed.
	 */
	private String title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		title = this.getIntent().getStringExtra("title");
		setContentView(R.layout.activity_updatepwd);
		findViews();
		initView();
		setViewClick();
	}

	private void findViews() {
		// Register mode reveals the three extra rows; otherwise they keep their layout visibility.
		if (this.getResources().getString(R.string.login_registerbtn).equals(title)) {
			((LinearLayout)findViewById(R.id.layout_realname)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.layout_address)).setVisibility(View.VISIBLE);
			((LinearLayout)findViewById(R.id.layout_idcard)).setVisibility(View.VISIBLE);
		}
		((TextView)findViewById(R.id.formTilte)).setText(title);
		((ImageView)findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		nameEditText = (EditText) findViewById(R.id.edit_name);
		realNameEditText = (EditText) findViewById(R.id.edit_realname);
		addressEditText = (EditText) findViewById(R.id.edit_address);
		idCardEditText = (EditText) findViewById(R.id.edit_idcard);
		emailEditText = (EditText) findViewById(R.id.edit_email);
		telEditText = (EditText) findViewById(R.id.edit_tel);
		newPwdEdit = (EditText) findViewById(R.id.edit_new_pwd);
		surePwdEdit = (EditText) findViewById(R.id.edit_sure_pwd);
		showBox = (CheckBox) findViewById(R.id.chkbox_showpwd);
		showBox.setHeight(showBox.getMeasuredWidth());
		okButton = (Button) findViewById(R.id.btn_ok);
	}
	
	/**
	 * Must follow findViews, which looks up the fields written here.
	 */
	private void initView(){
		nameEditText.setText(LoginInfo.getUserName());
		emailEditText.setText(LoginInfo.getUserEmail());
		telEditText.setText(LoginInfo.getUser_mobile());
	}
	
	private void setViewClick(){
		((LinearLayout)findViewById(R.id.layout_return)).setOnClickListener(onClickAvoidForceListener);
		okButton.setOnClickListener(onClickAvoidForceListener);
		showBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the typed characters in both password fields; unchecked restores
				// masked text input.
				if (isChecked) {
					newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					surePwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
					surePwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
	}
	
	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.layout_return:
				finish();
				break;
			case R.id.btn_ok:
				// Checks run in order and stop at the first failure: account name, both passwords
				// present, length and format, then equality.
				if (StringUtil.isBlank(nameEditText.getText().toString().trim())) {
					ToastManager.getInstance(UpdatePassWordActivity.this).showToast("请填写账号!");
					break;
				}
				String newPwd = newPwdEdit.getText().toString();
				String surePwd = surePwdEdit.getText().toString();
				if (StringUtil.isBlank(newPwd) || StringUtil.isBlank(surePwd)) {
					ToastManager.getInstance(UpdatePassWordActivity.this).showToast("请填写密码!");
				} else if (newPwd.length() < 6 || newPwd.length() > 20 || surePwd.length() < 6 || surePwd.length() > 20
						|| !NumberUtil.checkPwd(newPwd, 6, 20)) {
					ToastManager.getInstance(UpdatePassWordActivity.this).showToast("密码格式为字母和数字的组合,长度至少6位数,不得大于20位数");
				} else if (!newPwd.equals(surePwd)) {
					ToastManager.getInstance(UpdatePassWordActivity.this).showToast("密码不一致!");
				} else {
					// Progress is shown once for the whole flow; in register mode it stays up
					// across both requests until a failure handler dismisses it or success
					// finishes the screen.
					showProgress();
					if (UpdatePassWordActivity.this.getResources().getString(R.string.login_registerbtn).equals(title)) {
						remoteIsExitUser();
					} else {
						updatePwd();
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Builds the full eight-field request for both registration calls. Every value is trimmed,
	 * including the passwords, whereas the length checks measured them untrimmed.
	 */
	private Map<String, String> getParamMap(){
		Map<String, String> paramMap= new HashMap<String, String>();
		paramMap.put("userName", nameEditText.getText().toString().trim());
		paramMap.put("userRealname", realNameEditText.getText().toString().trim());
		paramMap.put("userEmail", emailEditText.getText().toString().trim());
		paramMap.put("userMobiletel1", telEditText.getText().toString().trim());
		paramMap.put("userAddress", addressEditText.getText().toString().trim());
		paramMap.put("userIdcard", idCardEditText.getText().toString().trim());
		paramMap.put("userPassword", newPwdEdit.getText().toString().trim());
		paramMap.put("confirmPassword", surePwdEdit.getText().toString().trim());
		return paramMap;
		
	}
	/**
	 * First registration step. Success posts HANDLEMESSAGE_REMOTE_REGISTER, which starts
	 * remoteRegister from the handler; any failure stops the flow, with code -1 reported as a
	 * connection error and other codes showing desc or a default message.
	 */
	private void remoteIsExitUser(){
		
		DE.serverCall("appManage/register/remoteIsExitUser.page", getParamMap(), new ServerCallback() {
			

			@Override
			public boolean serverCallback(String serviceName, Object data,
					boolean success, int code, String desc,
					Map<String, String> parameter) {
				if (success) {
					mHandler.sendEmptyMessage(HANDLEMESSAGE_REMOTE_REGISTER);
				} else {
					if (code == -1) {
						mHandler.sendEmptyMessage(HANDLEMESSAGE_CONNECTION_ERROR);
					} else {
						Message message = Message.obtain();
						message.what = HANDLEMESSAGE_REMOTE_ISREGISTER_FAILING;
						message.obj = desc;
						mHandler.sendMessage(message);
					}
					return false;
				}
				return false;
			}
		}, false);
		
	}
	
	/**
	 * Second registration step, with the same fields. Success toasts and finishes the activity;
	 * failures are reported like those of the first step.
	 */
	private void remoteRegister(){
		DE.serverCall("appManage/register/remoteRegister.page", getParamMap(), new ServerCallback() {
			
			@Override
			public boolean serverCallback(String serviceName, Object data,
					boolean success, int code, String desc,
					Map<String, String> parameter) {
				if (success) {
					mHandler.sendEmptyMessage(HANDLEMESSAGE_REMOTE_REGISTER_SUCCESSED);
				} else {
					if (code == -1) {
						mHandler.sendEmptyMessage(HANDLEMESSAGE_CONNECTION_ERROR);
					} else {
						Message message = Message.obtain();
						message.what = HANDLEMESSAGE_REMOTE_REGISTER_FAILING;
						message.obj = desc;
						mHandler.sendMessage(message);
					}
					return false;
				}
				return false;
			}
		}, false);
	}
	
	/**
	 * 修改密码方法
	 */
	private void updatePwd(){
		// Sends only name, email, phone and the two passwords; the three registration-only fields
		// are left out.
		Map<String, String> paramMap= new HashMap<String, String>();
		paramMap.put("userName", nameEditText.getText().toString().trim());
		paramMap.put("userEmail", emailEditText.getText().toString().trim());
		paramMap.put("userMobiletel1", telEditText.getText().toString().trim());
		paramMap.put("userPassword", newPwdEdit.getText().toString().trim());
		paramMap.put("confirmPassword", surePwdEdit.getText().toString().trim());
		
		DE.serverCall("appManage/register/remoteRetrievePwdByEmailTel.page", paramMap, new ServerCallback() {
					
					@Override
					public boolean serverCallback(String serviceName, Object data,
							boolean success, int code, String desc,
							Map<String, String> parameter) {
						if (success) {
							mHandler.sendEmptyMessage(HANDLEMESSAGE_UPDATE_PWD_SUCCESSED);
						}else{
							if(code == -1){
								mHandler.sendEmptyMessage(HANDLEMESSAGE_CONNECTION_ERROR);
							}else{
								Message message=Message.obtain();
								message.what=HANDLEMESSAGE_UPDATE_PWD_FAILING;
								message.obj = desc;
								mHandler.sendMessage(message);
							}
							
						}
						// Dismisses progress for every outcome, before the handler reacts.
						dismissProgress();
						return false;
					}
				}, true);
	}
	
	/**
	 * Message codes for mHandler: 1 and 2 for password change, 11 and 12 for the existence check,
	 * 31 and 32 for registration, 100 for connection errors.
	 */
	private final int HANDLEMESSAGE_UPDATE_PWD_SUCCESSED = 1;
	
	private final int HANDLEMESSAGE_UPDATE_PWD_FAILING = 2;
	
	private final int HANDLEMESSAGE_REMOTE_REGISTER_SUCCESSED = 31;
	
	private final int HANDLEMESSAGE_REMOTE_REGISTER_FAILING = 32;
	
	private final int HANDLEMESSAGE_REMOTE_REGISTER = 11;
	
	private final int HANDLEMESSAGE_REMOTE_ISREGISTER_FAILING = 12;
	
	
	private final int HANDLEMESSAGE_CONNECTION_ERROR = 100;
	/**
	 * Each failure case shows the server's desc text and falls back to a fixed message when that
	 * text is blank.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLEMESSAGE_UPDATE_PWD_SUCCESSED:
				ToastManager.getInstance(UpdatePassWordActivity.this).showToast("修改成功!");
				finish();
				break;
			case HANDLEMESSAGE_UPDATE_PWD_FAILING:
				dismissProgress();
				if (!StringUtil.isBlank((String)msg.obj)) {
					ToastManager.getInstance(UpdatePassWordActivity.this).showToast((String)msg.obj);
					break;
				}
				ToastManager.getInstance(UpdatePassWordActivity.this).showToast("修改失败!");
				break;
			case HANDLEMESSAGE_REMOTE_REGISTER_SUCCESSED:
				ToastManager.getInstance(UpdatePassWordActivity.this).showToast("注册成功!");
				finish();
				break;
			case HANDLEMESSAGE_REMOTE_REGISTER_FAILING:
				dismissProgress();
				if (!StringUtil.isBlank((String)msg.obj)) {
					ToastManager.getInstance(UpdatePassWordActivity.this).showToast((String)msg.obj);
					break;
				}
				ToastManager.getInstance(UpdatePassWordActivity.this).showToast("注册失败!");
				break;
			// The existence check passed, so the registration request is sent now while progress
			// stays showing.
			case HANDLEMESSAGE_REMOTE_REGISTER:
				remoteRegister();
				break;
			case HANDLEMESSAGE_REMOTE_ISREGISTER_FAILING:
				dismissProgress();
				if (!StringUtil.isBlank((String)msg.obj)) {
					ToastManager.getInstance(UpdatePassWordActivity.this).showToast((String)msg.obj);
					break;
				}
				ToastManager.getInstance(UpdatePassWordActivity.this).showToast("账号已存在!");
				break;
			case HANDLEMESSAGE_CONNECTION_ERROR:
				dismissProgress();
				ToastManager.getInstance(UpdatePassWordActivity.this).showToast("网络连接错误!");
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Every key is reported as handled; only the back key reaches the base implementation, so
	 * other keys get no default processing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyDown(keyCode, event);
		}
		return true;
	}

}
