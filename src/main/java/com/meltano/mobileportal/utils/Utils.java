/*
 * App helpers: one reads this package's versionCode and returns 0 when the lookup throws; the
 * other ends the current process by its own pid.
 */
package com.meltano.mobileportal.utils;

import android.content.Context;

public class Utils {
	/**
	 * 当前版本号（versionCode）
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 结束本进程
	 */
	public static void killProcess(Context context) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
