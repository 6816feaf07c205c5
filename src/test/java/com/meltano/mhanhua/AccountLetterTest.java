/*
 * Robolectric tests that drive the login, registration, password-change and letter screens through
 * their views against the test portal server. They check toasts, started intents and list rows.
 * The login helper asserts that a successful login opens the write screen and finishes the login
 * screen, and most tests use it. Each tap first waits past the 1000 ms repeated-click interval and
 * clears recorded toasts, so a toast assertion sees only what that tap caused. The list helpers
 * read rows through the adapter and skip pull-to-refresh header and footer views.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meltano.mh.activity.login.MhLoginActivity;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.login.LoginActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.other.MyEmailActivity;
import com.meltano.mobileportal.ui.activity.other.UpdatePassWordActivity;
import com.meltano.mobileportal.ui.activity.other.SearchAllActivity;
import com.meltano.mobileportal.ui.activity.szxx.SzxxActivity;
import com.meltano.mobileportal.ui.activity.szxx.WriteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Login, register, change password, public letters, write a letter, my letters. */
public class AccountLetterTest extends PortalTestBase {

	@Test
	public void loginFromLetterBoxOpensWriteScreenOnBothLoginScreens() throws Exception {
		// Writing needs an account: tapping write while logged out toasts a prompt and routes to
		// the login screen.
		SzxxActivity box = open(SzxxActivity.class, channelIntent(channel("书记信箱")));
		tap(box, R.id.layout_write);
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		Intent toLogin = next(box);
		assertEquals(MhLoginActivity.class.getName(), toLogin.getComponent().getClassName());
		MhLoginActivity login = open(MhLoginActivity.class, toLogin);
		tick(login, R.id.chkbox_savepwd);
		Intent write = login(login, "zhangsan", "abc123");
		// Both login screens must pass flag 9 on the write-screen intent.
		assertEquals(9, write.getIntExtra("flag", 0));
		assertEquals("张三", text(open(WriteActivity.class, write), R.id.edit_szxx_user));

		// The second login screen must behave the same: same target and flag, with the write form
		// prefilled from the account's profile.
		write = login(open(LoginActivity.class, new Intent()), "lisi", "lisi2024");
		assertEquals(WriteActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(9, write.getIntExtra("flag", 0));
		WriteActivity w = open(WriteActivity.class, write);
		assertEquals("李四", text(w, R.id.edit_szxx_user));
		assertEquals("13800000002", text(w, R.id.edit_szxx_phone));
	}

	@Test
	public void loginErrors() throws Exception {
		List<Class<? extends Activity>> screens = Arrays.asList(MhLoginActivity.class, LoginActivity.class);
		for (Class<? extends Activity> cls : screens) {
			Activity a = open(cls, new Intent());
			tap(a, R.id.btn_login);
			assertEquals("请填写账号和密码!", ShadowToast.getTextOfLatestToast());
			type(a, R.id.edit_login_name, "zhangsan");
			type(a, R.id.edit_login_pwd, "abc124");
			tap(a, R.id.btn_login);
			// A wrong password must toast the failure and start no screen.
			waitForToast("登录失败");
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// With the server stopped, every later login request fails to connect, which covers the
		// network-error toast on both screens.
		server.stop();
		server = null;
		for (Class<? extends Activity> cls : screens) {
			Activity a = open(cls, new Intent());
			type(a, R.id.edit_login_name, "zhangsan");
			type(a, R.id.edit_login_pwd, "abc123");
			tap(a, R.id.btn_login);
			waitForToast("网络连接错误!");
		}
	}

	@Test
	public void registerFromLoginScreenThenLogin() throws Exception {
		MhLoginActivity login = open(MhLoginActivity.class, new Intent());
		tap(login, R.id.btn_register);
		Intent i = next(login);
		assertEquals(UpdatePassWordActivity.class.getName(), i.getComponent().getClassName());
		UpdatePassWordActivity reg = open(UpdatePassWordActivity.class, i);
		assertEquals("注册", text(reg, R.id.formTilte));
		assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_realname).getVisibility());
		// nanoTime % 100000 gives a suffix from 0 to 99999, so each run registers a new name and
		// avoids the account-exists branch.
		String name = "wang" + System.nanoTime() % 100000;
		type(reg, R.id.edit_name, name);
		type(reg, R.id.edit_realname, "王小明");
		type(reg, R.id.edit_email, "wxm@example.com");
		type(reg, R.id.edit_tel, "13900000009");
		type(reg, R.id.edit_address, "郴州市北湖区");
		type(reg, R.id.edit_idcard, "431000199505050055");
		type(reg, R.id.edit_new_pwd, "wxm2024");
		type(reg, R.id.edit_sure_pwd, "wxm2024");
		tap(reg, R.id.btn_ok);
		waitForToast("注册成功!");
		// A successful registration finishes the form. The new account then logs in, and its real
		// name and ID number fill the write form.
		assertTrue(reg.isFinishing());
		WriteActivity w = open(WriteActivity.class, login(open(MhLoginActivity.class, new Intent()), name, "wxm2024"));
		assertEquals("王小明", text(w, R.id.edit_szxx_user));
		assertEquals("431000199505050055", text(w, R.id.edit_szxx_idcard));
	}

