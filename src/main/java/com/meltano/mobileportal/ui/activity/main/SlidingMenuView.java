/*
 * Builds a two-sided sliding menu for a host activity. The left side lists the root channel's
 * child channels, and the right side holds the account and settings rows. Call initSlidingMenu
 * after the activity has its content view: it loads rootMenu, configures and attaches the
 * SlidingMenu, and then initView looks up the rows and registers this object as their click
 * handler. onClick sends each row id to a screen, to login or logout, to the version check or to
 * the server-address dialog. Tapping a channel highlights it, then jumps through APPManager after
 * finishing the open activities.
 */
package com.meltano.mobileportal.ui.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.de_mh.core.login.NetConfig;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.application.MHBaseApplication;
import com.meltano.mobileportal.ui.activity.BaseFragmentActivity;
import com.meltano.mobileportal.ui.activity.other.AboutActivity;
import com.meltano.mobileportal.ui.activity.other.SearchAllActivity;
import com.meltano.mobileportal.ui.activity.other.UpdatePassWordActivity;
import com.meltano.mobileportal.ui.adapter.SlidingMenuListAdapter;
import com.meltano.mobileportal.ui.customviews.slide.SlidingMenu;
import com.meltano.mobileportal.ui.listener.OnItemClickAvoidForceListener;
import com.meltano.mobileportal.utils.StringUtil;

import java.util.List;

public class SlidingMenuView implements android.view.View.OnClickListener {
	/**
	 * The host supplies window metrics, system services and resources, and starts every activity
	 * that a row opens.
	 */
	private final BaseFragmentActivity activity;
	private SlidingMenu slidingMenu;
	private TextView infoTextView;
	private ListView listView_menu;
	private RelativeLayout searchLayout;
	private RelativeLayout updatePwdLayout;
	private RelativeLayout aboutLayout, rlayout_ip;
	private RelativeLayout myEmailLayout;
	private RelativeLayout checkVersionLayout;
	private Button exitButton;
	private String url;
	private static final int SUCCESS = 100;
	private static final int FAIL = 101;
	private boolean check = true;
	private SlidingMenuListAdapter slidingMenuListAdapter;

	public SlidingMenuView(BaseFragmentActivity activity) {
		this.activity = activity;
		// The adapter is made here without data; initView gives it rootMenu.
		slidingMenuListAdapter = new SlidingMenuListAdapter(activity);
	}

	/**
	 * Indexed in the same order as the left list's rows, so the item listener uses the tapped
	 * position directly.
	 */
	private List<Channel> rootMenu;

