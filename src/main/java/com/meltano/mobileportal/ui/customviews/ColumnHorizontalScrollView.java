/*
 * Horizontal scroller for channel tabs. It shows a left shade while it can still scroll further
 * left, and a right shade while it can still scroll further right.
 */
package com.meltano.mobileportal.ui.customviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 栏目标签横向滚动条：能向某一侧滚动时显示该侧的阴影
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private ImageView leftImage;
	private ImageView rightImage;

	private Runnable updateShade = new Runnable() {
		@Override
		public void run() {
			// Until setParam supplies the shade views, there is nothing to update.
			if (leftImage == null) {
				return;
			}
			// A direction of -1 asks whether any content is hidden to the left; 1 asks the same
			// for the right.
			leftImage.setVisibility(canScrollHorizontally(-1) ? View.VISIBLE : View.GONE);
			rightImage.setVisibility(canScrollHorizontally(1) ? View.VISIBLE : View.GONE);
		}
	};

	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置参数
	 * @param activity 所在Activity
	 * @param screenWidth 屏幕宽度
	 * @param content 标签所在布局
	 * @param shadeLeft 左阴影
	 * @param shadeRight 右阴影
	 * @param more 更多栏目布局
	 * @param column 栏目栏布局
	 */
	public void setParam(Activity activity, int screenWidth, View content, ImageView shadeLeft,
			ImageView shadeRight, View more, View column) {
		leftImage = shadeLeft;
		rightImage = shadeRight;
		// Posted rather than run at once, so the check happens after layout, when the scroll range
		// is known.
		post(updateShade);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		post(updateShade);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Scroll changes arrive on the UI thread, so the shades are updated immediately.
		updateShade.run();
	}
}
