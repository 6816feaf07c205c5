/*
 * Shows one channel's news as a pull-to-refresh list topped by an auto-scrolling picture gallery.
 * onCreateView binds the adapter to newsList, installs the gallery header and calls initData(0).
 * initData asks DE.serverCall for a page, and both its callback and any non-null direct return are
 * posted to mHandler. mHandler merges the rows into newsList and then calls initPicData, which
 * reloads the gallery pictures the same way. Pull gestures run GetNewsTask, which checks the
 * network and then calls initData either for a reload from start 0 or for the page after the
 * current rows. A Timer started in onCreate posts to handler_gallery, which fakes a fling to
 * advance the gallery until onDestroy cancels it.
 */
package com.meltano.mobileportal.ui.fragment.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.adapter.GalleryIndexAdapter;
import com.meltano.mobileportal.ui.adapter.NewsListNewAdapter;
import com.meltano.mobileportal.ui.customviews.DetailGallery;
import com.meltano.mobileportal.ui.fragment.BaseFragment;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.DisplayUtil;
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
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MainNewsFragment extends BaseFragment {
	/**
	 * Read from the arguments in onCreate. Its id selects the news rows, its picchannelID the
	 * gallery pictures, and its name becomes the detail screen title.
	 */
	private Channel channel;
	// 主新闻列表
	private PullToRefreshListView ptrlvHeadLineNews = null;
	private NewsListNewAdapter newAdapter = null;
	/**
	 * Page size sent as count for news rows; the picture request sends a fixed count of 10
	 * instead.
	 */
	private final int pageCount = 10;
	/**
	 * Starts empty and non-null, so replies take the merging message 2 path while it stays
	 * non-null. The adapter is handed this same list object.
	 */
	private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
	/**
	 * Picture rows for the gallery header; while non-null, picture replies post message 12, which
	 * replaces this list and hands it to the gallery adapter.
	 */
	private List<Map<String, Object>> newsPicList = new ArrayList<Map<String, Object>>();
	ImageView detail_loading;
	private Gallery myGallery;
	/** 轮播定时器，界面销毁时取消 */
	private Timer timer;
	/**
	 * Three indicator dots; a gallery position maps to a dot by position mod 3, e.g. position 4
	 * lights dot 1.
	 */
	private RadioButton gallery_point[];
	private LinearLayout pointLayout;
	private GalleryIndexAdapter adapter;
	private RadioGroup gallery_points;
	public static final int SET_NEWSLIST = 0;
	String text;
	Activity activity;
	/**
	 * Results of GetNewsTask.doInBackground, switched on in onPostExecute.
	 */
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int HTTP_REQUEST_ERROR = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requires arguments holding a serializable Channel under "Channel"; every request below
		// dereferences it.
		channel = (Channel) getArguments().getSerializable("Channel");
		// The gallery timer starts here, before onCreateView assigns myGallery; its first tick
		// comes 8 seconds later.
		autogallery();
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_news, null);

		ptrlvHeadLineNews = (PullToRefreshListView) view
				.findViewById(R.id.ptrlvHeadLineNews);
		newAdapter = new NewsListNewAdapter(getActivity());
		// The adapter shares this list object, so the in-place clear and add in message 2 show up
		// after notifyDataSetChanged.
		newAdapter.setDataList(newsList);

		initPullToRefreshListView(inflater, ptrlvHeadLineNews, newAdapter);
		initData();
		return view;
	}

	public void initPullToRefreshListView(LayoutInflater inflater,
			PullToRefreshListView rtflv, NewsListNewAdapter listNewAdapter) {
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
		// Header, dots and adapter are set up only for the headline list view; for any other list
		// no adapter is set here.
		if (rtflv.getId() == R.id.ptrlvHeadLineNews) {
			View rlAdv = inflater.inflate(R.layout.adv_layout, null);
			myGallery = (DetailGallery) rlAdv.findViewById(R.id.myGallery);
			gallery_points = (RadioGroup) rlAdv
					.findViewById(R.id.galleryRaidoGroup);
			// Empties the group so that only the three dots built below remain in it.
			gallery_points.removeAllViews();
			adapter = new GalleryIndexAdapter(newsPicList, getActivity());
			myGallery.setAdapter(adapter);
			gallery_point = new RadioButton[3];
			for (int i = 0; i < 3; i++) {
				pointLayout = (LinearLayout) inflater.inflate(
						R.layout.avd_radio, null);
				gallery_point[i] = (RadioButton) pointLayout
						.findViewById(R.id.gallery_radiobutton);
				// Ids 0 to 2 let check(id) in onItemSelected pick a dot by its index.
				gallery_point[i].setId(i);
				int wh = DisplayUtil.dip2px(getActivity(), 10.0f);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
						wh, wh);
				gallery_point[i].setLayoutParams(layoutParams);
				layoutParams.setMargins(4, 0, 4, 0);
				gallery_point[i].setClickable(false);
				// A view can have only one parent, so the button is detached from its inflated
				// wrapper before being added to the group.
				pointLayout.removeView(gallery_point[i]);
				gallery_points.addView(gallery_point[i]);
			}
			myGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							gallery_points
									.check(gallery_point[position
											% gallery_point.length].getId());
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			// The gallery becomes a non-selectable header above the news rows, added before
			// setAdapter; it shifts item positions, which the click listener accounts for.
			rtflv.getRefreshableView().addHeaderView(rlAdv, null, false);
			rtflv.setAdapter(listNewAdapter);
		}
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
	 * Checks the network, then reloads or pages the news list.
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
					// The pause only delays the result; no data is fetched here, since initData
					// does that in onPostExecute.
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
				// The reload's reply (message 2, start 0) replaces the old rows.
				if (isDown) {
					initData(0);
				} else {
					// The next page starts one past the row count, e.g. 10 rows shown gives start
					// 11; message 2 then appends only rows not already present.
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

	@Override
	public void onDestroy() {
		// timer is created in onCreate, so it exists here; cancelling it stops further auto-scroll
		// posts.
		timer.cancel();
		super.onDestroy();
	}

	/** 定时轮播图片，采用定时器 */
	private void autogallery() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so it only posts a message;
				// handler_gallery touches the view on its Looper thread.
				handler_gallery.sendEmptyMessage(0);
			}
		};
		// First advance after 8000 ms, then one every 5000 ms.
		timer.schedule(task, 8000, 5000);
	}

	final Handler handler_gallery = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
					89.333336f, 265.33334f, 0);

			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300f,
					238.00003f, 0);
			// The direction comes from the negative horizontal velocity, which moves the gallery
			// toward later items as a leftward swipe would.
			myGallery.onFling(e2, e1, -800.0f, 0.0f);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Replaces the list object, so the adapter has to be re-pointed with setDataList.
				newsList = (List<Map<String, Object>>) msg.obj;
				newAdapter.setDataList(newsList);
				newAdapter.notifyDataSetChanged();
				initPicData(0);
				break;
			case 2:
				List<Map<String, Object>> moreData = (List<Map<String, Object>>) msg.obj;
				// start 0 (a pull-down reload) replaces the rows; later pages are appended.
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				for (Map<String, Object> map : moreData) {
					// contains uses Map equality, so a row equal in content to one already shown
					// is skipped, e.g. when the direct return and the callback carry the same
					// page.
					if (!newsList.contains(map)) {
						newsList.add(map);
					}
				}
				newAdapter.notifyDataSetChanged();
				// Each list update also reloads the gallery pictures from start 0.
				initPicData(0);
				break;
			case 3:
				if (!StringUtil.isBlank((String) msg.obj)) {
					ToastManager.getInstance(getActivity()).showToast(
							(String) msg.obj);
				}
				break;
			case 11:
			case 12:
				newsPicList = (List<Map<String, Object>>) msg.obj;
				adapter.setList(newsPicList);
				adapter.notifyDataSetChanged();
				break;
			case 100:
				ToastManager.getInstance(getActivity()).showToast("网络连接错误!");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Requests picture items for the channel's picchannelID with count 10 and picPath true. start
	 * travels in arg1, but the 11/12 branch ignores it and replaces the whole picture list.
	 */
	private void initPicData(final int start) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelId", channel.getPicchannelID());
		paramMap.put("start", start + "");
		paramMap.put("count", "10");
		paramMap.put("picPath", "true");
		Object cacheDataObject = DE.serverCall(
				"docManage/remotePubDocList.page", paramMap,
				new ServerCallback() {
					public boolean serverCallback(String name, Object data,
							boolean success, int code, String desc,
							Map<String, String> request_params) {
						if (success) {

							if (newsPicList != null) {
								Message msgMessage = Message.obtain();
								msgMessage.obj = JsonUtil.getList(data
										.toString());
								msgMessage.what = 12;
								msgMessage.arg1 = start;
								mHandler.sendMessage(msgMessage);
							} else {
								Message msgMessage = Message.obtain();
								msgMessage.obj = JsonUtil.getList(data
										.toString());
								msgMessage.what = 11;
								mHandler.sendMessage(msgMessage);
							}

						} else {
							// 请求失败
							if (code == -1) {
								// A failure with code -1 becomes the connection-error toast via
								// message 100.
								mHandler.sendEmptyMessage(100);
							} else {
								Message message = Message.obtain();
								message.what = 13;
								message.obj = desc;
								mHandler.sendMessage(message);
							}
						}
						return false;

					}
				}, true);

		// A non-null direct return is parsed and posted like a callback payload, so the gallery
		// can be filled from it before the callback, or in addition to it.
		if (cacheDataObject != null) {
			if (newsPicList != null) {
				Message msgMessage = Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 12;
				msgMessage.arg1 = start;
				mHandler.sendMessage(msgMessage);
			} else {
				Message msgMessage = Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 11;
				mHandler.sendMessage(msgMessage);
			}
		}
	}

	private void initData() {
		initData(0);
	}

	/**
	 * start is sent as a decimal string, count is pageCount.
	 */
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
				}, false);

		// Same posting as the callback, so a direct return can fill the list before the reply
		// arrives; for start 0 the later reply clears and replaces it.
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

	/**
	 * Two header rows come before the first news row, one of them the gallery header, so position
	 * 2 maps to newsList index 0.
	 */
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), NewsDetailActivity.class);
			intent.putExtra(
					"url",
					StringUtil.Object2String((newsList.get(position - 2))
							.get("detailUrl")));
			intent.putExtra("titleApp", channel.getName());
			startActivity(intent);
		}
	};

}
