/*
 * Binds a list of maps to picture-and-title rows, fetching each picture from its picPath URL.
 * getView starts at most one download per URL, and loadImage runs that download on a new thread.
 * mHandler brings the result back to the main thread, stores it in bitmaps and redraws the list,
 * so bitmaps is only touched on the main thread.
 */
package com.meltano.mobileportal.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.mobileportal.R;
import com.meltano.mobileportal.utils.StringUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片轮播：每项显示图片（按 picPath 地址在后台线程下载）和标题
 */
public class GalleryIndexAdapter extends BaseAdapter {
	private static final int LOADED = 1;
	private Context context;
	private List<Map<String, Object>> list;
	/** 图片缓存，按地址存放；值为null表示下载中或失败（只在主线程读写） */
	private Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public GalleryIndexAdapter(List<Map<String, Object>> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Map<String, Object> getItem(int position) {
		return list.get(position);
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
					R.layout.layout_img_text, parent, false);
			holder = new ViewHolder();
			holder.imgPic = (ImageView) convertView.findViewById(R.id.image_pic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.image_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(StringUtil.Object2String(getItem(position).get("title")));
		String url = StringUtil.Object2String(getItem(position).get("picPath"));
		// Putting null before the download starts marks the URL as in progress, so later getView
		// calls for the same URL start no second thread. A failed download leaves the null in
		// place, and that URL is not fetched again.
		if (!bitmaps.containsKey(url)) {
			bitmaps.put(url, null);
			loadImage(url);
		}
		// A null bitmap also clears any picture left over in a recycled row.
		holder.imgPic.setImageBitmap(bitmaps.get(url));
		return convertView;
	}

	/** 后台下载图片，结果交给主线程 */
	private void loadImage(final String url) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connecting and reading each time out after 10 seconds; on any exception the
					// bitmap stays null.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent whether or not decoding worked, carrying the url and the
				// bitmap in a two-element array.
				mHandler.obtainMessage(LOADED, new Object[] { url, bitmap }).sendToTarget();
			}
		}.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Null results are dropped, so only a real picture triggers a redraw.
			if (msg.what == LOADED && ((Object[]) msg.obj)[1] != null) {
				Object[] result = (Object[]) msg.obj;
				bitmaps.put((String) result[0], (Bitmap) result[1]);
				notifyDataSetChanged();
			}
		}
	};

	static class ViewHolder {
		private ImageView imgPic;
		private TextView tvTitle;
	}

}
