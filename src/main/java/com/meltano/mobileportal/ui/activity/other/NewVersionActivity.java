/*
 * Shows a new-version prompt with confirm and cancel buttons and a large spinner added below the
 * content. The download address comes from the "url" intent extra read in onCreate. Confirm opens
 * it with an ACTION_VIEW intent; confirm, cancel and the back key all end in finishActivity.
 */
package com.meltano.mobileportal.ui.activity.other;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meltano.mobileportal.R;
import com.meltano.mobileportal.application.MHBaseApplication;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;

import java.util.HashMap;
import java.util.Map;

public class NewVersionActivity extends BaseActivity {
	private Button confirm, cancel;
	private TextView updateContent;
	private LinearLayout linearLayout;
	private ProgressBar progressbar;
	private String url;
	private String updateFlag = "";
	private Map<String, Object> versionData = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_version);
		((TextView) findViewById(R.id.formTilte)).setText("版本更新提示");
		((ImageView)this.findViewById(R.id.img_fenge)).setVisibility(View.INVISIBLE);
		((LinearLayout)this.findViewById(R.id.layout_remark)).setVisibility(View.INVISIBLE);
		confirm = (Button) findViewById(R.id.new_version_confirm);
		cancel = (Button) findViewById(R.id.new_version_cancel);
		updateContent = (TextView) findViewById(R.id.new_version_content);
		updateContent.setText("检测到有新版本。\n是否升级？");
		confirm.setOnClickListener(onClickAvoidForceListener);
		cancel.setOnClickListener(onClickAvoidForceListener);
		// Built in code with the large progress style and wrap-content size, then appended to
		// new_version_layout.
		progressbar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleLarge);
		linearLayout = (LinearLayout) this.findViewById(R.id.new_version_layout);
		LinearLayout.LayoutParams LP_WE = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		progressbar.setLayoutParams(LP_WE);
		linearLayout.addView(progressbar);
		// Kept for the confirm click, where it is parsed into the Uri to open.
		url = getIntent().getStringExtra("url");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d("", "FLAG--verison--onNewIntent-");
		super.onNewIntent(intent);
	}
	
	/**
	 * Back runs finishActivity; false is returned for every key, back included.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}
		return false;
	}

	private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			if (id == R.id.new_version_confirm) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				// Closes this screen once the address has been handed to the viewer.
				finishActivity();
			} else if (id == R.id.new_version_cancel) {
				finishActivity();
			}

		}
	};

	/**
	 * With updateFlag "Y", the screen finishes and the application's finishAll is also called; any
	 * other value, including the initial one, finishes only this screen.
	 */
	private void finishActivity() {
		if ("Y".equals(updateFlag)) {
			finish();
			MHBaseApplication.getInstance().finishAll();
		} else {
			this.finish();
		}
	}
}
