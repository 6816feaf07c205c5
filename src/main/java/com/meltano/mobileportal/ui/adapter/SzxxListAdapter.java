/*
 * Binds a list of map rows to message item views, one map per row, showing type, title, reply
 * time, organisation and a brief content text. setDataList must be called before the list asks for
 * getCount, since the list starts null. Row views are recycled through a ViewHolder tag. Each bind
 * restyles the type label by its value and formats the type and organisation text before display.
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

public class SzxxListAdapter extends BaseAdapter {
	private Context context;

	public SzxxListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Holds the caller's list itself, with no copy.
	 */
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
		// The position doubles as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with no parent, so the item root's layout_* attributes are not applied from
			// the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_szxx_item, null);
			holder = new ViewHolder();
			holder.tvType = (TextView) convertView.findViewById(R.id.text_type);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.text_title);
			holder.tvTime = (TextView) convertView.findViewById(R.id.text_time);
			holder.tvOrg = (TextView) convertView.findViewById(R.id.text_org);
			holder.tvContent = (TextView) convertView.findViewById(R.id.text_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The style is set on every bind, not only on inflate, because a recycled view keeps the
		// last row's style; typeName "咨询" gets the green style and any other value, blank
		// included, the red.
		if("咨询".equals(StringUtil.Object2String(getItem(position).get("typeName")))){
			holder.tvType.setTextAppearance(context, R.style.textview_szxx_green_50);
		}else{
			holder.tvType.setTextAppearance(context, R.style.textview_szxx_red_50);
		}
		// The type is wrapped in brackets, e.g. typeName "咨询" displays as "[咨询]".
		holder.tvType.setText("["+StringUtil.Object2String(getItem(position).get("typeName"))+"]");
		holder.tvTitle.setText(StringUtil.Object2String(getItem(position).get("title")));
		// The time column shows replyTime.
		holder.tvTime.setText(StringUtil.Object2String(getItem(position).get("replyTime")));
		// Every "<br>" in orgName is removed, e.g. "A<br>B" displays as "AB".
		holder.tvOrg.setText(StringUtil.Object2String(getItem(position).get("orgName")).replace("<br>", ""));
		holder.tvContent.setText(StringUtil.Object2String(getItem(position).get("briefContent")));
		return convertView;
	}
	
	/**
	 * Caches the five text views of one row.
	 */
	static class ViewHolder {
		private TextView tvType,tvTitle,tvTime,
				tvOrg,tvContent;
	}

}
