/*
 * Shows one channel's news in a pull-to-refresh list, with a picture gallery header that advances
 * on its own. The channel comes from the "Channel" intent extra. initData asks DE.serverCall for a
 * page of articles. Any cached copy returned at once and the later server reply both become
 * messages to mHandler, which fills newsList and the adapter and then loads the gallery pictures
 * through initPicData. Pulling the list runs GetNewsTask, which checks the network and then calls
 * initData again, while a Timer posts to handler_gallery to fling the gallery until onDestroy
 * cancels it.
 */
package com.meltano.mobileportal.ui.activity.list;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.adapter.GalleryIndexAdapter;
import com.meltano.mobileportal.ui.adapter.NewsListNewAdapter;
import com.meltano.mobileportal.ui.customviews.DetailGallery;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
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

public class ListNewsAndPicActivity extends  BaseFragmentActivity{
	
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	/**
	 * GetNewsTask returns these two values from doInBackground, and onPostExecute switches on
	 * them.
	 */
	public static final int HTTP_REQUEST_ERROR = 0;
	public static final int HTTP_REQUEST_SUCCESS = -1;
	public static final int SET_NEWSLIST = 0;
	/** 本地的频道，从上一个页面传过来*/
	private Channel channel;
	/** 该频道下的所有文章*/
	private List<Map<String, Object>> newsList;
	private PullToRefreshListView ptrlvHeadLineNews = null;
	private NewsListNewAdapter newAdapter = null;
	//图片滑动命名
	private Gallery myGallery;
	/** 轮播定时器，界面销毁时取消 */
	private Timer timer;
	private final int pageCount = 10;
	private GalleryIndexAdapter adapter;
	private  List<Map<String, Object>> newsPicList = new ArrayList<Map<String,Object>>();
	private RadioGroup gallery_points;
	private LinearLayout pointLayout;
	private RadioButton[] gallery_point;
	/**
	 * Created during construction on the main thread, so messages sent from the Timer thread are
	 * handled where touching the gallery view is allowed.
	 */
	final Handler handler_gallery = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Builds a synthetic pair of touch events and passes them to onFling with a horizontal
			// velocity of -800 and no vertical velocity, so the gallery scrolls as if swiped
			// leftward.
			MotionEvent e1 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 89.333336f, 265.33334f, 0);
			MotionEvent e2 = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 300.0f, 238.00003f, 0);
			myGallery.onFling(e2, e1, -800, 0);
		}

	};


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// 得到要读取的频道对象
		channel = (Channel) intent.getSerializableExtra("Channel");
		
		// The timer is started before the layout and myGallery exist. This works only because the
		// first tick comes 8000 ms later, after initView has set myGallery.
		autogallery();
		
		setContentView(R.layout.activity_news_pic);
		
		initView();
		// initView must run first, because the channel, the adapters and the gallery it sets up
		// are all used by the messages that initData triggers.
		initData();
	}


	@Override
	protected void onDestroy() {
		// Stops the Timer's background thread, so no more fling messages reach handler_gallery
		// once the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	private void autogallery() {
		timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				handler_gallery.sendEmptyMessage(0);
			}
		};
		// The first fling comes 8 s after start, then one every 5 s. TimerTask.run executes on the
		// Timer's own thread, which is why it only posts a message.
		timer.schedule(task, 8000, 5000);
	}
	

	private ImageView leftImageView;
	/** 初始化视图*/
	private void initView() {
		TextView formTilte = (TextView) findViewById(R.id.formTilte);
		// channel must already be set from the intent here. A missing extra would fail at this
		// point.
		formTilte.setText(channel.getName());
		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setBackgroundResource(R.drawable.img_back);
		leftImageView.setVisibility(View.VISIBLE);
		ImageView setRightImageView = (ImageView) findViewById(R.id.imgview_right);
		setRightImageView.setVisibility(View.VISIBLE);
		// 绑定返回按钮事件
		LinearLayout layout_return = (LinearLayout) findViewById(R.id.layout_return);
		layout_return.setOnClickListener(onClicks);
		LinearLayout layout_remark = (LinearLayout) findViewById(R.id.layout_remark);
		layout_remark.setOnClickListener(onClickAvoidForceListener);
		//额外加载的侧边栏
		initSlidingMenu();
		ptrlvHeadLineNews = (PullToRefreshListView) findViewById(R.id.ptrlvHeadLineNews);
		newAdapter = new NewsListNewAdapter(this);
		// newsList is still null at this stage, and it is filled later through message 1.
		newAdapter.setDataList(newsList);
		initPullToRefreshListView(ptrlvHeadLineNews, newAdapter);
	}
	// 为PullToRefreshListView控件设值
	public void initPullToRefreshListView(PullToRefreshListView rtflv,	final NewsListNewAdapter listNewAdapter) {
		// 获得新闻新闻类型 或者生成控件UI
		LayoutInflater inflater = LayoutInflater.from(this);
		// BOTH enables pull-down (reload from start 0) and pull-up (load the next page), which
		// reach MyOnRefreshListener2's two callbacks.
		rtflv.setMode(PullToRefreshBase.Mode.BOTH);
		rtflv.setOnRefreshListener(new MyOnRefreshListener2(rtflv));
		// 绑定新闻图标点击时间事件 
		rtflv.setOnItemClickListener(onItemClickAvoidForceListener);
		//额外加载的头部
		if (rtflv.getId() == R.id.ptrlvHeadLineNews) {
			//加入图像视图，需要嵌入到rlAdv中
			View rlAdv = inflater.inflate(R.layout.adv_layout, null);
			myGallery = (DetailGallery) rlAdv.findViewById(R.id.myGallery);
			gallery_points = (RadioGroup) rlAdv.findViewById(R.id.galleryRaidoGroup);
			// Clears any points declared in the layout, so the group holds exactly the three
			// buttons added below.
			gallery_points.removeAllViews();
			adapter = new GalleryIndexAdapter(newsPicList,ListNewsAndPicActivity.this);
			myGallery.setAdapter(adapter);
			//c切换点数
			gallery_point = new RadioButton[3];
			for (int i = 0; i < gallery_point.length; i++) {
				pointLayout = (LinearLayout)inflater.inflate(R.layout.avd_radio, null);
				gallery_point[i] = (RadioButton) pointLayout.findViewById(R.id.gallery_radiobutton);
				// Ids 0, 1 and 2 let onItemSelected check a point by index.
				gallery_point[i].setId(i);
				// 设置圆点大小
				int wh = DisplayUtil.dip2px(this, 10f);
				RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(wh, wh);
				gallery_point[i].setLayoutParams(layoutParams);
				// 设置圆点之间的间距
				layoutParams.setMargins(4, 0, 4, 0);
				gallery_point[i].setClickable(false);
				// A view can have only one parent, so the button is detached from its inflated
				// wrapper before being added to the RadioGroup.
				pointLayout.removeView(gallery_point[i]);
				gallery_points.addView(gallery_point[i]);
			}
			myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Maps any gallery position onto the three points. For example, position 4
					// checks point 4 % 3 = 1.
					gallery_points.check(gallery_point[position % gallery_point.length].getId());

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// 加入图标头部 加入一个新的Header并禁止点击
			rtflv.getRefreshableView().addHeaderView(rlAdv, null, false);	
			// 绑定适配器
			rtflv.setAdapter(listNewAdapter);
		} 
	}
	
	/**
	 * Loads up to 10 gallery items from the channel's picture id, starting at start. Like
	 * initData, it may deliver twice: once from cache right away and once when the server replies.
	 * Each result goes through mHandler.
	 */
	private void initPicData(final int start)  {
		HashMap<String, String> paramMap = new HashMap<String, String>();		
		paramMap.put("channelId", channel.getPicchannelID());	

		
		paramMap.put("start",start+"");
		
		paramMap.put("count","10");
		
		paramMap.put("picPath","true");		
		// The final true argument and the return value come from DE. A non-null return is treated
		// as cached data that can be shown immediately.
		Object cacheDataObject = DE.serverCall("docManage/remotePubDocList.page", paramMap, new ServerCallback() {
			
			@Override
			public boolean serverCallback(String server_id, Object new_banner_data, boolean isSuccess, int error_code,
					String error_desc, Map<String, String> request_params) {
				
				if(isSuccess ){
					// Messages 11 and 12 are handled identically.
					if(newsPicList!=null){
						Message msgMessage = Message.obtain();
						msgMessage.obj = JsonUtil.getList(new_banner_data.toString());
						msgMessage.what = 12;
						msgMessage.arg1 = start;						
						mHandler.sendMessage(msgMessage);
					}else{
						Message msgMessage = Message.obtain();
						msgMessage.obj = JsonUtil.getList(new_banner_data.toString());
						msgMessage.what = 11;
						mHandler.sendMessage(msgMessage);
					}
				}else{
					// An error_code of -1 gets the generic network toast (message 100). Any other
					// failure sends error_desc as message 13.
					if (error_code == -1) {
						mHandler.sendEmptyMessage(100);
					} else {
						Message message = Message.obtain();
						message.what = 13;
						message.obj = error_desc;
						mHandler.sendMessage(message);
					}
				}
				
				return false;
			}
			
		},true);
		
		// Cached data is posted the same way as a server reply, so the gallery may refresh once
		// from cache and again when the reply arrives.
		if(cacheDataObject!=null){
			
			if(newsPicList!=null){
				Message msgMessage = Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 12;
				msgMessage.arg1 = start;						
				mHandler.sendMessage(msgMessage);
			}else{				
				Message msgMessage =Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 11;				
				mHandler.sendMessage(msgMessage);
			}
			
		}
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
			initData(0);
	}

	/**
	 * 分页操作
	 * @param start
	 */
	private void initData(final int start) {

		HashMap<String, String> paramMap = new HashMap<String, String>();		
		paramMap.put("channelId", channel.getId());
		
		paramMap.put("start", start+"");
		
		paramMap.put("count", pageCount + "");
		
		Object cacheDataObject = DE.serverCall("docManage/remotePubDocList.page", paramMap, new ServerCallback() {
			
			@Override
			public boolean serverCallback(String server_id, Object data, boolean isSuccess, int error_code,
					String error_desc, Map<String, String> request_params) {
				
				if(isSuccess ){
					if(newsList!=null){
						Message msgMessage = Message.obtain();
						msgMessage.obj = JsonUtil.getList(data.toString());
						msgMessage.what = 2;
						msgMessage.arg1 = start;						
						mHandler.sendMessage(msgMessage);
					}else{
						Message msgMessage = Message.obtain();
						msgMessage.obj = JsonUtil.getList(data.toString());
						msgMessage.what = 1;
						mHandler.sendMessage(msgMessage);
					}
				}else{
					if (error_code == -1) {
						mHandler.sendEmptyMessage(100);
					} else {
						Message message = Message.obtain();
						message.what = 3;
						message.obj = error_desc;
						mHandler.sendMessage(message);
					}
				}
				
				return false;
			}
			
		},true);
		
		// When both cache and server answer a first load, the cache arrives as message 1 and sets
		// newsList. The later reply is then message 2 with arg1 0, which replaces the rows rather
		// than duplicating them.
		if(cacheDataObject!=null){
			
			if(newsList!=null){
				Message msgMessage = Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 2;
				msgMessage.arg1 = start;						
				mHandler.sendMessage(msgMessage);
			}else{				
				Message msgMessage =Message.obtain();
				msgMessage.obj = JsonUtil.getList(cacheDataObject.toString());
				msgMessage.what = 1;				
				mHandler.sendMessage(msgMessage);
			}
			
		}
		
	}

	/**
	 * Runs on the main thread, so all list and gallery updates from server callbacks are applied
	 * here.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				// 请求错误显示
				String str = (String) msg.obj;
				// Blank error descriptions are skipped, so no empty toast appears.
				if (!StringUtil.isBlank(str)) {
					ToastManager.getInstance(ListNewsAndPicActivity.this).showToast(str);
				}
				break;
			case 11:
			case 12:
				// 图片列表
				newsPicList = (List<Map<String, Object>>) msg.obj;
				// The adapter is handed the new list object and then redrawn.
				adapter.setList(newsPicList);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				// 首次加载新闻列表
				newsList = (List<Map<String, Object>>) msg.obj;
				// newAdapter gets the same list object, so the in-place clear and add in case 2
				// are seen by the adapter without another setDataList.
				newAdapter.setDataList(newsList);
				newAdapter.notifyDataSetChanged();
				// Pictures are loaded only after news arrives, and every news load reloads them
				// from start 0.
				initPicData(0);
				break;
			case 2:		
				// 刷新或追加新闻列表
				List<Map<String, Object>> tempDatas = (List<Map<String, Object>>) msg.obj;
				// Start 0 (first page or pull-down reload) replaces the list; pull-up sends
				// size()+1 and appends.
				if (msg.arg1 == 0) {
					newsList.clear();
				}
				for (Map<String, Object> item : tempDatas) {
					// contains relies on Map.equals, so an item whose entries all equal those of a
					// row already shown is skipped. This covers pages that overlap.
					if (!newsList.contains(item)) {
						newsList.add(item);
					}
				}
				newAdapter.notifyDataSetChanged();
				initPicData(0);
				break;
			case 100:
				ToastManager.getInstance(ListNewsAndPicActivity.this).showToast("网络连接错误!");
				break;
			}
		}
	};



	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener(){

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,	int position, long id) {
			Intent intent = new Intent();
			intent.setClass(ListNewsAndPicActivity.this, NewsDetailActivity.class);
			//新闻的url
			intent.putExtra("url", StringUtil.Object2String(newsList.get(position-2).get("detailUrl")));
			intent.putExtra("titleApp",channel.getName());
			ListNewsAndPicActivity.this.startActivity(intent);
		}
		
	};
		//页面左上角返回键
		private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			int id = v.getId();
			// Only the back layout closes the page. Other views given this listener do nothing
			// here.
			if (id == R.id.layout_return) {
					finish();
				}
			}
		};
		// 下拉|上推刷新
		class MyOnRefreshListener2 implements	PullToRefreshBase.OnRefreshListener2<ListView> {
			private PullToRefreshListView mPtflv;

			public MyOnRefreshListener2(PullToRefreshListView ptflv) {
				this.mPtflv = ptflv;
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				String label = DateUtils.formatDateTime(ListNewsAndPicActivity.this,	System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE	| DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新的时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// isDown true means the task reloads from start 0 instead of appending.
				new GetNewsTask(mPtflv, true).execute();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				new GetNewsTask(mPtflv, false).execute();
			}
		}

		/**
		 * Adds a one-second wait in the background, then picks the start offset on the main thread
		 * and hands off to initData.
		 */
		class GetNewsTask extends AsyncTask<String, Void, Integer> {

			private PullToRefreshListView mPtrlv;
			private boolean isDown = false;

			public GetNewsTask(PullToRefreshListView ptrlv, boolean isDown) {
				this.mPtrlv = ptrlv;
				this.isDown = isDown;
			}

			@Override
			protected Integer doInBackground(String... params) {
				// Any available network counts as connected (isWifiConnected counts mobile data too). No
				// network or an interrupted sleep gives HTTP_REQUEST_ERROR and the network toast.
				if (NetworkDetector.isWifiConnected(ListNewsAndPicActivity.this)) {
					try {
						// Only a fixed delay so the refresh indicator stays visible. No data is
						// fetched on this thread.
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
					if (this.isDown) {
						// The reply (message 2 with start 0, or message 1 while newsList is still
						// null) replaces the rows.
						initData(0);
					} else {
						// Pull-up offset: with 10 rows loaded this requests start 11, count 10. A
						// null newsList falls back to a first load from 0.
						initData(newsList == null ? 0 : newsList.size() + 1);
					}
					break;
				case HTTP_REQUEST_ERROR:
					ToastManager.getInstance(ListNewsAndPicActivity.this).showToast("请检查网络");
					break;
				}
				// Runs after either outcome, so the pull indicator is always dismissed even when
				// the network check fails.
				mPtrlv.onRefreshComplete();
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back closes the page directly. Returning false leaves every key, including back,
			// reported as not consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.finish();
			}
			return false;
		}
	}
