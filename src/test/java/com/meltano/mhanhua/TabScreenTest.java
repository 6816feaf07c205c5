package com.meltano.mhanhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meltano.de_mh.core.DE;
import com.meltano.de_mh.core.channel.APPManager;
import com.meltano.de_mh.core.channel.bean.APPConfig;
import com.meltano.de_mh.core.channel.bean.Channel;
import com.meltano.mobileportal.R;
import com.meltano.mobileportal.ui.activity.list.ListTabActivity;
import com.meltano.mobileportal.ui.activity.list.ThreeMenuListActivity;
import com.meltano.mobileportal.ui.activity.main.NewsDetailActivity;
import com.meltano.mobileportal.ui.activity.other.NewVersionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** The tab screen (ListTabActivity) and the page fragments it hosts, against the stand-in server. */
public class TabScreenTest extends PortalTestBase {

	/** 郴州资讯 → one label + one page per child; tap a label / swipe selects; it runs the version check. */
	@Test
	public void tabScreenLabelsPagesAndVersionCheck() throws Exception {
		server.setAppVersion(2);
		ListTabActivity a = open(ListTabActivity.class, channelIntent(channel("郴州资讯")));
		waitFor("version check", () -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(NewVersionActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		LinearLayout labels = (LinearLayout) a.findViewById(R.id.tvtagLayout);
		ViewPager pager = (ViewPager) a.findViewById(R.id.vpViewPager1);
		assertEquals("要闻,领导之窗,图文,部门动态,郴州概况", labelTexts(labels));
		assertEquals(5, pager.getAdapter().getCount());
		assertTrue(labels.getChildAt(0).isSelected());
		click(labels.getChildAt(3));
		assertEquals(3, pager.getCurrentItem());
		assertTrue(labels.getChildAt(3).isSelected() && !labels.getChildAt(0).isSelected());
		swipeLeft(pager);
		assertEquals(4, pager.getCurrentItem());
		assertTrue(labels.getChildAt(4).isSelected() && !labels.getChildAt(3).isSelected());
	}

	/** subAuto children fetched (规范性文件); one child hides the tab row (新闻中心). */
	@Test
	public void tabScreenFetchedChildrenAndSingleChild() throws Exception {
		ListTabActivity a = open(ListTabActivity.class, channelIntent(channel("规范性文件")));
		LinearLayout labels = (LinearLayout) a.findViewById(R.id.tvtagLayout);
		waitFor("sub-channels", () -> labels.getChildCount() == 2);
		assertEquals("市政府文件,市政府办文件", labelTexts(labels));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_column).getVisibility());
		waitFor("first page rows", () -> rows(list(page(a, 0))) == 1);
		assertEquals("郴州市人民政府规范性文件（2024年第1号）", rowText(list(page(a, 0)), 0, R.id.item_news_title));

		ListTabActivity one = open(ListTabActivity.class, channelIntent(channel("新闻中心")));
		assertEquals(View.GONE, one.findViewById(R.id.layout_column).getVisibility());
		assertEquals(1, ((ViewPager) one.findViewById(R.id.vpViewPager1)).getAdapter().getCount());
		waitFor("news rows", () -> rows(list(page(one, 0))) == 10);
	}

