/*
 * Configures ListMenuAdapter with the layout_menu_button_item cell layout and its text_menu_title
 * view, and overrides nothing else.
 */
package com.meltano.mobileportal.ui.adapter;

import android.content.Context;

import com.meltano.mobileportal.R;

/**
 * 按钮网格：每格显示子栏目名称
 */
public class ListButtonAdapter extends ListMenuAdapter {

	public ListButtonAdapter(Context context) {
		super(context, R.layout.layout_menu_button_item, R.id.text_menu_title);
	}

}
