/*
 * Loads the app's channel configuration and opens channel screens from it. parseFile reads an XML
 * asset, and parseURL downloads one on a background thread, saves it as the cache file APPConfig
 * and then parses that file. Both hand the stream to SaxAppParser and store the result in the
 * shared instance's appConfig field. getAppConfig falls back to the cache file whenever that field
 * is null, so a config downloaded on an earlier run still loads when the asset or the network
 * fails. The static jump overloads open a channel's mapped class, or post its hint to the handler
 * given to setAppHandler when no class is mapped, and checkNewVersion compares the installed
 * version with a remote JSON file.
 */
package com.meltano.de_mh.core.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.meltano.de_mh.core.channel.bean.APPConfig;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.io.FileUtils;
import com.meltano.de_mh.core.io.IoUtils;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.activity.other.NewVersionActivity;
import com.meltano.mobileportal.utils.ToastManager;
import com.meltano.mobileportal.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

/**
 *  为了能够动态的添加需要的功能模块，现采取通过配置文件实现。再解析文件的同时创建对应的频道对象。
 * 
 *
 */
public class APPManager {

    private static APPManager sSingleton = null;
    /**
     * Message code that checkJump posts to appHandler; the message's obj is the channel's hint
     * string.
     */
    public static final int MSGWHAT = 0x64;//100
    private static final String APPCONFIG = "APPConfig";
    /**
     * APP的频道配置信息
     */
    private APPConfig appConfig;
    private Context mContext;

    /**
     * Receives hint messages for channels that cannot be opened; it is static and shared by all
     * callers, and while it is null those messages are dropped.
     */
    private static Handler appHandler;
    public interface ParseResponse{
	void onSuccess();
	void onFail();
    }
    
    public interface Jump{
	public void willJump();
	public void didJump();
    }
    
    
    public static synchronized APPManager getInstance() {
	if(sSingleton==null){
	    sSingleton = new APPManager();
	}
	return sSingleton;
    }
    
    /**
     * Listener from the latest parseFile or parseURL call; getAppConfig also notifies it when it
     * fills appConfig from the cache.
     */
    private ParseResponse response;
    
