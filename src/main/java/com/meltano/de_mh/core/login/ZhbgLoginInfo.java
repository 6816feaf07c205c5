package com.meltano.de_mh.core.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 描述：用于存储登录信息
 */
public class ZhbgLoginInfo {
	private final static String LOGININFO = ZhbgLoginInfo.class.getName();

	/**
	 * @return 用户名/userName
	 */
	public static String getUserName(Context mContext) {
		return mContext.getSharedPreferences(LOGININFO, 0).getString("userName",
				null);
	}

	/**
	 * @param mContext
	 * @param userName
	 *            the userName to set
	 */
	public static void setUserName(Context mContext, String userName) {
		SharedPreferences.Editor storage = mContext.getSharedPreferences(LOGININFO, 0).edit();
		storage.putString("userName", userName);
		storage.commit();
	}
	
	/**
	 * @return 部门/deptName
	 */
	public static String getDeptName(Context mContext) {
		return mContext.getSharedPreferences(LOGININFO, 0).getString("deptName",
				null);
	}

	/**
	 * @param mContext
	 * @param deptName
	 *            the deptName to set
	 */
	public static void setDeptName(Context mContext, String deptName) {
		SharedPreferences.Editor storage = mContext.getSharedPreferences(LOGININFO, 0).edit();
		storage.putString("deptName", deptName);
		storage.commit();
	}
	
	/**
	 * @return 职务/duty
	 */
	public static String getDuty(Context mContext) {
		return mContext.getSharedPreferences(LOGININFO, 0).getString("duty",
				null);
	}

	/**
	 * @param mContext
	 * @param duty
	 *            the duty to set
	 */
	public static void setDuty(Context mContext, String duty) {
		SharedPreferences.Editor storage = mContext.getSharedPreferences(LOGININFO, 0).edit();
		storage.putString("duty", duty);
		storage.commit();
	}
	
	/**
	 * @return 真实姓名/realName
	 */
	public static String getRealName(Context mContext) {
		return mContext.getSharedPreferences(LOGININFO, 0).getString("realName",
				null);
	}

	/**
	 * @param mContext
	 * @param realName
	 *            the realName to set
	 */
	public static void setRealName(Context mContext, String realName) {
		SharedPreferences.Editor storage = mContext.getSharedPreferences(LOGININFO, 0).edit();
		storage.putString("realName", realName);
		storage.commit();
	}
	
	/**
	 * @return 用户状态/Status信息
	 */
	public static String getStatus(Context mContext) {
		return mContext.getSharedPreferences(LOGININFO, 0).getString("status",
				null);
	}

	/**
	 * @param mContext
	 * @param status
	 *            the status to set
	 */
	public static void setStatus(Context mContext, String status) {
		SharedPreferences.Editor storage = mContext.getSharedPreferences(LOGININFO, 0).edit();
		storage.putString("status", status);
		storage.commit();
	}
	
	/**
	 * @return userKey，用于跳转
	 */
	public static String getUserKey(Context mContext) {
		return mContext.getSharedPreferences(LOGININFO, 0).getString("userKey",
				null);
	}

	/**
	 * @param mContext
	 * @param userKey
	 *            the userKey to set
	 */
	public static void setUserKey(Context mContext, String userKey) {
		SharedPreferences.Editor storage = mContext.getSharedPreferences(LOGININFO, 0).edit();
		storage.putString("userKey", userKey);
		storage.commit();
	}
	
	/**
	 * 清空用户登陆信息
	 * @param mContext
	 */
	public static void clear(Context mContext) {
		SharedPreferences storage = mContext.getSharedPreferences(LOGININFO, 0);
		SharedPreferences.Editor editor = storage.edit();
		editor.clear();
		editor.commit();
	}
}
