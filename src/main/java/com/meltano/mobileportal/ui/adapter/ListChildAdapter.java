/*
 * Configures ListMenuAdapter with the layout_menu_child_list_item row layout and its
 * text_menu_title view, and overrides nothing else.
 */
package com.meltano.mobileportal.ui.adapter;

import android.content.Context;

import com.meltano.mobileportal.R;

/**
 * 子栏目列表（子栏目可能尚未取得）
 */
public class ListChildAdapter extends ListMenuAdapter {

	public ListChildAdapter(Context context) {
		super(context, R.layout.layout_menu_child_list_item, R.id.text_menu_title);
	}

}
