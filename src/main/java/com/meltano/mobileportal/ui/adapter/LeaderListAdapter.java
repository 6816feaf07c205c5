/*
 * Binds leader records (maps) to rows of three text fields: title, zhiwu and fengong. setDataList
 * only swaps the list reference. The caller must therefore set the list before the adapter's count
 * is first read, and notify the list afterwards to redraw it.
 */
package com.meltano.mobileportal.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meltano.mobileportal.R;
import com.meltano.mobileportal.utils.StringUtil;

import java.util.List;
import java.util.Map;

/**
 * 领导列表：姓名（标题）及扩展字段职务、分工
 */
public class LeaderListAdapter extends BaseAdapter {
	private Context context;

	public LeaderListAdapter(Context context) {
		super();
		this.context = context;
	}

	private List<Map<String, Object>> news;

	public void setDataList(List<Map<String, Object>> news) {
		this.news = news;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// The row is inflated without a parent, so layout parameters on the row's root element
			// are not applied. The holder is kept in the tag so that recycled rows skip
			// findViewById.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_leader_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvZhiwu = (TextView) convertView.findViewById(R.id.tvZhiwu);
			holder.tvFengong = (TextView) convertView.findViewById(R.id.tvFengong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each key is read from the map at this position, and its value is turned into text by
		// StringUtil.Object2String.
		holder.tvTitle.setText(StringUtil.Object2String(getItem(position).get("title")));
		holder.tvZhiwu.setText(StringUtil.Object2String(getItem(position).get("zhiwu")));
		holder.tvFengong.setText(StringUtil.Object2String(getItem(position).get("fengong")));
		return convertView;
	}

	static class ViewHolder {
		private TextView tvTitle, tvZhiwu, tvFengong;
	}

}
