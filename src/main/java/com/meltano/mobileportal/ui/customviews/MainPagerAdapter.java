/*
 * PagerAdapter with no pages: getCount is 0, so no page is ever created and the pager stays empty.
 */
package com.meltano.mobileportal.ui.customviews;

import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * 引导页的 PagerAdapter：引导页只声明了该类型的字段，不放页面
 */
public class MainPagerAdapter extends PagerAdapter {
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
