/*
 * Checks the CA user lookup against the local test server. An office user's userKey comes back
 * asynchronously from ZhbgLoginTools.getUserKey and is passed to caWebserive, whose map carries
 * the user's name, real name, department and mail fields. An unknown key, a path that returns 404
 * and a port with no listener each yield an empty map.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltano.de_mh.core.login.ZhbgLoginInfo;
import com.meltano.de_mh.core.login.ZhbgLoginTools;
import com.meltano.openid.client.util.UserCaWebservice2;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.Map;

/** CA 用户查询 —— getuser.jsp 返回的（HTML 转义的）JSON 成为用户表；失败时为空表。 */
public class CaUserTest extends PortalTestBase {

	@Test
	public void userKeyOfOfficeLoginGivesCaUser() throws Exception {
		// 办公用户取得子系统 oa 的 userKey（如综合办公登录后）
		ZhbgLoginInfo.setUserName(app, "wangwu");
		// A one-slot array lets the callback lambda hand back the key, since a lambda cannot
		// assign a local variable; waitFor then idles the main looper until the slot is set.
		final String[] key = new String[1];
		ZhbgLoginTools.getUserKey(app, channel("综合办公", "办公登录", "办公首页"), (ok, userKey) -> key[0] = userKey);
		waitFor("userKey", () -> key[0] != null);
		Map<String, String> user = UserCaWebservice2.caWebserive(serverUrl("/ca"), key[0]);
		assertEquals("wangwu", user.get("userName"));
		assertEquals("王五", user.get("realName"));
		assertEquals("市政府办公室", user.get("DeptName"));
		assertEquals("wangwu@oa.example.com", user.get("email"));
	}

	@Test
	public void unknownKeyOrNoServerGivesEmptyMap() throws Exception {
		assertTrue(UserCaWebservice2.caWebserive(serverUrl("/ca"), "nokey").isEmpty());
		assertTrue(UserCaWebservice2.caWebserive(serverUrl("/nothing"), "nokey").isEmpty()); // 404
		int port;
		// Binding port 0 picks a free port, and closing the socket leaves it with no listener, so
		// the last request fails to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		assertTrue(UserCaWebservice2.caWebserive("http://127.0.0.1:" + port + "/ca", "nokey").isEmpty());
	}
}
