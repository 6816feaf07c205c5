/*
 * Drives four screens through the tap, type and row helpers shared from AccountLetterTest. Global
 * search is tried with empty input, with results, again with new words, and with the host
 * unreachable; about is reached from the search screen's right menu; the version check is run
 * against three server versions; and office login goes through a wrong and a right password, a
 * second visit with the login stored, the user key request and the office home page URL. Each test
 * reads either the next started intent or the latest toast.
 */
package com.meltano.mhanhua;

import static com.meltano.mhanhua.AccountLetterTest.next;
import static com.meltano.mhanhua.AccountLetterTest.rows;
import static com.meltano.mhanhua.AccountLetterTest.tap;
import static com.meltano.mhanhua.AccountLetterTest.tapRow;
import static com.meltano.mhanhua.AccountLetterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.ZhbgLoginInfo;
import com.meltano.de_mh.core.login.ZhbgLoginTools;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.main.NoTitleWebViewActivity;
import com.meltano.mobileportal.ui.activity.other.AboutActivity;
import com.meltano.mobileportal.ui.activity.other.NewVersionActivity;
import com.meltano.mobileportal.ui.activity.other.SearchAllActivity;
import com.meltano.mobileportal.ui.activity.zhbg.ZhbgLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Global search, about, version check, office login. */
public class SearchAboutVersionOfficeTest extends PortalTestBase {

	@Test
	public void searchOpensResultUrl() throws Exception {
		SearchAllActivity s = open(SearchAllActivity.class, channelIntent(channel("全站搜索")));
		assertEquals("全站搜索", text(s, R.id.formTilte));
		tap(s, R.id.btn_search);
		// An empty field gives this toast straight away, with no request and no wait.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// Typed with surrounding spaces; the three expected titles all contain 东江湖.
		type(s, R.id.edit_search, " 东江湖 ");
		tap(s, R.id.btn_search);
		// Results arrive asynchronously, so the first row is awaited before the exact titles are
		// compared in order.
		waitFor("results", () -> rows(s, R.id.list_searchall, R.id.item_news_title).size() > 0);
		assertEquals(Arrays.asList("东江湖景区迎来旅游旺季", "东江湖雾漫小东江", "东江湖晨雾"), rows(s, R.id.list_searchall, R.id.item_news_title));
		Intent detail = tapRow(s, R.id.list_searchall);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(serverUrl("/portal/detail/doc/1003.html"), detail.getStringExtra("url"));
		// The detail title is the fixed 综合搜索, not the channel name 全站搜索 shown in the header.
		assertEquals("综合搜索", detail.getStringExtra("titleApp"));
		// 再搜一次：只显示这次的结果
		type(s, R.id.edit_search, "通知");
		tap(s, R.id.btn_search);
		// Waiting for exact equality proves the list is replaced, not extended, by the second
		// search's two rows.
		waitFor("second results", () -> rows(s, R.id.list_searchall, R.id.item_news_title).equals(Arrays.asList("关于端午节放假安排的通知", "关于开展安全生产检查的通知")));
		// 搜索失败：提示网络错误，进度框关闭
		portalHost(closedHost());
		tap(s, R.id.btn_search);
		waitForToast("网络连接错误!");
		assertFalse("progress closed", progressShowing());
	}

	@Test
	public void aboutFromRightMenu() throws Exception {
		// An empty intent is enough because the right-menu items need no channel.
		SearchAllActivity s = open(SearchAllActivity.class, new Intent());
		tap(s, R.id.rlayout_about);
		AboutActivity about = open(AboutActivity.class, next(s));
		assertEquals("版本：1.0（2026年8月）", text(about, R.id.text_about_title));
		assertEquals("郴州门户客户端为您提供郴州门户的新闻资讯、领导之窗、书记信箱和综合办公等服务。欢迎使用郴州门户，感谢您对郴州门户的支持！",
				text(about, R.id.text_detail));
		assertEquals("版权所有 © 郴州门户", text(about, R.id.text_copyright));
	}

