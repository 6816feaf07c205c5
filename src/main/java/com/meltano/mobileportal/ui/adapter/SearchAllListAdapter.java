/*
 * Only forwards the context to ListSimpleAdapter, so all row handling comes from that class.
 */
package com.meltano.mobileportal.ui.adapter;

import android.content.Context;

/**
 * 综合搜索结果：标题、时间
 */
public class SearchAllListAdapter extends ListSimpleAdapter {

	public SearchAllListAdapter(Context context) {
		super(context);
	}

}
