/*
 * Exercises the topic and city-column screens, their detail lists and the vote pages against the
 * test server, and holds the helpers other test classes import statically. click performs an item
 * click and returns the next started intent, or null when nothing was started. pull scrolls a list
 * to one end and drags the pull view with synthetic touch events. prefs returns the app's TYDaily
 * preferences, which tests clear and read for login and column marks. Each test starts logged out
 * because those preferences are cleared first.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.tool.http.URLs;
import com.calvedor.view.PullToRefreshView;

/** 专题速递, 龙城纵览, their detail lists and the votes, against the stand-in server. */
public class TopicsTest extends AppTestBase {

	@Before
	public void loggedOut() {
		// commit writes synchronously, so the first screen built in the test already sees no
		// session.
		prefs().edit().clear().commit();
	}

	@Test
	public void topicsOpenTheirArticleListAndVoteList() {
		LongChengLifeActivity2 topics = Robolectric.buildActivity(LongChengLifeActivity2.class).setup().get();
		ListView list = topics.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() > 0);
		// Four topics; the fourth is closed and opens nothing.
		assertEquals(4, list.getCount());

		Intent articles = click(topics, list, 0);
		assertEquals(LongChengLifeDetailActivity.class.getName(), articles.getComponent().getClassName());
		LongChengLifeDetailActivity detail = Robolectric.buildActivity(LongChengLifeDetailActivity.class, articles).setup().get();
		ListView rows = detail.findViewById(R.id.mListView);
		waitFor(() -> rows.getChildCount() > 0);
		assertEquals(5, rows.getCount());
		assertTrue(text(rows.getChildAt(0), R.id.item_title).startsWith("城市更新｜"));
		Intent article = click(detail, rows, 0);
		assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
		// Articles from the first topic carry its code zt01 as rParam.
		assertEquals("zt01", article.getStringExtra("rParam"));

		Intent votes = click(topics, list, 1);
		assertEquals(VoteListActivity.class.getName(), votes.getComponent().getClassName());
		ListView voteRows = Robolectric.buildActivity(VoteListActivity.class, votes).setup().get().findViewById(R.id.mListView);
		waitFor(() -> voteRows.getChildCount() > 0);
		assertEquals(3, voteRows.getCount());

