/*
 * Calls DE's three request methods against the test server and checks what arrives in the
 * callback. The call helper hands a callback to the request, waits until it fires and returns its
 * arguments as an array, so each test reads data, success, code and message by index 0 to 3. Tests
 * cover a Chinese query sent by POST, a rejected login, the cache returning the last answer at
 * once, a GET of a JSON file, params sent as the query, and transport failure reported as code -1.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.ServerCallback;
import com.meltano.openid.client.util.DesTool;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** DE.serverCall / serverALLCall / serverGetCall against the stand-in server. */
public class ServerCallTest extends PortalTestBase {

	/** 调用并等回调：{data, success, code, desc} */
	private static Object[] call(Consumer<ServerCallback> c) throws Exception {
		// The callback may run on another thread; the AtomicReference makes the array it sets
		// visible to the polling waitFor.
		AtomicReference<Object[]> r = new AtomicReference<Object[]>();
		c.accept(new ServerCallback() {
			@Override
			public boolean serverCallback(String cmd, Object data, boolean success, int err, String errMsg, Map<String, String> p) {
				r.set(new Object[] { data, success, err, errMsg });
				return false;
			}
		});
		waitFor("server callback", () -> r.get() != null);
		return r.get();
	}

	/**
	 * Takes key and value in turn, so ("a", "1", "b", "2") gives {a=1, b=2}; an odd count throws
	 * at kv[i + 1] and a repeated key keeps its last value.
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String firstTitle(Object list) {
		// The "" + turns a missing title into "null" rather than throwing, so the assertion
		// message still prints.
		return "" + ((Map<?, ?>) ((List<?>) list).get(0)).get("title");
	}

	@Test
	public void postCallsReachServerAndReportItsAnswer() throws Exception {
		// Chinese query: the content field (Base64 of GBK JSON) must reach the server intact
		Object[] r = call(cb -> DE.serverCall("searchManage/remoteSearchProcess.page",
				params("start", "1", "count", "10", "siteId", "1", "indexId", "1", "queryString", "东江湖"), cb));
		assertEquals(true, r[1]);
		// Code 1 with success true here, code 0 with success false and the server's message for
		// the rejected login below.
		assertEquals(1, r[2]);
		assertTrue(firstTitle(r[0]), firstTitle(r[0]).contains("东江湖"));

		r = call(cb -> DE.serverCall("appManage/register/remoteFindRegisterById.page", params("loginName", "zhangsan", "password", "x"), cb));
		assertEquals(false, r[1]);
		assertEquals(0, r[2]);
		assertEquals("用户名或密码错误", r[3]);
	}

	@Test
	public void cacheReturnsLastDataAtOnce() throws Exception {
		Map<String, String> p = params("channelId", "101", "start", "1", "count", "2");
		AtomicReference<Object> first = new AtomicReference<Object>();
		// With the cache flag set and nothing cached yet, the call itself returns null and the
		// data only comes through the callback.
		Object[] r = call(cb -> first.set(DE.serverCall("docManage/remotePubDocList.page", p, cb, true)));
		assertNull(first.get());
		assertEquals(2, ((List<?>) r[0]).size());
		// the answer is written to the cache right after the callback: the next call returns it at once
		AtomicReference<Object> cached = new AtomicReference<Object>();
		// The cache may not be written yet on the first polls, so the call is repeated, with a
		// null callback, until it returns data.
		waitFor("cached data", () -> {
			cached.set(DE.serverCall("docManage/remotePubDocList.page", p, null, true));
			return cached.get() != null;
		});
		assertEquals(2, ((List<?>) cached.get()).size());
		assertEquals(firstTitle(r[0]), firstTitle(cached.get()));
	}

	@Test
	public void getCallsGiveWholeMapAndTransportFailureIsMinusOne() throws Exception {
		server.setAppVersion(5);
		Object[] r = call(cb -> DE.serverGetCall(serverUrl("/images/app.json"), cb));
		assertEquals(true, r[1]);
		// A GET hands back the whole parsed JSON map; the version arrives as the string "5".
		assertEquals("5", ((Map<?, ?>) r[0]).get("app_version"));
		// params go as the query
		r = call(cb -> {
			try {
				// DesTool.encrypt declares a checked exception, which a Consumer cannot throw,
				// hence the wrap.
				DE.serverALLCall(serverUrl("/zhbg/login"), params("userName", DesTool.encrypt("wangwu", "CHANGEME"),
						"password", DesTool.encrypt("oa1234", "CHANGEME")), cb);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		assertEquals("王五", ((Map<?, ?>) r[0]).get("realName"));

		int closed;
		// Binding port 0 gets a free port and closing the socket frees it, so nothing is expected
		// to listen there.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		r = call(cb -> DE.serverGetCall("http://127.0.0.1:" + closed + "/images/app.json", cb));
		assertEquals(-1, r[2]);
		// Re-initialising DE with the closed host makes serverCall, which takes only a path, fail
		// in transport too: success false and code -1.
		DE.initDE(app, "http://127.0.0.1:" + closed, "portal", new HashMap<String, String>());
		r = call(cb -> DE.serverCall("docManage/remotePubDocList.page", params("channelId", "101"), cb));
		assertEquals(false, r[1]);
		assertEquals(-1, r[2]);
	}
}