	@Test
	public void versionCheckFromRightMenu() throws Exception {
		// The server now advertises version 2, newer than the installed 1, so the check opens
		// NewVersionActivity with the apk URL built from that number, portal-2.apk.
		server.setAppVersion(2);
		SearchAllActivity s = open(SearchAllActivity.class, new Intent());
		tap(s, R.id.rlayout_checkversion);
		Intent i = next(s);
		assertEquals(NewVersionActivity.class.getName(), i.getComponent().getClassName());
		String apk = serverUrl("/images/portal-2.apk");
		assertEquals(apk, i.getStringExtra("url"));
		NewVersionActivity v = open(NewVersionActivity.class, i);
		tap(v, R.id.new_version_confirm);
		// Confirm hands the apk URL to an ACTION_VIEW intent and finishes; cancel below finishes
		// without starting anything.
		Intent view = shadowOf(v).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(apk, view.getDataString());
		assertTrue(v.isFinishing());
		// A fresh instance from the same intent is needed because the first one is already
		// finishing.
		v = open(NewVersionActivity.class, i);
		tap(v, R.id.new_version_cancel);
		assertNull(shadowOf(v).getNextStartedActivity());
		assertTrue(v.isFinishing());

		// Version 0 is below the installed one, which gives the up-to-date toast and no new
		// screen.
		server.setAppVersion(0);
		tap(s, R.id.rlayout_checkversion);
		waitForToast("当前已是最新版本！");
		assertNull(shadowOf(s).getNextStartedActivity());

		// app.json 的版本就是本机版本：不打开新版本页，进度框关闭
		server.setAppVersion(1);
		tap(s, R.id.rlayout_checkversion);
		// No toast is awaited in this case, so the closing progress dialog marks the end of the
		// check.
		waitFor("progress closed", () -> !progressShowing());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void officeLoginStoredLoginAndUserKey() throws Exception {
		Channel office = channel("综合办公", "办公登录");
		ZhbgLoginActivity login = open(ZhbgLoginActivity.class, channelIntent(office));
		// With both fields empty the toast comes at once, before any request.
		tap(login, R.id.btn_login);
		assertEquals("请填写账号和密码!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_name, "wangwu");
		type(login, R.id.edit_pwd, "oa12345");
		tap(login, R.id.btn_login);
		// A wrong password gives the failure toast and stores nothing, so the real name stays
		// null.
		waitForToast("登录失败");
		assertNull(ZhbgLoginInfo.getRealName(app));
		type(login, R.id.edit_pwd, "oa1234");
		tap(login, R.id.btn_login);
		// On success the office home starts, the login screen finishes and the real name and
		// department from the answer are stored.
		Intent home = next(login);
		assertTrue(login.isFinishing());
		assertEquals("王五", ZhbgLoginInfo.getRealName(app));
		assertEquals("市政府办公室", ZhbgLoginInfo.getDeptName(app));
		assertEquals(NoTitleWebViewActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("办公首页", ((Channel) home.getSerializableExtra("Channel")).getName());

		// 已登录：不再显示登录表单，直接进入首页
		ZhbgLoginActivity again = open(ZhbgLoginActivity.class, channelIntent(office));
		// With an office login stored, opening the screen again finishes it at once and forwards
		// to the home page.
		assertTrue(again.isFinishing());
		assertEquals(NoTitleWebViewActivity.class.getName(), next(again).getComponent().getClassName());

		// The one-slot array lets the lambda hand back the key; it is null until the callback, or
		// "failed" on error, so the wait ends either way and the pattern check shows the value.
		String[] key = new String[1];
		ZhbgLoginTools.getUserKey(app, (Channel) home.getSerializableExtra("Channel"), (ok, k) -> key[0] = ok ? k : "failed");
		waitFor("user key", () -> key[0] != null);
		assertTrue(key[0], key[0].matches("[0-9a-f]{16,32}"));

		NoTitleWebViewActivity page = open(NoTitleWebViewActivity.class, home);
		// The WebView is the first child of the container with id webview.
		WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.webview)).getChildAt(0);
		waitFor("page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded URL must be the oa page followed by a non-empty userKey value.
		assertTrue(url, url.startsWith(serverUrl("/portal/page/oa.html?userKey=")) && url.length() > serverUrl("/portal/page/oa.html?userKey=").length());
	}
}
