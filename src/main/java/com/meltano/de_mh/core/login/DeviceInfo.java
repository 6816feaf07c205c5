/*
 * Keeps app and device identity in static fields that load fills from the package manager,
 * Settings.Secure and UUIDFactory; every getter returns null until load has run. The font name and
 * all on/off switches are kept in one SharedPreferences file. Each setter writes its change at
 * once with commit. look_Version compares the stored version code with the one that load read.
 */
package com.meltano.de_mh.core.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.meltano.mobileportal.utils.UUIDFactory;

public class DeviceInfo {
	private static String appId;//应用id
	private static String versionName;//版本名
	private static String versionCode;//版本号
	private static String TerminalId;//唯一标识
	private static String typeface;//字体大小
	/**
	 * Uses the fully qualified class name as the preferences file name, so renaming or moving the
	 * class points every read at a new, empty file.
	 */
	private final static String DEVICEINFO=DeviceInfo.class.getName();
	private static String TerminalName="Android";//应用类型
	private static String uuid;//uuid
	
    public static void load(Context mContext,String appId){
    	DeviceInfo.appId=appId;
		try {
			// If the package lookup fails, the exception is only printed, and versionName and
			// versionCode keep their earlier values, which are null on a first call.
			PackageInfo packInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),0);
			versionName=packInfo.versionName;
			// The int version code is kept as text, for example 12 becomes "12", so look_Version
			// can compare it with the stored string.
			versionCode=packInfo.versionCode+"";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TerminalId=Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		uuid=UUIDFactory.generateUUIDbyJava(mContext);
		// Restores the font name that setTypeface saved. It is null if none has been saved yet.
		typeface=mContext.getSharedPreferences(DEVICEINFO,0).getString("typeface", null);
    }

	public static String getAppId() {
		return appId;
	}
	
	public static String getVersionName() {
		return versionName;
	}

	public static String getVersionCode() {
		return versionCode;
	}
	
	public static String getTerminalId() {
		return TerminalId;
	}
	
	public static String getUuid()
	{
		return uuid;
	}
	
	public static String getTerminalName() {
		return TerminalName;
	}
	
	public static String getTypeface() {
		return typeface;
	}
	/**
	 * 设置字体
	 * @param typeface
	 */
	public static void setTypeface(Context mContext,String typeface) {
		// Sets the static copy as well as the stored one, so getTypeface returns the new value
		// without another load.
		DeviceInfo.typeface = typeface;
		SharedPreferences.Editor storage=mContext.getSharedPreferences(DEVICEINFO, 0).edit();
		storage.putString("typeface", typeface);
		storage.commit(); 
	}
	/**
	 * 是否自动登陆
	 * @return
	 */
	public static boolean isAutologin(Context mContext) {
		return mContext.getSharedPreferences(DEVICEINFO, 0).getBoolean("isautologin", false);
	}
	/**
	 * 设置自动登陆开关
	 */
	public static void setAutologin(Context mContext,boolean isautologin) {
		SharedPreferences.Editor storage=mContext.getSharedPreferences(DEVICEINFO, 0).edit();
		storage.putBoolean("isautologin", isautologin);
		storage.commit();
	}
	/**
	 * 查看 新特性的更新页面
	 * @return
	 */
	public static boolean look_Version(Context mContext) {
		// Returns true once for each new version code. For example, with "11" stored and "12"
		// loaded it returns true and stores "12", and the next call returns false. If load has not
		// set versionCode, equals never matches and the result is always true.
		boolean b = true;
		String str = mContext.getSharedPreferences(DEVICEINFO, 0).getString("look_Version", "");
		String versionCode = getVersionCode();
		if (str.equals(versionCode)) {
			b = false;
		} else {
			b = true;
			SharedPreferences.Editor storage=mContext.getSharedPreferences(DEVICEINFO, 0).edit();
			storage.putString("look_Version", versionCode);
			storage.commit(); 
		}
		return b;
	}
	
	/**
	 * 振动开关
	 * @param mContext
	 * @return
	 */
	public static boolean isvibrate(Context mContext){
		// The default is false, so vibrate, sound and autostart all read as off until a setter
		// writes them.
		return get(mContext, "ISVIBRATE");
	}
	/**
	 * 设置
	 * @param mContext
	 * @param value
	 */
	public static void setVibrate(Context mContext,boolean value){
		put(mContext, "ISVIBRATE", value);
	}
	
	/**
	 * 声音开关
	 * @param mContext
	 * @return
	 */
	public static boolean issound(Context mContext){
		return get(mContext, "ISSOUND");
	}
	/**
	 * 设置
	 * @param mContext
	 * @param value
	 */
	public static void setSound(Context mContext,boolean value){
		put(mContext, "ISSOUND", value);
	}
	/**
	 * 是否开机自启动
	 * @param mContext
	 * @return
	 */
	public static boolean isautostart(Context mContext){
		return get(mContext, "ISAUTOSTART");
	}
	/**
	 * 设置
	 * @param mContext
	 * @param value
	 */
	public static void setAutostart(Context mContext,boolean value){
		put(mContext, "ISAUTOSTART", value);
	}
	/**
	 * 取值
	 * @param mContext
	 * @param key
	 * @return
	 */
	private static boolean get(Context mContext,String key){
		SharedPreferences storage=mContext.getSharedPreferences(DEVICEINFO, 0);
		// A missing key reads as false, never as an error.
		return storage.getBoolean(key, false);
	}
	/**
	 * 赋值
	 * @param mContext
	 * @param key
	 * @param value
	 */
	public static void put(Context mContext,String key,boolean value){
		// Public, so other code can store any boolean key in the same file that the switch getters
		// read.
		SharedPreferences.Editor storage=mContext.getSharedPreferences(DEVICEINFO, 0).edit();
		storage.putBoolean(key, value);
		storage.commit();	
	}
}
