package com.meltano.mobileportal.ui.customviews.slide;

import android.view.View;
import android.view.ViewGroup;

/**
 * The basic sliding activity interface
 */
public interface SlidingActivityBase {

	/**
	 * 设置背景菜单的视图
	 * @param view The behind view
	 * @param layoutParams 布局参数
	 */
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	/**
	 * 设置背景菜单的视图的布局ID
	 * 
	 * @param id The layout id of the behind view
	 */
	public void setBehindContentView(int id);

	/**
	 * 设置背景菜单的视图
	 * 
	 * @param view The behind view
	 */
	public void setBehindContentView(View view);

	/**
	 * 得到 SlidingMenu 对象
	 * 
	 * @return 该滑动活动的SlidingMenu实例
	 */
	public SlidingMenu getSlidingMenu();

	/**
	 * 切换背景菜单的状态.
	 */
	public void toggle();
	
	/**
	 * 显示背景菜单
	 */
	public void showMenu();
	
	/**
	 * 显示第二个菜单
	 */
	public void showSecondaryMenu();
	
	/**
	 * 显示内容视图
	 */
	public void showContent();
	
	/**
	 * 使用滑动操作栏
	 * @param slidingActionBarEnabled true 使用
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);

}
