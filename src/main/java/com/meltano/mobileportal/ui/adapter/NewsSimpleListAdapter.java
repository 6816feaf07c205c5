/*
 * Configures ListMenuAdapter with the fragment_list_item row and, unlike the sibling menu adapters
 * here, its text_news_title view.
 */
package com.meltano.mobileportal.ui.adapter;

import android.content.Context;

import com.meltano.mobileportal.R;

/**
 * 简新闻栏目列表（子栏目由服务器取得前可能为空）
 */
public class NewsSimpleListAdapter extends ListMenuAdapter {

	public NewsSimpleListAdapter(Context context) {
		super(context, R.layout.fragment_list_item, R.id.text_news_title);
	}

}
