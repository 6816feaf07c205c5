/*
 * Stores string settings in one private preferences file named after this class. saveConfig writes
 * synchronously with commit, and config returns every stored entry typed as strings.
 */
package com.meltano.mobileportal.application;

import android.content.Context;

import java.util.Map;

/**
 * 应用配置信息的存取
 */
public class SharedPreferencesConfig {
	private final static String CONFIG = SharedPreferencesConfig.class.getName();

	public static void saveConfig(Context mContext, String key, String value) {
		mContext.getSharedPreferences(CONFIG, 0).edit().putString(key, value).commit();
	}

	/**
	 * 读取全部配置
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, String> config(Context mContext) {
		return (Map<String, String>) mContext.getSharedPreferences(CONFIG, 0).getAll();
	}
}
