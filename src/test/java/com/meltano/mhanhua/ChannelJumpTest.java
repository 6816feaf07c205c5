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
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.main.NoTitleWebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J04: APPManager.jump from a menu (便民服务 grid) opens the ClassMapper class with the channel; unmapped → hint toast. */
public class ChannelJumpTest extends PortalTestBase {

	@Test
	public void menuJumpsToMappedClassOrShowsHint() throws Exception {
		ListButtonActivity menu = open(ListButtonActivity.class, channelIntent(channel("便民服务")));
		GridView grid = menu.findViewById(R.id.list_menu);
		// 子栏目名 → ClassMapper 映射的页面（null = 未映射）
		Object[][] rows = { { "办事指南", NoTitleWebViewActivity.class }, { "联系我们", NewsDetailActivity.class },
				{ "关于门户", NewsDetailActivity.class }, { "测试页", NewsDetailActivity.class }, { "网上办事", null } };
		for (int i = 0; i < rows.length; i++) {
			ShadowToast.reset();
			// 防重复点击：两次点击之间推进时钟
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
			grid.performItemClick(grid.getChildAt(i), i, i);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(menu).getNextStartedActivity();
			if (rows[i][1] == null) {
				assertNull(next);
				assertEquals("网上办事正在建设中", ShadowToast.getTextOfLatestToast());
			} else {
				assertEquals(((Class<?>) rows[i][1]).getName(), next.getComponent().getClassName());
				assertEquals(rows[i][0], ((Channel) next.getSerializableExtra("Channel")).getName());
			}
		}
	}
}
