/*
 * Opens a web page in a ProgressWebView under a title bar, taking the page from a Channel extra
 * or, without one, from the url and titleApp extras. onCreate resolves title and url first, and
 * findViews, initView and setViewClick then use them, so that order must hold. Return and remark
 * clicks go to the inherited onClickAvoidForceListener.
 */
package com.meltano.mobileportal.ui.activity.main;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.customviews.ProgressWebView;

import java.util.Locale;

public class FirstDetailActivity extends  BaseFragmentActivity {

	private ProgressWebView webView;
	private Channel channel;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_detail);
		channel = (Channel) getIntent().getSerializableExtra("Channel");
		if (channel != null && channel.getId() != null) {
			title = channel.getName();
			// A channel id beginning with http: or https:, in any letter case, is used as the full
			// URL. Any other id is appended to the configured host: host H and id /a.html give
			// H/a.html.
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
			// Without a usable channel, both values come straight from the intent and are null if
			// those extras are absent.
			title = getIntent().getStringExtra("titleApp");
			url = getIntent().getStringExtra("url");
		}
		findViews();
		initData();
		initView();
		setViewClick();
	}

	private void findViews() {
		((TextView) findViewById(R.id.formTilte)).setText(title);
		((ImageView) findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgview_right)).setVisibility(View.VISIBLE);
		webView = (ProgressWebView) findViewById(R.id.webview);
		ImageView leftImageView = ((ImageView) findViewById(R.id.imgview_return));
		leftImageView.setBackgroundResource(R.drawable.top_left);
		leftImageView.setVisibility(View.VISIBLE);
	}

	private void initData() {

	}

	private void initView() {
		// The inherited sliding menu is set up before the page starts loading.
		initSlidingMenu();
		webView.loadUrl(url);
	}

	private void setViewClick() {
		((LinearLayout) findViewById(R.id.layout_return))
				.setOnClickListener(onClickAvoidForceListener);
		((LinearLayout) findViewById(R.id.layout_remark))
				.setOnClickListener(onClickAvoidForceListener);
	}

}
