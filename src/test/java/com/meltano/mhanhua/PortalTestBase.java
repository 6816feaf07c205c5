package com.meltano.mhanhua;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.APPConfig;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.NetConfig;
import com.meltano.mobileportal.application.MHBaseApplication;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import portalstub.PortalServer;

/** The app as the manifest starts it (MHBaseApplication), pointed at the stand-in server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
	protected static PortalServer server;
	protected MHBaseApplication app;

	@Before
	public void startApp() throws Exception {
		if (server == null) {
			server = new PortalServer(0);
			server.start();
		}
		server.setAppVersion(0);
		app = (MHBaseApplication) RuntimeEnvironment.getApplication();
		// Robolectric 启动应用时已开始从默认地址读取配置：等它结束再改地址，免得它最后写缓存、初始化 DE
		joinConfigThreads(Thread.getAllStackTraces().keySet());
		setStatic(APPManager.class, "sSingleton", null);
		// 服务器地址设置指向本机替身服务器，下次启动即从该地址读取配置
		NetConfig.save(app, serverUrl("/app/app_config.xml"));
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		app.onCreate();
		// 等这次启动读取配置的线程结束：它会再次初始化 DE
		joinConfigThreads(before);
		waitFor("config parsed", () -> APPManager.getInstance().getAppConfig() != null);
	}

	/** Joins the threads that read the config (APPManager.parseURL); one not in older may just have started, so it gets a moment to enter run(). */
	protected static void joinConfigThreads(Set<Thread> older) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			StackTraceElement[] stack = t.getStackTrace();
			for (int i = 0; i < 1000 && !older.contains(t) && stack.length < 2 && t.isAlive(); i++) {
				Thread.sleep(1);
				stack = t.getStackTrace();
			}
			if (Arrays.toString(stack).contains(APPManager.class.getName())) {
				t.join(10000);
			}
		}
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** An address on this machine where nothing listens. */
	protected static String closedHost() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return "http://127.0.0.1:" + s.getLocalPort();
		}
	}

	protected static String closedPortUrl() throws Exception {
		return closedHost() + "/app/app_config.xml";
	}

	/** Waits until every timer thread started after `before` has ended (a screen's timer cancelled). */
	protected static void waitTimersEnded(Set<Thread> before) throws Exception {
		waitFor("timers cancelled", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
	}

	protected static boolean progressShowing() {
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	/** Points the portal calls (DE) at host, as the config callback does; a closed port makes them fail with -1. */
	protected void portalHost(String host) {
		APPConfig config = APPManager.getInstance().getAppConfig();
		Map<String, String> base = new HashMap<String, String>();
		base.put("userName", config.getUserName());
		base.put("grantUserName", config.getGrantUserName());
		base.put("site", config.getSite());
		DE.initDE(app, host, config.getProjectName(), base);
	}

	/** Drops the cached replies of the portal calls, so a failed call has nothing to fall back on. */
	protected void dropCachedReplies() {
		for (File f : app.getCacheDir().listFiles()) {
			f.delete();
		}
	}

	protected static String serverUrl(String path) {
		return "http://127.0.0.1:" + server.getPort() + path;
	}

	/** Idles the main looper until cond holds (20 s at most). */
	protected static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	protected static void waitForToast(String text) throws Exception {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The root channel's child (or deeper) by names. */
	protected static Channel channel(String... names) {
		Channel c = APPManager.getInstance().getAppConfig().getRootChannel();
		for (String name : names) {
			Channel found = null;
			for (Channel child : c.getChildChannel()) {
				if (name.equals(child.getName())) {
					found = child;
				}
			}
			c = found;
		}
		return c;
	}

	protected static Intent channelIntent(Channel channel) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), channel.getClassType());
		intent.putExtra("Channel", channel);
		return intent;
	}

	protected static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void click(View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
