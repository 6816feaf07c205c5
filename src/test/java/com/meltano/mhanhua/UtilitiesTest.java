package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.meltano.mobileportal.utils.DisplayUtil;
import com.meltano.mobileportal.utils.JsonUtil;
import com.meltano.mobileportal.utils.NetworkDetector;
import com.meltano.mobileportal.utils.NumberUtil;
import com.meltano.mobileportal.utils.StringUtil;
import com.meltano.mobileportal.utils.Utils;
import com.meltano.mobileportal.utils.WeatherUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

/** J28: 小工具 —— 各界面所依赖的规则。 */
public class UtilitiesTest extends PortalTestBase {

	@Test
	public void textRules() {
		assertEquals("53", WeatherUtil.weatherType("霾"));
		assertEquals("01", WeatherUtil.weatherType("多云"));
		assertNull(WeatherUtil.weatherType("晴转多云"));
		assertNull(WeatherUtil.weatherType(null));
		// 密码：字母和数字的组合，6–20 位
		assertTrue(NumberUtil.checkPwd("abc123", 6, 20));
		assertTrue(NumberUtil.checkPwd("A1b2c3d4e5f6g7h8i9j0", 6, 20));
		for (String bad : new String[] { "abcdef", "123456", "ab12c", "abc123!", "A1b2c3d4e5f6g7h8i9j0k" }) {
			assertFalse(bad, NumberUtil.checkPwd(bad, 6, 20));
		}
		List<Map<String, Object>> list = JsonUtil.getList("[{\"title\":\"要闻\",\"id\":5},{\"title\":\"通知\"}]");
		assertEquals(2, list.size());
		assertEquals("要闻", list.get(0).get("title"));
		assertEquals(5, ((Number) list.get(0).get("id")).intValue());
		assertTrue(JsonUtil.getList("[]").isEmpty());
		assertTrue(StringUtil.isBlank(null));
		assertTrue(StringUtil.isBlank(" \t"));
		assertFalse(StringUtil.isBlank(" a "));
		assertEquals("", StringUtil.Object2String(null));
		assertEquals("12", StringUtil.Object2String(12));
	}

	@Test
	public void deviceRules() {
		assertTrue(NetworkDetector.isNetWork(app));
		assertTrue(NetworkDetector.isWifiConnected(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(NetworkDetector.isNetWork(app));
		assertFalse(NetworkDetector.isWifiConnected(app));
		assertFalse(NetworkDetector.isWifiConnected(null));
		assertEquals(1, Utils.getVersionCode(app)); // 清单中的 versionCode
		// 默认屏幕 320x470 mdpi（density 1），四舍五入
		assertEquals(10, DisplayUtil.dip2px(app, 10));
		assertEquals(2, DisplayUtil.dip2px(app, 1.5f));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertEquals(320, DisplayUtil.getWindowsWidth(activity));
	}
}
