/*
 * Shows a paged list of documents for the Channel passed in the launching intent, in a
 * pull-to-refresh list with a sliding side menu. onCreate reads the channel and then calls
 * initData, which asks DE.serverCall for one page; cached and server results both reach mHandler.
 * Message 1 binds newsList to the adapter and wires up the list, and message 2 merges a later page
 * into that same list. Pulling in either direction runs GetNewsTask, whose result picks a reload
 * from offset 0 or a load past the rows already held. Tapping a row opens NewsDetailActivity with
 * that row's detailUrl.
 */
package com.meltano.mobileportal.ui.activity.main;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.adapter.ListSimpleAdapter;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.JsonUtil;
import com.meltano.mobileportal.utils.NetworkDetector;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <ul>
 * <li>文件描述：新闻头条列表页面</li>
 * </ul>
 * <br>
 */
public class SimpleListActivity extends BaseFragmentActivity {
	/**
	 * Read from the "Channel" intent extra; findViews and every request dereference it, so a
	 * launch without that extra fails at findViews.
	 */
	private Channel channel;
	private PullToRefreshListView ptrlvHeadLineNews;
	/**
	 * Stays null until the first cached, server or failure result arrives; null or non-null is
	 * what picks message 1 (bind) or message 2 (merge).
	 */
	private List<Map<String, Object>> newsList;
	private ListSimpleAdapter newAdapter = null;
	/**
	 * Sent as the "count" parameter on every request, so each page asks for at most 10 rows.
	 */
	private final int pageCount = 10;

