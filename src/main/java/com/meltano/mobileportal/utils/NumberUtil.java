/*
 * Password check: lookaheads require at least one digit and one letter, and min and max bound the
 * length.
 */
package com.meltano.mobileportal.utils;

public class NumberUtil {
	/**
	 * 密码须为字母和数字的组合，长度在min到max之间
	 */
	public static boolean checkPwd(String pwd, int min, int max) {
		return pwd.matches("^(?=.*[0-9])(?=.*[A-Za-z])[0-9A-Za-z]{" + min + "," + max + "}$");
	}
}
