/*
 * Base fragment that lazily builds one progress dialog per instance and reuses it. showProgress
 * shows it on the UI thread; closeProgress dismisses it, and onDestroy calls closeProgress before
 * destruction. It also writes one marker value into the saved-state bundle.
 */
package com.meltano.mobileportal.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment基类，提供加载进度框
 */
public class BaseFragment extends Fragment {
	private ProgressDialog progressDialog;

	/** 显示加载进度框 */
	public void showProgress() {
		// getActivity is null while the fragment is detached, so nothing is shown then.
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				// The dialog is created once and reused, so repeated calls show the same instance
				// rather than stacking new ones.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setMessage("正在加载...");
				}
				progressDialog.show();
			}
		});
	}

	/** 关闭加载进度框（Dialog.dismiss 可在任意线程调用） */
	public void closeProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		closeProgress();
		super.onDestroy();
	}

	/**
	 * support-v4 r7 保存未存任何值的 Fragment 状态时会抛空指针，这里至少存一个值
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("BaseFragment", true);
	}
}
