/*
 * Screen helpers: density-based dip-to-pixel conversion and the default display's width in pixels.
 */
package com.meltano.mobileportal.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
	/**
	 * dip转像素
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before the int cast rounds to nearest. At density 1.5, 3 dip gives 4.5 + 0.5
		// = 5, where a plain cast would give 4.
		return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getWindowsWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
