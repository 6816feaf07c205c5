/*
 * Shows a channel's news as a pull-to-refresh list fetched in pages of pageCount rows. initData
 * posts a page request whose result may come from the server callback, from cached data returned
 * by the call itself, or from both. Every route goes through mHandler. The first result that
 * arrives while newsList is null binds the adapter, and later results merge into the bound list.
 * Pulling down reloads from start 0, pulling up asks for rows from newsList.size() + 1, and
 * tapping a row opens its detailUrl in NewsDetailActivity.
 */
package com.meltano.mobileportal.ui.activity.list;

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
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.adapter.NewsListNewAdapter;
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
 * 新闻列表，支持下拉刷新和上拉加载
 */
public class ThreeMenuListActivity extends BaseFragmentActivity {
	/** 列表 */
	private PullToRefreshListView ptrlvHeadLineNews;
	private Channel channel;
	/**
	 * Result codes that GetNewsTask returns from doInBackground and switches on in onPostExecute.
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;
	/**
	 * Sent as the "count" parameter of every page request.
	 */
	private final int pageCount = 10;

	private NewsListNewAdapter newAdapter = null;
	/**
	 * Stays null until the first result arrives. That null check decides whether a result binds
	 * the adapter (message 1) or merges into the bound list (message 2).
	 */
	private List<Map<String, Object>> newsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_three_menu);
		// Read before findViews and initData, which use its name and id.
		channel = (Channel) getIntent().getSerializableExtra("Channel");
		newAdapter = new NewsListNewAdapter(this);
		findViews();
		initData();
		setViewClick();
	}

	private void findViews() {
		TextView formTitleTextView = (TextView) findViewById(R.id.formTilte);
		formTitleTextView.setText(channel.getName());

		ImageView leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setVisibility(View.VISIBLE);

		ImageView imgview_right = (ImageView) findViewById(R.id.imgview_right);
		imgview_right.setVisibility(View.VISIBLE);

		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		initSlidingMenu();
	}

	private void initData() {
		initData(0);
	}

	/** 获取新闻列表 */
	private void initData(final int start) {
		// Shows progress, then posts channelId, start and count to the page-list endpoint.
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelId", channel.getId());
		paramMap.put("start", start + "");
		paramMap.put("count", "" + pageCount);
		Object cacheDataObject = DE.serverCall("docManage/remotePubDocList.page",
				paramMap, new ServerCallback() {
					@Override
					public boolean serverCallback(String name, Object data,
							boolean success, int code, String desc,
							Map<String, String> params) {
						if (success) {
							if (newsList != null) {
								// This callback runs on a worker thread: message 2 merges the
								// rows into the list the adapter shows on the main thread.
								mHandler.obtainMessage(2, start, 0, JsonUtil.getList(data.toString())).sendToTarget();
							} else {
								newsList = JsonUtil
										.getList(data.toString());
								mHandler.sendEmptyMessage(1);
							}
						} else {
							// A failed request with rows already bound leaves them untouched and
							// only reports the error.
							if (newsList == null) {
								// 首次加载失败也绑定一个空列表，下拉即可重试
								newsList = new ArrayList<Map<String, Object>>();
								mHandler.sendEmptyMessage(1);
							}
							if (code == -1) {
								mHandler.sendEmptyMessage(100);
							} else {
								Message message = Message.obtain();
								message.what = 3;
								message.obj = desc;
								mHandler.sendMessage(message);
							}
							dismissProgress();
						}
						return false;
					}
				}, true);
		// serverCall may return cached data at once, and that data takes the same path as a
		// callback result. If the callback later succeeds with start 0, its rows replace the
		// cached ones.
		if (cacheDataObject != null) {
			if (newsList != null) {
				mHandler.obtainMessage(2, start, 0, JsonUtil.getList(cacheDataObject.toString())).sendToTarget();
			} else {
				newsList = JsonUtil
						.getList(cacheDataObject.toString());
				mHandler.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * 1 binds the adapter and list view on the first load. 2 merges a page into the data already
	 * bound (start 0 replaces it). 3 shows the server description. 100 is sent for code -1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				dismissProgress();
				initView();
				break;
			case 2:
				dismissProgress();
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				// Maps equal to ones already held are skipped.
				for (Map<String, Object> map : (List<Map<String, Object>>) msg.obj) {
					if (!newsList.contains(map)) {
						newsList.add(map);
					}
				}
				newAdapter.notifyDataSetChanged();
				break;
			case 3:
				ToastManager.getInstance(ThreeMenuListActivity.this)
						.showToast((String) msg.obj);
				break;
			case 100:
				ToastManager.getInstance(ThreeMenuListActivity.this)
						.showToast("网络连接错误!");
				break;
			}

		}
	};

	private void initView() {
		newAdapter.setDataList(newsList);
		initPullToRefreshListView(ptrlvHeadLineNews, newAdapter);
	}

	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			NewsListNewAdapter adapter) {
		// BOTH enables pulling down and pulling up, which call the two methods of
		// MyOnRefreshListener2.
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);

	}

	/** 数据刷新 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		/**
		 * True for a pull down, which reloads from the start. False for a pull up, which asks for
		 * more rows.
		 */
		private boolean isDown = false;
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv, boolean isDown) {
			this.mPtrlv = ptrlv;
			this.isDown = isDown;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// This proceeds on any available network (isWifiConnected counts mobile data too), after a
			// one-second pause. No network, or an interruption, reports an error.
			if (NetworkDetector.isWifiConnected(ThreeMenuListActivity.this)) {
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
					// newsList stays non-null, so the reload's reply (start 0) replaces the rows
					// and sends message 2, not 1.
					initData();
				} else {
					// For example, with 10 rows held this requests start 11.
					initData(newsList.size() + 1);
				}
				break;
			case HTTP_REQUEST_ERROR:
				ToastManager.getInstance(ThreeMenuListActivity.this).showToast(
						"请检查网络");
				break;
			default:
				break;
			}
			// Always ends the refresh animation, whether a request was started or the network
			// check failed. The data itself arrives later through mHandler.
			mPtrlv.onRefreshComplete();

		}
	}

	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			this.mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull-down header with the current date and time, abbreviated, before the
			// reload starts.
			String label = DateUtils.formatDateTime(
					ThreeMenuListActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// 下拉刷新操作
			new GetNewsTask(mPtflv, true).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// 上拉加载操作
			new GetNewsTask(mPtflv, false).execute();
		}

	}

	// 监听事件
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			/* 打开明细页面 */
			Intent intent = new Intent();
			intent.setClass(ThreeMenuListActivity.this, NewsDetailActivity.class);
			// Position counts one row ahead of newsList, so the row at position 1 reads newsList
			// index 0.
			intent.putExtra("url",
					StringUtil.Object2String(newsList.get(position - 1).get(
							"detailUrl")));
			// The channel name is passed to the detail screen as "titleApp".
			intent.putExtra("titleApp", channel.getName());
			startActivity(intent);

		}
	};
	private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.layout_return:
				ThreeMenuListActivity.this.finish();
				break;
			}
		}
	};

	/**
	 * Return closes the screen, and the remark area gets the inherited click listener.
	 */
	private void setViewClick() {
		LinearLayout layout_return = (LinearLayout) findViewById(R.id.layout_return);
		layout_return.setOnClickListener(onClicks);
		LinearLayout layout_remark = (LinearLayout) findViewById(R.id.layout_remark);
		layout_remark.setOnClickListener(onClickAvoidForceListener);
	}

	/**
	 * Back always finishes this activity, and the method returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}
}