	public SlidingMenu initSlidingMenu() {
		// Fetched again on every initSlidingMenu call, so the left list shows the channels held in
		// the configuration at that moment.
		rootMenu = APPManager.getInstance().getAppConfig().getRootChannel().getChildChannel();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		slidingMenu = new SlidingMenu(activity);
		// LEFT_RIGHT enables both sides; setMenu supplies the left layout and setSecondaryMenu the
		// right one.
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);

		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		// Must come after the host's setContentView. initView runs only after both menu layouts
		// are set, because it searches slidingMenu for ids from both layouts.
		slidingMenu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);

		slidingMenu.setMenu(R.layout.slidingmenu_left);
		slidingMenu.setSecondaryMenu(R.layout.slidingmenu_right);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {

			@Override
			public void onOpen() {
				System.out.println("open...");
				closeKeyboard();
			}
		});

		slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				closeKeyboard();
			}
		});

		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				closeKeyboard();
			}
		});

		this.initView();
		return slidingMenu;
	}

	/**
	 * close keyboard when slidingmenu open/close
	 */
	public void closeKeyboard() {
		// With nothing focused there is no window token to pass, so the keyboard is left alone.
		if (activity.getCurrentFocus() != null)
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	private OnItemClickAvoidForceListener onItemClickAvoidForceListener = new OnItemClickAvoidForceListener() {
		@Override
		public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {
			// The row is highlighted before the jump, so the adapter shows the selection even if
			// the jump keeps this activity.
			setCurrentSelectItem(position);
			final Channel channel = rootMenu.get(position);
			APPManager.jump(activity, channel, new APPManager.Jump() {

				@Override
				public void willJump() {
					// Before the jump, every activity the application tracks is finished, so the
					// target channel opens on a fresh stack.
					MHBaseApplication.getInstance().finishAll();
				}

				@Override
				public void didJump() {
				}
			});

		}
	};

	public void setCurrentSelectItem(int currentSelectItem) {
		slidingMenuListAdapter.setCurrentSelectItem(currentSelectItem);
		slidingMenuListAdapter.notifyDataSetChanged();
	}

	private void initView() {

		listView_menu = (ListView) slidingMenu.findViewById(R.id.listView_menu);

		slidingMenuListAdapter.setDataList(rootMenu);

		listView_menu.setAdapter(slidingMenuListAdapter);
		listView_menu.setOnItemClickListener(onItemClickAvoidForceListener);

		infoTextView = (TextView) slidingMenu.findViewById(R.id.text_info);
		searchLayout = (RelativeLayout) slidingMenu.findViewById(R.id.rlayout_search);
		myEmailLayout = (RelativeLayout) slidingMenu.findViewById(R.id.rlayout_myemail);
		checkVersionLayout = (RelativeLayout) slidingMenu.findViewById(R.id.rlayout_checkversion);
		updatePwdLayout = (RelativeLayout) slidingMenu.findViewById(R.id.rlayout_updatepwd);
		aboutLayout = (RelativeLayout) slidingMenu.findViewById(R.id.rlayout_about);
		rlayout_ip = (RelativeLayout) slidingMenu.findViewById(R.id.rlayout_ip);
		exitButton = (Button) slidingMenu.findViewById(R.id.btn_exit);
		// A non-blank user id means logged in. Only then are the greeting, my letters, password
		// change and exit shown; otherwise the layout's own visibility applies.
		if (!StringUtil.isBlank(LoginInfo.getUser_id())) {
			// The greeting is built from the user's real name followed by a fixed suffix.
			infoTextView.setText(LoginInfo.getUserRelname() + "，您好！");
			myEmailLayout.setVisibility(View.VISIBLE);
			updatePwdLayout.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.VISIBLE);
		}

		searchLayout.setOnClickListener(this);
		infoTextView.setOnClickListener(this);
		updatePwdLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		aboutLayout.setOnClickListener(this);
		rlayout_ip.setOnClickListener(this);
		myEmailLayout.setOnClickListener(this);
		checkVersionLayout.setOnClickListener(this);

		ScrollView rightView = (ScrollView) slidingMenu.findViewById(R.id.scroll_right);
		// The right menu's scroll view is forced visible whatever its visibility is in the layout.
		rightView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onClick(View v) {
		Intent in = null;
		switch (v.getId()) {
		case R.id.text_info: // 立即登录
			// Only a logged-out user is sent to login; when logged in, tapping the greeting does
			// nothing.
			if (StringUtil.isBlank(LoginInfo.getUser_id())) {
				in = new Intent();
				// The login activity's class name comes from a string resource, not from a class
				// reference.
				in.setClassName(activity, activity.getString(R.string.LoginActivity));
				activity.startActivity(in);
			}
			break;
		case R.id.btn_exit: // 退出账号
			// Logout puts back the logged-out state: it reverses the three rows initView shows and
			// restores the login prompt.
			infoTextView.setText("立即登录");
			LoginInfo.clear(activity);
			updatePwdLayout.setVisibility(View.GONE);
			myEmailLayout.setVisibility(View.GONE);
			exitButton.setVisibility(View.GONE);
			break;
		case R.id.rlayout_search: // 综合搜索
			Intent intentSearch = new Intent();
			intentSearch.setClass(activity, SearchAllActivity.class);
			activity.startActivity(intentSearch);

			break;
		case R.id.rlayout_updatepwd: // 修改密码
			Intent inUpdate = new Intent();
			inUpdate.putExtra("title", activity.getResources().getString(R.string.right_updatepwd));
			inUpdate.setClass(activity, UpdatePassWordActivity.class);
			activity.startActivity(inUpdate);
			break;
		case R.id.rlayout_about: // 关于
			Intent inAbout = new Intent();
			inAbout.setClass(activity, AboutActivity.class);
			activity.startActivity(inAbout);
			break;
		case R.id.rlayout_ip:

			showDialogs();

			break;
		case R.id.rlayout_myemail: // 我的邮箱
			Intent inEmail = new Intent();
			inEmail.setClassName(activity, activity.getString(R.string.MyEmailActivity));
			activity.startActivity(inEmail);
			break;
		case R.id.rlayout_checkversion:
			// The progress is shown here but not dismissed in this class, so the version check has
			// to end it.
			activity.showProgress();
			APPManager.checkNewVersion(activity);
			break;
		}
	}

	private void showDialogs() {
		final EditText ipEditText;
		LayoutInflater factory = LayoutInflater.from(activity);
		View textEntryView = factory.inflate(R.layout.set_ip_dialog, null);
		ipEditText = (EditText) textEntryView.findViewById(R.id.edit_ip);
		// The field starts with the address stored now, so confirming without edits saves the same
		// value.
		ipEditText.setText(NetConfig.getIp());
		Dialog dialog = new AlertDialog.Builder(activity).setView(textEntryView)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The trimmed text replaces the stored address.
						String ip = ipEditText.getText().toString().trim();
						NetConfig.save(activity, ip);
						// Both buttons set the window's keyboard to stay hidden after the dialog
						// closes.
						activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}
				}).create();
		dialog.show();

	}
}
