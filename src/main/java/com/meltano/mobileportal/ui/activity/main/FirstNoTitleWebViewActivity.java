/*
 * Shows a web page without a title bar and lets the page drive native actions through a script
 * object named kcControl. The URL comes from a Channel extra, joined to the configured host when
 * it is not absolute, or else from the url extra. The hardware back key is passed to the page as a
 * call to kcBackAction. The page's back request toggles the inherited side drawer instead of
 * closing the screen.
 */
package com.meltano.mobileportal.ui.activity.main;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.customviews.ProgressWebView;

import java.util.Locale;

/**
 * 不带标题头的公共Activity
 * 
 */
public class FirstNoTitleWebViewActivity extends BaseFragmentActivity {

	private ProgressWebView webView;
	private Channel channel;
	private String url;

	/**
	 * Methods exposed to page script: handle acts on back, closekeyboard and openkeyboard and
	 * ignores any other string. type must be non-null, since equals is called on it.
	 */
	final class IJavascriptHandler {
		@JavascriptInterface
		public void handle(String type) {
			if (type.equals("back")) {
				// Back opens the drawer menu when the content is showing and returns to the
				// content when the menu is showing.
				if(side_drawer.isMenuShowing()){
					side_drawer.showContent();
				}else{
					side_drawer.showMenu();
				}
				
			} else if (type.equals("closekeyboard")) {
				// peekDecorView returns null before the window's decor exists; in that case the
				// keyboard request is skipped.
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(),
							0);
				}
			} else if (type.equals("openkeyboard")) {
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Shows the keyboard for whichever view currently has focus inside the decor
					// view.
					inputmanger.showSoftInput(view.findFocus(), 0);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_no_title);
		// 初始化当前channel和url
		channel = (Channel) getIntent().getSerializableExtra("Channel");

		if (channel != null && channel.getId() != null) {
			// Absolute http or https ids, checked case-insensitively, are used as they are; any
			// other id is appended to the configured host.
			if (channel.getId().toLowerCase(Locale.getDefault())
					.startsWith("http:")
					|| channel.getId().toLowerCase(Locale.getDefault())
					.startsWith("https:")) {
				url = channel.getId();
			} else {
				String host = APPManager.getInstance().getAppConfig().getHost();
				url = host + channel.getId();

			}
		} else {
			url = getIntent().getStringExtra("url");
		}

		findViews();
		initView();
	}

	private void findViews() {
		initSlidingMenu();
		webView = (ProgressWebView) findViewById(R.id.webview);
	}

	private void initView() {
		webView.loadUrl(url);
		webView.addJavascriptInterface(new IJavascriptHandler(), "kcControl");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is forwarded to the page script. This override neither calls super nor finishes
			// the activity, so the page decides what happens, for example through kcControl.
			webView.loadUrl("javascript:kcBackAction()");
		}
		return false;
	}
}
