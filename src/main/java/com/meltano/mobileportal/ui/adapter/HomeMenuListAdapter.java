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
 * 主页菜单：每行显示一级栏目名称
 */
public class HomeMenuListAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> channels;

	public HomeMenuListAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setDataList(List<Channel> channels) {
		this.channels = channels;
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
					R.layout.homepage_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.text_menu_title);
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
