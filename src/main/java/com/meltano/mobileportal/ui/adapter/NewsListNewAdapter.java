/*
 * Binds news maps to rows showing the title, time and source keys. setDataList only swaps the
 * reference. Until the first batch arrives the list is null and getCount reports zero, so the view
 * can be attached early.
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
 * 新闻列表：标题、时间、来源（列表在首批数据到达前为null）
 */
public class NewsListNewAdapter extends BaseAdapter {
	private Context context;

	public NewsListNewAdapter(Context context) {
		super();
		this.context = context;
	}

	private List<Map<String, Object>> news;

	public void setDataList(List<Map<String, Object>> news) {
		this.news = news;
	}

	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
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
		// New rows are inflated without a parent, and their three text views are cached in a
		// holder stored in the tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_news_item_new, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_news_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tv_source);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is read from the map at this position and converted with
		// StringUtil.Object2String before it is shown.
		holder.tvTitle.setText(StringUtil.Object2String(getItem(position).get("title")));
		holder.tvTime.setText(StringUtil.Object2String(getItem(position).get("time")));
		holder.tvSource.setText(StringUtil.Object2String(getItem(position).get("source")));
		return convertView;
	}

	static class ViewHolder {
		private TextView tvTitle, tvTime, tvSource;
	}

}
