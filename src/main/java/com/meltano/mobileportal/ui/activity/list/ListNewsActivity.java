/*
 * initData requests one page of a channel's documents with a start offset and a count of ten. Both
 * the asynchronous reply and any non-null object DE.serverCall returns are parsed and posted to
 * mHandler. Message 1 builds the list view the first time, and message 2 merges later pages into
 * newsList, with a start of 0 replacing the rows. Pull gestures run GetNewsTask, which checks the
 * network off the main thread and then, back on it, calls initData from offset 0 or from past the
 * current row count.
 */
package com.meltano.mobileportal.ui.activity.list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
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
import com.meltano.mobileportal.ui.activity.main.SlidingMenuView;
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
 * A paged news list for a channel, with pull-down refresh and pull-up load-more. Tapping a row
 * opens its detailUrl in NewsDetailActivity.
 */
public class ListNewsActivity extends BaseFragmentActivity {
	/**
	 * Result codes returned by GetNewsTask.doInBackground and switched on in onPostExecute; they
	 * are not HTTP status codes.
	 */
	public static final int HTTP_REQUEST_ERROR = 0;
	public static final int HTTP_REQUEST_SUCCESS = -1;
	private PullToRefreshListView ptrlvHeadLineNews;
	/**
	 * The same list object is given to newAdapter in initView, so the clear and add calls in
	 * mHandler change what the list shows.
	 */
	private List<Map<String, Object>> newsList;
	/**
	 * Page size, sent as "count" with every request.
	 */
	private final int pageCount = 10;
	private NewsListNewAdapter newAdapter = null;
	private Channel channel;
	private ImageView leftImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_three_menu);
		channel = (Channel) this.getIntent().getSerializableExtra("Channel");
		newAdapter = new NewsListNewAdapter(this);
		findViews();
		initData();
	}

	private void findViews() {
		TextView txTitle = (TextView) findViewById(R.id.formTilte);
		txTitle.setText(channel.getName());
		ImageView breadView = (ImageView) findViewById(R.id.imgview_return);
		breadView.setVisibility(View.VISIBLE);
		ImageView rightImageView = (ImageView) findViewById(R.id.imgview_right);
		rightImageView.setVisibility(View.VISIBLE);
		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setBackgroundResource(R.drawable.top_left);
		leftImageView.setVisibility(View.VISIBLE);

		ImageView updateImageView = (ImageView) findViewById(R.id.imgview_right);
		updateImageView.setVisibility(View.VISIBLE);
		((LinearLayout) findViewById(R.id.layout_return)).setOnClickListener(onClickAvoidForceListener);
		((LinearLayout) findViewById(R.id.layout_remark)).setOnClickListener(onClickAvoidForceListener);
		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		initSlidingMenu();
	}

	private void initData() {
		// The first load and every pull-down refresh ask for offset 0.
		initData(0);
	}

	private void initData(final int start) {
		showProgress();

		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelId", channel.getId());
		paramMap.put("start", start + "");
		paramMap.put("count", pageCount + "");

		// When the returned object is not null, it is parsed and posted just like a reply. The
		// same page can therefore reach newsList twice, once from this value and once from the
		// callback.
		Object cacheDataObject = DE.serverCall("docManage/remotePubDocList.page", paramMap, new ServerCallback() {

			@Override
			public boolean serverCallback(String method_name, Object server_return, boolean success, int code,
					String desc, Map<String, String> request_params) {
				if (success) {
					// A null newsList means the first load, and message 1 builds the view.
					// Otherwise message 2 merges the new maps on the main thread: this callback
					// runs on a worker thread, and the adapter shows newsList.
					if (newsList != null) {
						// start travels as arg1, so the handler can tell a reload (0) from an
						// append. For example, a pull-up with 10 rows sends start 11.
						mHandler.obtainMessage(2, start, 0, JsonUtil.getList(server_return.toString())).sendToTarget();
					} else {
						newsList = JsonUtil.getList(server_return.toString());
						mHandler.sendEmptyMessage(1);
					}
				} else {
					if (newsList == null) {
						// 首次加载失败也绑定一个空列表，下拉即可重试
						newsList = new ArrayList<Map<String, Object>>();
						mHandler.sendEmptyMessage(1);
					}
					// Server code -1 becomes the fixed connection-error toast (message 100). Any
					// other failure shows the server's desc through message 3.
					if (code == -1) {
						mHandler.sendEmptyMessage(100);
					} else {
						Message message = Message.obtain();
						message.what = 3;
						message.obj = desc;
						mHandler.sendMessage(message);
					}
					// On failure the progress is dismissed here. On success, mHandler's case 1 or
					// case 2 dismisses it.
					dismissProgress();
				}
				return false;
			}
		}, true);

		// If newsList is still null at this point, this value builds the view through message 1,
		// and later replies take the message 2 path instead.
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
	 * Must run only after newsList has been set, because the adapter keeps that exact list object.
	 */
	private void initView() {
		newAdapter.setDataList(newsList);
		initPullToRefreshListView(ptrlvHeadLineNews, newAdapter);
	}

	public void initPullToRefreshListView(PullToRefreshListView rtflv, NewsListNewAdapter adapter) {
		// BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
		// onPullUpToRefresh of MyOnRefreshListener2.
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);

	}

	@Override
	protected void initSlidingMenu() {
		// Overrides the base version so that the drawer built by SlidingMenuView is stored in the
		// inherited side_drawer field.
		side_drawer = new SlidingMenuView(this).initSlidingMenu();
	}

	private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.layout_return:
				finish();
				break;
			}
		}
	};

	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(ListNewsActivity.this, NewsDetailActivity.class);
			// The click position is taken as one past the index in newsList, hence position - 1.
			intent.putExtra("url", StringUtil.Object2String(newsList.get(position - 1).get("detailUrl")));
			intent.putExtra("titleApp", channel.getName());
			startActivity(intent);
		}
	};

	private void setViewClick() {
		((LinearLayout) findViewById(R.id.layout_return)).setOnClickListener(onClicks);
		((LinearLayout) findViewById(R.id.layout_remark)).setOnClickListener(onClickAvoidForceListener);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Created on the main thread, so these cases may touch the adapter and views. Senders
			// use 1 for the first build, 2 for a page with start in arg1, 100 for a connection
			// error and 3 with the server's text.
			switch (msg.what) {
			case 1:// firstTime
				dismissProgress();
				initView();
				break;
			case 2:// ptr_loadMore
				dismissProgress();
				// start 0 (a reload) replaces the rows. Maps already present (by equals) are
				// skipped, so entries already added from the cache aren't listed twice.
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				// contains is a linear scan using equals. Merging 10 new maps into 50 rows
				// therefore makes up to 500 comparisons.
				for (Map<String, Object> map : (List<Map<String, Object>>) msg.obj) {
					if (!newsList.contains(map)) {
						newsList.add(map);
					}
				}
				newAdapter.notifyDataSetChanged();
				break;
			case 100:
				ToastManager.getInstance(ListNewsActivity.this).showToast("网络连接错误!");
				break;
			case 3:
				// The server's desc is shown as given, with no fallback text for a blank value.
				ToastManager.getInstance(ListNewsActivity.this).showToast((String) msg.obj);
				break;
			}
		};
	};

	/**
	 * Keeps the list view so that each GetNewsTask can end the refresh animation on it.
	 */
	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label is set to the time of the pull, as an abbreviated date and
			// time, before the task starts.
			String label = DateUtils.formatDateTime(ListNewsActivity.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// A new task is created for each gesture, because an AsyncTask instance can be
			// executed only once.
			new GetNewsTask(mPtflv, true).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNewsTask(mPtflv, false).execute();
		}
	}

	/**
	 * isDown is true for a pull-down, which reloads from 0, and false for a pull-up, which loads
	 * the next page.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		private boolean isDown = false;
		private PullToRefreshListView mPtrlv;

		public GetNewsTask(PullToRefreshListView ptrlv, boolean isDown) {
			mPtrlv = ptrlv;
			this.isDown = isDown;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Checks for an available network (isWifiConnected counts mobile data too), then waits one
			// second. The request itself is sent later by initData on the main thread, and an
			// interruption counts as failure.
			boolean isNetWorkConnected = NetworkDetector.isWifiConnected(ListNewsActivity.this);
			if (isNetWorkConnected) {
				try {
					Thread.sleep(1000);
					return HTTP_REQUEST_SUCCESS;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return HTTP_REQUEST_ERROR; // fail

		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case HTTP_REQUEST_ERROR:
				ToastManager.getInstance(ListNewsActivity.this).showToast("请检查网络");
				break;
			case HTTP_REQUEST_SUCCESS:
				if (isDown) {
					// newsList stays non-null, so the reload's reply (start 0) replaces the rows
					// and message 2 refreshes the view rather than rebuilding it.
					initData();
				} else {
					// start is one past the row count. With 20 rows, the request asks for start 21
					// and count 10, and the non-zero arg1 makes the handler append instead of
					// replace.
					int start = newsList.size();
					initData(start + 1);
				}
				break;
			}
			mPtrlv.onRefreshComplete();
		}
	}
}
