/*
 * Shows a web page for a channel in a ProgressWebView. onCreate works out the address once, and
 * onCreateView loads it into the inflated view. An id that starts with http: or https: is used as
 * it is; any other id is appended to the host from the app configuration. With no channel or no
 * id, the address comes from the hosting activity's "url" intent extra.
 */
package com.meltano.mobileportal.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.customviews.ProgressWebView;
import com.meltano.mobileportal.ui.fragment.BaseFragment;

import java.util.Locale;

/*
 * 
 * @描述:Webview栏目
 */
@SuppressLint("HandlerLeak")
public class NewsWebViewFragment extends BaseFragment {
    /**
     * Set once in onCreate and loaded in onCreateView.
     */
    private String url;
    private ProgressWebView webView;
    /**
     * Set in onAttach, which runs before onCreate, so the fallback branch there can read the
     * activity's intent.
     */
    Activity activity;
    private Channel channel;

    /** 初始化 URL **/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        channel = (Channel) getArguments().getSerializable("Channel");
        if (channel != null && channel.getId() != null) {
            String lowerId = channel.getId().toLowerCase(Locale.getDefault());
            if (lowerId.startsWith("http:") || lowerId.startsWith("https:")) {
                url = channel.getId();
            } else {
                String host = APPManager.getInstance().getAppConfig().getHost();
                url = host + channel.getId();
            }
        } else {
            url = activity.getIntent().getStringExtra("url");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /** 初始化控件、变量 **/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_news_webview, null);
        webView = (ProgressWebView) view.findViewById(R.id.webview);
        webView.loadUrl(url);// 载入网页
        return view;
    }
}
