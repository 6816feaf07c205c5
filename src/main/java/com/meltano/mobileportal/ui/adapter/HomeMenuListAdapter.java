/*
 * Configures ListMenuAdapter with the homepage_item row layout and the text_menu_title view inside
 * it, adding nothing else.
 */
package com.meltano.mobileportal.ui.adapter;

import android.content.Context;

import com.meltano.mobileportal.R;

/**
 * 主页菜单：每行显示一级栏目名称
 */
public class HomeMenuListAdapter extends ListMenuAdapter {

	public HomeMenuListAdapter(Context context) {
		super(context, R.layout.homepage_item, R.id.text_menu_title);
	}

}
