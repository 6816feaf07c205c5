/*
 * Base for fragment activities. It does the same activity-list registration and thread-safe
 * progress dialog as BaseActivity, and adds a left and right sliding menu. Subclasses call
 * initSlidingMenu and then attach onClickAvoidForceListener to their title bar. The listener reads
 * side_drawer, so it must not fire before initSlidingMenu has run.
 */
package com.meltano.mobileportal.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.meltano.mobileportal.R;
import com.meltano.mobileportal.application.MHBaseApplication;
import com.meltano.mobileportal.ui.activity.main.SlidingMenuView;
import com.meltano.mobileportal.ui.customviews.slide.SlidingMenu;
import com.meltano.mobileportal.ui.listener.OnClickAvoidForceListener;

/**
 * FragmentActivity基类：登记到 MHBaseApplication 的 Activity 列表，提供加载进度框和左右侧滑菜单
 */
public class BaseFragmentActivity extends FragmentActivity {
	/** 侧滑菜单，由 initSlidingMenu 创建 */
	protected SlidingMenu side_drawer;
	private ProgressDialog progressDialog;

	/** 标题栏点击：返回区切换左侧菜单，右侧区切换右侧菜单 */
	protected OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.layout_return:
				// toggle closes whichever menu is open, including the right one; otherwise it
				// opens the left menu.
				side_drawer.toggle();
				break;
			case R.id.layout_remark:
				// With any menu open this tap only closes it. Otherwise showSecondaryMenu opens
				// the right menu, which it does only in LEFT_RIGHT mode.
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showSecondaryMenu();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MHBaseApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		MHBaseApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 初始化侧滑菜单（须在 setContentView 之后调用） */
	protected void initSlidingMenu() {
		side_drawer = new SlidingMenuView(this).initSlidingMenu();
	}

	/** 显示加载进度框（可在子线程调用） */
	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Showing a dialog on a finishing activity has no valid window to use, so the
				// request is dropped.
				if (isFinishing()) {
					return;
				}
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(BaseFragmentActivity.this);
					progressDialog.setMessage("正在加载...");
				}
				progressDialog.show();
			}
		});
	}

	/** 关闭加载进度框（可在子线程调用） */
	public void dismissProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		});
	}
}
