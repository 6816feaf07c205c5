/*
 * Shows the child channels of the Channel from the "Channel" intent extra as a grid of buttons,
 * titled with that channel's name. A tapped cell is passed to APPManager.jump. onCreate reads the
 * channel and builds the adapter, then findView looks up the header and grid, and then initView
 * fills the adapter and attaches it. That order matters because initView uses the grid that
 * findView assigns. The return area and the Back key both just finish the screen.
 */
package com.meltano.mobileportal.ui.activity.list;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.adapter.ListButtonAdapter;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;

import java.util.List;

public class ListButtonActivity extends BaseFragmentActivity {
	private ImageView leftImageView;
	private GridView menuGridView;
	private ListButtonAdapter adapter;
	private Channel channel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu_button);
		channel = (Channel) this.getIntent().getSerializableExtra("Channel");
		adapter = new ListButtonAdapter(ListButtonActivity.this);
		this.findView();
		this.initView();
	}
	
	private void findView(){
		TextView txTitle = (TextView) findViewById(R.id.formTilte);
		txTitle.setText(channel.getName());
		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setBackgroundResource(R.drawable.img_back);
		leftImageView.setVisibility(View.VISIBLE);

		ImageView rightImageView = (ImageView) findViewById(R.id.imgview_right);
		rightImageView.setVisibility(View.VISIBLE);
		menuGridView = (GridView) this.findViewById(R.id.list_menu); 
		// A transparent selector stops the grid from drawing its default pressed highlight over a
		// tapped cell.
		menuGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		((LinearLayout) findViewById(R.id.layout_return)).setOnClickListener(new OnClickAvoidForceListener() {
			@Override
			public void onClickAvoidForce(View v) {
				finish();
			}
		});
		((LinearLayout) findViewById(R.id.layout_remark)).setOnClickListener(onClickAvoidForceListener);
		initSlidingMenu();
	}

	private void initView(){
		adapter.setDataList(channel.getChildChannel());
		// The grid reads the data list when setAdapter attaches the adapter on the next line. The
		// tapped position later indexes this same child list.
		adapter.notifyDataSetChanged();
		menuGridView.setAdapter(adapter);
		menuGridView.setOnItemClickListener(onItemClickAvoidForceListener);
	}

	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {

		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				int position, long id) {
			List<Channel> list = channel.getChildChannel();
			// The local channel shadows the field, so the child at the tapped grid position is the
			// one passed to jump.
			Channel channel = list.get(position);
			APPManager.jump(ListButtonActivity.this, channel, null); 

			
		}

	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only KEYCODE_BACK is acted on. super.onKeyDown is never called, and false is returned
		// for every key, so none is reported as handled here.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return false;
	}

}
