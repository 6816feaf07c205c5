/*
 * Checks the application's activity registry: activities count as registered once set up,
 * destroying one takes it out, removeActivity and addActivity work by hand, finishActivityByName
 * finishes every registered instance of the given activity's class, and finishAll empties the list
 * while later screens can still register.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.other.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** MHBaseApplication 的 Activity 登记表。 */
public class RegistryCrashTest extends PortalTestBase {

	@Test
	public void registryTracksAndFinishesActivities() {
		AboutActivity about1 = open(AboutActivity.class, new Intent());
		// Built through a controller rather than open so the test can drive this instance to
		// destroy later and see it leave the list.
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

		// about1 and about3 share the AboutActivity class, so both finish and leave; the count
		// goes from 3 (about1, detail, re-added about3) to 1, leaving only detail.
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
}