	@Test
	public void registerRules() throws Exception {
		// Here the title extra alone selects the registration form, without going through the
		// login screen.
		Intent i = new Intent().putExtra("title", "注册");
		UpdatePassWordActivity reg = open(UpdatePassWordActivity.class, i);
		tick(reg, R.id.chkbox_showpwd);
		type(reg, R.id.edit_name, "zhangsan");
		String rule = "密码格式为字母和数字的组合,长度至少6位数,不得大于20位数";
		// Each password breaks one rule: no digit, no letter, 5 characters (under 6), and 21
		// characters (over 20). Each must toast the rule text.
		for (String pwd : new String[] { "abcdefg", "1234567", "ab123", "abcdefghij1234567890x" }) {
			type(reg, R.id.edit_new_pwd, pwd);
			type(reg, R.id.edit_sure_pwd, pwd);
			tap(reg, R.id.btn_ok);
			// Passing pwd as the assertion message names the failing case.
			assertEquals(pwd, rule, ShadowToast.getTextOfLatestToast());
		}
		type(reg, R.id.edit_new_pwd, "abc123");
		// A valid but different confirmation is read back at once with no wait, so the mismatch
		// toast must appear during the tap itself.
		type(reg, R.id.edit_sure_pwd, "abc1234");
		tap(reg, R.id.btn_ok);
		assertEquals("密码不一致!", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edit_sure_pwd, "abc123");
		tap(reg, R.id.btn_ok);
		// An existing account name is rejected by the server, and the form stays open.
		waitForToast("账号已存在!");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void changePasswordFromRightMenuThenOnlyNewPasswordLogsIn() throws Exception {
		MhLoginActivity login = open(MhLoginActivity.class, new Intent());
		// The forget link opens the same form with the change-password title.
		tap(login, R.id.text_forget);
		assertEquals("修改密码", next(login).getStringExtra("title"));
		login(open(MhLoginActivity.class, new Intent()), "lisi", "lisi2024");
		SearchAllActivity screen = open(SearchAllActivity.class, new Intent());
		tap(screen, R.id.rlayout_updatepwd);
		// When logged in, the form opens prefilled with the account name and phone.
		UpdatePassWordActivity upd = open(UpdatePassWordActivity.class, next(screen));
		assertEquals("修改密码", text(upd, R.id.formTilte));
		assertEquals("lisi", text(upd, R.id.edit_name));
		assertEquals("13800000002", text(upd, R.id.edit_tel));
		type(upd, R.id.edit_new_pwd, "lisi2025");
		type(upd, R.id.edit_sure_pwd, "lisi2025");
		// A wrong email must be rejected; only the matching email lets the change through.
		type(upd, R.id.edit_email, "other@example.com");
		tap(upd, R.id.btn_ok);
		waitForToast("账号、邮箱或手机号码不正确");
		type(upd, R.id.edit_email, "lisi@example.com");
		tap(upd, R.id.btn_ok);
		waitForToast("修改成功!");
		assertTrue(upd.isFinishing());

		// After the change the old password fails and only the new one logs in.
		Activity a = open(MhLoginActivity.class, new Intent());
		type(a, R.id.edit_login_name, "lisi");
		type(a, R.id.edit_login_pwd, "lisi2024");
		tap(a, R.id.btn_login);
		waitForToast("登录失败");
		login(open(MhLoginActivity.class, new Intent()), "lisi", "lisi2025");
	}

	@Test
	public void publicLettersPageSearchAndDetail() throws Exception {
		SzxxActivity box = open(SzxxActivity.class, channelIntent(channel("书记信箱")));
		assertEquals("书记信箱", text(box, R.id.formTilte));
		// The first page holds 10 rows, and pulling up must add more.
		waitFor("first page", () -> rows(box, R.id.list_szxx, R.id.text_title).size() == 10);
		pullUp((PullToRefreshListView) box.findViewById(R.id.list_szxx));
		waitFor("next page", () -> rows(box, R.id.list_szxx, R.id.text_title).size() > 10);
		List<String> all = rows(box, R.id.list_szxx, R.id.text_title);
		assertTrue(all.contains("咨询子女入学政策"));
		assertFalse(all.contains("小区噪音扰民问题"));
		type(box, R.id.edit_search, "公交");
		tap(box, R.id.btn_search);
		// A keyword search must narrow the list to exactly one matching row.
		waitFor("search", () -> rows(box, R.id.list_szxx, R.id.text_title).equals(Arrays.asList("建议增加公交班次")));
		Intent detail = tapRow(box, R.id.list_szxx);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Tapping a row opens the detail screen with the letter's page URL and the channel name as
		// its title.
		assertEquals(serverUrl("/portal/detail/letter/2.html"), detail.getStringExtra("url"));
		assertEquals("书记信箱", detail.getStringExtra("titleApp"));
	}

	@Test
	public void writeLetterShowsInPublicListAndMyLetters() throws Exception {
		login(open(MhLoginActivity.class, new Intent()), "zhangsan", "abc123");
		SzxxActivity box = open(SzxxActivity.class, channelIntent(channel("书记信箱")));
		tap(box, R.id.layout_write);
		WriteActivity w = open(WriteActivity.class, next(box));
		// The type button fills in asynchronously; waiting for its first value avoids acting on an
		// incomplete form.
		waitFor("types", () -> "咨询".equals(text(w, R.id.btn_szxx_xj_type)));
		assertEquals("13800000001", text(w, R.id.edit_szxx_phone));
		tap(w, R.id.layout_send);
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
		tap(w, R.id.btn_szxx_xj_type);
		// Picking item 1 in the type dialog switches the type to the second entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("建议", text(w, R.id.btn_szxx_xj_type));
		type(w, R.id.edit_szxx_theme, "夜市管理建议");
		type(w, R.id.edit_szxx_write_content, "建议规范夜市经营时间。");
		// A single space must count as empty, so the completeness check still fails.
		type(w, R.id.edit_szxx_email, " ");
		tap(w, R.id.layout_send);
		assertEquals("请填写完整！", ShadowToast.getTextOfLatestToast());
		type(w, R.id.edit_szxx_email, "zhangsan@example.com");
		// Ticked as public, the letter must then appear at the top of the public list.
		tick(w, R.id.check_ispublic);
		tap(w, R.id.layout_send);
		waitForToast("发送成功!");
		assertTrue(w.isFinishing());

		SzxxActivity box2 = open(SzxxActivity.class, channelIntent(channel("书记信箱")));
		waitFor("first page", () -> rows(box2, R.id.list_szxx, R.id.text_title).size() == 10);
		// The new letter comes first in both lists, with its type shown in brackets.
		assertEquals("夜市管理建议", rows(box2, R.id.list_szxx, R.id.text_title).get(0));
		assertEquals("[建议]", rowText(box2, R.id.list_szxx, R.id.text_type));
		tap(box2, R.id.rlayout_myemail);
		MyEmailActivity mine = open(MyEmailActivity.class, next(box2));
		waitFor("my letters", () -> rows(mine, R.id.list_szxx, R.id.text_myemail_title).size() == 10);
		assertEquals("夜市管理建议", rows(mine, R.id.list_szxx, R.id.text_myemail_title).get(0));
	}

	@Test
	public void myLettersPageSearchAndDetail() throws Exception {
		// 我的信件 needs an account: the right menu shows it only after login
		assertEquals(View.GONE, open(SearchAllActivity.class, new Intent()).findViewById(R.id.rlayout_myemail).getVisibility());
		login(open(MhLoginActivity.class, new Intent()), "zhangsan", "abc123");
		SearchAllActivity screen = open(SearchAllActivity.class, new Intent());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rlayout_myemail).getVisibility());
		tap(screen, R.id.rlayout_myemail);
		Intent i = next(screen);
		assertEquals(MyEmailActivity.class.getName(), i.getComponent().getClassName());
		MyEmailActivity mine = open(MyEmailActivity.class, i);
		assertEquals("我的信件", text(mine, R.id.formTilte));
		waitFor("first page", () -> rows(mine, R.id.list_szxx, R.id.text_myemail_title).size() == 10);
		pullUp((PullToRefreshListView) mine.findViewById(R.id.list_szxx));
		waitFor("next page", () -> rows(mine, R.id.list_szxx, R.id.text_myemail_title).size() > 10);
		List<String> all = rows(mine, R.id.list_szxx, R.id.text_myemail_title);
		assertTrue(all.contains("咨询子女入学政策"));
		assertFalse(all.contains("小区噪音扰民问题"));
		type(mine, R.id.edit_search, "入学");
		tap(mine, R.id.btn_search);
		waitFor("search", () -> rows(mine, R.id.list_szxx, R.id.text_myemail_title).equals(Arrays.asList("咨询子女入学政策")));
		Intent detail = tapRow(mine, R.id.list_szxx);
		assertEquals(serverUrl("/portal/detail/letter/1.html"), detail.getStringExtra("url"));
		assertEquals("我的信件", detail.getStringExtra("titleApp"));
	}

	/** Types name and password on a login screen, taps 登录 and returns the screen it opens. */
	private static Intent login(Activity screen, String name, String pwd) throws Exception {
		type(screen, R.id.edit_login_name, name);
		type(screen, R.id.edit_login_pwd, pwd);
		tap(screen, R.id.btn_login);
		// next waits until the login has started a screen, then takes that intent.
		Intent i = next(screen);
		assertEquals(WriteActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		return i;
	}

	/** A click after the repeated-click interval (a fresh toast is expected of it). */
	static void tap(Activity a, int id) {
		// Advancing the main looper 1100 ms puts each tap past the 1000 ms interval. Resetting
		// ShadowToast makes getTextOfLatestToast report only toasts from this tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		ShadowToast.reset();
		click(a.findViewById(id));
	}

	/** Ticks a check box by a finger tap where it shows on screen (scrolled into view first), sent to its window. */
	static void tick(Activity a, int id) {
		CheckBox v = (CheckBox) a.findViewById(id);
		// Scrolling the box into view first means the tap lands on it and not on an off-screen
		// spot.
		v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The tap point is the box centre in window coordinates. For example, a box at (40, 300)
		// of size 60x40 gives (70, 320).
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP go to the root view, so the tap passes through normal hit testing. A hidden
		// or covered box therefore fails the checked assertion.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling runs any posted click handling before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.getText() + " shows and takes a tap", v.isChecked());
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static Intent next(Activity a) throws Exception {
		// Peeking does not consume the intent. getNextStartedActivity then removes it, so a second
		// call returns the following screen.
		waitFor("next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** Title texts of the rows a pull-to-refresh list shows. */
	static List<String> rows(Activity a, int listId, int titleId) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		List<String> out = new ArrayList<String>();
		// The loop runs from the first non-header position to count minus footers, and returns an
		// empty list when no adapter is set yet. For example, 1 header, 10 data rows and 1 footer
		// give count 12 and read positions 1 through 10.
		for (int i = lv.getHeaderViewsCount(); lv.getAdapter() != null && i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// Each row view is built fresh from the adapter, so rows off screen are read too.
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(titleId)).getText().toString());
		}
		return out;
	}

	static String rowText(Activity a, int listId, int textId) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// Reads the first data row, which comes right after any headers.
		return ((TextView) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(textId)).getText().toString();
	}

	/** Taps the first row; returns the screen it opens. */
	static Intent tapRow(Activity a, int listId) throws Exception {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// Positions include headers, so the header count is the position of the first data row.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		return next(a);
	}

	/** Drags the list up from its bottom row until it refreshes (pull-up = next page). */
	static void pullUp(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		// Selecting the last data row puts the list at its end before the drag starts.
		lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 px above the bottom edge.
		float y = p.getHeight() - 10;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 20; i++) {
			// Twenty moves of 40 px, 10 ms apart, carry the finger 800 px up; the UP at 220 ms
			// ends at that same 800 px.
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, y - 40 * i, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 50, y - 800, 0));
		// Idling lets the refresh start and run its posted work.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
