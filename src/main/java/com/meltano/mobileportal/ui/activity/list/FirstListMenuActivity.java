/*
 * Lists the child channels of the Channel passed in the "Channel" intent extra under a header
 * showing that channel's name. A tapped child is handed to APPManager.jump. onCreate reads the
 * extra and creates the adapter before findView and initView run, because both of them use those
 * fields. For one channel name, the right-hand header area clears both login stores and closes the
 * screen; for every other name it uses the inherited listener.
 */
package com.meltano.mobileportal.ui.activity.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.de_mh.core.login.ZhbgLoginInfo;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.adapter.ListMenuAdapter;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;

import java.util.List;

public class FirstListMenuActivity extends BaseFragmentActivity {
	private ListView menuListView;
	private ListMenuAdapter adapter;
	private Channel channel;
	private ImageView leftImageView,imgview_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu_list);
		// The extra is required. If it is absent, getSerializableExtra returns null and findView
		// throws on channel.getName().
		channel = (Channel) this.getIntent().getSerializableExtra("Channel");
		adapter = new ListMenuAdapter(FirstListMenuActivity.this);
		this.findView();
		this.initView();
	}
	
	/**
	 * Must run before initView, because initView attaches the adapter to the menuListView assigned
	 * here.
	 */
	private void findView(){
		TextView txTitle = (TextView) findViewById(R.id.formTilte);
		txTitle.setText(channel.getName());
		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setBackgroundResource(R.drawable.top_left);
		leftImageView.setVisibility(View.VISIBLE);
		imgview_right= (ImageView) findViewById(R.id.imgview_right);
		// equals is called on the literal, so a null channel name takes the else branch instead of
		// throwing. Only an exact match gets the close icon and the clearing handler.
		if("综合办公".equals(channel.getName())){
			imgview_right.setBackgroundResource(R.drawable.top_close);
			((LinearLayout)findViewById(R.id.layout_remark)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ZhbgLoginInfo.clear(FirstListMenuActivity.this);
					LoginInfo.clear(FirstListMenuActivity.this);
					finish();
				}
			});
		}else{
			((LinearLayout)findViewById(R.id.layout_remark)).setOnClickListener(onClickAvoidForceListener);
		}
		menuListView = (ListView) this.findViewById(R.id.list_menu); 
		((LinearLayout) findViewById(R.id.layout_return)).setOnClickListener(onClickAvoidForceListener);
		initSlidingMenu();
	}

	private void initView(){
		adapter.setDataList(channel.getChildChannel());
		menuListView.setAdapter(adapter);
		menuListView.setOnItemClickListener(onItemClickAvoidForceListener);
	}

	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			// The click position indexes the same child list handed to the adapter in initView, so
			// list.get(position) picks the tapped row.
			List<Channel> list = channel.getChildChannel();
			// This local channel shadows the field, so jump receives the tapped child rather than
			// the parent, with null as its third argument.
			Channel channel = list.get(position);
			APPManager.jump(FirstListMenuActivity.this, channel, null); 
		}

	};

}
