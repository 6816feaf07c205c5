/*
 * One shared instance holds the last toast. Each showToast cancels it before making and showing a
 * new one, so messages replace each other. getInstance stores the application context that
 * showToast uses.
 */
package com.meltano.mobileportal.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示管理：新提示替换上一条
 */
public class ToastManager {
	private static ToastManager instance = new ToastManager();
	private Context mContext;
	private Toast mToast;

	public static ToastManager getInstance(Context context) {
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	public void showToast(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		mToast.show();
	}
}
