/*
 * Shows one channel's news as a pull-to-refresh list with no gallery header. newsList starts null,
 * and the list view gets no adapter, refresh listener or click listener until mHandler handles the
 * first message 1, which stores the rows and calls initView. initData posts each server reply, and
 * any non-null direct return of DE.serverCall, to mHandler. It uses message 1 while newsList is
 * null, and afterwards message 2, which clears the rows on start 0 and appends otherwise. Pull
 * gestures run GetNewsTask, which checks the network and then calls initData for a reload or for
 * the next page.
 */
package com.meltano.mobileportal.ui.fragment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.adapter.NewsListNewAdapter;
import com.meltano.mobileportal.ui.fragment.BaseFragment;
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

public class NewsFragment extends BaseFragment {
	private Channel channel;
	private PullToRefreshListView ptrlvHeadLineNews = null;
	private NewsListNewAdapter newAdapter = null;
	/**
	 * Page size sent as count in every news request.
	 */
	private final int pageCount = 10;
	/**
	 * null means no list has been bound yet; both the callback and the direct-return path choose
	 * message 1 or 2 from it.
	 */
	private List<Map<String, Object>> newsList;
	public static final int SET_NEWSLIST = 0;
	/**
	 * Results of GetNewsTask.doInBackground, switched on in onPostExecute.
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requires arguments holding a serializable Channel under "Channel"; it is read before
		// super.onCreate and used by every request.
		channel = (Channel) getArguments().getSerializable("Channel");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_news, null);
		ptrlvHeadLineNews = (PullToRefreshListView) view
				.findViewById(R.id.ptrlvHeadLineNews);
		newAdapter = new NewsListNewAdapter(getActivity());
		// Reset to null so that the first reply after each view creation takes the message 1 path
		// and binds the new list view through initView.
		newsList = null;
		initData();
		return view;
	}

	/**
	 * Must run after newsList is set: the adapter receives that list, and only then are the
	 * adapter and listeners attached.
	 */
	private void initView() {
		newAdapter.setDataList(newsList);
		initPullToRefreshListView(ptrlvHeadLineNews, newAdapter);
	}

	public void initPullToRefreshListView(PullToRefreshListView rtflv,
			NewsListNewAdapter adapter) {
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		// The adapter is attached only here, so the list view stays empty until the first reply.
		rtflv.setAdapter(adapter);
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
	}

	class MyOnRefreshListener2 implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		private PullToRefreshListView mPtflv = null;

		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// true makes GetNewsTask reload from start 0.
			new GetNewsTask(mPtflv, true).execute();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// false makes GetNewsTask fetch the page after the rows already shown.
			new GetNewsTask(mPtflv, false).execute();
		}
	}

	/**
	 * 从服务器获取数据
	 */
	class GetNewsTask extends
			AsyncTask<String, Void, Integer> {
		private PullToRefreshListView mPtrlv;
		private boolean isDown = false;

		public GetNewsTask(PullToRefreshListView ptrlv, boolean isDown) {
			mPtrlv = ptrlv;
			this.isDown = isDown;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Any available network counts as success (isWifiConnected counts mobile data too). No
			// network, or an interrupted sleep, returns HTTP_REQUEST_ERROR.
			boolean isWifi = NetworkDetector
					.isWifiConnected(getActivity());
			if (isWifi) {
				try {
					// The pause only delays the result; initData in onPostExecute does the fetch.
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
					// newsList is non-null here, because the refresh listener exists only after
					// initView. The reload's reply (message 2, start 0) replaces the rows.
					initData();
				} else {
					// e.g. 20 rows shown gives start 21; message 2 then appends only rows not
					// already present.
					initData(newsList.size() + 1);
				}
				break;
			case HTTP_REQUEST_ERROR:
				ToastManager.getInstance(getActivity()).showToast(
						"请检查网络");
				break;
			}
			// Runs for both results, so the pull header always stops its refresh state.
			mPtrlv.onRefreshComplete();
		}
	}

	/**
	 * Handles results on the Looper of the thread that built the fragment. Codes: 1 binds a list,
	 * 2 merges a page, 3 shows a server message, and 100 shows a connection error; other codes do
	 * nothing.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				newsList = (List<Map<String, Object>>) msg.obj;
				// newsList stays null until this runs, so a direct return and a later reply can
				// each post message 1, and each one rebinds the list here.
				initView();
				break;
			case 2:
				List<Map<String, Object>> moreData = (List<Map<String, Object>>) msg.obj;
				// start 0 (a pull-down reload) replaces the rows; later pages are appended.
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				for (Map<String, Object> map : moreData) {
					// contains uses Map equality, so a row equal in content to one already shown
					// is skipped.
					if (!newsList.contains(map)) {
						newsList.add(map);
					}
				}
				// The adapter already holds this list object, so notifying it is enough to redraw.
				newAdapter.notifyDataSetChanged();
				break;
			case 3:
				if (!StringUtil.isBlank((String) msg.obj)) {
					ToastManager.getInstance(getActivity()).showToast(
							(String) msg.obj);
				}
				break;
			case 100:
				ToastManager.getInstance(getActivity()).showToast("网络连接错误!");
				break;
			default:
				break;
			}

		}
	};

	private void initData() {
		initData(0);
	}

	private void initData(final int start) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelId", channel.getId());
		paramMap.put("start", start + "");
		paramMap.put("count", pageCount + "");
		Object cacheDataObject = DE.serverCall(
				"docManage/remotePubDocList.page", paramMap,
				new ServerCallback() {
					public boolean serverCallback(String name, Object data,
							boolean success, int code, String desc,
							Map<String, String> request_params) {
						if (success) {
							if (newsList != null) {
								Message msgMessage = Message.obtain();
								msgMessage.obj = JsonUtil.getList(data
										.toString());
								msgMessage.what = 2;
								// arg1 carries start, so the handler clears the rows for 0 and
								// appends for any other value.
								msgMessage.arg1 = start;
								mHandler.sendMessage(msgMessage);
							} else {
								Message msgMessage = Message.obtain();
								msgMessage.obj = JsonUtil.getList(data
										.toString());
								msgMessage.what = 1;
								mHandler.sendMessage(msgMessage);
							}
						} else {
							// 请求失败
							if (newsList == null) {
								// 首次加载失败也绑定一个空列表，下拉即可重试
								mHandler.obtainMessage(1, new ArrayList<Map<String, Object>>()).sendToTarget();
							}
							// code -1 gives the connection-error toast; other failures show desc
							// through message 3 unless it is blank.
							if (code == -1) {
								mHandler.sendEmptyMessage(100);
							} else {
								Message message = Message.obtain();
								message.what = 3;
								message.obj = desc;
								mHandler.sendMessage(message);
							}
						}
						return false;

					}
				}, true);

		// A non-null direct return is parsed and posted like a callback payload, so it can bind or
		// merge rows before the reply arrives.
		if (cacheDataObject != null) {
			if (newsList != null) {
				Message msgMessage = Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 2;
				msgMessage.arg1 = start;
				mHandler.sendMessage(msgMessage);
			} else {
				Message msgMessage = Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 1;
				mHandler.sendMessage(msgMessage);
			}
		}
	}

	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), NewsDetailActivity.class);
			// One header row comes before the first news row, so position 1 maps to newsList index
			// 0.
			intent.putExtra(
					"url",
					StringUtil.Object2String((newsList.get(position - 1))
							.get("detailUrl")));
			intent.putExtra("titleApp", channel.getName());
			startActivity(intent);
		}
	};

}
