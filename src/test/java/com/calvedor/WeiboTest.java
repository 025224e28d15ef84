/*
 * Checks the timeline screen against the test server: header counts, paging with the load-more
 * button, opening a status with its comments and pictures, the follow button, what an offline
 * start shows from what an earlier online run left, and that a recycled row shows its own status's
 * thumbnails. The list's count includes a header row and the load-more row, so a first page of 10
 * statuses gives 12 and a second page of 4 gives 16. The view, scrolled and texts helpers read
 * views and texts from the window or the list.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.bean.WeiBoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 微博互动 (drawer item 5): the timeline from the stand-in, paging, follow, the status details and the offline cache. */
public class WeiboTest extends AppTestBase {
	/**
	 * First status of the first page; ELEVENTH is on the second page, so finding FIRST before
	 * ELEVENTH shows the pages were appended in order.
	 */
	static final String FIRST = "【早安太原】新的一天，从一份好心情开始。今天全市晴转多云，气温8到21度。";
	static final String ELEVENTH = "【体育】太原马拉松报名开启，名额有限。";

	/**
	 * Builds the screen and returns only once the first page is in the list.
	 */
	private static WeiBoActivity openTimeline() {
		WeiBoActivity a = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
		ListView list = a.findViewById(R.id.mListView);
		waitFor(() -> list.getCount() == 12); // header + 10 statuses + 加载更多
		return a;
	}

