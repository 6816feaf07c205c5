/*
 * Main menu screen: lists the children of the configured root channel and, on a tap, marks the
 * item selected and lets APPManager.jump open that channel. onCreate must read rootMenu and create
 * slidingMenuListAdapter before initView, since the list adapter and the click handler use both.
 * The back key needs two presses within two seconds to exit; a delayed handler message clears the
 * isExit flag between them.
 */
package com.meltano.mobileportal.ui.activity.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.application.MHBaseApplication;
import com.meltano.mobileportal.application.SharedPreferencesConfig;
import com.meltano.mobileportal.ui.activity.BaseActivity;
import com.meltano.mobileportal.ui.adapter.HomeMenuListAdapter;
import com.meltano.mobileportal.ui.adapter.SlidingMenuListAdapter;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.ToastManager;
import com.meltano.mobileportal.utils.Utils;

import java.util.List;

/**
 * 主页面
 * 
 * 
 */
public class HomePageActivity extends BaseActivity {
	private ListView listView_menu;

	/**
	 * True for two seconds after a first back press; a second press while it is set exits the app.
	 */
	private boolean isExit;

	private List<Channel> rootMenu;

	private SlidingMenuListAdapter slidingMenuListAdapter;
	private HomeMenuListAdapter homeMenuListAdapter;

	/**
	 * position indexes rootMenu directly, the same list the adapter was given in initView.
	 */
	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view,
				final int position, long id) {
			setCurrentSelectItem(position);
			Channel ch = rootMenu.get(position);
			// Both jump callbacks are empty, so nothing runs here before or after the jump.
			APPManager.jump(HomePageActivity.this, ch, new APPManager.Jump() {
				@Override
				public void willJump() {
				}

				@Override
				public void didJump() {
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app config must already be loaded when this screen opens; getAppConfig() is
		// dereferenced without a null check.
		rootMenu = APPManager.getInstance().getAppConfig().getRootChannel()
				.getChildChannel();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.activity_homepage);
		slidingMenuListAdapter = new SlidingMenuListAdapter(this);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView_menu = (ListView) findViewById(R.id.listView_menu);
		homeMenuListAdapter = new HomeMenuListAdapter(this);
		homeMenuListAdapter.setDataList(rootMenu);
		listView_menu.setAdapter(homeMenuListAdapter);
		listView_menu
				.setOnItemClickListener(onItemClickAvoidForceListener);
	}

	/**
	 * Updates the selection on the sliding menu adapter, not on the home list shown here, then
	 * refreshes that adapter.
	 */
	public void setCurrentSelectItem(int currentSelectItem) {
		slidingMenuListAdapter.setCurrentSelectItem(currentSelectItem);
		slidingMenuListAdapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 2 is the delayed reset queued by the first back press.
			switch (msg.what) {
			case 2:
				isExit = false;
				break;
			}
		}
	};

	/**
	 * 屏蔽menu按钮，返回键按两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		// Menu is consumed: flag stays true and nothing else runs.
		case KeyEvent.KEYCODE_MENU:
			break;
		case KeyEvent.KEYCODE_BACK:
			if (!isExit) {
				isExit = true;
				ToastManager.getInstance(this).showToast("再按一次退出程序");
				// Example: back at t=0 shows the toast and queues the reset for t=2000 ms. A
				// second back at t=1500 ms finds isExit true and exits; one at t=2500 ms starts
				// the cycle again.
				mHandler.sendEmptyMessageDelayed(2, 2000);
			} else {
				// Exit path: resets the saved left-menu index to 0, finishes the activities
				// tracked by the application, then kills the process.
				SharedPreferencesConfig.saveConfig(getApplicationContext(),
						"CURRENT_LEFTMENU", "0");
				MHBaseApplication.getInstance().finishAll();
				Utils.killProcess(getApplicationContext());
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
}
