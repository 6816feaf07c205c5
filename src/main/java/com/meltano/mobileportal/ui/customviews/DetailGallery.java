package com.meltano.mobileportal.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 图片画廊：每次滑动只移动一张图片
 */
public class DetailGallery extends Gallery {

	public DetailGallery(Context context) {
		super(context);
	}

	public DetailGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 向左滑（速度为负）显示下一张，向右滑显示上一张。直接选中，不做滚动动画
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// For example, with item 3 selected, a leftward fling moves to 4. At either end the
		// out-of-range index is ignored. Returning true keeps Gallery's own fling from running.
		int position = getSelectedItemPosition() + (velocityX < 0 ? 1 : -1);
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		return true;
	}
}
