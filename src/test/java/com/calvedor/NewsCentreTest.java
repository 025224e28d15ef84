/*
 * Robolectric tests of MainActivity's news centre, a ViewPager with one list fragment per channel,
 * against the HTTP server inherited from AppTestBase. Each test finds a channel's fragment by its
 * FragmentPagerAdapter tag and reads the ListView inside it. Row counts use getCount, which
 * includes one header and one footer, so a full first page of 20 articles reads 22. titles reads
 * only drawn, shown row titles. The tests combine load more, pull to refresh (pullDown) and a jump
 * of the outer pager far enough to drop a page's view, checking which page each channel shows
 * afterwards.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.bean.NewsJingHua;

/** 新闻中心 (MainActivity, one NewsCenterFragment2 page per channel) against the stand-in. */
public class NewsCentreTest extends AppTestBase {

	@Test
	public void newsCentreShowsEachChannelPagesOnAndOpensAnArticle() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Channel 0 is 要闻: every drawn row title must carry its prefix.
		ListView yw = list(activity, 0);
		waitFor(() -> !titles(yw).isEmpty());
		assertTrue(titles(yw).toString(), titles(yw).stream().allMatch(t -> t.startsWith("要闻｜")));

		((ViewGroup) activity.findViewById(R.id.layout_tabs)).getChildAt(1).performClick();
		// The second tab selects channel 1, 社会, whose banner titles must carry the same prefix as
		// its rows.
		ListView sh = list(activity, 1);
		TextView bannerTitle = (TextView) page(activity, 1).getView().findViewById(R.id.tv_title);
		waitFor(() -> !titles(sh).isEmpty() && bannerTitle.getText().length() > 0);
		assertTrue(titles(sh).toString(), titles(sh).stream().allMatch(t -> t.startsWith("社会｜")));
		assertTrue(bannerTitle.getText().toString().startsWith("社会｜"));

		// 23 社会 articles: header + 20 + footer, then 加载更多 appends the last 3
		assertEquals(22, sh.getCount());
		sh.findViewById(R.id.bt_load).performClick();
		waitFor(() -> sh.getCount() == 25);
		// Scrolling to position 23, the last article (header 0, articles 1 to 23, footer 24),
		// makes it a drawn row that titles can see.
		sh.setSelection(23);
		String last = ((NewsJingHua) sh.getItemAtPosition(23)).Title;
		waitFor(() -> titles(sh).contains(last));

