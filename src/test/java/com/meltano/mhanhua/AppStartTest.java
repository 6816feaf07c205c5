package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mh.activity.login.SplashActivity;
import com.meltano.mobileportal.ui.activity.list.ListTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J01: launcher splash → after 2 s the first child of the root channel opens. */
public class AppStartTest extends PortalTestBase {

	@Test
	public void splashOpensFirstRootChild() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ListTabActivity.class.getName(), next.getComponent().getClassName());
		Channel channel = (Channel) next.getSerializableExtra("Channel");
		assertEquals("郴州资讯", channel.getName());
		ListTabActivity tabs = open(ListTabActivity.class, next);
		assertEquals("郴州资讯", text(tabs, com.meltano.mobileportal.R.id.formTilte));
	}
}
