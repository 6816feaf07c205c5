/*
 * Starts the manifest's launcher activity, lets two seconds of looper time pass and starts the
 * screen it opened, then opens every activity that the config's channel tree maps to and every
 * other activity in the manifest. Finally it pages through ListTabActivity's pager for 郴州资讯 to
 * check that each Fragment class in ClassMapper is shown with a view. The start helper turns a
 * runtime exception during setup into an assertion failure naming the class. The reached set
 * carries the channel-opened activities into the second loop so they are skipped there, and the
 * fragments set is drained page by page so any class left over fails the last assertion.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.ClassMapper;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.list.ListTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app from its manifest (MHBaseApplication, launcher) opens every screen class of the
 * code, each with a Channel from the parsed config, without a crash for want of a class or resource.
 */
public class ScreensTest extends PortalTestBase {

	@Test
	public void everyScreenOpens() throws Exception {
		PackageManager pm = app.getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch.getComponent().getClassName(), launch);
		// Advancing the main looper clock by two seconds runs what the launcher posted within that
		// time; the test then expects it to have started the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent home = shadowOf(splash).getNextStartedActivity();
		start(home.getComponent().getClassName(), home);

		Set<String> declared = new HashSet<String>();
		// Manifest activity names are gathered first so each channel class can be checked against
		// them and the rest opened afterwards.
		for (ActivityInfo info : pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			declared.add(info.name);
		}
		// 配置中每个映射到 Activity 的栏目：以该栏目打开
		List<Channel> all = new ArrayList<Channel>();
		walk(APPManager.getInstance().getAppConfig().getRootChannel(), all);
		Set<String> reached = new HashSet<String>();
		for (Channel c : all) {
			// Channels with no class, or with a class that is not an Activity such as a fragment,
			// are skipped here.
			if (c.getClassType() != null && Activity.class.isAssignableFrom(c.getClassType())) {
				assertTrue(c.getClassType() + " not in the manifest", declared.contains(c.getClassType().getName()));
				reached.add(c.getClassType().getName());
				start(c.getClassType().getName(), channelIntent(c));
			}
		}
		// 其余声明的页面（登录、关于、我的信件、注册/改密、新版本、首页、写信…）：带一个配置栏目和各页读取的附加数据；
		// 我的信件、写信是登录用户的页面
		LoginInfo.save(app, "1", "zhangsan", "e99a18c428cb38d5f260853678922e03", "张三", "13800000001", "431000199001010011", "郴州市", "zhangsan@example.com");
		for (String name : declared) {
			if (!reached.contains(name)) {
				// Every leftover screen gets the same extras, a channel plus url, titleApp and
				// title, so each finds what it reads.
				Intent intent = new Intent().setClassName(app, name).putExtra("Channel", channel("郴州资讯", "要闻"))
						.putExtra("url", serverUrl("/portal/page/intro.html")).putExtra("titleApp", "郴州概况").putExtra("title", "注册");
				start(name, intent);
			}
		}
		// ClassMapper 的每个 Fragment 类：作为 ListTabActivity 的分页（郴州资讯的子栏目）逐页打开
		Set<Class<?>> fragments = new HashSet<Class<?>>();
		for (Class<?> cls : ClassMapper.getClassNamesMap().values()) {
			if (Fragment.class.isAssignableFrom(cls)) {
				fragments.add(cls);
			}
		}
		Channel tabs = channel("郴州资讯");
		ListTabActivity tab = open(ListTabActivity.class, channelIntent(tabs));
		ViewPager pager = tab.findViewById(R.id.vpViewPager1);
		// Each page is made current and the looper idled so its fragment is created and attached;
		// instantiateItem then hands back that page's fragment for the view check.
		for (int i = 0; i < tabs.getChildChannel().size(); i++) {
			pager.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
			assertNotNull(page.getClass() + " has no view", page.getView());
			fragments.remove(page.getClass());
		}
		// A class left here is mapped in ClassMapper but was not a page under 郴州资讯's child
		// channels.
		assertEquals("fragment classes not hosted", new HashSet<Class<?>>(), fragments);
	}

	private static Activity start(String name, Intent intent) throws Exception {
		try {
			// Only RuntimeException is converted; the class name is put in the message so a
			// failing screen is named.
			return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		} catch (RuntimeException e) {
			throw new AssertionError(name + " crashed: " + e, e);
		}
	}

	/**
	 * Depth-first, parent before children; a null child list ends that branch, so the root channel
	 * itself is also in the list.
	 */
	private static void walk(Channel c, List<Channel> out) {
		out.add(c);
		if (c.getChildChannel() != null) {
			for (Channel child : c.getChildChannel()) {
				walk(child, out);
			}
		}
	}
}
