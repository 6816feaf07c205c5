/*
 * Shows a channel's paged article list in a pull-to-refresh list and opens a tapped article in the
 * detail activity. onCreate reads the channel from the fragment arguments, and onCreateView
 * requests the first page. Each request can deliver a page twice, once from the call's return
 * value and once from its callback, and both are applied through mHandler. The first result binds
 * the adapter and wires the refresh control, and later ones merge into newsList. A pull runs
 * GetNewsTask, which after a network check either reloads from start 0 or requests the next page.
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
import com.meltano.mobileportal.ui.adapter.LeaderListAdapter;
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

/**
* <b>功能描述：新闻列表fragment</b>
*/
public class LeaderFragment extends BaseFragment {
	// 新闻数据
	private List<Map<String,Object>> newsList;
	// 刷新控件
	private PullToRefreshListView ptrlvHeadLineNews = null;
	// 适配器
	private LeaderListAdapter newAdapter = null;
	// 每一个请求加载的新闻条目
	private final int pageCount = 10;
	/**
	 * Set in onCreate from the "Channel" argument; its id keys every request and its name becomes
	 * the detail screen's title.
	 */
	private Channel channel;
	/**
	* <p>
	* <b>功能描述：</b>生命周期，这里是获取存储在Bundle里的栏目属性。
	*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments must hold a serializable Channel under "Channel"; without arguments this
		// throws, and every request depends on channel.
		channel=(Channel) getArguments().getSerializable("Channel");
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
	
	// 处理消息
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 binds a first page, 2 merges a later page (arg1 carries its start offset), 3
			// shows a server message and 100 a connection error.
			switch (msg.what) {
			case 1:// 首次加载的数据
				// Replaces newsList and runs initView; even an empty list from a failed first load
				// goes through here, so the pull gestures still get wired.
				newsList = (List<Map<String, Object>>) msg.obj;
				initView();
				break;
			case 2:// 追加数据，跳过已有条目
				// Entries equal to one already in the list are skipped, so a page delivered twice,
				// e.g. from cache and then from the server, is not shown twice. start 0 (a
				// pull-down reload) replaces the rows.
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				for (Map<String, Object> map : (List<Map<String, Object>>) msg.obj) {
					// Duplicates are found with Map.equals, so an entry matches only when every
					// key and value is equal; the check is linear, about n times m comparisons for
					// n rows and m new entries.
					if (!newsList.contains(map)) {
						newsList.add(map);
					}
				}
				newAdapter.notifyDataSetChanged();
				break;
			case 3:// 服务端返回的错误信息
				// Blank server messages produce no toast.
				if (!StringUtil.isBlank((String) msg.obj)) {
					ToastManager.getInstance(getActivity()).showToast((String) msg.obj);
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
	/**
	 * @Title: onCreateView
	 * @Description: 获取界面布局
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_news, null);
		// 初始化控件
		ptrlvHeadLineNews = (PullToRefreshListView) view.findViewById(R.id.ptrlvHeadLineNews);
		newAdapter = new LeaderListAdapter(getActivity());//实例化适配器，参数是界面上下文
		// null marks the next result as a first page, so a recreated view binds the adapter afresh
		// instead of merging into a stale list.
		newsList = null;

		initData();
		return view;
	}

	/**
	 * 
	 * @Title: initView
	 * @Description: 初始化界面信息
	 * @return void
	 */
	private void initView() {
		// 将请求到的数据设置到adapter中
		newAdapter.setDataList(newsList);
		// 初始化控件
		initPullToRefreshListView(ptrlvHeadLineNews, newAdapter);

	}