		// click returns null here because no activity was started.
		assertNull("a closed topic opens nothing", click(topics, list, 3));
	}

	@Test
	public void detailListAppendsPagesStopsAtTheEndAndReloads() {
		// This list holds 24 rows: a first page of 20 and a second of 4.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LongChengLifeDetailActivity.class).putExtra("rParams", "yw/list");
		LongChengLifeDetailActivity detail = Robolectric.buildActivity(LongChengLifeDetailActivity.class, intent).setup().get();
		ListView rows = detail.findViewById(R.id.mListView);
		PullToRefreshView pull = detail.findViewById(R.id.main_pull_refresh_view);
		waitFor(() -> rows.getChildCount() > 0);
		String first = text(rows.getChildAt(0), R.id.item_title);
		assertEquals(20, rows.getCount());
		pull(pull, rows, true);
		// The second page adds 4, for 24.
		waitFor(() -> rows.getCount() == 24);
		pull(pull, rows, true);
		// A page past the end adds no rows, so the wait is for the pull view to scroll back to
		// rest instead of for a count.
		waitFor(() -> pull.getScrollY() == 0);
		pull(pull, rows, true);
		waitFor(() -> pull.getScrollY() == 0);
		assertEquals("pages past the end add nothing", 24, rows.getCount());
		// Pulling down reloads from page one, dropping back to 20 rows with the same first row.
		pull(pull, rows, false);
		waitFor(() -> rows.getCount() == 20);
		assertEquals(first, text(rows.getChildAt(0), R.id.item_title));
	}

	@Test
	public void voteAsksLoggedOutReadersToLogIn() {
		VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class, voteList()).setup().get();
		ListView rows = votes.findViewById(R.id.mListView);
		waitFor(() -> rows.getChildCount() > 0);
		// Logged out, the click starts nothing and shows a dialog instead.
		assertNull(click(votes, rows, 0));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("需要登录才能前往投票", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		dialog.findViewById(R.id.bt_dialog_cancel).performClick();
		assertFalse("离开 closes it", dialog.isShowing());
		assertNull(shadowOf(votes).getNextStartedActivity());

		// A second click shows a fresh dialog, this time used to go and log in.
		click(votes, rows, 0);
		Dialog again = ShadowDialog.getLatestDialog();
		Button login = again.findViewById(R.id.bt_dialog_enter);
		assertEquals("去登录", login.getText().toString());
		login.performClick();
		// Choosing to log in starts the login screen and also closes the dialog.
		assertEquals(RegisterAndLoginActivity.class.getName(), shadowOf(votes).getNextStartedActivity().getComponent().getClassName());
		assertFalse(again.isShowing());
	}

	@Test
	public void voteOpensItsPageForTheLoggedInAccountAndSharesTheFollowedItem() {
		// Adds session 1 to the cleared preferences; it appears as account_id=1 in the vote page
		// URL.
		prefs().edit().putString("session", "1").commit();
		VoteListActivity votes = Robolectric.buildActivity(VoteListActivity.class, voteList()).setup().get();
		ListView rows = votes.findViewById(R.id.mListView);
		waitFor(() -> rows.getChildCount() > 0);
		Intent open = click(votes, rows, 0);
		assertEquals(VoteDetailActivity.class.getName(), open.getComponent().getClassName());
		VoteDetailActivity vote = Robolectric.buildActivity(VoteDetailActivity.class, open).setup().get();
		WebView web = vote.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The URL must be the API host followed by r=tp01/vote, a numeric id and the account;
		// Pattern.quote keeps every character of the host prefix literal.
		assertTrue(url, url.matches(Pattern.quote(URLs.URL_API_HOST + "r=tp01/vote&id=") + "\\d+&account_id=1"));
		// The shared text is the vote title, the URL without the account part, and a fixed suffix,
		// joined by spaces.
		String voteShare = "最美龙城人评选 " + url.replace("&account_id=1", "") + " 示例新闻客户端";
		assertEquals(voteShare, sharedText(vote));

		// The vote page is fetched directly; the regex takes the first href containing voteitem,
		// since the lazy .*? stops at the first match and (?s) lets dots cross line breaks.
		String page = HttpRequest.doGet(url), item = page.replaceAll("(?s).*?href=\"([^\"]*voteitem[^\"]*)\".*", "$1");
		// Returning false leaves loading to the web view itself, while the share switches to that
		// item's name and link.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, item));
		waitFor(() -> sharedText(vote).equals("张师傅 " + item + " 示例新闻客户端"));
		// Any other link, here the vote page again, switches the share back to the vote.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		assertEquals("other links share the vote again", voteShare, sharedText(vote));
	}

	@Test
	public void cityColumnsOpenTheirListsAndMarkTheVisited() {
		LongChengCitySeeActivity2 city = Robolectric.buildActivity(LongChengCitySeeActivity2.class).setup().get();
		AbsListView grid = city.findViewById(R.id.mGridView);
		// More than nine tiles must be laid out because the tenth, at index 9, is clicked.
		waitFor(() -> grid.getChildCount() > 9);
		assertEquals(16, grid.getCount());
		View tile = grid.getChildAt(9);
		assertEquals("醋都采风", text(tile, R.id.name));
		Intent column = click(city, grid, 9);
		// A column opens with its code as rParams, selects its tile image and stores the code as
		// true in the preferences.
		assertEquals("cdcf", column.getStringExtra("rParams"));
		assertTrue(tile.findViewById(R.id.image).isSelected());
		assertTrue(prefs().getBoolean("cdcf", false));

		LongChengCitySeeDetailActivity detail = Robolectric.buildActivity(LongChengCitySeeDetailActivity.class, column).setup().get();
		ListView rows = detail.findViewById(R.id.mListView);
		waitFor(() -> rows.getChildCount() > 0);
		assertEquals(3, rows.getCount());
		// Rows of a column list are titled with the column name first.
		assertTrue(text(rows.getChildAt(0), R.id.item_title).startsWith("醋都采风｜"));
		assertEquals("cdcf", click(detail, rows, 0).getStringExtra("rParam"));
	}

	@Test
	public void leavingFromTopicsClearsEveryColumnMark() {
		LongChengCitySeeActivity2 city = Robolectric.buildActivity(LongChengCitySeeActivity2.class).setup().get();
		AbsListView grid = city.findViewById(R.id.mGridView);
		waitFor(() -> grid.getChildCount() > 9);
		// Two tiles are marked so the check below covers more than one mark.
		click(city, grid, 0);
		click(city, grid, 9);
		city.findViewById(R.id.dragoncity_life_btn).performClick(); // the drawer's 专题速递
		Intent topics = shadowOf(city).getNextStartedActivity();
		assertTrue(city.isFinishing());
		LongChengLifeActivity2 leaving = Robolectric.buildActivity(LongChengLifeActivity2.class, topics).setup().get();
		// Two back presses leave the topics screen, which must clear every column mark.
		pressBackTwice(leaving);
		assertTrue(leaving.isFinishing());

		LongChengCitySeeActivity2 again = Robolectric.buildActivity(LongChengCitySeeActivity2.class).setup().get();
		AbsListView tiles = again.findViewById(R.id.mGridView);
		waitFor(() -> tiles.getChildCount() > 9);
		assertEquals("醋都采风", text(tiles.getChildAt(9), R.id.name));
		// On the rebuilt grid both tiles clicked earlier must show as not selected.
		for (int i : new int[] { 0, 9 })
			assertFalse(tiles.getChildAt(i).findViewById(R.id.image).isSelected());
	}

	@Test
	public void firstVariantsShowTopicsAndColumns() {
		LongChengLifeActivity topics = Robolectric.buildActivity(LongChengLifeActivity.class).setup().get();
		// The topic images become visible only after loading, so the first one is waited for;
		// topics 1 to 4 show and the fifth stays hidden.
		View first = topics.findViewById(R.id.img_zhuanti1);
		waitFor(() -> first.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, topics.findViewById(R.id.img_zhuanti4).getVisibility());
		assertEquals(View.GONE, topics.findViewById(R.id.img_zhuanti5).getVisibility());
		assertTrue(first.performClick());
		assertEquals("zt01/list", shadowOf(topics).getNextStartedActivity().getStringExtra("rParams"));
		// performClick returns false when no click listener is set, which shows a closed topic's
		// image has none.
		assertFalse("a closed topic has no link", topics.findViewById(R.id.img_zhuanti4).performClick());

		LongChengCitySeeActivity city = Robolectric.buildActivity(LongChengCitySeeActivity.class).setup().get();
		city.findViewById(R.id.img_cdfc).performClick();
		Intent column = shadowOf(city).getNextStartedActivity();
		assertEquals(LongChengCitySeeDetailActivity.class.getName(), column.getComponent().getClassName());
		assertEquals("cdcf", column.getStringExtra("rParams"));
	}

	@Test
	public void firstColumnGridSharesTheMarkTheOtherScreensClear() {
		// The first column screen's click sets the same cdcf mark, so leaving the topics screen
		// must clear it there too.
		LongChengCitySeeActivity city = Robolectric.buildActivity(LongChengCitySeeActivity.class).setup().get();
		city.findViewById(R.id.img_cdfc).performClick();
		LongChengLifeActivity2 leaving = Robolectric.buildActivity(LongChengLifeActivity2.class).setup().get();
		pressBackTwice(leaving);
		assertTrue(leaving.isFinishing());
		LongChengCitySeeActivity again = Robolectric.buildActivity(LongChengCitySeeActivity.class).setup().get();
		assertFalse(again.findViewById(R.id.img_cdfc).isSelected());
	}

	private static Intent voteList() {
		return new Intent(RuntimeEnvironment.getApplication(), VoteListActivity.class).putExtra("rParams", "tp01/list");
	}

	/** Shares the page by SMS through the share sheet and returns the message text. */
	private static String sharedText(VoteDetailActivity vote) {
		vote.findViewById(R.id.rl_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_sms).performClick();
		// The SMS share starts an activity whose sms_body extra holds the text; taking the next
		// started intent also removes it from the queue, so repeated calls each see their own
		// share.
		return shadowOf(vote).getNextStartedActivity().getStringExtra("sms_body");
	}

	static android.content.SharedPreferences prefs() {
		// The app's preferences under the name TYDaily; other test classes import this to log in
		// or clear state.
		return RuntimeEnvironment.getApplication().getSharedPreferences("TYDaily", Context.MODE_PRIVATE);
	}

	static Intent click(Activity activity, AbsListView list, int position) {
		// getChildAt counts only the rows on screen, so the position is shifted by the first
		// visible one; the row must be on screen or the view passed is null.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Drags the list's content past its footer (at its end) or its header (at its top). */
	static void pull(PullToRefreshView view, ListView list, boolean up) {
		// Scrolls to the last row when pulling up or the first when pulling down, then waits until
		// the list cannot scroll further that way, so the drag reaches the footer or header.
		list.setSelection(up ? list.getCount() - 1 : 0);
		waitFor(() -> !list.canScrollVertically(up ? 1 : -1));
		long t = SystemClock.uptimeMillis();
		// Touches start at x 10, halfway down the pull view.
		float y = view.getHeight() / 2f;
		// Negative offsets move the finger up, positive ones down.
		int d = up ? -300 : 300;
		// One gesture with a shared timestamp: down at the start, moves to 300 and then 900 px
		// away, and up at 900; e.g. with a pull view 800 px high, a pull up runs from y 400 to 100
		// and then to −500.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, d }, { MotionEvent.ACTION_MOVE, 3 * d }, { MotionEvent.ACTION_UP, 3 * d } })
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, y + e[1], 0));
	}
}
