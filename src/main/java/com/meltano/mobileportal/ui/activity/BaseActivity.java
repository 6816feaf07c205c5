/*
 * Base for plain activities. Each one adds itself to the application's activity list on create and
 * removes itself on destroy. A single lazily created progress dialog can be shown or hidden from
 * any thread, because both calls post their work to the UI thread.
 */
package com.meltano.mobileportal.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.meltano.mobileportal.application.MHBaseApplication;

/**
 * Activity基类：登记到 MHBaseApplication 的 Activity 列表，提供加载进度框
 */
public class BaseActivity extends Activity {
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MHBaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog before the window goes away keeps a showing dialog from leaking
		// the activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		MHBaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 显示加载进度框（可在子线程调用） */
	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseActivity.this);
					progressDialog.setMessage("正在加载...");
				}
				progressDialog.show();
			}
		});
	}

	/** 关闭加载进度框（可在子线程调用） */
	public void dismissProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}
}
