/*
 * A LinearLayout with no behaviour of its own, so it can be named in layout files as the loading
 * view.
 */
package com.meltano.mobileportal.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 加载中提示布局，子视图由布局文件给出
 */
public class LoadingLayout extends LinearLayout {

	public LoadingLayout(Context context) {
		super(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
