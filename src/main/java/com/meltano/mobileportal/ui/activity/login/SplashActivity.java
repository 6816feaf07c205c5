/*
 * Shows a splash image; tapping it starts relayTry, which polls until APPManager has an app
 * config.
 */
package com.meltano.mobileportal.ui.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;

/**
 * 启动页面
 * 
 */
public class SplashActivity extends BaseActivity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		findViewById(R.id.spalsh_img).setOnClickListener(
				new OnClickAvoidForceListener() {
					@Override
					public void onClickAvoidForce(View v) {
						relayTry(0);
					}
				});

	}

	/**
	 * Each attempt waits 500 ms times tryCount before checking, so the first check runs at once,
	 * then after 500, 1000, 1500 ms and so on; while the config is still null, it schedules the
	 * next attempt.
	 */
	public void relayTry(final int tryCount) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (APPManager.getInstance().getAppConfig() == null) {
					relayTry(tryCount + 1);
				}
				if (tryCount > 3) {

				}
			}
		}, 500 * tryCount);
	}

}
