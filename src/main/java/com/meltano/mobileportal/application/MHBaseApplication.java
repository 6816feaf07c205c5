/*
 * Sets up the application at process start. It records itself as a static instance, installs the
 * crash handler and makes sure a server address is stored. It then asks APPManager to parse the
 * app config from that address and loads device and login info. When parsing succeeds,
 * parseResponse initializes DE with the config's host, project name and base parameters; when it
 * fails and no config exists, a toast tells the user whether the network or the config read is at
 * fault. It also keeps a list of activities that can be finished together, and reads the package
 * version.
 */
package com.meltano.mobileportal.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.APPConfig;
import com.meltano.de_mh.core.login.DeviceInfo;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.de_mh.core.login.NetConfig;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.list.ListTabActivity;
import com.meltano.mobileportal.utils.NetworkDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用程序基类<br>
 * 做一些初始化的工作
 *
 */
public class MHBaseApplication extends Application {
	private static MHBaseApplication instance;
	/**
	 * Static handler given to APPManager as its app handler; a message with a non-null obj is
	 * shown as a short toast of that object's text, using the static instance as context.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj != null) {
				Toast.makeText(instance, "" + msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
	};
	/**
	 * finishAll sets this to null; addActivity recreates it, and the other methods treat null as
	 * empty.
	 */
	private  List<Activity> list = new ArrayList<Activity>();

	/**
	 * The getter returns this same object every time, so a change made by one caller is seen by
	 * all later callers.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Set first because the static toast handler and onFail use instance as their context.
		setInstance(this);

		/**
		 * 添加未捕获异常的捕获器，如果应用程序在运行过程中，发生未捕获的异常，则线程将中止。
		 **/
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// Resets CURRENT_LEFTMENU to "0" on every process start.
		SharedPreferencesConfig.saveConfig(getApplicationContext(), "CURRENT_LEFTMENU","0");
		
		// When no stored address can be loaded, the server_app_url resource is saved as the
		// default; initWith then reads NetConfig.getIp after either the load or this save.
		if(!NetConfig.load(getApplicationContext())){//加载IP失败时
		  String ip= getString(R.string.server_app_url);
		  NetConfig.save(getApplicationContext(), ip);
		}
		
		initWith(NetConfig.getIp());
		
		
		initDE();
		
		
	}
	public void initDE(){
		//DeviceInfo 初始化
		String appId=getString(R.string.app_id);
		DeviceInfo.load(
				getApplicationContext(), appId);
		//初始化后加载用户信息
		LoginInfo.load(getApplicationContext());
	}
	/**
	 * Registers the toast handler with APPManager before starting the parse; the outcome is
	 * reported to parseResponse.
	 */
	public void initWith(String url) {
		APPManager.setAppHandler(mHandler);
		APPManager.getInstance().parseURL(this, url, parseResponse);
	}

	/**
	 * Same as initWith, but parses a named file instead of a URL.
	 */
	public void initWithFile(String fileName) {
		APPManager.setAppHandler(mHandler);
		APPManager.getInstance().parseFile(this, fileName, parseResponse);
	}
	/**
	 * An instance field, initialized when the application object is constructed, so it already
	 * exists when onCreate calls initWith.
	 */
	private APPManager.ParseResponse parseResponse = new APPManager.ParseResponse() {
		
		@Override
		public void onSuccess() {
			APPConfig appConfig = APPManager.getInstance().getAppConfig();
			// These three values go to DE.initDE as base parameters, together with the host and
			// project name.
			Map<String, String> baseParam = new HashMap<String, String>();
			baseParam.put("userName", appConfig.getUserName());
			baseParam.put("grantUserName", appConfig.getGrantUserName());
			baseParam.put("site", appConfig.getSite());
			// 初始化 DE
			DE.initDE(getApplicationContext(), appConfig.getHost(),
					appConfig.getProjectName(), baseParam);
		}
		
		@Override
		public void onFail() {
			APPConfig appConfig =  APPManager.getInstance().getAppConfig();
			// The user is told only when no config is available at all; the network check then
			// decides which toast to post.
			if(appConfig == null){
				boolean isNet = NetworkDetector.isNetWork(instance);
			if(isNet){
				mHanlder.sendEmptyMessage(SERVERBAD);
				
			}else{
				mHanlder.sendEmptyMessage(NONET);
			
			}
			
		}
			
		}
	};
	/**
	 * Message codes for mHanlder: 100 means no network, and 200 means the network is up but the
	 * config could not be read.
	 */
	private final static int NONET = 100;
	private final static int SERVERBAD = 200;
	@SuppressLint("HandlerLeak")
	private Handler mHanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NONET:
				Toast.makeText(instance, "网络连接不可用", Toast.LENGTH_LONG).show();
				break;
			case SERVERBAD:
				Toast.makeText(instance, "读取配置文件出错！请联系管理员", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	public static void setInstance(MHBaseApplication ins) {
		instance = ins;
	}

	/**
	 * 获取MHBaseApplication实例对象
	 * 
	 * @return MHBaseApplication实例对象
	 */
	public static MHBaseApplication getInstance() {
		return instance;
	}

	/**
	 * 添加Activity到list对象中
	 * 
	 * @param activity
	 */
	public  void addActivity(Activity activity) {
		if (list == null) {
			list = new ArrayList<Activity>();
		}
		list.add(activity);
	}

	/**
	 * 关闭所有的Activity。
	 */
	public void finishAll() {
		if (list == null) {
			return;
		}
		// Activities that are already finishing are skipped; after the loop the list is dropped,
		// so the next addActivity starts a new list.
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		list = null;
	}

	public int getListSize() {
		return list == null ? 0 : list.size();
	}

	public void removeActivity(Activity activity) {
		if (list != null) {
			list.remove(activity);
		}
	}

	public boolean isHasActivity(Activity activity) {
		return list != null ? list.contains(activity) : false;
	}

	/**
	 * 根据Activity类名关闭已存在的Activity
	 * 
	 * @param activity
	 *            类名与需要关闭的Activity相同的Activity
	 */
	public void finishActivityByName(Activity activity) {
		String className = activity.getClass().getName();
		// Matching is by full class name, so every listed instance of that class is finished.
		// Matches are collected here and removed after the loop, because removing from list while
		// iterating it would throw ConcurrentModificationException.
		List<Activity> removeAcList = new ArrayList<Activity>();
		if (list != null) {
			for (Activity ac : list) {
				if (className.equals(ac.getClass().getName())) {
					ac.finish();
					removeAcList.add(ac);
				}
			}
			list.removeAll(removeAcList);
		}
	}

	/**
	 * 退出应用程序
	 * 
	 * @param context
	 *            应用程序上下文
	 */
	public void exit(Context context) {
		Intent mIntent = new Intent();

		mIntent.setClass(context, ListTabActivity.class);
		// CLEAR_TOP brings an existing ListTabActivity to the front and finishes the activities
		// above it; the finish extra is passed for that activity to read.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mIntent.putExtra("finish", true);
		context.startActivity(mIntent);
	}

	/**
	 * Returns the package versionName, or null when the package lookup throws.
	 */
	public String getVersionCode(Context context) {
		String versionName = null;
		try {
			// ---get the package info---
			PackageManager pm = MHBaseApplication.this.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(
					MHBaseApplication.this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * Returns the integer versionCode from the package info, or 0 when the lookup throws.
	 */
	public int getVersionCodeName(Context context) {
		int versionCode = 0;
		try {
			// ---get the package info---
			PackageManager pm = MHBaseApplication.this.getPackageManager();
			PackageInfo packInfo = pm.getPackageInfo(
					MHBaseApplication.this.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