		sh.setSelection(0);
		waitFor(() -> sh.getFirstVisiblePosition() == 0);
		// Position 2 is the second article, because the header takes position 0; the position
		// extra below carries that list position unchanged.
		NewsJingHua second = (NewsJingHua) sh.getItemAtPosition(2);
		sh.performItemClick(sh.getChildAt(2), 2, sh.getItemIdAtPosition(2));
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("sh", open.getStringExtra("rParam"));
		assertEquals(second.id, open.getStringExtra("id"));
		assertEquals(2, open.getIntExtra("position", -1));
	}

	@Test
	public void pagingPastTheEndPullToRefreshAndComingBackToAChannel() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView yw = list(activity, 0);
		// 要闻 has 24 articles: 22 at first, then 26 once page 1 adds its 4.
		waitFor(() -> yw.getCount() == 22);
		View more = yw.findViewById(R.id.bt_load);
		more.performClick();
		waitFor(() -> yw.getCount() == 26 && more.getVisibility() == View.VISIBLE);
		more.performClick(); // page 2 of 24 articles is empty: nothing added, the button comes back
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(26, yw.getCount());
		assertEquals(View.GONE, yw.findViewById(R.id.pg).getVisibility());

		// The pull goes to the list's parent, the layout that handles pull to refresh.
		pullDown((View) yw.getParent());
		waitForWorkers();
		slowDragUp(yw); // a scroll stops while the refreshed page waits for the main thread
		waitFor(() -> yw.getCount() == 22); // the refresh starts again at page 0...
		more.performClick();
		waitFor(() -> yw.getCount() == 26); // ...so load more asks page 1 again

		// a scroll stops on the last row, then a swipe far away (the page's view is dropped) within the
		// footer's 2 s, and back: the channel shows its first page again
		View lastRow = yw.getChildAt(yw.getChildCount() - 1); // the last row ends 40 px below the list's edge
		// getCount - 2 is the last article, since the footer comes last; its bottom is placed 40
		// px below the list's edge.
		yw.setSelectionFromTop(yw.getCount() - 2, yw.getHeight() - lastRow.getHeight() + 40);
		waitFor(() -> yw.getLastVisiblePosition() == yw.getCount() - 2);
		slowDragUp(yw);
		assertEquals(View.GONE, more.getVisibility());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.mViewPager);
		// Jumping to index 6 without animation lies well beyond the offscreen limit, so page 0's
		// view is destroyed; the 2 s idle then runs the footer's delayed work with no view
		// present.
		pager.setCurrentItem(6, false);
		waitFor(() -> page(activity, 0).getView() == null);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		pager.setCurrentItem(0, false);
		waitFor(() -> list(activity, 0).getAdapter() != null && !titles(list(activity, 0)).isEmpty());
		// Back on channel 0, the list must be rebuilt from page 0: 22 rows, not the 26 it had
		// before.
		assertEquals(22, list(activity, 0).getCount());

		// a pull to refresh whose page arrives after a swipe far away: coming back still shows the list
		pullDown((View) list(activity, 0).getParent());
		waitForWorkers();
		pager.setCurrentItem(6, false);
		waitFor(() -> page(activity, 0).getView() == null);
		pager.setCurrentItem(0, false);
		waitFor(() -> list(activity, 0).getAdapter() != null && !titles(list(activity, 0)).isEmpty());
	}

	@Test
	public void leavingBeforeAPullToRefreshEnds() {
		ActivityController<MainActivity> centre = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> list(centre.get(), 0).getCount() == 22);
		pullDown((View) list(centre.get(), 0).getParent());
		waitForWorkers();
		centre.pause().stop().destroy(); // the refreshed page reaches a fragment that has left
		finishWorkers();
	}

	@Test
	public void offlineEachChannelShowsItsOwnLastList() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> list(online, 0).getCount() == 22 && list(online, 1).getCount() == 22);
		list(online, 1).findViewById(R.id.bt_load).performClick(); // 社会 saves its page 1 last
		waitFor(() -> list(online, 1).getCount() == 25);

		// With no network, each channel of a new MainActivity must show its own saved list: 要闻
		// keeps its 22 rows of 要闻 titles even though 社会 saved last.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView yw = list(offline, 0);
		waitFor(() -> yw.getAdapter() != null);
		assertEquals(22, yw.getCount());
		assertTrue(titles(yw).toString(), !titles(yw).isEmpty() && titles(yw).stream().allMatch(t -> t.startsWith("要闻｜")));
	}


	/**
	 * A DOWN at y 20, MOVEs to 120, 300 and 500 at 10 ms steps, then an UP at 500 after 50 ms: a
	 * 480 px pull down at x 100.
	 */
	private static void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		float[] ys = { 20, 120, 300, 500 };
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[3], 0));
	}

	/**
	 * Returns the fragment rather than its view, so callers can test whether the view has been
	 * dropped (getView() == null).
	 */
	private static Fragment page(MainActivity activity, int index) {
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":" + index);
	}

	/**
	 * Throws if the fragment's view has been destroyed; call it only while the page is kept.
	 */
	private static ListView list(MainActivity activity, int index) {
		return (ListView) page(activity, index).getView().findViewById(R.id.mListView);
	}

	/**
	 * Only children that are drawn are read, so rows scrolled away are missing. Children without a
	 * shown item_title, such as the header and footer, are skipped by the null and isShown checks.
	 */
	private static List<String> titles(ListView list) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
			if (t != null && t.isShown()) l.add(t.getText().toString());
		}
		return l;
	}
}
