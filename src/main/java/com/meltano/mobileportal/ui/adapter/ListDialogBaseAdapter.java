/*
 * Adapter for a list dialog that shows one field per row. setListData supplies both the rows and
 * the map key whose value each row displays. It only swaps references, so the dialog has to call
 * notifyDataSetChanged afterwards.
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 列表对话框：每行显示数据中 showKey 对应的值
 */
public class ListDialogBaseAdapter extends BaseAdapter {
	private Context context;
	/** 对话框先绑定适配器再填数据，初始为空列表 */
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private String showKey;

	public ListDialogBaseAdapter(Context context) {
		super();
		this.context = context;
	}

	public void setListData(List<Map<String, Object>> listData, String showKey) {
		this.listData = listData;
		this.showKey = showKey;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Rows are inflated without a parent and reuse the holder kept in the view tag.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_dialog_list_item, null);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, with showKey "name" and a row {name=A, id=1} the row shows A. A key missing
		// from the map shows whatever StringUtil.Object2String makes of null.
		holder.tvText.setText(StringUtil.Object2String(getItem(position).get(showKey)));
		return convertView;
	}

	static class ViewHolder {
		private TextView tvText;
	}

}
