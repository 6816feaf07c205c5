/*
 * Item-click version of the click throttle: onItemClick forwards to onItemClickAvoidForce only
 * after 1000 ms of uptime since the last forwarded item click.
 */
package com.meltano.mobileportal.ui.listener;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * 防止重复点击的列表项点击监听：距上次点击不足 MIN_CLICK_DELAY_TIME 毫秒的点击被忽略
 */
public abstract class OnItemClickAvoidForceListener implements AdapterView.OnItemClickListener {
	public static final int MIN_CLICK_DELAY_TIME = 1000;
	private long lastClickTime = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long now = SystemClock.uptimeMillis();
		// Zero means no click yet, so the first tap always passes. For example, a tap at 1500
		// after one at 1000 is dropped, since 500 < 1000.
		if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return;
		}
		lastClickTime = now;
		onItemClickAvoidForce(parent, view, position, id);
	}

	/** 有效的列表项点击 */
	public abstract void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id);
}
