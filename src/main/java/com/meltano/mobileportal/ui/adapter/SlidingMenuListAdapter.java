/*
 * Binds the top-level channels to rows of the left menu and highlights one row. The selected index
 * is read from the CURRENT_LEFTMENU setting when the adapter is built, and setCurrentSelectItem
 * writes it back. This is how every screen's menu opens with the same row marked.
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
import com.meltano.mobileportal.application.SharedPreferencesConfig;

import java.util.List;

/**
 * 左侧滑菜单：每行显示一级栏目名称，当前选中的行高亮。
 * 选中项保存在配置 CURRENT_LEFTMENU 中，各页面的侧滑菜单共用（启动、登录、退出时重置为0）。
 */
public class SlidingMenuListAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> channels;
	private int currentSelectItem;

	public SlidingMenuListAdapter(Context context) {
		super();
		this.context = context;
		String current = SharedPreferencesConfig.config(context).get("CURRENT_LEFTMENU");
		// A saved value must parse as an integer; with nothing saved, the first row is selected.
		currentSelectItem = current == null ? 0 : Integer.parseInt(current);
	}

	public void setDataList(List<Channel> channels) {
		this.channels = channels;
	}

	/** 标记选中的行并保存 */
	public void setCurrentSelectItem(int currentSelectItem) {
		this.currentSelectItem = currentSelectItem;
		// Stored as text because these settings hold only strings. The caller still has to redraw
		// the list to move the highlight.
		SharedPreferencesConfig.saveConfig(context, "CURRENT_LEFTMENU", "" + currentSelectItem);
	}

	@Override
	public int getCount() {
		return channels.size();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.slidingmenu_left_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.text_menu_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(getItem(position).getName());
		// Every row sets its background, so a recycled row loses any old highlight; only the row
		// at currentSelectItem gets the first colour.
		convertView.setBackgroundColor(position == currentSelectItem ? 0xFF1F5F9F : 0xFF2B3A4A);
		return convertView;
	}

	static class ViewHolder {
		private TextView tvName;
	}

}
