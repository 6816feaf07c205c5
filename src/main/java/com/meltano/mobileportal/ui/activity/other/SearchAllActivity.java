/*
 * Runs a paged search against the server set by the app's global search settings and shows the
 * hits in a pull-to-refresh list. The search button, pull-down and pull-up all end in searchAll,
 * which sends an offset, a page size, the site and index ids and the query text. Its callback
 * passes results to mHandler. The first successful reply creates newsList and binds the adapter;
 * later replies replace or extend that same list. Pull gestures first run GetNewsTask, which
 * checks the network and waits a second before searching, and tapping a row opens its url in
 * NewsDetailActivity.
 */
package com.meltano.mobileportal.ui.activity.other;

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
import com.meltano.de_mh.core.channel.bean.GlobalSearch;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.adapter.SearchAllListAdapter;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.JsonUtil;
import com.meltano.mobileportal.utils.NetworkDetector;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: SearchAllActivity
 * @Descriptin:综合查询 
 */
public class SearchAllActivity extends BaseFragmentActivity{
/**
 * Outcome codes of GetNewsTask's background step, read in onPostExecute to choose between
 * searching and a network toast.
 */
public static final int HTTP_REQUEST_SUCCESS = -1;
	
	public static final int HTTP_REQUEST_ERROR = 0;
	
	/**
	 * Search settings read once in onCreate; they give the screen title and the siteId and indexId
	 * sent with every search.
	 */
	private GlobalSearch globalSearch;
	
	/**
	 * Page size sent as the count parameter; pull-up paging takes its next start from the current
	 * list size, not from this value.
	 */
	private final int pageCount = 10;
	
