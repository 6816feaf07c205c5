/*
 * Keeps FirstListMenuActivity's channel list, but after the parent's onCreate has built the
 * screen, it swaps the return icon to img_back. It also replaces the return area's listener with
 * one that only finishes, overriding the one findView set. The Back key finishes the screen as
 * well, returning false for every key.
 */
package com.meltano.mobileportal.ui.activity.list;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meltano.mobileportal.R;

public class ListMenuActivity extends FirstListMenuActivity {
	private ImageView leftImageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		leftImageView = (ImageView) findViewById(R.id.imgview_return);
		leftImageView.setBackgroundResource(R.drawable.img_back);
		((LinearLayout) findViewById(R.id.layout_return))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

}
