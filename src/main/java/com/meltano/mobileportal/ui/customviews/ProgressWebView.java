/*
 * Wraps a WebView in a FrameLayout and puts a centred large progress spinner over it, shown while
 * a page loads and hidden once the page reports 100 percent. The constructor builds the view tree,
 * installs the two clients and turns on JavaScript, database storage, DOM storage and zoom.
 * Callers then drive the page through the delegating methods such as loadUrl. The chrome client
 * shares linearLayout, finish and the optional progress listener with the outer class, while the
 * view client hands document links to other apps.
 */
package com.meltano.mobileportal.ui.customviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.meltano.de_mh.core.io.FileUtils;

public class ProgressWebView extends FrameLayout {

	private WebView webview;
	private ProgressBar progressbar;
	private LinearLayout linearLayout;
	/**
	 * Becomes true when a load reaches 100 percent in onProgressChanged; this class only ever
	 * assigns true to it.
	 */
	public boolean finish = false; // 网页是否加载完成
	private webViewProgressListener webViewProgressListener;
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null,android.R.attr.progressBarStyleLarge);
		webview = new WebView(context);
		linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams LP_FW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(LP_FW);
		linearLayout.setGravity(Gravity.CENTER);
		webview.setLayoutParams(LP_FW);

		LinearLayout.LayoutParams LP_WE = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		progressbar.setLayoutParams(LP_WE);

		linearLayout.addView(progressbar);
		// The spinner's layout is added as a child of the WebView, not of this frame, so it sits
		// over the page; its full-size params with centre gravity keep the wrap-content spinner in
		// the middle.
		webview.addView(linearLayout);
		webview.setWebViewClient(new MWebViewClient(context));
		webview.setWebChromeClient(new WebChromeClient());
		
		addView(webview);
		 
		//启用webview对js进行调用  
		  webview.getSettings().setJavaScriptEnabled(true);  
		  webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		  
		  // Database storage goes under the app-private "database" directory, which getDir creates
		  // if it does not exist yet.
		  webview.getSettings().setDatabaseEnabled(true);
	        //得到路径
	        String dir = context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
	        //设置数据库路径
	        webview.getSettings().setDatabasePath(dir);	
		  
		  
		  webview.getSettings().setDomStorageEnabled(true);

			//设置支持缩放
		   webview.getSettings().setSupportZoom(true);
	        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
			webview.getSettings().setLoadsImagesAutomatically(true);
	}
	@Override
	public void setVisibility(int visibility) {
		// Only the inner WebView changes visibility, so the frame itself keeps its state;
		// setVisibilityLayout changes the whole widget instead.
		webview.setVisibility(visibility);
	}
	public void setVisibilityLayout(int visibility) {
		super.setVisibility(visibility);
	}
	
	public void loadUrl(String url){
		webview.loadUrl(url);
	}
	public WebView getWebview(){
		return webview;
	}
	public void destroy(){
		webview.destroy();
	}
	public void setInitialScale(int scaleInPercent){
		webview.setInitialScale(scaleInPercent);
	}
	public void addJavascriptInterface(Object object, String name){
		webview.addJavascriptInterface(object, name);
	}
	class MWebViewClient extends WebViewClient {
		 private Context context; 
		 public MWebViewClient(Context context) {
			 this.context=context;
		 }
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 文档文件交给外部应用打开
			if(FileUtils.isDocFile(url)){		
				   // Document links go to an external viewer through ACTION_VIEW and true keeps this
				   // WebView from loading them too. Every other URL returns false, so this WebView
				   // loads it itself.
				   Uri uri = Uri.parse(url);  
				   Intent it = new  Intent(Intent.ACTION_VIEW,uri);  
				   context.startActivity(it);
				   return true;	
		
			}
			return false;
		}
	}
	public android.webkit.WebSettings getSettings(){
		return  webview.getSettings();
	}
	public class WebChromeClient extends android.webkit.WebChromeClient{  
        @Override  
        public void onExceededDatabaseQuota(String url,  
            String databaseIdentifier, long currentQuota, long estimatedSize,  
            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
        {  
        	
        	// Grants twice the size the page estimates, so a page estimating 5 MB gets a 10 MB
        	// quota.
        	quotaUpdater.updateQuota(estimatedSize * 2);  
        }

		public void onProgressChanged(WebView view, int newProgress) {
	    	// Only exactly 100 counts as done; any lower value shows the spinner again if an
	    	// earlier load had hidden it, so each new navigation brings it back.
	    	if(newProgress==100){
	    		linearLayout.setVisibility(GONE);
	    		if (webViewProgressListener!=null) {
	    			// The listener is optional and is called for every load that reaches 100,
	    			// before finish is set.
	    			webViewProgressListener.onWebViewLoadResponse();
					
				}
		    	finish=true;
	    	}else{
	    		if(linearLayout.getVisibility()==GONE){
	    			linearLayout.setVisibility(VISIBLE);
	    		}
	    		
	    	}
	        super.onProgressChanged(view, newProgress);
	    }
	}
	public void setProgressListenr(webViewProgressListener listenr){
		webViewProgressListener=listenr;
	}

	public interface webViewProgressListener {
		public void onWebViewLoadResponse();
	}

	public interface WebViewerrorListener {
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
	}
}