	private PullToRefreshListView listView;
	private SearchAllListAdapter adapter;
	/**
	 * Null until the first successful search; after that it is cleared or extended in place, and
	 * the adapter is told through notifyDataSetChanged.
	 */
	private List<Map<String, Object>> newsList;
	private EditText searchEditText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_all);
		// Must run before findViews, which reads the title from globalSearch.
		globalSearch = APPManager.getInstance().getAppConfig().getGlobalSearch();
		adapter = new SearchAllListAdapter(this);
		initSlidingMenu();	
		findViews();
		setViewClicks();
	}

	private void findViews() {
		((TextView)findViewById(R.id.formTilte)).setText(globalSearch.getName());
		((ImageView)findViewById(R.id.imgview_return)).setBackgroundResource(R.drawable.top_left);
		((ImageView)findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.imgview_right)).setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(R.id.edit_search);
		listView = (PullToRefreshListView) findViewById(R.id.list_searchall);
	}
	
	/**
	 * The back and remark layouts use the onClickAvoidForceListener inherited from the base class;
	 * the search layout and button share onClicks, which starts a search.
	 */
	private void setViewClicks(){
		((LinearLayout)findViewById(R.id.layout_return)).setOnClickListener(onClickAvoidForceListener);
		((LinearLayout)findViewById(R.id.layout_remark)).setOnClickListener(onClickAvoidForceListener);
		((LinearLayout)findViewById(R.id.layout_search)).setOnClickListener(onClicks);
		((Button)findViewById(R.id.btn_search)).setOnClickListener(onClicks);
	}
	
	/**
	 * Called from the handler when a reply arrives while newsList is still null; until then the
	 * list view has no adapter and no refresh listener.
	 */
	private void initView(){
		adapter.setDataList(newsList);
		initPullToRefreshListView(listView, adapter);
	}
	
	private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {
		
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.btn_search:
			case R.id.layout_search:
				// Blank or whitespace-only input shows a prompt instead of sending a request. A
				// button search starts at offset 0, whose reply replaces the shown results.
				if (!StringUtil.isBlank(searchEditText.getText().toString().trim())) {
					searchAll(0, searchEditText.getText().toString().trim());
				}else {
					ToastManager.getInstance(SearchAllActivity.this).showToast("请输入搜索内容");
				}
				break;
			default:
				break;
			}
		}
	};
	
	public  void initPullToRefreshListView(PullToRefreshListView rtflv,
			SearchAllListAdapter adapter) {
		// BOTH enables pull-down, which reloads from start 0, and pull-up, which loads the next
		// page.
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		rtflv.setAdapter(adapter);
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
		
	}
	
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.setClass(SearchAllActivity.this, NewsDetailActivity.class);
			// Row positions from this list view are one ahead of newsList indexes, so position 1
			// opens item 0.
			intent.putExtra("url", StringUtil.Object2String(newsList.get(position - 1).get("url")));
			intent.putExtra("titleApp", SearchAllActivity.this.getResources().getString(R.string.searchall_title));
			SearchAllActivity.this.startActivity(intent);
		}
	};
	
	
	/**
	 * Turns the two pull gestures into GetNewsTask runs and keeps the list view so the task can
	 * end the refresh animation.
	 */
	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView>{
		
		private PullToRefreshListView mPtflv;
		
		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			mPtflv=ptflv;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Pull-down stamps the loading header with the current date and time as its
			// last-updated label before reloading.
			String label = DateUtils.formatDateTime(
					SearchAllActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					label);
			new GetNewsTask(mPtflv, true).execute();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			new GetNewsTask(mPtflv, false).execute();
			
		}
		
	}
	
	
	/**
	 * The background step only checks connectivity and waits; the real request is started from
	 * onPostExecute on the main thread.
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer> {
		/**
		 * True for pull-down (restart at 0), false for pull-up (next page).
		 */
		private boolean isDown = false;
		
		private  PullToRefreshListView mPtrlv;

		public GetNewsTask( PullToRefreshListView mPtrlv, boolean isDown) {
			this.mPtrlv = mPtrlv;
			this.isDown = isDown;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// Any available network counts as success (isWifiConnected counts mobile data too). No
			// network or an interrupted sleep yields HTTP_REQUEST_ERROR.
			if (NetworkDetector.isWifiConnected(SearchAllActivity.this)) {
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
					// newsList stays non-null, so the reply to start 0 replaces the results and
					// the adapter is refreshed rather than bound again.
					searchAll(0, searchEditText.getText().toString().trim());
				} else {
					// The next page starts one past the current count: with 10 items shown, start
					// is 11. newsList is non-null here because the refresh listener is only
					// attached in initView, after the list exists.
					searchAll(newsList.size()+1, searchEditText.getText().toString().trim());
				}
				break;
			case HTTP_REQUEST_ERROR:
				ToastManager.getInstance(SearchAllActivity.this).showToast("请检查网络");
				break;
			}
			// Ends the pull animation as soon as the request is sent, not when its reply arrives;
			// the wait is covered by the progress shown in searchAll.
			mPtrlv.onRefreshComplete();
		}
	}
	
	/**
	 * start is sent to the server and also carried back to the handler as arg1, where 0 means
	 * replace. Progress shown here is dismissed by the handler on success or in the callback on
	 * failure.
	 */
	private void searchAll(final int start, String search){
		showProgress();
		Map<String, String> paramMap= new HashMap<String, String>();
		paramMap.put("start", start+"");
		paramMap.put("count", pageCount+"");
		paramMap.put("siteId", globalSearch.getSiteId());
		paramMap.put("indexId",globalSearch.getIndexId());
		paramMap.put("queryString",search);
		
		DE.serverCall("searchManage/remoteSearchProcess.page", paramMap, new ServerCallback() {

			@Override
			public boolean serverCallback(String serviceName, Object data,
					boolean success, int code, String desc,
					Map<String, String> parameter) {
				if (success) {
					// newsList stays null until the first successful response, which creates it
					// and binds the adapter through initView. Later responses go to the main
					// thread (this callback runs on a worker thread) to be merged there.
					if (newsList != null) {
						mHandler.obtainMessage(HANDLEMESSAGE_SEARCH_GLOBAL_NEWS, start, 0,
								JsonUtil.getList(data.toString())).sendToTarget();
					}else {
						newsList = JsonUtil.getList(data.toString());
						mHandler.sendEmptyMessage(HANDLEMESSAGE_SEARCH_GLOBAL);
					}
				}else{
					// Code -1 is treated as a connection failure with a fixed toast; any other
					// failure shows the server's desc text.
					if(code == -1){
						mHandler.sendEmptyMessage(HANDLEMESSAGE_CONNECTION_ERROR);
					}else{
						Message message=Message.obtain();
						message.what=HANDLEMESSAGE_SEARCH_GLOBAL_FAILING_INFO;
						message.obj = desc;
						mHandler.sendMessage(message);
					}
					dismissProgress();
					return false;
				}
				return false;
			}
		}, true);
	}
	
	private final int HANDLEMESSAGE_SEARCH_GLOBAL = 1;
	
	private final int HANDLEMESSAGE_SEARCH_GLOBAL_NEWS = 2;
	
	private final int HANDLEMESSAGE_SEARCH_GLOBAL_FAILING_INFO = 3;
	
	private final int HANDLEMESSAGE_CONNECTION_ERROR = 100;
	/**
	 * Built during field setup on the main thread, so list and adapter changes posted from the
	 * server callback run there.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLEMESSAGE_SEARCH_GLOBAL:
				dismissProgress();
				initView();
				break;
			case HANDLEMESSAGE_SEARCH_GLOBAL_NEWS:
				dismissProgress();
				// A response to start 0 replaces the results; others append only maps not already
				// present, judged by map equality. Then the adapter is notified.
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				// The list parsed by JsonUtil.getList in the callback, carried unchanged in the
				// message.
				List<Map<String, Object>> listT = (List<Map<String, Object>>) msg.obj;
				Map<String, Object> temp = null;
				for (int i = 0; i <listT.size(); i++) {
					temp = listT.get(i);
					// After a start-0 clear, this check drops only repeats within the reply
					// itself.
					if(!newsList.contains(temp)){
						newsList.add(temp);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case HANDLEMESSAGE_SEARCH_GLOBAL_FAILING_INFO:
				ToastManager.getInstance(SearchAllActivity.this)
				.showToast((String)msg.obj);
				break;
			case HANDLEMESSAGE_CONNECTION_ERROR:
				ToastManager.getInstance(SearchAllActivity.this)
				.showToast("网络连接错误!");
				break;
			default:
				break;
			}
		}
		
	};
	
}
