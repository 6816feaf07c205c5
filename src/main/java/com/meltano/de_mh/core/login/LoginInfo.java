/*
 * Keeps the logged-in user's profile in static fields and mirrors it to a SharedPreferences file.
 * save writes to both, load reads the file back, and clear empties the file and then reloads, so
 * every field becomes null. load also stores the Context that getAppPath uses, so the path methods
 * need load to run first. The path methods build user directories under the app's data directory
 * and create them when called. getClientId joins DeviceInfo's app id and terminal id with the user
 * id.
 */
package com.meltano.de_mh.core.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class LoginInfo {
	/**
	 * Longest id that getClientId returns. Longer joined ids are cut to this many characters.
	 */
	private final static int MAX_MQTT_CLIENTID_LENGTH = 22;
	private static String user_id;
	private static String userName;
	private static String userPwd;
	private static String userRelname;
	private static String user_mobile;
	private static String userIdcard;
	private static String userAddress;
	private static String userEmail;
	/**
	 * Set only by load, not by save. getAppPath reads it to find the package.
	 */
	private static Context mContext;

	private final static String USERINFO = LoginInfo.class.getName();

	public static String getUser_id() {
		return user_id;
	}

	public static String getUserName() {
		return userName;
	}

	public static String getUserRelname() {
		return userRelname;
	}

	public static String getUserIdcard() {
		return userIdcard;
	}

	public static String getUserAddress() {
		return userAddress;
	}

	public static String getUserEmail() {
		return userEmail;
	}

	public static void save(Context mContext, String user_id, String userName,
			String userPwd, String userRelname, String user_mobile,
			String userIdcard, String userAddress, String userEmail) {
		LoginInfo.user_id = user_id;
		LoginInfo.userName = userName;
		LoginInfo.userPwd = userPwd;
		LoginInfo.userRelname = userRelname;
		LoginInfo.user_mobile = user_mobile;
		LoginInfo.userIdcard = userIdcard;
		LoginInfo.userAddress = userAddress;
		LoginInfo.userEmail = userEmail;
		SharedPreferences.Editor storage = mContext.getSharedPreferences(USERINFO, 0).edit();
		storage.putString("user_id", user_id);
		storage.putString("userName", userName);
		storage.putString("userPwd", userPwd);
		storage.putString("userRelname", userRelname);
		storage.putString("user_mobile", user_mobile);
		storage.putString("userIdcard", userIdcard);
		storage.putString("userAddress", userAddress);
		storage.putString("userEmail", userEmail);
		// commit writes the file synchronously before save returns.
		storage.commit();
	}

	public static void load(Context mContext) {
		LoginInfo.mContext = mContext;
		SharedPreferences storage = mContext.getSharedPreferences(USERINFO, 0);
		user_id = storage.getString("user_id", null);
		userName = storage.getString("userName", null);
		userPwd = storage.getString("userPwd", null);
		userRelname = storage.getString("userRelname", null);
		user_mobile = storage.getString("user_mobile", null);
		userIdcard = storage.getString("userIdcard", null);
		userAddress = storage.getString("userAddress", null);
		userEmail = storage.getString("userEmail", null);
	}

	/**
	 * 清空用户登陆信息
	 * 
	 * @param mContext
	 */
	public static void clear(Context mContext) {
		SharedPreferences storage = mContext.getSharedPreferences(USERINFO, 0);
		SharedPreferences.Editor editor = storage.edit();
		editor.clear();
		editor.commit();
		// The file is empty at this point, so load sets every field to null.
		load(mContext);
	}

	public static String getUserPwd() {
		return userPwd;
	}

	@SuppressWarnings("deprecation")
	public static String getAppPath() {
		PackageManager m = mContext.getApplicationContext().getPackageManager();
		String s = mContext.getApplicationContext().getPackageName();
		String path = null;
		try {
			PackageInfo p = m.getPackageInfo(s, 0);
			// path stays null if the package lookup throws, because the catch block ignores the
			// error.
			path = p.applicationInfo.dataDir;
		} catch (Exception e) {
		}
		return path;
	}

	public static String getMainPath() {
		String path = getAppPath();
		// For example, a data directory of "/data/data/pkg" and user id "42" give
		// "/data/data/pkg/42/". The trailing slash lets the callers add a subfolder name directly.
		return checkPath(path + "/" + getUser_id() + "/");
	}

	private static String checkPath(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// mkdirs also creates missing parent folders. The result is not checked, and the same
			// string is returned either way.
			file.mkdirs();
		}
		return path;
	}

	public static String getDataPath() {// 获取本地路径
		// getMainPath runs checkPath on the user folder first, so both the user folder and DATA/
		// are created.
		return checkPath(getMainPath() + "DATA/");
	}

	public static String getCachePath() {
		return checkPath(getMainPath() + "CACHE/");
	}

	public static String getMediaPath() {
		return checkPath(getMainPath() + "MEDIA/");
	}

	/**
	 * 由 appid、用户id、终端id 拼接 mqtt clientId，
	 * 超过22位时截取前22位
	 */
	public static String getClientId() {
		String appid = DeviceInfo.getAppId();
		String userid = getUser_id();
		String terminalid = DeviceInfo.getTerminalId();
		// Null parts are joined as the text "null". With app id "app01", user "1001" and terminal
		// "abcdef0123456789", the 25-character result is cut to "app011001abcdef0123456".
		String mqttClientId = appid + userid + terminalid;
		if (mqttClientId.length() > MAX_MQTT_CLIENTID_LENGTH) {
			mqttClientId = mqttClientId.substring(0, MAX_MQTT_CLIENTID_LENGTH);
		}
		return mqttClientId;
	}

	/**
	 * @return the user_mobile
	 */
	public static String getUser_mobile() {
		return user_mobile;
	}

}
