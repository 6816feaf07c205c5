package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meltano.mobileportal.application.CrashHandler;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.other.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** J31: MHBaseApplication 的 Activity 登记表与未捕获异常处理。 */
public class RegistryCrashTest extends PortalTestBase {

	@Test
	public void registryTracksAndFinishesActivities() {
		AboutActivity about1 = open(AboutActivity.class, new Intent());
		ActivityController<AboutActivity> about2 = Robolectric.buildActivity(AboutActivity.class).setup();
		NewsDetailActivity detail = open(NewsDetailActivity.class,
				new Intent().putExtra("url", serverUrl("/portal/page/about.html")).putExtra("titleApp", "关于"));
		assertEquals(3, app.getListSize());
		assertTrue(app.isHasActivity(about2.get()));
		about2.pause().stop().destroy(); // onDestroy 移出登记表
		assertFalse(app.isHasActivity(about2.get()));
		assertEquals(2, app.getListSize());
		AboutActivity about3 = open(AboutActivity.class, new Intent());
		app.removeActivity(about3);
		assertFalse(app.isHasActivity(about3));
		app.addActivity(about3);

		app.finishActivityByName(about3); // 同类名的都关闭
		assertTrue(about1.isFinishing());
		assertTrue(about3.isFinishing());
		assertFalse(detail.isFinishing());
		assertEquals(1, app.getListSize());
		assertTrue(app.isHasActivity(detail));

		app.finishAll();
		assertTrue(detail.isFinishing());
		assertEquals(0, app.getListSize());
		AboutActivity again = open(AboutActivity.class, new Intent()); // 之后仍可登记
		assertTrue(app.isHasActivity(again));
		assertEquals(1, app.getListSize());
	}

	@Test
	public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
		CrashHandler crash = CrashHandler.getInstance();
		assertSame(crash, Thread.getDefaultUncaughtExceptionHandler()); // 启动时安装
		Field previous = CrashHandler.class.getDeclaredField("mDefaultHandler");
		previous.setAccessible(true);
		Object before = previous.get(crash);
		final Object[] handedOn = new Object[2];
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			handedOn[0] = t;
			handedOn[1] = e;
		});
		try {
			crash.init(app);
			assertSame(crash, Thread.getDefaultUncaughtExceptionHandler());
			RuntimeException boom = new IllegalStateException("crash-test-boom");
			Thread worker = new Thread(() -> {
				throw boom;
			});
			worker.start();
			worker.join(10000);
			assertSame(worker, handedOn[0]);
			assertSame(boom, handedOn[1]);
			boolean logged = false;
			for (File f : app.getCacheDir().listFiles()) {
				logged |= f.getName().startsWith("crash-")
						&& new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("crash-test-boom");
			}
			assertTrue("crash log in the cache dir", logged);
		} finally {
			previous.set(crash, before);
			Thread.setDefaultUncaughtExceptionHandler(crash);
		}
	}
}
