/*
 * Checks that the login, office-login, device and server-address stores are persisted, not just
 * held in statics. Static fields are nulled through reflection, NetConfig.load and app.initDE must
 * reload them, and the clear methods must empty them. It also checks the per-user folder layout
 * and client id, and a feature flag raised once per version code. It checks that a device id is
 * only made when external storage is mounted and is recovered after its preferences are wiped.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.Settings;

import com.meltano.de_mh.core.login.DeviceInfo;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.de_mh.core.login.NetConfig;
import com.meltano.de_mh.core.login.ZhbgLoginInfo;
import com.meltano.mobileportal.utils.UUIDFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** 本地存储 —— 保存、重新加载后读回、清空；LoginInfo 的目录与 clientId；版本新特性页；设备 id。 */
public class LocalStoresTest extends PortalTestBase {

	@Test
	public void storesSurviveReloadAndClear() throws Exception {
		LoginInfo.save(app, "7", "zhangsan", "e99a18c428cb38d5f260853678922e03", "张三", "13800000000", "id", "addr", "z@example.com");
		ZhbgLoginInfo.setUserName(app, "wangwu");
		ZhbgLoginInfo.setUserKey(app, "k1");
		DeviceInfo.setTypeface(app, "big");
		// 内存中的值清掉，只靠存储读回
		setStatic(LoginInfo.class, "userName", null);
		setStatic(DeviceInfo.class, "typeface", null);
		setStatic(NetConfig.class, "ip", null);
		assertTrue(NetConfig.load(app));
		app.initDE();
		assertEquals(serverUrl("/app/app_config.xml"), NetConfig.getIp());
		assertEquals("zhangsan", LoginInfo.getUserName());
		assertEquals("张三", LoginInfo.getUserRelname());
		assertEquals("big", DeviceInfo.getTypeface());
		assertEquals("wangwu", ZhbgLoginInfo.getUserName(app));
		assertEquals("k1", ZhbgLoginInfo.getUserKey(app));

		LoginInfo.clear(app);
		ZhbgLoginInfo.clear(app);
		NetConfig.clear(app);
		assertNull(LoginInfo.getUserName());
		assertNull(LoginInfo.getUser_id());
		assertNull(ZhbgLoginInfo.getUserName(app));
		assertNull(ZhbgLoginInfo.getUserKey(app));
		// load reports false once the saved address is cleared, the opposite of its result above.
		assertFalse(NetConfig.load(app));
	}

	@Test
	public void userFoldersAndClientId() throws Exception {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		LoginInfo.save(app, "u1", "zhangsan", null, null, null, null, null, null);
		app.initDE();
		String main = LoginInfo.getMainPath();
		assertEquals(new File(app.getApplicationInfo().dataDir, "u1").getPath() + "/", main);
		assertEquals(main + "DATA/", LoginInfo.getDataPath());
		assertEquals(main + "CACHE/", LoginInfo.getCachePath());
		assertEquals(main + "MEDIA/", LoginInfo.getMediaPath());
		for (String dir : new String[] { "DATA", "CACHE", "MEDIA" }) {
			assertTrue(new File(main, dir).isDirectory());
		}
		// appId + 用户id + 终端id，超过 22 位截取
		assertEquals("mhanhuau10123456789abc", LoginInfo.getClientId());
		// A 2-character terminal id gives 7 + 2 + 2 = 11 characters, under the limit, so nothing
		// is cut; the earlier 16-character id gave 25, cut to the first 22.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "ab");
		app.initDE();
		assertEquals("mhanhuau1ab", LoginInfo.getClientId());
	}

	@Test
	public void newFeaturePageOncePerVersionAndStableDeviceId() throws Exception {
		// look_Version is true only on the first call per version code. After versionCode becomes
		// 2 and initDE rereads it, it is true once more.
		assertTrue(DeviceInfo.look_Version(app));
		assertFalse(DeviceInfo.look_Version(app));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		app.initDE();
		assertTrue(DeviceInfo.look_Version(app));
		assertFalse(DeviceInfo.look_Version(app));

		// 没有可用的 SD 卡时不生成 id
		assertNull(UUIDFactory.generateUUIDbyJava(app));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String id = UUIDFactory.generateUUIDbyJava(app);
		assertNotNull(id);
		// Repeated calls and the Android variant return the same id, and initDE loads that id into
		// DeviceInfo.
		assertEquals(id, UUIDFactory.generateUUIDbyJava(app));
		assertEquals(id, UUIDFactory.generateUUIDbyAndroid(app));
		app.initDE();
		assertEquals(id, DeviceInfo.getUuid());
		// 偏好被清掉后由缓存目录中的副本找回
		app.getSharedPreferences("UUIDFactory", 0).edit().clear().commit();
		assertEquals(id, UUIDFactory.generateUUIDbyJava(app));
	}
}
