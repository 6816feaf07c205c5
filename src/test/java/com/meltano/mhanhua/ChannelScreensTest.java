/*
 * Drives the portal's screens under Robolectric against the local test server. Results are read
 * from the shadow WebView's last loaded URL, list adapters, shown text, toasts and started
 * intents. Each test opens a screen for a channel found by name and acts on it through the private
 * helpers: taps past the click guard, synthetic pull gestures, JavaScript bridge calls from a
 * separate thread, and list scrolling. After each step the main looper is idled so posted work
 * runs. List pages and config arrive from background network threads, so those results are polled
 * with waitFor.
 */
package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.de_mh.core.login.LoginInfo;
import com.meltano.de_mh.core.login.NetConfig;
import com.meltano.de_mh.core.login.ZhbgLoginInfo;
import com.meltano.mh.activity.login.MhLoginActivity;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.list.ListMenuActivity;
import com.meltano.mobileportal.ui.activity.list.ListNewsActivity;
import com.meltano.mobileportal.ui.activity.list.ListNewsAndPicActivity;
import com.meltano.mobileportal.ui.activity.list.ListTabActivity;
import com.meltano.mobileportal.ui.activity.list.ThreeMenuListActivity;
import com.meltano.mobileportal.ui.activity.main.FirstNoTitleWebViewActivity;
import com.meltano.mobileportal.ui.activity.main.HomePageActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.main.NoTitleWebViewActivity;
import com.meltano.mobileportal.ui.activity.main.SimpleListActivity;
import com.meltano.mobileportal.ui.activity.other.AboutActivity;
import com.meltano.mobileportal.ui.activity.other.MyEmailActivity;
import com.meltano.mobileportal.ui.activity.other.SearchAllActivity;
import com.meltano.mobileportal.ui.activity.other.UpdatePassWordActivity;
import com.meltano.mobileportal.ui.activity.zhbg.ZhbgLoginActivity;
import com.meltano.mobileportal.ui.customviews.ProgressWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Set;

/** Web pages, document lists, menu screens, home page / exit and the sliding menus, against the stand-in server. */
public class ChannelScreensTest extends PortalTestBase {

