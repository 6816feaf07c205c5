/*
 * Compose screen for a letter to the write-mail channel. onCreate fills the contact fields from
 * the saved login details, then loads the letter types for the channel's module and preselects the
 * first one. The type button opens a dialog of type names and stores the chosen id in a text view
 * that send reads as "type". Send first checks six fields for blank text, then posts the whole
 * form with the login name and password. Server callbacks report to mHandler, which shows toasts,
 * sets the default type, or finishes the screen on success.
 */
package com.meltano.mobileportal.ui.activity.szxx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.channel.bean.WriteMailChannel;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信件写信
 * 
 *
 */
public class WriteActivity  extends BaseActivity{

	private WriteMailChannel channel;

	/**
	 * Kept in step with typeIdArrayList, so entry i of each describes the same type.
	 */
	private ArrayList<String> typeArrayList;
	/**
	 * Holds only Strings (each id plus ""), which lets toArray into a String[] work when the
	 * dialog opens.
	 */
	private ArrayList<Object> typeIdArrayList;
	private List<Map<String, Object>> typeList;

	/**
	 * Holds the id of the selected type; send posts its text as "type".
	 */
	private TextView xjlxIdTextView;
	private CheckBox isPublicBox;
	private EditText telEditText, idCardEditText, emailEditText, contentEditText,
			addressEditText, themeEditText;
	private EditText edit_szxx_user;
	private Button xjlxButton;
	private TextView okButton;
	/**
	 * Read from the "flag" intent extra, default 0; any nonzero value makes back go to the home
	 * channel instead of just closing.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_szxx_write);
		channel = APPManager.getInstance().getAppConfig().getWriteMailChannel();
		flag = getIntent().getIntExtra("flag", 0);
		findViews();
		initData();

		setViewClicks();
	}

	private void findViews() {
		((TextView)findViewById(R.id.formTilte)).setText(getResources().getString(R.string.szxx_write_title));
		((ImageView) findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		xjlxButton = (Button) findViewById(R.id.btn_szxx_xj_type);
		xjlxIdTextView = (TextView) findViewById(R.id.text_szxx_xj_type_id);
		edit_szxx_user=(EditText)findViewById(R.id.edit_szxx_user);
		telEditText = (EditText) findViewById(R.id.edit_szxx_phone);
		idCardEditText = (EditText) findViewById(R.id.edit_szxx_idcard);
		emailEditText = (EditText) findViewById(R.id.edit_szxx_email);
		addressEditText = (EditText) findViewById(R.id.edit_szxx_address);
		isPublicBox = (CheckBox) findViewById(R.id.check_ispublic);
		themeEditText = (EditText) findViewById(R.id.edit_szxx_theme);
		contentEditText = (EditText) findViewById(R.id.edit_szxx_write_content);
		okButton = (TextView) findViewById(R.id.btn_send);
		isPublicBox.setHeight(isPublicBox.getMeasuredWidth());
		// Contact fields start with the logged-in user's stored phone, ID card number, email,
		// address and real name.
		telEditText.setText(LoginInfo.getUser_mobile());
		idCardEditText.setText(LoginInfo.getUserIdcard());
		emailEditText.setText(LoginInfo.getUserEmail());
		addressEditText.setText(LoginInfo.getUserAddress());
		edit_szxx_user.setText(LoginInfo.getUserRelname());
	}

	private void initData() {
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("moduleName", channel.getModuleName());
		paramMap.put("grantUserName", channel.getGrantUserName());
		// A non-null return value is treated as the same type list the callback receives, so the
		// types can be filled in before the reply comes.
		Object cacheDataObject = DE.serverCall("appManage/email/emailType/remoteGetTypesByModuleName.page", paramMap, new ServerCallback() {
			@Override
			public boolean serverCallback(String name, Object data, boolean success, int code, String desc, Map<String, String> request_params) {
				if(success) {
					typeList = (List<Map<String, Object>>) data;
					typeArrayList = new ArrayList<String>();
					typeIdArrayList = new ArrayList<Object>();
					// Each entry must have a typeName, because toString is called on it; a missing
					// id becomes the text "null" through string concatenation.
					for (int i = 0; i < typeList.size(); i++) {
						typeArrayList.add(typeList.get(i).get("typeName")
								.toString());
						typeIdArrayList.add(typeList.get(i).get("id") + "");

					}
					mHandler.sendEmptyMessage(3);
				} else {
					if (code == -1) {
						mHandler.sendEmptyMessage(100);
					} else {
						Message message = Message.obtain();
						message.what = 99;
						message.obj = desc;
						mHandler.sendMessage(message);
					}
				}
				// Runs on both outcomes, so the progress dialog closes after a failure too.
				dismissProgress();
				return false;
			}
		},true);
		// If both the returned object and the callback deliver a list, each rebuilds the three
		// lists and sends message 3 again.
		if(cacheDataObject != null) {
			typeList = (List<Map<String, Object>>) cacheDataObject;
			typeArrayList = new ArrayList<String>();
			typeIdArrayList = new ArrayList<Object>();
			for (int i = 0; i < typeList.size(); i++) {
				typeArrayList.add(typeList.get(i).get("typeName")
						.toString());
				typeIdArrayList.add(typeList.get(i).get("id") + "");

			}
			mHandler.sendEmptyMessage(3);
		}
	}

	private void setViewClicks() {
		((LinearLayout) findViewById(R.id.layout_return)).setOnClickListener(onClickAvoidForceListener);
		((LinearLayout) findViewById(R.id.layout_send)).setOnClickListener(onClickAvoidForceListener);
		xjlxButton.setOnClickListener(onClickAvoidForceListener);
	}

	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			if (id == R.id.layout_return) {
				back();
			} else if (id == R.id.layout_send) {
				if (isNoError()) {
					send();
				} else {
					ToastManager.getInstance(WriteActivity.this).showToast("请填写完整！");
				}
			} else if (id == R.id.btn_szxx_xj_type && typeArrayList != null) {
				final String[] arr = typeArrayList.toArray(new String[typeArrayList.size()]);
				final String[] arrId = typeIdArrayList.toArray(new String[typeIdArrayList.size()]);

				new AlertDialog.Builder(WriteActivity.this).setTitle(
						"信件类型").setItems(arr,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// which indexes both arrays, so the shown name and the
										// stored id always come from the same entry.
										xjlxButton.setText(arr[which]);
										xjlxIdTextView
										.setText(arrId[which]);
										dialog.cancel();
									}
								}).show();
			}
		}
	};

	private void back() {
		if (flag != 0) {
			toHome();
		} else {
			finish();
		}
	}

	public void toHome() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Home is the first child of the root channel; the jump callbacks do nothing.
				Channel channel = APPManager.getInstance().getAppConfig().getRootChannel().getChildChannel()
						.get(0);
				APPManager.jump(WriteActivity.this, channel,
						new APPManager.Jump() {

							@Override
							public void willJump() {

							}

							@Override
							public void didJump() {

							}

						});
			}
		});
	}

	/**
	 * Only phone, ID card, email, address, subject and content are checked; text that is all
	 * spaces trims to empty and fails, e.g. content of three spaces returns false.
	 */
	private boolean isNoError() {
		if (StringUtil.isBlank(telEditText.getText().toString().trim())
				|| StringUtil.isBlank(idCardEditText.getText().toString().trim())
				|| StringUtil.isBlank(emailEditText.getText().toString().trim())
				|| StringUtil.isBlank(addressEditText.getText().toString().trim())
				|| StringUtil
				.isBlank(themeEditText.getText().toString().trim())
				|| StringUtil.isBlank(contentEditText.getText().toString()
						.trim())) {
			return false;
		}
		return  true;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ToastManager.getInstance(WriteActivity.this).showToast("发送成功!");
				// The keyboard is hidden before finish so it does not stay open after this screen
				// closes.
				closeKeyboard();
				finish();
				break;
			case 2:
				ToastManager.getInstance(WriteActivity.this).showToast("发送失败!");	
				closeKeyboard();
				break;
			case 3:
				// With an empty or null type list, the button keeps its layout text and the id
				// view stays as it was.
				if(typeList != null && typeList.size() > 0) {
					xjlxButton.setText(typeList.get(0).get("typeName")
							.toString());
					xjlxIdTextView.setText(typeList.get(0).get("id")
							+ "");
				}

				break;
			case 99:
				ToastManager.getInstance(WriteActivity.this).showToast((String) msg.obj);
				break;
			case 100:
				ToastManager.getInstance(WriteActivity.this).showToast("网络连接错误!");
				break;
			default:
				break;
			}
		}

		;
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// The back key runs the same back() as the return button and is reported as handled.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			back();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	private void send() {
		// The checkbox is sent as 1 when checked and 0 when not.
		int isPublic= isPublicBox.isChecked() ?1:0;
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("siteId", channel.getSiteId());
		paramMap.put("senderId", channel.getSenderId());
		paramMap.put("moduleName", channel.getModuleName());
		paramMap.put("title", themeEditText.getText().toString());
		paramMap.put("content", contentEditText.getText().toString());
		paramMap.put("userAddress", addressEditText.getText().toString());
		paramMap.put("userName",edit_szxx_user.getText()+"");
		paramMap.put("type", xjlxIdTextView.getText().toString());
		paramMap.put("orgId",channel.getOrgId());
		paramMap.put("userTel", telEditText.getText().toString());
		paramMap.put("userIdcard", idCardEditText.getText().toString());
		paramMap.put("userEmail", emailEditText.getText().toString());
		paramMap.put("ispublic",isPublic + "");
		// Sends the stored login name and password with the letter, taken from LoginInfo at the
		// moment of sending.
		paramMap.put("loginName", LoginInfo.getUserName());
		paramMap.put("password", LoginInfo.getUserPwd());
		paramMap.put("grantUserName", channel.getGrantUserName());



		DE.serverCall("appManage/email/remoteSendEmail.page",paramMap,new ServerCallback() {
			@Override
			public boolean serverCallback(String name, Object data, boolean success, int code, String desc, Map<String, String> request_params) {
				if(success) {
					mHandler.sendEmptyMessage(1);
				}else {
					// -1 shows the network error toast; any other failure shows the generic
					// send-failed toast and leaves the form filled in.
					if (code == -1) {
						mHandler.sendEmptyMessage(100);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}
				dismissProgress();
				return false;
			}
		},true);
	}


	/**
	 * 关闭软键盘
	 */
	public void closeKeyboard() {
		// With no focused view there is no window token to use, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
