/*
 * Checks two static helpers against the inherited test app: WeatherUtil.weatherType turns weather
 * words into code strings, and NetworkDetector reads the ConnectivityManager's active network.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.meltano.mobileportal.utils.NetworkDetector;
import com.meltano.mobileportal.utils.WeatherUtil;

import org.junit.Test;

/** 小工具 WeatherUtil、NetworkDetector。 */
public class UtilitiesTest extends PortalTestBase {

	@Test
	public void weatherTypes() {
		assertEquals("53", WeatherUtil.weatherType("霾"));
		assertEquals("01", WeatherUtil.weatherType("多云"));
		// A combined phrase gets null rather than the code of either part, and null input gets
		// null instead of an exception.
		assertNull(WeatherUtil.weatherType("晴转多云"));
		assertNull(WeatherUtil.weatherType(null));
	}

	@Test
	public void deviceRules() {
		assertTrue(NetworkDetector.isNetWork(app));
		assertTrue(NetworkDetector.isWifiConnected(app));
		// Clearing the shadow's active network info makes both checks false, and a null context is
		// expected to give false rather than throw.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetworkDetector.isNetWork(app));
		assertFalse(NetworkDetector.isWifiConnected(app));
		assertFalse(NetworkDetector.isWifiConnected(null));
	}
}
