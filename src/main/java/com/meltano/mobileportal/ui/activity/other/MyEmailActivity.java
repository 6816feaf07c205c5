/*
 * Lists the user's mail in a pull-to-refresh list, ten rows per request, from a server call that
 * sends the stored login name and password along with a search keyword. initData issues the
 * request, and its callback, or a cached result returned at once, posts messages to mHandler. On
 * the main thread, mHandler either binds newsList to the adapter the first time or merges later
 * pages into it. Pull gestures start a GetNewsTask that checks the network and then calls initData
 * again, with start 0 or with the next offset. Tapping a row opens its detailUrl in
 * NewsDetailActivity; the write button needs a logged-in user.
 */
package com.meltano.mobileportal.ui.activity.other;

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
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.adapter.MyEmailListAdapter;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.JsonUtil;
import com.meltano.mobileportal.utils.NetworkDetector;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的邮件
 */
public class MyEmailActivity  extends BaseActivity{
	
	//HTTP请求返回结果
	public static final int HTTP_REQUEST_SUCCESS = -1 ;
	/**
	 * Used as AsyncTask results; the switch in onPostExecute tells them apart, so the two values
	 * must stay distinct.
	 */
	public static final int HTTP_REQUEST_ERROR = 0 ;
	//数据源
	private List<Map<String, Object>> newsList;
	//适配器
	private MyEmailListAdapter adapter;
	//pullToRefresh控件
	private PullToRefreshListView listView;
	private final int pageCount = 10;  //每次获取的数量
	private EditText searchEditText;
	private Button searchButton;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//加载布局
		setContentView(R.layout.activity_szxx);
		// The adapter must exist before any reply is handled, since initView and message 2 both
		// use it; findViews must also run before initData, which reads the keyword from
		// searchEditText.
		adapter = new MyEmailListAdapter(this);
		findViews();
		//请求数据
		initData(0,searchEditText.getText().toString().trim());
		setViewClick();
	}
	
	private void findViews(){
		((TextView)this.findViewById(R.id.formTilte)).setText(getResources().getString(R.string.right_myemail));
		((ImageView)this.findViewById(R.id.imgview_return)).setBackgroundResource(R.drawable.img_back);
		((ImageView)this.findViewById(R.id.imgview_return)).setVisibility(View.VISIBLE);
		searchEditText = (EditText) findViewById(R.id.edit_search);
		searchButton = (Button) findViewById(R.id.btn_search);
		listView = (PullToRefreshListView)this.findViewById(R.id.list_szxx);
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		adapter.setDataList(newsList);
		// The list is wired only once, on the first reply (message 1); later replies reuse this
		// adapter and only notify it.
		initPullToRefreshListView(listView, adapter);
	}
	
	/**
	 *  设置PullToRefreshListView的基本属性
	 *  @param rtflv
	 */
	public void initPullToRefreshListView(PullToRefreshListView rtflv ,MyEmailListAdapter adapter ){
		//设置刷新模式
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		//设置刷新监听器
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		//设置列表适配器
		rtflv.setAdapter(adapter);
		//设置列表项的单击事件监听器
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
	}
	
	/**
	 * 设置点击事件
	 */
	private void setViewClick(){
		((LinearLayout)this.findViewById(R.id.layout_return)).setOnClickListener(onClicks );
		((LinearLayout)this.findViewById(R.id.layout_write)).setOnClickListener(onClicks );
		searchButton.setOnClickListener(onClicks);
	}
	
	private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			if(id == R.id.layout_return){//返回按钮
				finish();
			}else if(id ==  R.id.layout_write){//写邮件
				// A non-blank user id counts as logged in; otherwise only a toast is shown.
				boolean isLogin = !StringUtil.isBlank(LoginInfo.getUser_id());
				if(isLogin){
				Intent intent = new Intent();
				// The writing screen is named by class name through a string resource rather than
				// by a class reference.
				intent.setClassName(MyEmailActivity.this, 
						MyEmailActivity.this.getString(R.string.WriteActivity));
				startActivity(intent);
				}else{
					ToastManager.getInstance(MyEmailActivity.this).showToast("请先登录");
				}
			}
			else if(id ==  R.id.btn_search){
				//在List列表中显示搜索结果
				// The reply to start 0 replaces the rows of a non-null list, so the existing
				// adapter is refreshed (message 2) instead of initView running again.
				initData(0, searchEditText.getText().toString().trim());
				
				
			}
		}
	};
	
	/**
	 * 请求数据
	 * @param startIndex 第一次为0，以后为当前列表条数加一
	 * @param search 搜索关键字
	 */
	private void initData(final int  startIndex,String search){
		// The indicator is dismissed by message 1 or 2 in mHandler, or directly in the failure
		// branch of the callback.
		showProgress();
		// Each value is sent as a string; "start" is the row offset and "count" is always
		// pageCount.
		Map<String, String> paramMap= new HashMap<String, String>();
		paramMap.put("start", startIndex+"");
		paramMap.put("count", pageCount+"");
		paramMap.put("site", "");
		paramMap.put("loginName", LoginInfo.getUserName());
		paramMap.put("password", LoginInfo.getUserPwd());
		
		try {
			// If UTF-8 were unsupported, the catch leaves "search" out of the request.
			paramMap.put("search", new String(search.getBytes(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// A non-null return value from serverCall is handled below as cached data; the callback
		// handles the server's reply.
		Object obj = DE.serverCall("appManage/email/remotePersonList.page" ,paramMap ,new ServerCallback(){
			@Override
			public boolean serverCallback(String serverName, Object data,
					boolean success, int code, String desc,
					Map<String, String> request_params) {
				// A null newsList marks the first load, which builds the list through initView
				// (message 1); otherwise message 2 merges the results on the main thread (this
				// callback runs on a worker thread) and notifies the adapter.
				if(success){
					//网络请求成功
					if(newsList != null){//多次请求
						// arg1 carries startIndex so the handler knows whether to replace the rows
						// (0) or append to them.
						mHandler.obtainMessage(2, startIndex, 0, JsonUtil.getList( data.toString() )).sendToTarget();
					}else{//首次请求
						newsList = JsonUtil.getList( data.toString() );
						mHandler.sendEmptyMessage(1);
					}
				}else{
					if(newsList == null){
						// 首次加载失败也绑定一个空列表，下拉即可重试
						newsList = new ArrayList<Map<String,Object>>();
						mHandler.sendEmptyMessage(1);
					}
					// Code -1 is shown as a fixed connection-error toast; any other failure code
					// shows the server's desc text through message 3.
					if(code == -1){//如果为网络连接错误码
						mHandler.sendEmptyMessage(100);
					}else{
						//使用Handler发一个消息出去提醒服务器端所返回的错误信息
						Message msg = Message.obtain();
						msg.what = 3;//第三种情况
						msg.obj = desc;
						mHandler.sendMessage( msg );
					}
					dismissProgress();
				}
				return false;
			}
		} ,true );
		 
		// Cached data takes the same first-load or merge path as a successful server reply.
		if(obj != null){//缓存中有数据
			if(newsList != null){//多次请求
				mHandler.obtainMessage(2, startIndex, 0, JsonUtil.getList( obj.toString() )).sendToTarget();
			}else{//首次请求
				newsList = JsonUtil.getList( obj.toString() );
				mHandler.sendEmptyMessage(1);
			}
		}
		
	}
	
	/**
	 * 非阻塞异步任务类
	 * 使用AsyncTask可以帮助我们更加简单的方式在后台线程执行任务，并且将结果返回给UI线程
	 */
	class GetNewsTask extends AsyncTask<String, Void, Integer>{
		private PullToRefreshListView mPtrlv;
		private boolean isDown = false;
		public GetNewsTask(PullToRefreshListView ptrlv,boolean isDown) {
			this.mPtrlv = ptrlv;
			this.isDown = isDown;
		}

		@Override
		//doInBackground()用于执行耗时操作
		protected Integer doInBackground(String... params) {
			// Reports success on any available network (isWifiConnected counts mobile data too), after
			// a one-second pause; no network, or an interrupted sleep, ends as HTTP_REQUEST_ERROR.
			if(NetworkDetector.isWifiConnected(MyEmailActivity.this)){
				//暂停1秒钟
				try {
					Thread.sleep(1000);
					return HTTP_REQUEST_SUCCESS ;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return HTTP_REQUEST_ERROR;
		}

		//整个异步任务执行完毕后的回调函数
		@Override
		//onPostExecute()在后台任务完成后用于更新UI
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
				case HTTP_REQUEST_SUCCESS://网络已连接
					// Pull-down reloads from 0 (the reply replaces the rows); pull-up asks for the
					// page after the current items.
					if( isDown ){
						initData(0,searchEditText.getText().toString().trim());
					}else{
						// The next offset is the current row count plus one; for example, with 10
						// rows loaded the request asks for start 11.
						initData(newsList.size()+1,searchEditText.getText().toString().trim());
					}
					break;
				case HTTP_REQUEST_ERROR://网络连接失败
					//提示请检查网络
					ToastManager.getInstance(MyEmailActivity.this).showToast("请检查网络");
					break;
			}
			// Runs for both outcomes, so the pull header retracts even when no request is made.
			mPtrlv.onRefreshComplete();
		}
	}
	
	
	/**
	 * 设置刷新监听器
	 */
	class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView>{
		
		private PullToRefreshListView mPtflv;
		
		public MyOnRefreshListener2(PullToRefreshListView ptflv) {
			this.mPtflv = ptflv;
		}

		@Override
		//下拉
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 在拉动开始时更新标签
            String label = DateUtils.formatDateTime(MyEmailActivity.this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |
                    DateUtils.FORMAT_ABBREV_ALL);
            // Label text is the current date and time in abbreviated form, shown in the pull-down
            // header.
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            new GetNewsTask(mPtflv,true).execute();
		}

		@Override
		//上拉
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            new GetNewsTask(mPtflv,false).execute();
		}
	}
	
	/**
	 * Message codes: 1 binds newsList for the first time, 2 merges a page (arg1 = start offset,
	 * obj = rows), 3 shows the server's text, and 100 shows a connection error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1 ://首次加载
					dismissProgress();
					initView();
				break;
				case 2 ://多次加载
					dismissProgress();
					// Only a start of 0 clears the list; any other start keeps the existing rows
					// and appends.
					if(msg.arg1 == 0){//重新加载：替换已有条目
						newsList.clear();
					}
					for( Map<String,Object> map : (List<Map<String,Object>>) msg.obj ){
						// contains compares maps by their entries, so a row equal to one already
						// listed is skipped and overlapping pages add no duplicates.
						if(!newsList.contains(map)){
							newsList.add(map);
						}
					}
					adapter.notifyDataSetChanged();
				break;
				case 3 ://服务器返回错误信息
					ToastManager.getInstance(MyEmailActivity.this).showToast((String)msg.obj);
				break;
				case 100 ://网络连接错误
					ToastManager.getInstance(MyEmailActivity.this).showToast("网络连接错误!");
				break;
			}
		}
	};
	
	/**
	 * 点击事件监听
	 */
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			intent.setClass(MyEmailActivity.this, NewsDetailActivity.class);
			// The click position is one ahead of the newsList index, so a tap at position 1 opens
			// newsList entry 0.
			intent.putExtra("url", StringUtil.Object2String(newsList.get(position-1).get("detailUrl")));
			intent.putExtra("titleApp", MyEmailActivity.this.getResources().getString(R.string.right_myemail));
			startActivity(intent);
		}
	};
}
