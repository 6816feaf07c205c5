/*
 * Left and right sliding menu built as one FrameLayout. attachToActivity moves the activity's
 * content into it beneath two menu holders. Opening a menu only makes its holder visible over the
 * content. open and showContent are the only methods that change that visibility: they move to the
 * main thread when called from elsewhere, keep at most one menu visible and fire the listeners.
 * onInterceptTouchEvent and dispatchDraw read the same visibility to close the menu on an outside
 * tap and to draw the edge shadow.
 */
package com.meltano.mobileportal.ui.customviews.slide;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 简单的左右侧滑菜单：内容和左、右两个菜单放在同一个 FrameLayout 中。
 * 菜单关闭时隐藏，内容照常响应点击；打开时菜单盖住内容，只留出 behindOffset 宽的内容，点这部分内容关闭菜单。
 * 无滑动动画，也不响应手势。
 */
public class SlidingMenu extends FrameLayout {
	/** 左右两侧都有菜单（否则只有左侧菜单） */
	public static final int LEFT_RIGHT = 2;
	/** 只滑动内容区域，窗口标题不动 */
	public static final int SLIDING_CONTENT = 1;
	/** 在内容上滑动不打开菜单 */
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * Only LEFT_RIGHT is checked; with the default of 0 the right menu never opens.
	 */
	private int mode;
	private int shadowWidth;
	private Drawable shadow;
	private Drawable secondaryShadow;
	/** 左、右菜单的容器 */
	private FrameLayout menu;
	private FrameLayout secondaryMenu;
	private OnOpenListener onOpenListener;
	private OnOpenedListener onOpenedListener;
	private OnClosedListener onClosedListener;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	/**
	 * The holders are added first, at child indexes 0 and 1; attachToActivity later inserts the
	 * content ahead of them.
	 */
	public SlidingMenu(Activity activity) {
		super(activity);
		menu = addMenuHolder(Gravity.LEFT);
		secondaryMenu = addMenuHolder(Gravity.RIGHT);
	}

	private FrameLayout addMenuHolder(int gravity) {
		FrameLayout holder = new FrameLayout(getContext());
		holder.setBackgroundColor(0xFF333333);
		// 吸收菜单区域的点击，不传给下面的内容
		holder.setClickable(true);
		holder.setVisibility(GONE);
		// Both holders fill the whole view. The margins set in setBehindOffsetRes are what leave
		// part of the content exposed.
		addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
		return holder;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** 本菜单不响应滑动手势，只由代码打开，故不起作用 */
	public void setTouchModeAbove(int touchModeAbove) {
	}

	/** 无滑动过程，完全打开时渐变为0，故不起作用 */
	public void setFadeDegree(float fadeDegree) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getResources().getDrawable(resId);
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadow = getResources().getDrawable(resId);
	}

	/** 菜单打开时留出的内容宽度 */
	public void setBehindOffsetRes(int resId) {
		// For example, an offset of 60 px on a view 1080 px wide makes the left menu span 0 to
		// 1020 and the right menu 60 to 1080, each leaving 60 px of content showing.
		int offset = getResources().getDimensionPixelSize(resId);
		((LayoutParams) menu.getLayoutParams()).rightMargin = offset;
		((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = offset;
		requestLayout();
	}

	/** 把 Activity 的内容视图移入本视图，本视图再放回内容区域 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The count is taken before the loop because each removal shrinks the child list; taking
		// index 0 every time moves the children in their original order.
		int count = content.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			// Inserting at i keeps the content below the two menu holders, so FrameLayout draws
			// the menus on top.
			addView(child, i);
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
	}

	public void setSecondaryMenu(int layoutRes) {
		secondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, secondaryMenu, true);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		onOpenListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		onClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE || secondaryMenu.getVisibility() == VISIBLE;
	}

	/** 显示左侧菜单 */
	public void showMenu() {
		open(menu, secondaryMenu);
	}

	/** 显示右侧菜单（仅 LEFT_RIGHT 模式） */
	public void showSecondaryMenu() {
		if (mode == LEFT_RIGHT) {
			open(secondaryMenu, menu);
		}
	}

	private void open(final View show, final View hide) {
		// 网页的 JS 接口（kcControl）在 JavaBridge 线程上开关菜单：视图只能在主线程改动
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					open(show, hide);
				}
			});
			return;
		}
		// Opening a menu that is already visible returns here, so the listeners do not fire twice.
		if (show.getVisibility() == VISIBLE) {
			return;
		}
		// Hiding the other side first keeps at most one menu visible. For example, opening the
		// right menu while the left one is open swaps them; onOpen fires before the new menu shows
		// and onOpened after.
		hide.setVisibility(GONE);
		if (onOpenListener != null) {
			onOpenListener.onOpen();
		}
		show.setVisibility(VISIBLE);
		invalidate();
		if (onOpenedListener != null) {
			onOpenedListener.onOpened();
		}
	}

	/** 关闭菜单，显示内容 */
	public void showContent() {
		// The same move to the main thread as in open, for callers that are not on the main
		// thread.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			post(new Runnable() {
				public void run() {
					showContent();
				}
			});
			return;
		}
		if (!isMenuShowing()) {
			return;
		}
		menu.setVisibility(GONE);
		secondaryMenu.setVisibility(GONE);
		invalidate();
		if (onClosedListener != null) {
			onClosedListener.onClosed();
		}
	}

	/** 切换左侧菜单 */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 菜单打开时，按下露出的内容部分即关闭菜单 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View open = menu.getVisibility() == VISIBLE ? menu : secondaryMenu.getVisibility() == VISIBLE ? secondaryMenu : null;
		// Only a down event to the left or right of the open menu's bounds counts. For example,
		// with the left menu spanning 0 to 1020, a press at x 1050 closes it.
		if (open != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < open.getLeft() || ev.getX() >= open.getRight())) {
			showContent();
			// Consuming the event keeps the content from treating the closing tap as its own
			// click.
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/** 在打开的菜单与内容交界处画阴影 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menu.getVisibility() == VISIBLE && shadow != null) {
			// The left shadow starts at the menu's right edge and reaches shadowWidth px into the
			// content; with no width set it is empty.
			shadow.setBounds(menu.getRight(), 0, menu.getRight() + shadowWidth, getHeight());
			shadow.draw(canvas);
		}
		if (secondaryMenu.getVisibility() == VISIBLE && secondaryShadow != null) {
			// The right shadow ends at the menu's left edge and covers shadowWidth px of the
			// content to its left.
			secondaryShadow.setBounds(secondaryMenu.getLeft() - shadowWidth, 0, secondaryMenu.getLeft(), getHeight());
			secondaryShadow.draw(canvas);
		}
	}
}
