/*
 * Base adapter for channel lists: each row shows Channel.getName() in a text view. Subclasses
 * choose the row layout and the text view id through the protected constructor. setDataList swaps
 * the list reference, and a null list counts as empty.
 */
package com.meltano.mobileportal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;

import java.util.List;

/**
 * 菜单列表：每行显示子栏目名称（子栏目由服务器取得前可能为null）
 */
public class ListMenuAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> channels;
	private int layoutId, textId;

	public ListMenuAdapter(Context context) {
		this(context, R.layout.layout_menu_list_item, R.id.text_menu_title);
	}

	/** 行布局 layoutId 中 textId 显示栏目名称 */
	protected ListMenuAdapter(Context context, int layoutId, int textId) {
		super();
		this.context = context;
		this.layoutId = layoutId;
		this.textId = textId;
	}

	public void setDataList(List<Channel> channels) {
		this.channels = channels;
	}

	@Override
	public int getCount() {
		// Covers the time before the channels arrive, so the list shows no rows instead of
		// failing.
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Channel getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Each row is inflated from the chosen layout without a parent. The text view found in
			// it is kept in the holder so that recycled rows reuse it.
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(textId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(getItem(position).getName());
		return convertView;
	}

	static class ViewHolder {
		private TextView tvName;
	}

}
