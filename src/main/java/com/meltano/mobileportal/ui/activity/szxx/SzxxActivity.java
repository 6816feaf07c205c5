/*
 * Shows a searchable list of public letters for the write-mail channel, loaded from the server in
 * pages of pageCount rows, with pull-down to reload and pull-up to load more. initData sends the
 * request and its callback runs off the main thread, so it hands the result to mHandler, which
 * builds or updates the list on the main thread. newsList is shared by the callback, the handler,
 * the pull tasks and the item click handler, and it is null until the first reply arrives. A pull
 * first runs GetNewsTask, which only checks the network, and then calls initData with a start
 * offset. Tapping a row opens its detail page, and the write button opens the compose screen or
 * the login screen.
 */
package com.meltano.mobileportal.ui.activity.szxx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.WriteMailChannel;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.adapter.SzxxListAdapter;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.JsonUtil;
import com.meltano.mobileportal.utils.NetworkDetector;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SzxxActivity  extends BaseFragmentActivity{

	/**
	 * These are the GetNewsTask result codes that onPostExecute switches on.
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;

	private List<Map<String, Object>> newsList;
	private SzxxListAdapter adapter;
	private PullToRefreshListView listView;
	/**
	 * Page size sent as "count" with every list request.
	 */
	final	
	private int pageCount = 10;

	
	private Button searchButton;
	private EditText searchEditText;
	/**
	 * Gives the module name, site id and path used in the title, the requests and the detail
	 * screen; set in onCreate before findViews reads it.
	 */
	private WriteMailChannel channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_szxx);
		channel=APPManager.getInstance().getAppConfig().getWriteMailChannel();

		// Created before any data arrives, because initView passes this adapter to the list.
		adapter = new SzxxListAdapter(this);
		initSlidingMenu();
		findViews();
		// First load from start 0, using whatever text the search box holds, trimmed.
		initData(0, searchEditText.getText().toString().trim());
		setViewClick();
	}

	private void findViews() {
		((TextView)findViewById(R.id.formTilte)).setText(channel.getModuleName());
		((ImageView)findViewById(R.id.imgview_return)).setBackgroundResource(R.drawable.top_left);
		((ImageView) findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.imgview_right)).setVisibility(View.VISIBLE);
		
		((TextView) findViewById(R.id.text_xjfk)).setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(R.id.edit_search);
		searchButton = (Button) findViewById(R.id.btn_search);

		listView = (PullToRefreshListView) findViewById(R.id.list_szxx);
	}

	private void initView() {
		adapter.setDataList(newsList);
		initPullToRefreshListView(listView, adapter);
	}

	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			SzxxListAdapter adapter) {
		// BOTH enables pull-down and pull-up, which go to onPullDownToRefresh and
		// onPullUpToRefresh.
		rtflv.setMode(Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);

		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
	}

	private void setViewClick() {
		((LinearLayout) findViewById(R.id.layout_return)).setOnClickListener(onClickAvoidForceListener);
		((LinearLayout) findViewById(R.id.layout_remark)).setOnClickListener(onClickAvoidForceListener);
		((LinearLayout) findViewById(R.id.layout_write)).setOnClickListener(onClicks);
		searchButton.setOnClickListener(onClicks);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1 follows the first load and attaches the adapter. 2 merges a later load into the
			// list (start 0 replaces it). 3 shows a server message and 100 a network error.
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
				for (Map<String, Object> map : (List<Map<String, Object>>) msg.obj) {
					// Map.equals compares every key and value, so a row equal to one already shown
					// is skipped rather than listed twice.
					if(!newsList.contains(map)) {
						newsList.add(map);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 3:
				ToastManager.getInstance(SzxxActivity.this).showToast((String) msg.obj);
				break;
			case 100:
				ToastManager.getInstance(SzxxActivity.this).showToast("网络连接错误!");
				break;
			}
		};
	};

	/**
	 * Requests one page of letters from start. While newsList is null the reply replaces it. Once
	 * it exists, the reply to start 0 replaces its rows and later pages are appended.
	 */
	private void initData(final int start, final String search) {
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("start", start + "");
		paramMap.put("count", pageCount + "");
		paramMap.put("siteId", channel.getSiteId());
		paramMap.put("search", search);
		paramMap.put("moduleName", channel.getModuleName());
		paramMap.put("path", channel.getPath());



		DE.serverCall("appManage/email/remotePublicList.page",paramMap,new ServerCallback() {
			@Override
			public boolean serverCallback(String name, Object data, boolean success, int code, String desc, Map<String, String> request_params) {
				if(success) {
					// This callback runs on a worker thread: message 2 merges the rows into the
					// list the adapter shows, on the main thread.
					if(newsList != null) {
						mHandler.obtainMessage(2, start, 0, JsonUtil.getList(data.toString())).sendToTarget();
					} else {
						// Assigned on the callback's thread; message 1 then binds this list to the
						// adapter on the main thread.
						newsList = JsonUtil.getList(data.toString());					
						mHandler.sendEmptyMessage(1);
					}
				}else {
					if (newsList == null) {
						// 首次加载失败也绑定一个空列表，下拉即可重试
						newsList = new ArrayList<Map<String, Object>>();
						mHandler.sendEmptyMessage(1);
					}
					// A code of -1 is handled as a network failure (message 100); any other
					// failure shows the server's desc through message 3.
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
		},false);
	}
	/**
	 * Decides whether a pull may reload. Any available network counts as success
	 * (isWifiConnected counts mobile data too), after a one-second pause. No network and an
	 * interrupted sleep give HTTP_REQUEST_ERROR.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {

		private PullToRefreshListView mPtrlv;
		/**
		 * True for a pull-down, false for a pull-up; picks the start offset passed to initData.
		 */
		private boolean isDown = false;

		public GetNewsTask(PullToRefreshListView ptrlv, boolean isDown) {
			mPtrlv = ptrlv;
			this.isDown = isDown;
		}

		@Override
		protected Integer doInBackground(String... params) {
			if (NetworkDetector.isWifiConnected(SzxxActivity.this)) {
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
					// Pull down reloads from 0. Message 2 replaces the rows with the reply.
					initData(0,searchEditText.getText().toString().trim());
				} else {

					// Next start is the current row count plus one, e.g. 10 rows loaded gives
					// start 11.
					initData(newsList.size()+1,searchEditText.getText().toString().trim());
				}
				break;
			case HTTP_REQUEST_ERROR:
				ToastManager.getInstance(SzxxActivity.this).showToast("请检查网络");
				break;
			}

			// Runs as soon as the request is sent, not when the reply comes, so the pull indicator
			// closes while the progress dialog stays up.
			mPtrlv.onRefreshComplete();
		}

	}

	class MyOnRefreshListener2 implements OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Current date and time with abbreviated fields, shown as the last-updated label of
			// the pull-down header.
			String label = DateUtils.formatDateTime(SzxxActivity.this,
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			new GetNewsTask(mPtflv, true).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			new GetNewsTask(mPtflv, false).execute();
		}
	}
	private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			if (id == R.id.layout_write) {
				// A non-blank user id counts as logged in; otherwise a toast is shown and the
				// login screen opens.
				if (!StringUtil.isBlank(LoginInfo.getUser_id())) {
					Intent intent = new Intent();
					// The target activity's class name comes from a string resource, not from a
					// class reference.
					intent.setClassName(SzxxActivity.this,getString(R.string.WriteActivity));
					startActivity(intent);
				}else {
					ToastManager.getInstance(SzxxActivity.this).showToast("请先登录!");
					Intent intent = new Intent();
					intent.setClassName(SzxxActivity.this,getString(R.string.LoginActivity));
					startActivity(intent);
				}
			} else if (id == R.id.btn_search) {
				// Message 2 replaces the rows with the reply to start 0. While newsList is still
				// null, message 1 builds the view.
				initData(0, searchEditText.getText().toString().trim());
			}
		}
	};

	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.setClass(SzxxActivity.this, NewsDetailActivity.class);
			// Subtracts one from position before indexing newsList, so position 1 opens the first
			// row's detailUrl.
			intent.putExtra("url",
					StringUtil.Object2String(newsList.get(position - 1).get(
							"detailUrl")));
			intent.putExtra("titleApp",channel.getModuleName());
			startActivity(intent);
		}
	};
}
