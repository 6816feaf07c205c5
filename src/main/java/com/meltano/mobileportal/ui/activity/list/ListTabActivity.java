/*
 * Shows one channel as a row of tab labels above a ViewPager that holds one fragment per child
 * channel. onCreate reads the Channel extra and either builds at once from its child list or, for
 * a subAuto channel, fetches the children from the server and builds once mHandler receives them.
 * initTabColumn and initFragment must run after initView, because they use the views it finds.
 * They walk the same child list in the same order, so tab ids match page indices. Tapping a tab
 * moves the pager, and each page change calls selectTab to highlight and center the matching tab.
 */
package com.meltano.mobileportal.ui.activity.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.ClassMapper;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.adapter.FragmentPagerListAdapter;
import com.meltano.mobileportal.ui.customviews.ColumnHorizontalScrollView;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.utils.DisplayUtil;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListTabActivity extends BaseFragmentActivity  {
	public static final int CHANNELREQUEST = 1;
	public static final int CHANNELRESULT = 10;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;
	private ImageView leftImageView;
	RelativeLayout rl_column;
	private ViewPager mViewPager;
	public ImageView shade_left;
	public ImageView shade_right;
	/**
	 * Index of the highlighted tab. initTabColumn selects this tab when it rebuilds the labels,
	 * and selectTab updates it. It starts at 0, so a fresh build highlights the first tab.
	 */
	private int columnSelectIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	/**传入的Channel*/
	private Channel channel;
	private static final int SUCCESS = 1;
	/**
	 * Runs on the main thread and receives what getSubChannel posts: SUCCESS carries the fetched
	 * child list, 3 carries the server's description, and 100 marks a failure with code -1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				dismissProgress();
				List<Channel> childChannel = (List<Channel>) msg.obj;
				// The fetched list replaces the channel's children before the tabs and pages are
				// built, so both read the same list.
				channel.setChildChannel(childChannel);
				initTabColumn();
				initFragment();
				break;
				case 3:
					if (!StringUtil.isBlank((String)msg.obj)) {
					ToastManager.getInstance(ListTabActivity.this).showToast((String)msg.obj);
					} else {
					ToastManager.getInstance(ListTabActivity.this).showToast("获取数据失败!");
					}
					break;
				case 100:
						ToastManager.getInstance(ListTabActivity.this)
							.showToast("网络连接错误!");
						break;
			default:
				break;
			}
			
		}
	};
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MHBaseApplication.exit 以 finish=true 启动本页面：立即关闭
		if (getIntent().getBooleanExtra("finish", false)) {
			finish();
			return;
		}
		 channel = (Channel) getIntent().getSerializableExtra("Channel");
		setContentView(R.layout.activity_main);
		initView();
	    // A subAuto channel gets its children from the server, so building waits for the SUCCESS
	    // message. Any other channel uses the children already in the extra.
	    if (channel.isSubAuto() ) {
	    		getSubChannel(channel);
		}else {
			initTabColumn();
			initFragment();
		}
	    
	}

	private void initView() {
		TextView formTitleTextView = (TextView) findViewById(R.id.formTilte);
		formTitleTextView.setText(channel.getName());
		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		// Only the channel with this fixed name gets a different back icon, the inherited click
		// listener on the return area, a progress dialog and an update check. Every other
		// channel's return area simply closes the screen through onClicks.
		if("郴州资讯".equals(channel.getName())){
			leftImageView.setBackgroundResource(R.drawable.top_left);
			LinearLayout layout_return = (LinearLayout) findViewById(R.id.layout_return);
			layout_return.setOnClickListener(onClickAvoidForceListener);
			showProgress();
			APPManager.checkNewVersion(this);
		}else{
			leftImageView.setBackgroundResource(R.drawable.img_back);
			LinearLayout layout_return = (LinearLayout) findViewById(R.id.layout_return);
			layout_return.setOnClickListener(onClicks);
		}
		leftImageView.setVisibility(View.VISIBLE);
		ImageView imgview_right = (ImageView)findViewById(R.id.imgview_right);
		imgview_right.setVisibility(View.VISIBLE);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout) findViewById(R.id.tvtagLayout);
		ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
		rl_column = (RelativeLayout) findViewById(R.id.rl_column);
		mViewPager = (ViewPager) findViewById(R.id.vpViewPager1);
		shade_left = (ImageView) findViewById(R.id.shade_left);
		shade_right = (ImageView) findViewById(R.id.shade_right);
		LinearLayout layout_remark = (LinearLayout) findViewById(R.id.layout_remark);
		layout_remark.setOnClickListener(onClickAvoidForceListener);
		initSlidingMenu();
		
	}
	


	private void getSubChannel(Channel _chChannel) {
		// Posts the channel id to the sub-channel endpoint. The callback turns each returned map
		// into a child Channel and hands the list to mHandler rather than touching any views
		// itself.
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelId", _chChannel.getId());
		DE.serverCall("docManage/remoteSubChannelList.page", paramMap, new ServerCallback() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean serverCallback(String name, Object data,
							boolean success, int code, String desc,
							Map<String, String> params) {
						if(success){
							List<Map<String, Object>> listData = (List<Map<String, Object>>) data;
							List<Channel> listChannel = new ArrayList<Channel>();
							// A null payload still counts as success and gives an empty child
							// list, which initTabColumn then turns into zero tabs.
							if (listData != null) {
								for (Map<String, Object> item : listData) {
									Channel channel = new Channel();
									// String concatenation turns a missing key into the text
									// "null" rather than throwing.
									channel.setId("" + item.get("channelId"));
									channel.setName("" + item.get("name"));
									channel.setClassType(ClassMapper
											.getClassName("MainSwithNews"));
									listChannel.add(channel);
								}
							}
							Message msg = Message.obtain();
							msg.what = SUCCESS;
							msg.obj = listChannel;
							mHandler.sendMessage(msg);
						}else{
							// Code -1 is reported as message 100. Any other failure forwards the
							// server's description as message 3.
							if(code == -1){
								mHandler.sendEmptyMessage(100);
							}else {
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
	}
	
	/** 
     * 初始化Column栏目项 
     */ 
    private void initTabColumn() {
        // The child count sets both the number of tabs and their default width. For example, a
        // 1080-pixel screen with 4 children gives tabs 270 wide. With zero children the full width
        // is used, which avoids a division by zero.
        int count = channel.getChildChannel().size();
        mScreenWidth = DisplayUtil.getWindowsWidth(this); 
        mItemWidth = count > 0 ? mScreenWidth / count : mScreenWidth;// 一个Item宽度
        // With zero or one child there is nothing to switch between, so the whole tab bar is
        // hidden.
        if(count<=1){
        	findViewById(R.id.layout_column).setVisibility(View.GONE);
        }
        mRadioGroup_content.removeAllViews();
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
            for (int i = 0; i < count; i++) {
            	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView columnTextView = new TextView(this);
                columnTextView.setTextAppearance(this, R.style.teststyle);
                columnTextView.setGravity(Gravity.CENTER);
                // The view id equals the child index, the same index the pager uses for that
                // child's fragment.
                columnTextView.setId(i);
                Channel childChann = channel.getChildChannel().get(i);
            	columnTextView.setText(childChann.getName());
                columnTextView.setTextColor(getResources().getColorStateList(
                        R.color.top_category_scroll_text_color_day));
                // With more than four tabs, a name longer than three characters is sized by its
                // length instead of sharing the screen. For example, a five-character name gets 5
                // × 45 = 225 pixels, so the row can grow wider than the screen.
                if(count > 4 && childChann.getName().length()>3){
                	params.width = childChann.getName().length()*45;
                }else{
                	params.width = mItemWidth;
                }
                
                /**
                 * 判断是否选中
                 */
                if (columnSelectIndex == i) {
                	columnTextView.setSelected(true);
                }
                columnTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                    	// Walks every label so that only the tapped one stays selected. Its index
                    	// i selects the matching page, which in turn fires onPageSelected.
                    	for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                    		View tabView = mRadioGroup_content.getChildAt(i);
                    		 if (tabView != v) {
                    			tabView.setSelected(false);
                    		 }
                    		 else{
	                    			 tabView.setSelected(true);
	                                 mViewPager.setCurrentItem(i);
                    		 }
                         }
                    }
                });
                mRadioGroup_content.addView(columnTextView, i ,params);
            }
    }


	
	/** 
     *  选择的Column里面的Tab 
     */ 
    private void selectTab(int tab_postion) {
        columnSelectIndex = tab_postion;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
             View checkView = mRadioGroup_content.getChildAt(tab_postion);
  		  	 int width = checkView.getMeasuredWidth();
  		  	 int l = checkView.getLeft();
  		  	 // Scroll offset that puts the tab's center at the screen's center. For example, left
  		  	 // 900, width 200 and screen 1080 give 900 + 100 − 540 = 460.
  		  	 int newLeft = l + width / 2 - mScreenWidth / 2;
  		  	mColumnHorizontalScrollView.smoothScrollTo(newLeft, 0);
        }
        // Exactly one label, the one at tab_postion, ends up selected.
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
            } else {
                ischeck = false;
            }
            checkView.setSelected(ischeck);
        }
    }


	
	/** 
     *  初始化Fragment 
     */ 
    private void initFragment() {
        fragments.clear();// 清空
        for (Channel childChannel : channel.getChildChannel()) {
        	Bundle data = new Bundle();
        	data.putSerializable("Channel", childChannel);
        	try {
				// Each child names its own fragment class. It is created through its no-argument
				// constructor and given the child Channel under the "Channel" key.
				Class<?> fragmentClass = childChannel.getClassType();
				Fragment  newfragment = (Fragment) fragmentClass.newInstance();
				newfragment.setArguments(data);
				fragments.add(newfragment);

			} catch (Exception e) {
				// A class that cannot be created or cast is printed, and that child gets no page.
				e.printStackTrace();
				}
	}
        FragmentPagerListAdapter mAdapetr = new FragmentPagerListAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
        
    }

    /** 
     * ViewPager切换监听方法 
     */ 
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrollStateChanged(int state) {

        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        // Keeps the tab row in step with swipes by highlighting and centering the tab at the new
        // page index.
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

	
	 
	 /**
	  * Back closes this screen directly unless it shows the fixed-name channel, which passes the
	  * key to the base class instead. The method returns false in both cases.
	  */
	 @Override  
		public boolean onKeyDown(int keyCode, KeyEvent event) {  
			if(keyCode == KeyEvent.KEYCODE_BACK)  
		    {  
		        if (!("郴州资讯".equals(channel.getName()))) {
		        	this.finish();  
		        } else {
		        	super.onKeyDown(keyCode, event); 
		        }
		    }  
			return false;     
		}  
	 
	 /**
	  * Return-area listener for every channel except the fixed-name one. It only closes this
	  * activity.
	  */
	 private OnClickAvoidForceListener onClicks = new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.layout_return:
					ListTabActivity.this.finish();
					break;
				}
			}
		};
    
}