	/** Page address = http id, host + id or the "url" extra; office userKey appended; JS bridge; document links open outside. */
	@Test
	public void webPages() throws Exception {
		// Every expected page address is built from the configured host, so the checks follow
		// whatever host the config supplies.
		String host = APPManager.getInstance().getAppConfig().getHost();
		ListTabActivity tabs = show(channel("郴州资讯"));
		click(((ViewGroup) tabs.findViewById(R.id.tvtagLayout)).getChildAt(4));
		assertEquals(host + "/portal/page/intro.html", loaded(tabs));

		// Each pair names a child of 便民服务 and the page its detail screen must load; the title bar
		// must show the channel name.
		String[][] details = { { "联系我们", "/portal/page/contact.html" }, { "关于门户", "/portal/page/about.html" } };
		for (String[] d : details) {
			NewsDetailActivity a = show(channel("便民服务", d[0]));
			assertEquals(d[0], text(a, R.id.formTilte));
			assertEquals(host + d[1], loaded(a));
		}
		Channel secure = new Channel();
		secure.setId("https" + host.substring(4) + "/portal/page/about.html");
		assertEquals("an https: id is the page address", secure.getId(), loaded(open(NewsDetailActivity.class, new Intent(app, NewsDetailActivity.class).putExtra("Channel", secure))));

		NoTitleWebViewActivity guide = show(channel("便民服务", "办事指南"));
		assertEquals(host + "/portal/page/guide.html", loaded(guide));
		// The page's openkeyboard call must raise the soft keyboard, which the shadow
		// InputMethodManager reports as visible; back through the bridge then finishes the screen.
		js(guide, "openkeyboard");
		assertTrue("the page asked for the keyboard", shadowOf(app.getSystemService(InputMethodManager.class)).isSoftInputVisible());
		js(guide, "back");
		assertTrue(guide.isFinishing());

		// With an office user name stored, the office page first fetches a userKey from the
		// server, so its address only appears after that round trip and is polled.
		ZhbgLoginInfo.setUserName(app, "wangwu");
		NoTitleWebViewActivity oa = show(channel("综合办公", "办公登录", "办公首页"));
		waitFor("office page", () -> loaded(oa) != null);
		String prefix = host + "/portal/page/oa.html?userKey=";
		// The key after the prefix must be longer than 8 characters, so a missing or short key
		// fails; the message shows the loaded address.
		assertTrue(loaded(oa), loaded(oa).startsWith(prefix) && loaded(oa).length() > prefix.length() + 8);

		Intent i = new Intent(app, FirstNoTitleWebViewActivity.class).putExtra("url", host + "/portal/page/guide.html");
		FirstNoTitleWebViewActivity first = open(FirstNoTitleWebViewActivity.class, i);
		assertEquals(host + "/portal/page/guide.html", loaded(first));
		// On this screen, back from the page toggles the left menu instead of finishing: the first
		// call shows it and the second hides it.
		View leftMenu = first.findViewById(R.id.listView_menu);
		js(first, "back");
		assertTrue(leftMenu.isShown());
		js(first, "back");
		assertFalse(leftMenu.isShown());
		WebView web = web(first);
		// An ordinary page address returns false and starts nothing. A link to an upper-case .PDF
		// file returns true and is handed out as an ACTION_VIEW intent with that address.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/portal/page/about.html"));
		assertNull(shadowOf(first).getNextStartedActivity());
		assertTrue("the WebView leaves a document to the viewer", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "/files/guide.PDF"));
		Intent view = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(host + "/files/guide.PDF", view.getDataString());
	}

	/** ThreeMenuList, ListNews, SimpleList: first page, pull-down reload, pull-up next page, tap → detail of the row. */
	@Test
	public void documentLists() throws Exception {
		// 栏目、显示的页面、第一行标题、第一行的文档；不足一页的列表上拉后行数不变
		Object[][] lists = { { "政策法规", ThreeMenuListActivity.class, "郴州市城市管理条例", 6001 },
				{ "通知公告", ListNewsActivity.class, "关于端午节放假安排的通知", 4001 }, { "通知公告", SimpleListActivity.class, "关于端午节放假安排的通知", 4001 } };
		// The same 通知公告 channel runs through ListNewsActivity and SimpleListActivity, so show is
		// given the class explicitly instead of the channel's class type.
		for (Object[] l : lists) {
			Activity a = show(channel("政务公开", (String) l[0]), (Class<?>) l[1]);
			PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.ptrlvHeadLineNews);
			waitFor("first page", () -> rows(p) == 2);
			assertTrue(shown(p).contains((String) l[2]));
			pull(p, true);
			// A reload counts as done only once the refresh indicator has stopped, the progress
			// dialog is gone and the rows are back to 2, not merely when rows exist.
			waitFor("reload", () -> !p.isRefreshing() && rows(p) == 2 && !progressShowing());
			pullUpKeepsRows(p, 2);
			// Positions include the list's header, so position 1 is the first document row;
			// likewise position 12 below is the twelfth row, document 1012.
			openDetail(a, p, 1, (String) l[0], (Integer) l[3]);
		}
		// 要闻 holds 12 documents: 10, pull-up asks start 11 → 12, pull-down → the first 10 again
		SimpleListActivity s = show(channel("郴州资讯", "要闻"), SimpleListActivity.class);
		PullToRefreshListView p = (PullToRefreshListView) s.findViewById(R.id.ptrlvHeadLineNews);
		waitFor("first page", () -> rows(p) == 10);
		ListView lv = p.getRefreshableView();
		// Scrolling to the end first lets the pull-up gesture start a refresh; after 12 rows
		// arrive, a second scroll brings the last ones into view so shown() can find their title.
		scroll(lv, 100);
		pull(p, false);
		waitFor("next page", () -> rows(p) == 12);
		scroll(lv, 100);
		assertTrue(shown(p).contains("郴州入选全国文明城市提名"));
		openDetail(s, p, 12, "要闻", 1012);
		// The list must be back at the top for a pull-down to start; the reload replaces the 12
		// rows with the first page of 10.
		scroll(lv, -100);
		pull(p, true);
		waitFor("reload", () -> !p.isRefreshing() && rows(p) == 10);
	}

	/** A first page that fails still lets a pull-down retry; a reload that fails keeps the rows shown. */
	@Test
	public void listsRetryAndKeepRowsWhenLoadsFail() throws Exception {
		String host = APPManager.getInstance().getAppConfig().getHost();
		// Each row holds the channel, its screen, and the number of documents the server returns
		// for it: 2, or 1 for the picture list.
		Object[][] lists = { { "通知公告", ListNewsActivity.class, 2 }, { "图片新闻", ListNewsAndPicActivity.class, 1 } };
		for (Object[] l : lists) {
			// With cached replies deleted and DE pointed at a closed port, the first page can only
			// fail, which the screen reports with the network-error toast.
			dropCachedReplies();
			portalHost(closedHost());
			ShadowToast.reset();
			Activity a = show(channel("政务公开", (String) l[0]), (Class<?>) l[1]);
			waitForToast("网络连接错误!");
			PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.ptrlvHeadLineNews);
			// Restoring the real host lets the pull-down retry succeed, so a failed first page
			// must leave the pull-down usable.
			portalHost(host);
			pull(p, true);
			waitFor("rows after the retry", () -> !p.isRefreshing() && rows(p) == (Integer) l[2]);
			// The same failure setup is repeated for a reload; afterwards the row count must still
			// equal the earlier count.
			dropCachedReplies();
			portalHost(closedHost());
			ShadowToast.reset();
			pull(p, true);
			waitForToast("网络连接错误!");
			assertEquals(l[2], rows(p));
		}
	}

	/** ListNewsAndPic: the document list above plus the picture header of the picid channel, dots follow the picture, row tap is position-2; its carousel timer ends with the screen. */
	@Test
	public void documentListWithPictures() throws Exception {
		// Threads alive before the screen is built are recorded so waitTimersEnded can tell the
		// carousel's Timer thread from older ones.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// The controller is kept so the screen can be paused, stopped and destroyed at the end;
		// its timer thread must then end.
		ActivityController<ListNewsAndPicActivity> screen = Robolectric.buildActivity(ListNewsAndPicActivity.class, channelIntent(channel("政务公开", "图片新闻"))).setup();
		Activity a = screen.get();
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.ptrlvHeadLineNews);
		Gallery g = (Gallery) a.findViewById(R.id.myGallery);
		waitFor("list and pictures", () -> rows(p) == 1 && g.getCount() == 3);
		assertEquals("the header shows the gallery 180 dp tall", 180, g.getHeight());
		assertTrue(shown(g).contains("东江湖晨雾"));
		RadioGroup dots = (RadioGroup) a.findViewById(R.id.galleryRaidoGroup);
		assertEquals(3, dots.getChildCount());
		// Selecting picture 1 and idling lets the selection listener run; the checked dot's id
		// must then equal the picture index, 1.
		g.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, dots.getCheckedRadioButtonId());
		pull(p, true);
		waitFor("reload", () -> !p.isRefreshing() && rows(p) == 1);
		pullUpKeepsRows(p, 1);
		// Position 2 is the first document row here, because the picture header and the list's own
		// header come before it.
		openDetail(a, p, 2, "图片新闻", 5001);
		screen.pause().stop().destroy();
		waitTimersEnded(before);
	}

	/** Menu screens list the children and jump; 综合办公 logs out of both stores and closes; ListChild fetches sub-channels. */
	@Test
	public void menuScreens() throws Exception {
		// Both login stores are filled first so the 综合办公 screen's remark button has something to
		// clear.
		LoginInfo.save(app, "1", "zhangsan", "x", "张三", "", "", "", "");
		ZhbgLoginInfo.setUserName(app, "wangwu");
		Activity office = show(channel("综合办公"));
		ListView officeList = (ListView) office.findViewById(R.id.list_menu);
		assertTrue(shown(officeList).contains("办公登录"));
		assertJumps(office, officeList, 0, ZhbgLoginActivity.class, "办公登录");
		// The remark button on this screen logs out of both stores: it finishes the screen, and
		// the portal user id and office user name then read null.
		click(office.findViewById(R.id.layout_remark));
		assertTrue(office.isFinishing());
		assertNull(LoginInfo.getUser_id());
		assertNull(ZhbgLoginInfo.getUserName(app));

		Activity open = show(channel("政务公开"));
		assertJumps(open, (AbsListView) open.findViewById(R.id.list_menu), 2, ThreeMenuListActivity.class, "政策法规");
		click(open.findViewById(R.id.layout_return));
		assertTrue(open.isFinishing());

		Activity service = show(channel("便民服务"));
		AbsListView grid = (AbsListView) service.findViewById(R.id.list_menu);
		assertEquals(5, grid.getCount()); // 点格子跳转见 ChannelJumpTest
		service.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(service.isFinishing());

		Activity depts = show(channel("部门导航"));
		ListView deptList = (ListView) depts.findViewById(R.id.list_mlyy);
		// The sub-channels of 部门导航 are fetched from the server, so their count of 2 is polled; row
		// 0 is 教育局, whose intent is then opened to check its documents load.
		waitFor("sub-channels", () -> deptList.getCount() == 2);
		assertTrue(shown(deptList).contains("公安局"));
		Intent next = assertJumps(depts, deptList, 0, ThreeMenuListActivity.class, "教育局");
		ThreeMenuListActivity edu = open(ThreeMenuListActivity.class, next);
		PullToRefreshListView p = (PullToRefreshListView) edu.findViewById(R.id.ptrlvHeadLineNews);
		waitFor("documents", () -> rows(p) == 1);
		assertTrue(shown(p).contains("教育局办事指南"));
	}

	/** Home page lists the root channels and jumps; back twice within 2 s closes all and ends the process; exit(). */
	@Test
	public void homePageAndExit() throws Exception {
		// A second screen is open so the exit path can be shown to finish every open screen, not
		// just the home page.
		Activity other = show(channel("政务公开"));
		HomePageActivity home = open(HomePageActivity.class, new Intent(app, HomePageActivity.class));
		ListView lv = (ListView) home.findViewById(R.id.listView_menu);
		assertEquals(APPManager.getInstance().getAppConfig().getRootChannel().getChildChannel().size(), lv.getCount());
		assertTrue(shown(lv).contains("郴州资讯"));
		assertJumps(home, lv, 2, ListMenuActivity.class, "政务公开");
		// The first back only shows the hint. After 2.1 s of looper time the window has passed, so
		// the next back shows the hint again, for 2 toasts, without finishing. The third back
		// falls within the window, finishes both screens and kills the process.
		back(home);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(home);
		assertFalse(home.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		back(home);
		assertTrue(home.isFinishing() && other.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

		// exit() from another screen starts ListTabActivity with an intent that makes it finish as
		// soon as it is set up.
		app.exit(other);
		Intent main = shadowOf(other).getNextStartedActivity();
		assertEquals(ListTabActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(ListTabActivity.class, main).setup().get().isFinishing());
	}

	/** Left menu (郴州资讯's menu icon) jumps after closing the other screens; the rows of the right menu (检查更新: SearchAboutVersionOfficeTest). */
	@Test
	public void slidingMenus() throws Exception {
		Activity other = show(channel("政务公开", "通知公告"));
		ListTabActivity tabs = show(channel("郴州资讯"));
		ListView left = (ListView) tabs.findViewById(R.id.listView_menu);
		// The left menu starts hidden; the return button on this screen opens it instead of
		// leaving, and jumping from it finishes both open screens.
		assertFalse(left.isShown());
		click(tabs.findViewById(R.id.layout_return));
		assertTrue(left.isShown());
		assertTrue(shown(left).contains("部门导航"));
		assertJumps(tabs, left, 2, ListMenuActivity.class, "政务公开");
		assertTrue(tabs.isFinishing() && other.isFinishing());

		LoginInfo.save(app, "1", "zhangsan", "x", "张三", "", "", "", "");
		Activity a = show(channel("政务公开"));
		// With a stored login the right menu greets the user by real name, and tapping the
		// greeting starts nothing.
		click(a.findViewById(R.id.layout_remark));
		assertTrue(a.findViewById(R.id.scroll_right).isShown());
		TextView info = (TextView) a.findViewById(R.id.text_info);
		assertEquals("张三，您好！", info.getText().toString());
		click(info);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertStarts(a, R.id.rlayout_search, SearchAllActivity.class);
		assertStarts(a, R.id.rlayout_myemail, MyEmailActivity.class);
		assertEquals("修改密码", assertStarts(a, R.id.rlayout_updatepwd, UpdatePassWordActivity.class).getStringExtra("title"));
		assertStarts(a, R.id.rlayout_about, AboutActivity.class);
		// The server-address row opens a dialog prefilled with the saved address.
		click(a.findViewById(R.id.rlayout_ip));
		EditText ip = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_ip);
		assertEquals(NetConfig.getIp(), ip.getText().toString());
		// Exit logs out: the greeting becomes the login prompt, the rows that need a login hide,
		// the user id reads null, and the greeting now opens the login screen.
		click(a.findViewById(R.id.btn_exit));
		assertEquals("立即登录", info.getText().toString());
		for (int id : new int[] { R.id.rlayout_updatepwd, R.id.rlayout_myemail, R.id.btn_exit }) {
			assertFalse(a.findViewById(id).isShown());
		}
		assertNull(LoginInfo.getUser_id());
		assertStarts(a, R.id.text_info, MhLoginActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T show(Channel c, Class<?>... cls) {
		// Without an explicit class the channel's own class type decides the screen.
		Class<?> type = cls.length > 0 ? cls[0] : c.getClassType();
		Intent i = channelIntent(c).setClass(RuntimeEnvironment.getApplication(), type);
		return (T) Robolectric.buildActivity((Class<Activity>) type, i).setup().get();
	}

	private static WebView web(Activity a) {
		return ((ProgressWebView) a.findViewById(R.id.webview)).getWebview();
	}

	private static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	/** 如网页一样调用 JS 接口 kcControl.handle(type) */
	private static void js(Activity a, String type) throws Exception {
		// The bridge is looked up on the shadow WebView by its registered name, and handle is
		// invoked reflectively, as a page would call it.
		Object bridge = shadowOf(web(a)).getJavascriptInterface("kcControl");
		Method m = bridge.getClass().getMethod("handle", String.class);
		m.setAccessible(true);
		// 网页在 WebView 的 JavaBridge 线程上调用接口
		Throwable[] error = new Throwable[1];
		Thread bridgeThread = new Thread(() -> {
			try {
				m.invoke(bridge, type);
			} catch (Throwable e) {
				error[0] = e;
			}
		});
		bridgeThread.start();
		bridgeThread.join();
		// Any exception thrown by the call is carried back and fails the test here; idling
		// afterwards runs what handle posted to the main thread.
		assertNull(error[0]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int rows(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		// Header and footer views are subtracted so only document rows count; before an adapter is
		// set the count is 0.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 上拉取下一页（start = 行数 + 1）：列表收到回复后行数不变 */
	private static void pullUpKeepsRows(PullToRefreshListView p, int n) throws Exception {
		int[] changed = { 0 };
		// Counting data-set changes shows the reply arrived even though the row count stays the
		// same, which rows() alone cannot tell.
		p.getRefreshableView().getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		pull(p, false);
		waitFor("next page", () -> changed[0] > 0 && !p.isRefreshing() && !progressShowing());
		assertEquals(n, rows(p));
	}

	/** 屏幕上显示的全部文字 */
	private static String shown(View v) {
		// A TextView contributes its text and a newline; a group contributes its children only
		// when shown, so hidden menus add nothing.
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "\n";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup && v.isShown()) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	/** 手指下拉（down）或上拉：按下、20 次 40 像素移动、抬起 */
	private static void pull(PullToRefreshListView p, boolean down) {
		long t = SystemClock.uptimeMillis();
		// A pull-down starts 5 px below the top and moves 40 px per step; a pull-up starts 5 px
		// above the bottom and moves up. 20 steps 10 ms apart cover 800 px, and the finger lifts
		// at 300 ms.
		float x = p.getWidth() / 2f, y = down ? 5 : p.getHeight() - 5, step = down ? 40 : -40;
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + step * 20, 0));
		// If no refresh started, the list was not at the edge being pulled, and the waits that
		// follow would only time out.
		assertTrue("pull started", p.isRefreshing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点列表的一行（先越过防重复点击的间隔） */
	private static void tap(AbsListView lv, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		// getChildAt indexes visible children, so the adapter position is shifted by the first
		// visible position: position 12 with position 5 first visible is child 7.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		assertTrue(lv.performItemClick(row, position, lv.getItemIdAtPosition(position)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 手指滑动列表（每次最多滑动约一屏） */
	private static void scroll(AbsListView lv, int dy) {
		for (int i = 0; i < 30; i++) {
			// Each call moves at most about a screen, so 30 calls reach the end of the lists used
			// here; a negative dy scrolls up.
			lv.scrollListBy(dy);
		}
	}

	private static Intent assertJumps(Activity a, AbsListView lv, int position, Class<?> cls, String name) {
		tap(lv, position);
		// The consumed intent must name the class and carry the tapped channel under "Channel"; it
		// is returned so callers can open it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals(name, ((Channel) i.getSerializableExtra("Channel")).getName());
		return i;
	}

	private static Intent assertStarts(Activity a, int row, Class<?> cls) {
		click(a.findViewById(row));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** 点一行：明细页带该行文档的 detailUrl 和栏目名，明细页载入该地址 */
	private static void openDetail(Activity a, PullToRefreshListView p, int position, String title, int docId) throws Exception {
		tap(p.getRefreshableView(), position);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), i.getComponent().getClassName());
		// The loaded address is built from the document id: id 4001 gives
		// /portal/detail/doc/4001.html on the test server.
		assertEquals(title, i.getStringExtra("titleApp"));
		NewsDetailActivity d = open(NewsDetailActivity.class, i);
		assertEquals(title, text(d, R.id.formTilte));
		assertEquals(serverUrl("/portal/detail/doc/" + docId + ".html"), loaded(d));
	}

	private static void back(Activity a) {
		// Only ACTION_DOWN is sent; idling runs any toast or finish that the back handling posted.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
