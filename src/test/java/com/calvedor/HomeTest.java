/*
 * Robolectric tests of TaiYuanMainActivity's two home pages: the 精华 article list at pager index 0
 * and the paged newspaper at index 1. Each test checks the screen against what the HTTP server
 * inherited from AppTestBase returns for the same URL. A test launches the activity, finds a
 * page's view through the tag FragmentPagerAdapter gives each fragment, and then waits with
 * waitFor or stepUntil until replies have reached the main looper. Tests that launch while holding
 * the server object's lock keep its replies back, so the order of launch, user action and reply
 * can be forced. The helpers frames, rows and titles read the list and pager the way a drawn
 * screen would.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.tool.http.URLs;
import com.calvedor.view.banner.ViewFlow;

public class HomeTest extends AppTestBase {
	/** Yesterday's issue: 22 精华 articles (a page of 20, then 2). */
	private static final String DAY1 = LocalDate.now().minusDays(1).toString();
	/** Three pages: 要闻 综合 社会. */
	private static final String DAY2 = LocalDate.now().minusDays(2).toString();

	/**
	 * Builds the launcher intent the package manager reports for the app and adds date, the label
	 * the page headers show, and date_param, the day whose data is fetched. setup then runs the
	 * full create, start, resume and visible cycle. A null argument still puts its key, with a
	 * null value.
	 */
	private TaiYuanMainActivity launch(String date, String dateParam, boolean toPaper) {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("date", date).putExtra("date_param", dateParam);
		// Only the extra's presence matters to these tests: with it, the home pager is expected to
		// open on index 1.
		if (toPaper) intent.putExtra("toPaper", "toPaper");
		return Robolectric.buildActivity(TaiYuanMainActivity.class, intent).setup().get();
	}

	/**
	 * FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>", so
	 * the page is found without reaching into the adapter. If no fragment has that tag yet,
	 * findFragmentByTag returns null and getView throws.
	 */
	private static View page(TaiYuanMainActivity activity, int position) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + position).getView();
	}

	/** Lets a second pass and draws, as the screen would: scrolling views move on in computeScroll while drawn. */
	private static void frames(View view) {
		// The bitmap takes the view's laid-out size, so the view must already be laid out; a zero
		// width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		// Each round advances the main looper one second, runs what fell due and then draws. A
		// scroll that the first draw moves on can therefore settle during the second.
		for (int i = 0; i < 2; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			view.draw(canvas);
		}
	}

	/** The rows the list was last told of. */
	private static int rows(ListView list) {
		// getCount includes header and footer views, so both are subtracted: one header, one
		// footer and a getCount of 22 give 20. A list with no adapter yet gives -1, which
		// conditions like rows > 0 treat as not ready.
		return list.getAdapter() == null ? -1 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The titles the list's rows show, in order. */
	private static List<String> titles(ListView list) {
		List<String> l = new ArrayList<>();
		// Row views are built fresh from the adapter, not read from on-screen children, so rows
		// scrolled out of view are included too; adapter positions start after the headers.
		for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + rows(list); i++)
			l.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_title)).getText().toString());
		return l;
	}

	/**
	 * Reads the whole body as UTF-8 over a plain URL connection, apart from the app's own HTTP
	 * code, so the assertions compare the app with the raw reply.
	 */
	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The stand-in's 精华 titles of a date and page, straight from the server. */
	private static List<String> serverTitles(String date, int pageNo) throws Exception {
		// pageNo counts from 0 and a page holds up to 20 articles; for DAY1's 22 articles, page 0
		// gives 20 titles and page 1 gives 2.
		JSONArray a = new JSONObject(fetch(URLs.GET_NEWSPAPER_JINGHUA + date + "&pageSize=20&pageNo=" + pageNo)).getJSONArray("articles");
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString("title"));
		return l;
	}

	@Test
	public void jingHuaShowsTheDaysTitlesLoadsMoreAndOpensARow() throws Exception {
		// 昨天 is only the label the list header must show; DAY1 is what selects the data.
		TaiYuanMainActivity activity = launch("昨天", DAY1, false);
		View page = page(activity, 0);
		ListView list = page.findViewById(R.id.mListView);
		waitFor(() -> rows(list) > 0);
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
		assertEquals("昨天", ((TextView) page.findViewById(R.id.item_data)).getText().toString());
		List<String> expected = serverTitles(DAY1, 0);
		// A full first page is what makes load more ask for page 1 next; if it held fewer than 20,
		// the appended titles below would not follow.
		assertEquals(20, expected.size());
		assertEquals(expected, titles(list));

		// The load-more click asks for page 1; the wait ends only once more than the first 20 rows
		// are known, that is, after the 2 extra rows landed.
		page.findViewById(R.id.bt_load).performClick();
		waitFor(() -> rows(list) > 20);
		expected.addAll(serverTitles(DAY1, 1));
		assertEquals(expected, titles(list));

		// The 22nd and last article sits at adapter position headers + 21, since positions past
		// the headers count from zero.
		int last = list.getHeaderViewsCount() + 21;
		// No row view is passed, only the position and id, so the click handling must work from
		// those alone.
		list.performItemClick(null, last, last);
		// getNextStartedActivity takes the oldest intent recorded by startActivity, so each call
		// sees the next one.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(((NewsJingHua) list.getItemAtPosition(last)).id, started.getStringExtra("id"));
		// This list sends rParam "select" to the detail screen, whereas the news centre's 社会
		// channel sends "sh".
		assertEquals("select", started.getStringExtra("rParam"));
	}

	@Test
	public void paperShowsPagesNamesAndPickerJumps() throws Exception {
		// toPaper makes the home pager start on index 1, and 前天 is the label the paper header must
		// show for DAY2.
		TaiYuanMainActivity activity = launch("前天", DAY2, true);
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.mViewPager)).getCurrentItem());
		View page = page(activity, 1);
		ViewPager pager = page.findViewById(R.id.viewflow);
		TextView no = page.findViewById(R.id.tv_pageNo), name = page.findViewById(R.id.tv_pageName);
		// The wait covers both the page adapter and the first page's name, because names can
		// arrive after the page list, as the slow-line test below shows.
		waitFor(() -> pager.getAdapter() != null && "要闻".contentEquals(name.getText()));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("01版", no.getText().toString());
		assertEquals("前天", ((TextView) page.findViewById(R.id.tv_date)).getText().toString());

		// Turning the page updates its number and name at once, so the assertions follow with no
		// wait.
		pager.setCurrentItem(1);
		assertEquals("02版", no.getText().toString());
		assertEquals("综合", name.getText().toString());

		// img_banmianmore opens a popup picker that lists every page; picking a row must dismiss
		// it and move the pager.
		page.findViewById(R.id.img_banmianmore).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView picker = popup.getContentView().findViewById(R.id.mListView);
		assertEquals(3, picker.getCount());
		// Position 2 is the third page, hence 03版 and 社会.
		picker.performItemClick(null, 2, 2);
		assertFalse(popup.isShowing());
		assertEquals(2, pager.getCurrentItem());
		assertEquals("03版", no.getText().toString());
		assertEquals("社会", name.getText().toString());

		Set<String> loaded = new HashSet<>(), expected = new HashSet<>();
		// At the last of three pages, the ViewPager keeps only the current page and one neighbour,
		// so exactly the URLs for pages 02 and 03 must be loaded. Child order is not relied on:
		// the URLs are compared as a set.
		for (int i = 0; i < pager.getChildCount(); i++) {
			WebView web = pager.getChildAt(i).findViewById(R.id.news_detail_webview);
			loaded.add(shadowOf(web).getLastLoadedUrl());
		}
		// The page number is zero-padded to two digits in the URL.
		for (String n : new String[] { "02", "03" }) expected.add(URLs.GET_NEWSPAPER + DAY2 + "&pageNo=" + n);
		assertEquals(expected, loaded);
		WebView shown = pager.getChildAt(0).findViewById(R.id.news_detail_webview);
		// The first href in the served HTML is handed to the WebViewClient as if tapped. A true
		// result means the app takes the link itself, by starting NewsDetailActivity with that
		// URL, rather than letting the WebView follow it.
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(fetch(shadowOf(shown).getLastLoadedUrl()));
		assertTrue(link.find());
		assertTrue(shadowOf(shown).getWebViewClient().shouldOverrideUrlLoading(shown, link.group(1)));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(link.group(1), started.getStringExtra("url"));
	}

	/** A finger drag across the window, from (fromX, y) to (toX, y). */
	private static void drag(TaiYuanMainActivity activity, int fromX, int toX) {
		// Events go to the decor view so that every layer, the sliding menu and both pagers
		// included, can intercept them as it would a real touch.
		View window = activity.getWindow().getDecorView();
		int y = window.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		// The gesture is a DOWN, ten MOVEs 20 ms apart and an UP at 220 ms. Integer steps are
		// used: a drag from 810 to 270 moves 54 px per step.
		window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
		for (int i = 1; i <= 10; i++)
			window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, toX, y, 0));
		// Drawing afterwards lets the pager's settling scroll, which moves on in computeScroll,
		// reach its target page before the assertions.
		frames(window);
	}

	@Test
	public void aSwipeTurnsThePaperPageAndAtTheFirstPageGoesBackToJingHua() {
		TaiYuanMainActivity activity = launch(null, DAY2, true);
		ViewPager home = activity.findViewById(R.id.mViewPager);
		View page = page(activity, 1);
		ViewPager pager = page.findViewById(R.id.viewflow);
		TextView no = page.findViewById(R.id.tv_pageNo), name = page.findViewById(R.id.tv_pageName);
		waitFor(() -> pager.getAdapter() != null && "要闻".contentEquals(name.getText()));
		int width = activity.getWindow().getDecorView().getWidth();

		// A right-to-left drag over half the width turns the inner paper pager forward, while the
		// outer home pager must stay on 1.
		drag(activity, width * 3 / 4, width / 4);
		assertEquals(1, home.getCurrentItem());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("02版", no.getText().toString());
		assertEquals("综合", name.getText().toString());

		// This drag goes back from the paper's second page to its first. The next rightward drag
		// has no earlier paper page left, so it must move the outer pager back to the 精华 list.
		drag(activity, width / 4, width * 3 / 4);
		assertEquals(0, pager.getCurrentItem());
		drag(activity, width / 4, width * 3 / 4);
		assertEquals(0, home.getCurrentItem());
	}

	@Test
	public void loadMorePastTheEndStaysAndPullReloadsPageZero() throws Exception {
		TaiYuanMainActivity activity = launch(null, DAY1, false);
		View page = page(activity, 0);
		ListView list = page.findViewById(R.id.mListView);
		View more = page.findViewById(R.id.bt_load);
		waitFor(() -> rows(list) > 0);
		TextView bannerTitle = page.findViewById(R.id.tv_title);
		waitFor(() -> bannerTitle.getText().length() > 0);
		// The banner starts on the first article of page 0.
		assertEquals(serverTitles(DAY1, 0).get(0), bannerTitle.getText().toString());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the carousel's time span
		// Drawing after the 3 s advance lets the carousel's move to the next slide finish, so its
		// title becomes the second article's.
		frames(page);
		assertEquals(serverTitles(DAY1, 0).get(1), bannerTitle.getText().toString());
		((ViewFlow) page.findViewById(R.id.viewflow)).getSelectedView().findViewById(R.id.imgView).performClick();
		// Tapping the current slide, the second, must open the second list row (headers + 1), so
		// slides map one-to-one onto rows.
		assertEquals(((NewsJingHua) list.getItemAtPosition(list.getHeaderViewsCount() + 1)).id,
				shadowOf(activity).getNextStartedActivity().getStringExtra("id"));

		// The first click adds page 1's 2 rows, giving 22. The second asks for page 2, which is
		// empty, so the count stays 22 and only the button returns to VISIBLE.
		more.performClick();
		waitFor(() -> rows(list) == 22 && more.getVisibility() == View.VISIBLE);
		more.performClick();
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(22, rows(list));

		View pull = page.findViewById(R.id.pull_container);
		long t = SystemClock.uptimeMillis();
		// A DOWN at y 100, MOVEs in 40 px steps down to 600, then an UP: a 500 px pull down the
		// page, all at the same event time.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 600; y += 40)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// The refresh starts again at page 0, so the 22 rows become that page's 20.
		waitFor(() -> rows(list) == 20);
		assertEquals(serverTitles(DAY1, 0), titles(list));
	}

	@Test
	public void topBarTogglesDrawersAndBackTwiceExits() {
		TaiYuanMainActivity activity = launch(null, null, false);
		View head = activity.findViewById(R.id.top_head), more = activity.findViewById(R.id.top_more);
		// The SlidingMenu wraps the activity's layout as the first child of android.R.id.content,
		// so it is fetched there.
		SlidingMenu drawer = (SlidingMenu) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// top_head toggles the main menu and top_more the secondary menu; each second click must
		// close what the first opened.
		head.performClick();
		assertTrue(drawer.isMenuShowing());
		head.performClick();
		assertFalse(drawer.isMenuShowing());
		more.performClick();
		assertTrue(drawer.isSecondaryMenuShowing());
		more.performClick();
		assertFalse(drawer.isSecondaryMenuShowing());

		// The first BACK only shows a toast and must leave the activity running; the second BACK
		// finishes it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出太原日报", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDayWithoutAnIssueShowsNoRowsAndNoPages() {
		// Five days back is a day the server has no issue for: both pages must still get adapters,
		// just empty ones.
		TaiYuanMainActivity activity = launch(null, LocalDate.now().minusDays(5).toString(), false);
		ListView list = page(activity, 0).findViewById(R.id.mListView);
		ViewPager pager = page(activity, 1).findViewById(R.id.viewflow);
		waitFor(() -> list.getAdapter() != null && pager.getAdapter() != null);
		assertEquals(0, rows(list));
		assertEquals(0, pager.getAdapter().getCount());
		// Load more on an empty day must bring the button back and still add no rows.
		page(activity, 0).findViewById(R.id.bt_load).performClick();
		waitFor(() -> page(activity, 0).findViewById(R.id.bt_load).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
	}

	@Test
	public void offlineShowsTheListLastFetched() throws Exception {
		// The online launch fetches DAY1. With no active network, a launch without date_param must
		// show that same list again instead of an empty one.
		TaiYuanMainActivity online = launch(null, DAY1, false);
		ListView first = page(online, 0).findViewById(R.id.mListView);
		waitFor(() -> rows(first) > 0);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active NetworkInfo is how the app sees that it is offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		TaiYuanMainActivity offline = launch(null, null, false);
		ListView list = page(offline, 0).findViewById(R.id.mListView);
		waitFor(() -> rows(list) > 0);
		assertEquals(serverTitles(DAY1, 0), titles(list));
	}

	@Test
	public void leavingWithinTwoSecondsOfAStopOnTheLastRow() {
		Context context = RuntimeEnvironment.getApplication();
		// A controller is kept, not just the activity, so the test can drive pause, stop and
		// destroy itself.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		ActivityController<TaiYuanMainActivity> home = Robolectric.buildActivity(TaiYuanMainActivity.class,
				intent.putExtra("date_param", DAY1)).setup();
		ListView list = page(home.get(), 0).findViewById(R.id.mListView);
		waitFor(() -> rows(list) == 20);
		finishWorkers(); // the paper page too
		View lastRow = list.getChildAt(list.getChildCount() - 1); // the last row ends 40 px below the list's edge
		// Puts position 20 with its top at the list height minus the row height plus 40, so its
		// bottom 40 px lie below the edge. A 1000 px list with 100 px rows places it at 940.
		list.setSelectionFromTop(20, list.getHeight() - lastRow.getHeight() + 40);
		waitFor(() -> list.getLastVisiblePosition() == 20);
		// A slow upward drag that ends on the last row must leave the load button GONE. Going back
		// and destroying the activity happens while the footer's delayed reset is still pending,
		// and the final idle runs it afterwards without any exception.
		slowDragUp(list);
		assertEquals(View.GONE, page(home.get(), 0).findViewById(R.id.bt_load).getVisibility());

		pressBackTwice(home.get());
		assertTrue(home.get().isFinishing());
		home.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the footer's delayed reset
	}

	@Test
	public void leavingBeforeAPullToRefreshEnds() {
		// No intent extras are given here.
		ActivityController<TaiYuanMainActivity> home = Robolectric.buildActivity(TaiYuanMainActivity.class).setup();
		ListView list = page(home.get(), 0).findViewById(R.id.mListView);
		waitFor(() -> rows(list) > 0);
		finishWorkers(); // the paper page too
		View pull = page(home.get(), 0).findViewById(R.id.pull_container);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 600; y += 40)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		// The refresh request is let start, and the controller then destroys the activity before
		// finishWorkers lets the reply through; the test passes only if that late reply causes no
		// exception.
		waitForWorkers();
		home.pause().stop().destroy(); // the refreshed page reaches a fragment that has left
		finishWorkers();
	}

	/** Runs the main looper's tasks one at a time until the condition holds; replies that come later wait, as on a slow line. */
	private static void stepUntil(BooleanSupplier condition) {
		// The limit is 20 s of wall-clock time, not looper time, since replies come from other
		// threads; parking 10 ms while the looper is idle avoids a busy spin.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			// Running one task at a time lets the test act between two posted replies, which
			// idling the whole looper would run together.
			if (ShadowLooper.shadowMainLooper().isIdle()) LockSupport.parkNanos(10_000_000);
			else ShadowLooper.runMainLooperOneTask();
		}
	}

	@Test
	public void aPaperPageTurnedOrPickedBeforeItsNameCameShowsItWhenItComes() {
		TaiYuanMainActivity activity;
		synchronized (server) { // the stand-in answers once let go, as on a slow line
			activity = launch(null, DAY1, true);
		}
		View page = page(activity, 1);
		ViewPager pager = page.findViewById(R.id.viewflow);
		TextView no = page.findViewById(R.id.tv_pageNo), name = page.findViewById(R.id.tv_pageName);
		page.findViewById(R.id.img_banmianmore).performClick();
		ListView picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.mListView);
		// The pager gets its pages before their names, so turning to index 2 shows 03版 with an
		// empty name.
		stepUntil(() -> pager.getAdapter() != null);
		pager.setCurrentItem(2);
		assertEquals("03版", no.getText().toString());
		assertEquals("", name.getText().toString());

		stepUntil(() -> picker.getAdapter() != null);
		// Picking position 3 before its name has come moves the pager to 04版 at once; 文体 must then
		// show when the name arrives.
		picker.performItemClick(null, 3, 3);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("04版", no.getText().toString());
		waitFor(() -> "文体".contentEquals(name.getText()));
	}

	@Test
	public void aThemeChangeWhileThePaperLoadsShowsThePaperAgain() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		intent.putExtra("date_param", DAY2).putExtra("toPaper", "toPaper");
		ActivityController<TaiYuanMainActivity> home;
		synchronized (server) { // the paper's first replies come after the change
			home = Robolectric.buildActivity(TaiYuanMainActivity.class, intent).setup();
			// Clicking rl_nightnode in SettingActivity changes the theme while the paper's first
			// replies are still held; the idle runs what the change posted before the lock is let
			// go.
			Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.rl_nightnode).performClick();
			ShadowLooper.idleMainLooper();
		}
		// The page is looked up again after the change, so it is whatever page the activity shows
		// now.
		TextView name = page(home.get(), 1).findViewById(R.id.tv_pageName);
		waitFor(() -> "要闻".contentEquals(name.getText()));
		finishWorkers();
	}
}