	@Test
	public void timelinePagesAndOpensAStatusWithItsComments() {
		WeiBoActivity a = openTimeline();
		ListView list = a.findViewById(R.id.mListView);
		// view searches the whole window, so these counts are found wherever they sit in the
		// layout.
		assertEquals("320", this.<TextView>view(a, R.id.tv_guanzhunum).getText().toString());
		assertEquals("125000", this.<TextView>view(a, R.id.tv_fensinum).getText().toString());
		assertEquals("14", this.<TextView>view(a, R.id.tv_weibonum).getText().toString());
		assertTrue(texts(list).contains(FIRST));

		this.<Button>view(a, R.id.bt_load).performClick();
		waitFor(() -> list.getCount() == 16);
		// scrolled collects texts from every position, since the list only holds the rows that fit
		// on screen at one time.
		List<String> shown = scrolled(list);
		assertTrue(shown.indexOf(FIRST) >= 0 && shown.indexOf(FIRST) < shown.indexOf(ELEVENTH));
		// The button shows again after page 2 has loaded.
		assertEquals(View.VISIBLE, view(a, R.id.bt_load).getVisibility());

		// Position 0 is the header, so position 2 is the second status; idling the main looper
		// lays the rows out so child 0 is that status.
		list.setSelection(2); // the second status: three pictures
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_image_2).getVisibility());
		// The row is clicked at position 2 with id 2.
		list.performItemClick(row, 2, 2);
		Intent intent = shadowOf(a).getNextStartedActivity();
		Activity details = Robolectric.buildActivity(WeiBoDetailsActivity.class, intent).setup().get();
		ListView comments = details.findViewById(R.id.mListView);
		waitFor(() -> comments.getCount() == 4); // head + 2 comments + 加载更多
		shown = scrolled(comments);
		assertTrue(shown.contains("【关注】地铁二号线新增换乘站今日起试运行，出行路线请提前规划。"));
		assertTrue(shown.contains("终于等到了") && shown.contains("晋阳小吕") && shown.contains("收到，谢谢提醒"));
		// The detail shows that status's three pictures.
		assertEquals(3, ((LinearLayout) details.findViewById(R.id.layout_pics)).getChildCount());

		// a page past the end adds nothing, and the button comes back
		details.findViewById(R.id.bt_load).performClick();
		waitFor(() -> details.findViewById(R.id.bt_load).getVisibility() == View.VISIBLE);
		assertEquals(4, comments.getCount());
	}

	@Test
	public void followFailsThroughTheSdkAndUnfollowIsLocal() {
		WeiBoActivity a = openTimeline();
		Button follow = view(a, R.id.btn_guanzhu);
		// The follow request fails, so once the main looper has run the label is still 关注.
		follow.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("关注", follow.getText().toString());
		// The label is set by hand so the button acts as already followed; unfollowing then only
		// resets the label and shows a toast.
		follow.setText("已关注");
		follow.performClick();
		assertEquals("关注", follow.getText().toString());
		assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineShowsTheCachedPageOrNothing() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored for the online half of the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the screen see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		WeiBoActivity empty = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With nothing cached yet, the fan count stays empty.
		assertEquals("", this.<TextView>view(empty, R.id.tv_fensinum).getText().toString());

		shadowOf(cm).setActiveNetworkInfo(online);
		// An online load fills the cache; offline again, the next screen must rebuild the same
		// page from it.
		openTimeline().finish();
		shadowOf(cm).setActiveNetworkInfo(null);
		WeiBoActivity a = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
		ListView list = a.findViewById(R.id.mListView);
		waitFor(() -> list.getCount() == 12);
		assertEquals("125000", this.<TextView>view(a, R.id.tv_fensinum).getText().toString());
		assertTrue(texts(list).contains(FIRST));
	}

	@Test
	public void offlineAfterALoadMorePastTheEndShowsTheLastStatusesFetched() {
		WeiBoActivity online = openTimeline();
		ListView first = online.findViewById(R.id.mListView);
		Button more = view(online, R.id.bt_load);
		more.performClick();
		waitFor(() -> first.getCount() == 16);
		more.performClick(); // a page with no statuses
		// The button showing again marks the empty page as handled.
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		online.finish();

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The cache holds the last statuses fetched, page 2's four, rather than the empty page
		// that followed them.
		shadowOf(cm).setActiveNetworkInfo(null);
		WeiBoActivity a = Robolectric.buildActivity(WeiBoActivity.class).setup().get();
		ListView list = a.findViewById(R.id.mListView);
		waitFor(() -> list.getCount() == 6); // header + the 4 statuses of page 2 + 加载更多
		assertTrue(texts(list).contains(ELEVENTH));
	}

	@Test
	public void aStatusOpensWithItsOwnIdNotItsUsers() {
		WeiBoActivity a = openTimeline();
		ListView list = a.findViewById(R.id.mListView);
		// Child 1 is the first status, just below the header.
		list.performItemClick(list.getChildAt(1), 1, 1);
		WeiBoBean status = (WeiBoBean) shadowOf(a).getNextStartedActivity().getSerializableExtra("weibobean");
		assertEquals("4000000000000001", status.id); // the stand-in's first status; its user is 1987654321
		// idstr must carry the status's id as well, not the user's.
		assertEquals("4000000000000001", status.idstr);
	}

	@Test
	public void aPostWithFourPicturesShowsItsOwnThumbnailsInARecycledRow() {
		WeiBoActivity a = openTimeline();
		ListView list = a.findViewById(R.id.mListView);
		list.setSelection(1); // the first status: one picture
		shadowOf(Looper.getMainLooper()).idle();
		// With one picture, the second thumbnail is hidden.
		View row = list.getChildAt(0);
		assertEquals(View.GONE, row.findViewById(R.id.item_image_1).getVisibility());
		// Asking the adapter for position 9 with the shown row as convertView refills the same
		// views; each of the first three thumbnails must then show and be loading the k-th image
		// of that status, not a URI left from the first one.
		list.getAdapter().getView(9, row, list); // the row reused for the ninth status: four pictures
		int[] ids = { R.id.item_image_0, R.id.item_image_1, R.id.item_image_2 };
		for (int k = 0; k < ids.length; k++) {
			ImageView thumbnail = row.findViewById(ids[k]);
			assertEquals(View.VISIBLE, thumbnail.getVisibility());
			// The URI the image loader has pending for that view, or null when none is.
			String loading = ImageLoader.getInstance().getLoadingUriForView(thumbnail);
			assertTrue(loading, loading != null && loading.contains("/img/weibo_4000000000000009_" + k + ".png"));
		}
	}

	/**
	 * The generic return lets callers take the view as any type without a cast; the lookup starts
	 * at the decor view so the whole window is searched.
	 */
	private <V extends View> V view(Activity a, int id) {
		return a.getWindow().getDecorView().findViewById(id);
	}

	/** Every text the list shows while it is scrolled from top to bottom. */
	private static List<String> scrolled(ListView list) {
		// Each position is selected in turn and the looper idled so the rows around it are laid
		// out; texts repeat across steps, so the result holds duplicates, and indexOf gives their
		// first occurrence.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			shadowOf(Looper.getMainLooper()).idle();
			out.addAll(texts(list));
		}
		return out;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// Depth-first with a parent before its children; TextView subclasses such as Button are
		// included too.
		if (v instanceof TextView) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
