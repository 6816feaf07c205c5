/*
 * Shows a web page without a title bar, optionally appending a user key fetched for the channel,
 * and exposes kcControl to page script. findViews runs before the channel is read, so webView
 * exists when initView is called, which may happen later from the ZhbgLoginTools callback. Each
 * branch of onCreate calls initView once, directly or from that callback. initView hides the
 * loading layout, loads the page and registers the script object. Back key presses are sent to the
 * page's kcBackAction function.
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
import com.meltano.de_mh.core.login.ZhbgLoginTools;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.customviews.LoadingLayout;
import com.meltano.mobileportal.ui.customviews.ProgressWebView;

import java.util.Locale;

/**
 * 不带标题头的公共Activity
 * 
 */
public class NoTitleWebViewActivity extends BaseFragmentActivity {

	private ProgressWebView webView;
	private Channel channel;
	private String title;
	private String url;

	final class IJavascriptHandler {
		@JavascriptInterface
		public void handle(String type) {
			// Here back closes the activity outright.
			if (type.equals("back")) {
				finish();
			} else if (type.equals("closekeyboard")) {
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
		// Must run first, because initView may be called from the user-key callback and needs
		// webView set.
		findViews();
		// 初始化当前channel和url
		channel = (Channel) getIntent().getSerializableExtra("Channel");

		if (channel != null && channel.getId() != null) {
			title = channel.getName();
			if (channel.getId().toLowerCase(Locale.getDefault()).startsWith("http:")
					|| channel.getId().toLowerCase(Locale.getDefault()).startsWith("https:")) {
				url = channel.getId();
			} else {
				String host = APPManager.getInstance().getAppConfig().getHost();
				url = host + channel.getId();
			}
			// A channel with a sysName first asks ZhbgLoginTools for a user key. On success the
			// key is appended directly to the resolved URL, so url U and key K load UK; on failure
			// the plain URL loads.
			if(channel.getSysName() != null){
				ZhbgLoginTools.getUserKey(this,channel,new ZhbgLoginTools.LoginBack(){
					@Override
					public void callBack(boolean success, String userKey) {
						if(success){
							initView(url+userKey);
						}else{
							initView(url);
						}
					}});
			}else{
				initView(url);
			}
		} else {
			title = getIntent().getStringExtra("titleApp");
			url = getIntent().getStringExtra("url");
			initView(url);
		}
	}

	private void findViews() {
		webView = (ProgressWebView) findViewById(R.id.webview);
	}

	/**
	 * The url parameter, not the field, is loaded, so the key-extended URL is never stored in the
	 * url field.
	 */
	private void initView(String url) {
		((LoadingLayout)findViewById(R.id.loadingLayout)).setVisibility(View.GONE);
		webView.loadUrl(url);
		webView.addJavascriptInterface(new IJavascriptHandler(), "kcControl");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The page script handles back; a kcControl.handle("back") call from it finishes the
			// activity.
			webView.loadUrl("javascript:kcBackAction()");
		}
		return false;
	}
}
