/*
 * Lists the child channels of the Channel in the "Channel" intent extra. When that channel's
 * isSubAuto() is true, it replaces them with a list fetched from the server. The initial children
 * are bound first, so they stay visible until the fetch answers. getSubChannel's callback turns
 * each returned map into a Channel and posts the list to mHandler, which swaps it into channel and
 * the adapter. A tapped row starts the activity class stored on that child and passes the child as
 * the "Channel" extra.
 */
package com.meltano.mobileportal.ui.activity.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.de_mh.core.channel.ClassMapper;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.adapter.ListChildAdapter;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.ToastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListChildActivity extends BaseFragmentActivity {
	private static final int SUCCESS = 1;
	private ListView listView;
	private ListChildAdapter adapter;
	private Channel channel;
	private ImageView leftImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu_child_list);
		channel = (Channel) this.getIntent().getSerializableExtra("Channel");
		adapter = new ListChildAdapter(this);
		this.findViews();
		this.initView();
		if (channel.isSubAuto()) {
			getSubChannel(channel);
		}

	}

	private void findViews() {
		TextView txTitle = (TextView) findViewById(R.id.formTilte);
		txTitle.setText(channel.getName());
		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setBackgroundResource(R.drawable.img_back);
		leftImageView.setVisibility(View.VISIBLE);

		ImageView rightImageView = (ImageView) findViewById(R.id.imgview_right);
		rightImageView.setVisibility(View.VISIBLE);


		listView = (ListView) findViewById(R.id.list_mlyy);
		initSlidingMenu();
		((LinearLayout) findViewById(R.id.layout_return))
				.setOnClickListener(onClicks);
		((LinearLayout) findViewById(R.id.layout_remark))
				.setOnClickListener(onClickAvoidForceListener);
	}

	private void initView() {
		adapter.setDataList(channel.getChildChannel());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(onItemClickAvoidForceListener);
	}

	/**
	 * Only the return area is registered with this listener, so the switch has a single case.
	 */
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
			List<Channel> list = channel.getChildChannel();
			Channel channel = list.get(position);
			Intent intent = new Intent();
			// The target class comes from the child itself. For children built by getSubChannel,
			// it is the value ClassMapper gave for "ThreeMenuList".
			intent.setClass(ListChildActivity.this, channel.getClassType());
			intent.putExtra("Channel", channel);
			startActivity(intent);
		}

	};

	private void getSubChannel(Channel _chChannel) {
		// The progress shown here is dismissed in the callback's failure branch, or in mHandler's
		// SUCCESS case on success, so both outcomes close it.
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("channelId", _chChannel.getId());
		DE.serverCall("docManage/remoteSubChannelList.page", paramMap, new ServerCallback() {
			@Override
			public boolean serverCallback(String method_name, Object server_return, boolean success, int code,
					String desc, Map<String, String> request_params) {
				if (success) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> listData = (List<Map<String, Object>>) server_return;
					List<Channel> listChannel = new ArrayList<Channel>();
					// A null server list still yields an empty child list. That list is posted
					// like any other, so it clears the rows shown.
					if (listData != null) {
						for (Map<String, Object> item : listData) {
							Channel channel = new Channel();
							// Concatenating with "" turns a missing key into the text "null"
							// instead of a null id or name.
							channel.setId("" + item.get("channelId"));
							channel.setName("" + item.get("name"));
							channel.setClassType(ClassMapper.getClassName("ThreeMenuList"));
							listChannel.add(channel);
						}
					}
					Message msg = Message.obtain();
					msg.what = SUCCESS;
					msg.obj = listChannel;
					// The list is posted rather than applied here, so channel and the adapter are
					// changed only on the thread that runs mHandler.
					mHandler.sendMessage(msg);
				} else {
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
	}

	/**
	 * Created during construction with no explicit Looper, so its cases run on the main thread.
	 * SUCCESS stores the fetched list. Code 100 means the server reported code -1 and shows a
	 * fixed connection-error toast. Code 3 shows the server's desc, or a fixed fallback text when
	 * desc is blank.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				dismissProgress();
				List<Channel> childChannel = (List<Channel>) msg.obj;
				// The list is stored on channel before the adapter gets it, because the click
				// listener reads channel.getChildChannel(). Taps then index the same rows the
				// adapter now shows.
				channel.setChildChannel(childChannel);
				adapter.setDataList(channel.getChildChannel());
				adapter.notifyDataSetChanged();
				break;
			case 100:
				ToastManager.getInstance(ListChildActivity.this).showToast("网络连接错误!");
				break;
			case 3:
				if (!StringUtil.isBlank((String) msg.obj)) {
					ToastManager.getInstance(ListChildActivity.this).showToast((String) msg.obj);
				} else {
					ToastManager.getInstance(ListChildActivity.this).showToast("获取数据失败!");
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen. false is returned for every key, and super.onKeyDown is not
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}
}