    /**
     * Parses the named asset synchronously on the calling thread and notifies response before
     * returning.
     */
    public void parseFile(Context context, final String fileName,  ParseResponse response) {
	this.response  = response;
	mContext = context;
	InputStream is = null;
	try {
	    is = context.getAssets().open(fileName);
	    SaxAppParser parser = new SaxAppParser();
		appConfig = parser.parse(is);
		} catch (IOException e) {
		// A missing or unreadable asset leaves appConfig as it was, so a config loaded earlier
		// still counts as success below.
		e.printStackTrace();
	} finally {
	    try {
		if (is != null) {
		    is.close();
		}
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	// 配置不在内存时，getAppConfig() 从缓存读出后自己通知 onSuccess，这里不再重复通知
	if(appConfig!=null && response!=null){
	    response.onSuccess();
	}
	// With appConfig still null, getAppConfig tries the cache and reports success itself, so
	// onFail fires only when neither the asset nor the cache gave a config.
	if(response!=null && getAppConfig()==null){
	    response.onFail();
	}
	
    }

    /**
     * 解析远程的文件并保存到本地cache
     * @param context
     * @param fileUrl
     * @param response
     */
    public void parseURL(Context context, final String fileUrl, final ParseResponse response) {
	this.response  = response;
	mContext = context;
	// Network I/O runs on a new thread, so the response callbacks also run on that thread rather
	// than on the UI thread.
	new Thread(new Runnable() {
	    @Override
	    public void run() {
		try {
		    URL url = new URL(fileUrl);
		    InputStream is = url.openStream();
		    // The download is written to the cache file first and then parsed from that file, so a
		    // later getAppConfig can reread the same copy.
		    saveInputStream(is);
		    // 解析刚下载的配置，替换内存中已有的旧配置
		    getAppConfigInputStream();
		} catch (IOException e) {
		    // A bad URL or a failed download skips the save, leaving the previous cache file and
		    // the in-memory config in place.
		    e.printStackTrace();
		    Log.e("", "解析"+fileUrl+"文件出错!请调试查看日志! msg:"+e.getMessage());
		}
		// 下载失败时 getAppConfig() 从缓存读出后自己通知 onSuccess，这里不再重复通知
		if(appConfig!=null && response!=null){
		    response.onSuccess();
		}
		if(response!=null && getAppConfig()==null){
		    response.onFail();
		}
		 
	    }
	}).start();
    }
    
    /**
     * Sets the field as a side effect, so a call to getAppConfigInputStream also replaces the
     * in-memory config.
     */
    private APPConfig parseFromInput(InputStream is) {
	SaxAppParser parser = new SaxAppParser();
	appConfig = parser.parse(is);
	return appConfig;
    }
    private void saveInputStream(final InputStream is) {
	try {
	    byte[] data = IoUtils.readAllBytesAndClose(is);
	    // Nothing is written when no bytes come back, which keeps any older cached copy.
	    if (data != null) {
		File file = new File(mContext.getCacheDir(), APPCONFIG);
		FileUtils.writeBytes(file, data);
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }
    /**
     * Parses the cached file; when the file does not exist yet it returns null and leaves
     * appConfig untouched.
     */
    private APPConfig getAppConfigInputStream() {
	File file = new File(mContext.getCacheDir(), APPCONFIG);
	APPConfig appConfig =null;
	if (file != null) {
	    try {
		appConfig=  parseFromInput(new FileInputStream(file));
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
	    }
	}
	return appConfig;
    }
    /**
     * Lazy accessor that reads the cache only when appConfig is null, then notifies the last
     * stored listener on success, on whatever thread made the call.
     */
    public APPConfig getAppConfig() {
	if(appConfig ==null){
	    appConfig=getAppConfigInputStream();
	    if(response!=null && appConfig!=null){
		response.onSuccess();
	    }
	}
	return appConfig;
    }
    
    /**
     * Returns false for a channel whose className had no ClassMapper entry, which leaves classType
     * null; its hint then goes to appHandler as a MSGWHAT message.
     */
    public static boolean checkJump(Activity mContext,Channel channel){
	boolean isJump =true;
	if(channel.getClassType()==null){
	    Message msg = Message.obtain();
	    msg.what =MSGWHAT;
	    msg.obj =  channel.getHint();
	   if(appHandler!=null){
	       appHandler.sendMessage(msg);
	   }
	    isJump = false;
	}
	return isJump;
    }
    
    /**
     * willJump runs before startActivity and didJump after it, and neither runs when checkJump
     * refuses; the target receives the channel under the extra key Channel.
     */
    public static void jump(final Intent intent ,final Activity  mContext ,final Channel channel,Jump jump){
	if(checkJump(mContext, channel)){
	    if(jump!=null)jump.willJump();
	    intent.setClass(mContext,channel.getClassType());
	    intent.putExtra("Channel", channel);
	    mContext.startActivity(intent);
	    if(jump!=null)jump.didJump();
	}
    }
    


  /**
   * Uses the fragment's host activity, so the fragment must be attached when this is called.
   */
  public static void jump(final Intent intent,final Fragment frag,final Channel channel,Jump jump){
	jump(intent,frag.getActivity(),channel,jump);
    }
  public static void jump(final Activity mContext,final Channel channel,Jump jump){
	final Intent intent = new Intent();
	jump(intent,mContext,channel,jump);
    }
  public static void jump(final Fragment frag,final Channel channel,Jump jump){
      final Intent intent = new Intent();
      jump(intent,frag,channel,jump);
  }
  public static void setAppHandler(Handler handler){
      appHandler = handler;
  }
  
  
  
  /**
   * Download path taken from the last version check that found a mismatch.
   */
  public static String url;
  public static void checkNewVersion(final BaseFragmentActivity context) {
	// Needs a loaded config, because app.json is fetched from under imagePath.
	String geturl = APPManager.getInstance().getAppConfig().getImagePath() + "app.json";
	final String  num=Utils.getVersionCode(context)+"";
	AsyncHttpClient client = new AsyncHttpClient();
	client.setTimeout(0);
    client.get(geturl, new AsyncHttpResponseHandler() {
		@Override
		public void onSuccess(String response_string) {
		    super.onSuccess(response_string);
		    context.dismissProgress();
		    Map<String, Object>  response = JSON.parseObject(response_string);
		    if(response==null)
		    	return;
		    // The version code is turned into a string and compared with equals, so a version code
		    // of 12 becomes "12" and a string app_version of "13" differs from it and opens the
		    // update screen.
		    if (!(num.equals(response.get("app_version")))) {
		    	url=response.get("apkpath")+"";
		    	if (!TextUtils.isEmpty(url)) {
			          Intent intent=new Intent();
			          intent.setClass(context, NewVersionActivity.class);
		    	intent.putExtra("url", url);
		    	context.startActivity(intent);
				}
				
		
		    }
		
		}
		@Override
		public void onFailure(Throwable throwable, String content) {
		    super.onFailure(throwable, content);
		    context.dismissProgress();
		    // Any request failure is reported to the user with this up-to-date message.
		    ToastManager.getInstance(context).showToast("当前已是最新版本！");
		}
    });

    }
}
