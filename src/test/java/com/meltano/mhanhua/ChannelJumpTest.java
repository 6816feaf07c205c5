/*
 * Opens the 便民服务 grid screen and taps its cells. A cell whose class is mapped starts that screen
 * with the tapped channel in the "Channel" extra. An unmapped cell starts nothing and only shows a
 * toast. The tap helper resets toasts, advances the clock, clicks, idles, and returns the next
 * started activity, or null when nothing was started.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.list.ListButtonActivity;
import com.meltano.mobileportal.ui.activity.main.NoTitleWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** APPManager.jump from a menu (便民服务 grid) opens the ClassMapper class with the channel; unmapped → hint toast. */
public class ChannelJumpTest extends PortalTestBase {

	@Test
	public void menuJumpsToMappedClassOrShowsHint() throws Exception {
		ListButtonActivity menu = open(ListButtonActivity.class, channelIntent(channel("便民服务")));
		GridView grid = menu.findViewById(R.id.list_menu);
		// 格子 0 办事指南：ClassMapper 映射的页面，带上该栏目
		Intent next = tap(menu, grid, 0);
		assertEquals(NoTitleWebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("办事指南", ((Channel) next.getSerializableExtra("Channel")).getName());
		// 格子 4 网上办事：className 未映射，只提示
		assertNull(tap(menu, grid, 4));
		assertEquals("网上办事正在建设中", ShadowToast.getTextOfLatestToast());
	}

	private static Intent tap(ListButtonActivity menu, GridView grid, int i) {
		// Resetting first means the toast read after a tap can only come from that tap.
		ShadowToast.reset();
		// 防重复点击：两次点击之间推进时钟
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		grid.performItemClick(grid.getChildAt(i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the recorded intent, so each tap sees only what it
		// started.
		return shadowOf(menu).getNextStartedActivity();
	}
}