	/**
	 * 
	 * @Title: initPullToRefreshListView
	 * @Description: 初始化控件
	 * @param rtflv
	 *            刷新控件ListView
	 * @param adapter
	 *            刷新控件适配器
	 * @return void
	 */
	public void initPullToRefreshListView(PullToRefreshListView rtflv, LeaderListAdapter adapter) {
		// 设置刷新模式的连个监听器，如果要是只想上拉或者下拉可以单独设置
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置刷新监听器
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		// 填充控件listview
		rtflv.setAdapter(adapter);
		// 设置Item监听器
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
	}
	// 获取新闻列表
	private void initData() {
		initData(0);
	}
	// 获取新闻列表
	private void initData(final int start) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelId", channel.getId());
		// start and count are sent as decimal strings, and count is always pageCount, 10.
		paramMap.put("start", start+"");
		paramMap.put("count", pageCount + "");
		paramMap.put("loadExtField", "true");
		// A non-null return value is turned into a message below straight away, and the callback
		// later turns its reply into the same kind of message, so one request can deliver a page
		// twice and case 2 drops the repeats.
		Object cacheDataObject = DE.serverCall("docManage/remotePubDocList.page",paramMap,new ServerCallback() {
						@Override
						public boolean serverCallback(String symbol,Object data, boolean success,int code,String msg, Map<String, String> request_params) {
							if(success){
							// A null newsList means nothing is bound yet, so the reply becomes a
							// first page (message 1) rather than a merge (message 2).
							if (newsList != null) {
								Message msgMessage = Message.obtain();
								msgMessage.obj = JsonUtil.getList(data.toString());
								msgMessage.what = 2;
								msgMessage.arg1 = start;
								mHandler.sendMessage(msgMessage);
							} else {
								Message msgMessage = Message.obtain();
								msgMessage.obj = JsonUtil.getList(data.toString());
								msgMessage.what = 1;
								mHandler.sendMessage(msgMessage);
							}
						   }else{
							   if (newsList == null) {
								   // 首次加载失败也绑定一个空列表，下拉即可重试
								   mHandler.obtainMessage(1, new ArrayList<Map<String, Object>>()).sendToTarget();
							   }
							   // code -1 shows a fixed connection-error toast; any other failure
							   // code passes the server's msg to case 3.
							   if (code==-1) {
								   mHandler.sendEmptyMessage(100);
							}else{
								Message message = Message.obtain();
								message.what = 3;
								message.obj = msg;
								mHandler.sendMessage(message);
							   }
						   }
						   return false;
						}
				}, true);
		if(cacheDataObject!=null){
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
	 * Each pull runs one task, and onPostExecute calls onRefreshComplete after either result, so
	 * the refresh header closes in both cases.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		// 刷新控件
		private PullToRefreshListView mPtrlv;
		private boolean isDown = false;
		/**
		 * @param ptrlv
		 *            刷新控件
		 * @param isDown
		 *            是否是下拉刷新
		 */
		public GetNewsTask(PullToRefreshListView ptrlv, boolean isDown) {
			mPtrlv = ptrlv;
			//判断是否是刷新
			this.isDown = isDown;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Any available network counts as reachable (isWifiConnected counts mobile data too).
			// With none, or if the sleep is interrupted, the result is HTTP_REQUEST_ERROR and a toast
			// asks to check the network.
			if (NetworkDetector.isWifiConnected(getActivity())) {
				// 模拟网络请求
				try {
					Thread.sleep(1000);
					return HTTP_REQUEST_SUCCESS;// 模拟请求成功
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return HTTP_REQUEST_ERROR;// 请求失败
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case HTTP_REQUEST_SUCCESS:// 请求成功
				if (isDown) {// 总用来判断是下拉刷新还是上拉加载
					// The reload's reply (message 2, start 0) replaces the rows.
					initData();// 从网络获取数据
				} else {
					// Asks for the page starting at the current row count plus one; with 10 rows
					// loaded this sends start 11 and count 10.
					initData(newsList.size() + 1);
				}
				break;
			case HTTP_REQUEST_ERROR:// 网络错误
				ToastManager.getInstance(getActivity()).showToast("请检查网络");
				break;
			default:
				break;
			}
			// 加载完数据设置为不刷新状态，将下拉刷新的view隐藏
			mPtrlv.onRefreshComplete();
		}
	}

	// 设置Item监听器
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), NewsDetailActivity.class);
			// position counts one leading row before the data, so tapping position 1 opens
			// newsList.get(0).
			intent.putExtra("url", StringUtil.Object2String(newsList.get(position - 1).get("detailUrl")));
			intent.putExtra("titleApp", channel.getName());
			startActivity(intent);
		}
	};

	// 处理消息的常量
	public static final int HTTP_REQUEST_SUCCESS = -1;// 网络请求正常
	/**
	 * GetNewsTask returns this or HTTP_REQUEST_SUCCESS (-1), and onPostExecute switches on the
	 * two.
	 */
	public static final int HTTP_REQUEST_ERROR = 0;// 网络请求错误
	public static final int SET_NEWSLIST = 0;// 将新闻数据填充到界面上

	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		// 刷新控件
		private PullToRefreshListView mPtflv;

		/**
		 * @param ptflv
		 */
		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv = ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the current date and time, abbreviated, as the last-updated label before the
			// reload starts.
			String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// true makes the task reload from start 0; the pull-up path passes false to fetch the
			// next page.
			new GetNewsTask(mPtflv, true).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNewsTask(mPtflv, false).execute();
		}
	}
}