	// 请求成功
	public static final int HTTP_REQUEST_SUCCESS = -1;
	// 请求失败
	public static final int HTTP_REQUEST_ERROR = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_three_menu);
		// Read before findViews, because findViews sets the title from channel.getName().
		channel = (Channel) getIntent().getSerializableExtra("Channel");

		// Created before initData, because the handler's message 1 binds newsList into this
		// adapter.
		newAdapter = new ListSimpleAdapter(this);
		findViews();

		initData();
		setViewClick();
	}

	private void findViews() {
		TextView formTilte = (TextView) findViewById(R.id.formTilte);
		formTilte.setText(channel.getName());

		ImageView img_return = (ImageView) findViewById(R.id.imgview_return);
		ImageView right = (ImageView) findViewById(R.id.imgview_right);
		img_return.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);

		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);

		// Runs after setContentView, so the sliding menu can attach to content that already
		// exists.
		this.initSlidingMenu();
	}

	private void initData() {
		initData(0);
	}

	/**
	 * Loads pageCount items starting at offset start. The first result creates newsList and
	 * message 1 binds it. Later results go to message 2, which changes the same list in place.
	 */
	private void initData(final int start) {
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// For example, start 0 with count 10 asks this channel for its first ten rows.
		paramMap.put("channelId", channel.getId());
		paramMap.put("start", start + "");
		paramMap.put("count",pageCount+"");

		Object cacheDataObject = DE.serverCall("docManage/remotePubDocList.page", paramMap, new ServerCallback() {

			@Override
			public boolean serverCallback(String s, Object data, boolean success, int statusCode, String desc, Map<String, String> request_params) {

				if (success) {
					if (newsList != null) {
						// This callback runs on a worker thread: message 2 merges the page into
						// the list the adapter shows, on the main thread.
						mHandler.obtainMessage(2, start, 0, JsonUtil.getList(data.toString())).sendToTarget();
					} else {
						newsList = JsonUtil.getList(data.toString());
						mHandler.sendEmptyMessage(1);
					}
				} else {
					if (newsList == null) {
						// 首次加载失败也绑定一个空列表，下拉即可重试
						newsList = new ArrayList<Map<String, Object>>();
						mHandler.sendEmptyMessage(1);
					}
					// A status code of -1 shows the generic network toast through message 100; any
					// other failure code shows the server's desc through message 3.
					if (statusCode == -1) {
						mHandler.sendEmptyMessage(100);
					} else {
						Message m = Message.obtain();
						m.what = 3;
						m.obj = desc;
						mHandler.sendMessage(m);
					}
					// On success the handler dismisses the progress in case 1 or 2; here it is
					// dismissed directly, because cases 3 and 100 do not dismiss it.
					dismissProgress();
				}
				return false;
			}

		}, true);
		// Cached data is applied first, and the server callback may update the list again later.
		if (cacheDataObject != null) {
			if (newsList != null) {
				mHandler.obtainMessage(2, start, 0, JsonUtil.getList(cacheDataObject.toString())).sendToTarget();
			} else {
				newsList = JsonUtil.getList(cacheDataObject.toString());
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Created on the main thread, so messages run there. The codes are 1 to bind the list, 2 to
	 * merge a page, 3 to toast the server's message and 100 to toast a network error.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissProgress();
				// Runs once per activity in practice: each message 1 is sent just after newsList
				// becomes non-null, and later results take message 2.
				initView();
				break;
			case 2:
				dismissProgress();
				// Only start 0 (first page or pull-down reload) replaces the list; every later page
				// (size + 1) is appended. Map equality drops entries already in the list, so
				// overlapping pages add no duplicates.
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				// msg.obj carries the page parsed by JsonUtil.getList, and msg.arg1 carries the
				// start offset it was requested with.
				for (Map<String, Object> ele : (List<Map<String, Object>>) msg.obj) {
					if (!newsList.contains(ele)) {
						newsList.add(ele);
					}
				}
				newAdapter.notifyDataSetChanged();
				break;
			case 3:

				ToastManager.getInstance(SimpleListActivity.this).showToast((String) msg.obj);
				break;
			case 100:
				ToastManager.getInstance(SimpleListActivity.this).showToast("网络连接错误!");
				break;
			}
		};
	};

	/**
	 * 初始化视图
	 */
	private void initView() {

		newAdapter.setDataList(newsList);
		this.initPullToRefreshListView(ptrlvHeadLineNews, newAdapter);

	}

	/**
	 * 初始化可刷新列表的设置
	 */
	public void initPullToRefreshListView(PullToRefreshListView rtflv, ListSimpleAdapter adapter) {

		// BOTH turns on pull-down and pull-up, which MyOnRefreshListener2 routes to a reload or to
		// the next page.
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
	}

	/**
	 * Keeps the list view so that each GetNewsTask it starts can end that view's refresh
	 * animation.
	 */
	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The current date and time, abbreviated, become the header's last-updated text before
			// the reload starts.
			String label = DateUtils.formatDateTime(SimpleListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetNewsTask(mPtflv, true).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNewsTask(mPtflv, false).execute();
		}
	}

	/**
	 * Does not fetch anything. It checks for an available network (isWifiConnected counts mobile
	 * data too), waits one second, then the result decides whether initData runs.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {

		private PullToRefreshListView mPtrlv;

		private boolean isDown = false;

		/**
		 * 构造方法
		 * 
		 * @param ptrlv
		 * @param isDown
		 *            TRUE 为下拉刷新，FALSE为上拉刷新
		 */
		public GetNewsTask(PullToRefreshListView ptrlv, boolean isDown) {
			mPtrlv = ptrlv;
			this.isDown = isDown;
		}

		@Override
		protected Integer doInBackground(String... params) {
			if (NetworkDetector.isWifiConnected(SimpleListActivity.this)) {
				try {
					Thread.sleep(1000);

					return HTTP_REQUEST_SUCCESS;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
			return HTTP_REQUEST_ERROR;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case HTTP_REQUEST_SUCCESS:
				if (isDown) {
					initData(0);// 重新加载数据
				} else {
					// Pull-up asks for the rows after those held (start = size + 1), so results
					// are appended.
					initData(newsList.size() + 1);
				}
				break;

			case HTTP_REQUEST_ERROR:
				ToastManager.getInstance(SimpleListActivity.this).showToast("请检查网络");
				break;
			}

			// Runs for both results, so the header or footer closes at once; the data that
			// initData loads arrives later through mHandler.
			mPtrlv.onRefreshComplete();
		}
	}

	private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.layout_return:
				SimpleListActivity.this.finish();
				break;

			}
		}
	};

	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, android.view.View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(SimpleListActivity.this, NewsDetailActivity.class);
			// The tapped position is shifted down by one before indexing newsList, so position 1
			// reads the first entry.
			intent.putExtra("url", StringUtil.Object2String(newsList.get(position - 1).get("detailUrl")));
			intent.putExtra("titleApp", channel.getName());
			startActivity(intent);
		}
	};

	@Override
	protected void initSlidingMenu() {
		// Stores the built menu in the inherited side_drawer field.
		side_drawer = new SlidingMenuView(this).initSlidingMenu();
	}

	private void setViewClick() {
		LinearLayout layout_return = (LinearLayout) findViewById(R.id.layout_return);
		LinearLayout layout_remark = (LinearLayout) findViewById(R.id.layout_remark);

		layout_return.setOnClickListener(onClicks);
		// The remark row uses the listener inherited from the base class; only the return row uses
		// onClicks.
		layout_remark.setOnClickListener(onClickAvoidForceListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		}
		// Back always finishes the activity, and every key returns false.
		return false;
	}
}