	/** 要闻 (12 docs): 10 rows, pull-up asks start 11 → 12 rows, pull-down reloads 10, tap → detail with url + title. */
	@Test
	public void newsListPagesReloadsAndOpensDetail() throws Exception {
		ListTabActivity a = open(ListTabActivity.class, channelIntent(channel("郴州资讯")));
		PullToRefreshListView ptr = list(page(a, 0));
		waitFor("first page", () -> rows(ptr) == 10);
		ListView lv = ptr.getRefreshableView();
		showRow(lv, lv.getCount() - 2);
		pull(ptr, false);
		waitFor("next page", () -> rows(ptr) == 12);
		assertEquals("11", server.lastParams("docManage/remotePubDocList.page").getString("start"));
		assertEquals("郴州入选全国文明城市提名", rowText(ptr, 11, R.id.item_news_title));
		showRow(lv, lv.getHeaderViewsCount());
		pull(ptr, true);
		waitFor("reload", () -> rows(ptr) == 10);
		tapRow(lv, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(serverUrl("/portal/detail/doc/1002.html"), detail.getStringExtra("url"));
		assertEquals("要闻", detail.getStringExtra("titleApp"));
	}

	/** A server failure (the server refuses the caller) shows its text as a toast; no rows. */
	@Test
	public void newsListShowsServerFailure() throws Exception {
		// a caller the server does not grant (set in the config too: the app's own config callback may re-init DE late)
		APPConfig config = APPManager.getInstance().getAppConfig();
		config.setGrantUserName("guest");
		Map<String, String> base = new HashMap<String, String>();
		base.put("grantUserName", "guest");
		DE.initDE(app, config.getHost(), config.getProjectName(), base);
		ListTabActivity a = open(ListTabActivity.class, channelIntent(channel("新闻中心")));
		waitForToast("调用方未授权");
		assertEquals(0, rows(list(page(a, 0))));
	}

	/** A first page that fails still lets a pull-down retry; a reload that fails keeps the rows shown. */
	@Test
	public void newsListRetriesAndKeepsRowsWhenLoadsFail() throws Exception {
		String host = APPManager.getInstance().getAppConfig().getHost();
		dropCachedReplies();
		portalHost(closedHost());
		ListTabActivity a = open(ListTabActivity.class, channelIntent(channel("新闻中心")));
		waitForToast("网络连接错误!");
		PullToRefreshListView ptr = list(page(a, 0));
		portalHost(host);
		pull(ptr, true);
		waitFor("rows after the retry", () -> rows(ptr) == 10);
		dropCachedReplies();
		portalHost(closedHost());
		ShadowToast.reset();
		pull(ptr, true);
		waitForToast("网络连接错误!");
		assertEquals(10, rows(ptr));
	}

	/** 领导之窗 rows show name, duty and work (loadExtField). */
	@Test
	public void leaderListShowsExtraFields() throws Exception {
		ListTabActivity a = open(ListTabActivity.class, channelIntent(channel("郴州资讯")));
		click(((LinearLayout) a.findViewById(R.id.tvtagLayout)).getChildAt(1));
		PullToRefreshListView ptr = list(page(a, 1));
		waitFor("leaders", () -> rows(ptr) == 2);
		assertEquals("刘市长", rowText(ptr, 0, R.id.tvTitle));
		assertEquals("市长", rowText(ptr, 0, R.id.tvZhiwu));
		assertEquals("负责发展改革、财政、审计工作", rowText(ptr, 1, R.id.tvFengong));
	}

	/** 图文: picture gallery header (channel 109), dots follow, auto-advance, row tap is position-2; the carousel timer ends with the screen. */
	@Test
	public void newsWithPicturesGalleryDotsAndRows() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ListTabActivity> screen = Robolectric.buildActivity(ListTabActivity.class, channelIntent(channel("郴州资讯"))).setup();
		ListTabActivity a = screen.get();
		click(((LinearLayout) a.findViewById(R.id.tvtagLayout)).getChildAt(2));
		Fragment f = page(a, 2);
		PullToRefreshListView ptr = list(f);
		Gallery gallery = (Gallery) f.getView().findViewById(R.id.myGallery);
		RadioGroup dots = (RadioGroup) f.getView().findViewById(R.id.galleryRaidoGroup);
		waitFor("rows and pictures", () -> rows(ptr) == 2 && gallery.getCount() == 3);
		settle("gallery laid out", () -> !gallery.isLayoutRequested());
		assertEquals("the header shows the gallery 180 dp tall", 180, gallery.getHeight());
		assertEquals(3, dots.getChildCount());
		// 每 5 秒自动翻到下一张（首次在 8 秒后），圆点跟随
		waitFor("auto-advance", () -> gallery.getSelectedItemPosition() == 1);
		assertEquals(1, dots.getCheckedRadioButtonId());
		waitFor("auto-advance again", () -> gallery.getSelectedItemPosition() == 2);
		assertEquals(2, dots.getCheckedRadioButtonId());
		waitFor("picture shown", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			View pic = gallery.getSelectedView();
			return pic != null && ((BitmapDrawable) ((ImageView) pic.findViewById(R.id.image_pic)).getDrawable()).getBitmap() != null
					&& "莽山五指峰".equals(((TextView) pic.findViewById(R.id.image_text)).getText().toString());
		});
		assertEquals("郴州城市新貌图片展", rowText(ptr, 0, R.id.item_news_title));
		tapRow(ptr.getRefreshableView(), 3);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(serverUrl("/portal/detail/doc/3002.html"), detail.getStringExtra("url"));
		assertEquals("图文", detail.getStringExtra("titleApp"));
		screen.pause().stop().destroy();
		waitTimersEnded(before);
	}

	/** 部门动态: fetched sub-channels listed; tap opens ThreeMenuListActivity for that sub-channel. */
	@Test
	public void subChannelListOpensThreeMenuList() throws Exception {
		ListTabActivity a = open(ListTabActivity.class, channelIntent(channel("郴州资讯")));
		click(((LinearLayout) a.findViewById(R.id.tvtagLayout)).getChildAt(3));
		ListView lv = (ListView) page(a, 3).getView().findViewById(R.id.list_news);
		waitFor("sub-channels", () -> lv.getCount() == 2);
		settle("rows laid out", () -> lv.getChildCount() == 2);
		assertEquals("财政局", ((TextView) lv.getChildAt(1).findViewById(R.id.text_news_title)).getText().toString());
		tapRow(lv, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreeMenuListActivity.class.getName(), next.getComponent().getClassName());
		Channel sub = (Channel) next.getSerializableExtra("Channel");
		assertEquals("1042 财政局", sub.getId() + " " + sub.getName());
	}

	// ---- helpers ----

	private static String labelTexts(LinearLayout labels) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < labels.getChildCount(); i++) {
			b.append(i > 0 ? "," : "").append(((TextView) labels.getChildAt(i)).getText());
		}
		return b.toString();
	}

	/** The fragment FragmentPagerAdapter made for page i. */
	private static Fragment page(ListTabActivity a, int i) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpViewPager1 + ":" + i);
	}

	private static PullToRefreshListView list(Fragment f) {
		return f == null || f.getView() == null ? null : (PullToRefreshListView) f.getView().findViewById(R.id.ptrlvHeadLineNews);
	}

	/** Data rows shown (header/footer rows excluded). */
	private static int rows(PullToRefreshListView ptr) {
		if (ptr == null) {
			return -1;
		}
		ListView lv = ptr.getRefreshableView();
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Text of view id in data row `row` as shown on screen (scrolled into view first). */
	private static String rowText(PullToRefreshListView ptr, int row, int id) throws Exception {
		ListView lv = ptr.getRefreshableView();
		int pos = lv.getHeaderViewsCount() + row;
		showRow(lv, pos);
		return ((TextView) lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** Taps list position pos (header rows included), as the list itself would on a touch. */
	private static void tapRow(ListView lv, int pos) throws Exception {
		showRow(lv, pos);
		View row = lv.getChildAt(pos - lv.getFirstVisiblePosition());
		lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger pull: DOWN, 20 moves of 40 px (down = pull-down at the top, else pull-up at the end), UP. */
	private static void pull(PullToRefreshListView v, boolean down) throws Exception {
		float x = v.getWidth() / 2f, y = down ? 10 : v.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			y += down ? 40 : -40;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y, 0));
		settle("pull done", () -> !v.isRefreshing() && v.getScrollY() == 0);
	}

	/** Scrolls list position pos into view and waits until it is laid out. */
	private static void showRow(ListView lv, int pos) throws Exception {
		lv.setSelection(pos);
		settle("row " + pos + " shown", () -> !lv.isLayoutRequested() && pos >= lv.getFirstVisiblePosition() && pos <= lv.getLastVisiblePosition());
	}

	/** Lets layout and animations run until cond holds: the looper clock and real time both advance (the pull's scroll-back runs on wall time). */
	private static void settle(String what, Callable<Boolean> cond) throws Exception {
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return cond.call();
		});
	}

	private static void swipeLeft(View v) {
		float x = v.getWidth() - 10, y = v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 25, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x - 250, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
