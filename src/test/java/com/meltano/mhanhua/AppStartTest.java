/*
 * Robolectric tests of app start-up. They cover the splash opening the first root channel, waiting
 * for a late config, falling back to the cached config, and toasts when there is no config or no
 * network. They also cover parsing the bundled config file and the server-address dialog. restart
 * clears the config singleton and reruns the application's onCreate, so changes to the saved
 * address or cache take effect as on a new launch.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.APPConfig;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.NetConfig;
import com.meltano.mh.activity.login.SplashActivity;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.list.ListButtonActivity;
import com.meltano.mobileportal.ui.activity.list.ListTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import portalstub.PortalServer;

/** App start (launcher, errors, cached config), config from the bundled file, server address setting. */
public class AppStartTest extends PortalTestBase {

	/** 下次启动：重新运行 MHBaseApplication.onCreate */
	private void restart() throws Exception {
		// Clearing sSingleton by reflection forces a fresh config manager, so onCreate loads the
		// config again instead of reusing the old one.
		setStatic(APPManager.class, "sSingleton", null);
		ShadowToast.reset();
		app.onCreate();
	}

	@Test
	public void splashOpensFirstRootChild() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Idling 2 s of main-looper time covers the splash delay before it opens the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ListTabActivity.class.getName(), next.getComponent().getClassName());
		Channel channel = (Channel) next.getSerializableExtra("Channel");
		assertEquals("郴州资讯", channel.getName());
		ListTabActivity tabs = open(ListTabActivity.class, next);
		assertEquals("郴州资讯", text(tabs, R.id.formTilte));
	}

	/** A config that arrives after the 2 s still opens the first channel; the loader tells its listener once. */
	@Test
	public void splashWaitsForLateConfigAndListenerRunsOnce() throws Exception {
		// Removing both the cache file and the singleton leaves the app with no config at all.
		new File(app.getCacheDir(), "APPConfig").delete();
		setStatic(APPManager.class, "sSingleton", null);
		// 启动时还读不到配置
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// A closed port makes this load fail, so the splash has nothing to open after 2 s.
		APPManager.getInstance().parseURL(app, closedPortUrl(), null);
		joinConfigThreads(before);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// An array cell lets the anonymous listener count calls; the count of exactly 1 shows
		// onSuccess was not fired twice.
		int[] calls = { 0 };
		before = Thread.getAllStackTraces().keySet();
		APPManager.getInstance().parseURL(app, serverUrl("/app/app_config.xml"), new APPManager.ParseResponse() {
			public void onSuccess() {
				calls[0]++;
			}

			public void onFail() {
			}
		});
		joinConfigThreads(before);
		assertEquals(1, calls[0]);
		// Each check advances the looper 100 ms, so the splash can notice the late config and
		// start the first channel.
		waitFor("splash opens the first channel", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(splash).peekNextStartedActivity() != null;
		});
		assertEquals("郴州资讯", ((Channel) shadowOf(splash).getNextStartedActivity().getSerializableExtra("Channel")).getName());
	}

	@Test
	public void serverDownUsesCachedConfig() throws Exception {
		// A saved address on a closed port makes the network load fail while the cache file is
		// kept.
		NetConfig.save(app, closedPortUrl());
		restart();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Channel channel = (Channel) shadowOf(splash).getNextStartedActivity().getSerializableExtra("Channel");
		assertEquals("郴州资讯", channel.getName());
	}

	@Test
	public void serverDownWithoutCacheOrOfflineToasts() throws Exception {
		// With no cache and an unreachable server, start-up toasts a config error and the splash
		// never moves on.
		new File(app.getCacheDir(), "APPConfig").delete();
		NetConfig.save(app, closedPortUrl());
		restart();
		waitForToast("读取配置文件出错！请联系管理员");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(splash).getNextStartedActivity());

		// A null active network makes the next start report that no network is available.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		restart();
		waitForToast("网络连接不可用");
	}

	@Test
	public void configFromBundledFile() throws Exception {
		setStatic(APPManager.class, "sSingleton", null);
		// The bundled asset gives a fixed host, project name and mail channel, plus nine root
		// channels in file order.
		app.initWithFile("app_config.xml");
		APPConfig config = APPManager.getInstance().getAppConfig();
		assertEquals("http://127.0.0.1:8080", config.getHost());
		assertEquals("portal", config.getProjectName());
		assertEquals("书记信箱", config.getWriteMailChannel().getModuleName());
		List<String> names = new ArrayList<String>();
		for (Channel c : config.getRootChannel().getChildChannel()) {
			names.add(c.getName());
		}
		assertEquals(Arrays.asList("郴州资讯", "综合办公", "政务公开", "便民服务", "部门导航", "书记信箱", "全站搜索", "规范性文件", "新闻中心"), names);
		Channel news = config.getRootChannel().getChildChannel().get(0);
		assertEquals(ListTabActivity.class, news.getClassType());
		assertEquals(5, news.getChildChannel().size());
	}

	@Test
	public void serverAddressDialogSavesOnConfirmOnly() throws Exception {
		// Port 0 lets the system pick a free port, so the second server has a distinct address to
		// switch to.
		PortalServer other = new PortalServer(0);
		other.start();
		try {
			String otherUrl = "http://127.0.0.1:" + other.getPort() + "/app/app_config.xml";
			ListButtonActivity a = open(ListButtonActivity.class, channelIntent(channel("便民服务")));
			click(a.findViewById(R.id.layout_remark));
			AlertDialog dialog = ipDialog(a);
			EditText edit = dialog.findViewById(R.id.edit_ip);
			assertEquals(serverUrl("/app/app_config.xml"), edit.getText().toString());
			TextView label = (TextView) ((ViewGroup) edit.getParent()).getChildAt(0);
			assertEquals("服务器地址 is white on the dialog's black", Color.WHITE, label.getCurrentTextColor());
			edit.setText("http://127.0.0.1:1/cancelled.xml");
			// Cancel must not save, so the reopened dialog still shows the old address.
			click(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));

			dialog = ipDialog(a);
			edit = dialog.findViewById(R.id.edit_ip);
			assertEquals(serverUrl("/app/app_config.xml"), edit.getText().toString());
			// Spaces around the address check that it is trimmed; otherwise the later load from
			// the new address would not succeed.
			edit.setText(" " + otherUrl + " ");
			click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

			// 旧缓存删去，免得读取配置时先用上旧缓存
			new File(app.getCacheDir(), "APPConfig").delete();
			restart();
			// 替身服务器把配置中的地址换成自己的：配置来自新地址
			waitFor("config from the new address", () -> APPManager.getInstance().getAppConfig() != null);
			// The host carries the second server's port, showing that the confirmed address was
			// saved and used.
			assertEquals("http://127.0.0.1:" + other.getPort(), APPManager.getInstance().getAppConfig().getHost());
		} finally {
			// Stopping in finally keeps a failed assertion from leaving the extra server running.
			other.stop();
		}
	}

	private static AlertDialog ipDialog(ListButtonActivity a) {
		// Tapping the address row opens the dialog, and the latest-dialog shadow returns it.
		click(a.findViewById(R.id.rlayout_ip));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
