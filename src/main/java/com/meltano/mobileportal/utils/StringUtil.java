/*
 * Null-tolerant string helpers: a blank test that trims first, and a toString that maps null to an
 * empty string.
 */
package com.meltano.mobileportal.utils;

public class StringUtil {
	/**
	 * null或只有空白时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null转为""
	 */
	public static String Object2String(Object obj) {
		return obj == null ? "" : obj.toString();
	}
}
