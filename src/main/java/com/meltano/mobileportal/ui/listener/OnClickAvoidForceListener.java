/*
 * Forwards a click to onClickAvoidForce only when MIN_CLICK_DELAY_TIME ms of uptime have passed
 * since the last forwarded click. Dropped clicks leave lastClickTime unchanged, so they do not
 * extend the wait.
 */
package com.meltano.mobileportal.ui.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止重复点击的点击监听：距上次点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class OnClickAvoidForceListener implements View.OnClickListener {
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return;
		}
		lastClickTime = now;
		onClickAvoidForce(v);
	}

	/** 有效的点击 */
	public abstract void onClickAvoidForce(View v);
}
