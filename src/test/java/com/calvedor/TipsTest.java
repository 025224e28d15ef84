/*
 * Checks the tips screen against the test server: paging of the clues list, the second list behind
 * btn_jiandu, a clue's result page, and both tip forms reached from the btn_yaobaoliao menu, down
 * to the records the server keeps. Every test starts logged in with session 1 and a nickname, and
 * waits until the clues list shows rows before it runs. The click, pull, text and prefs helpers
 * are shared with TopicsTest.
 */
package com.calvedor;

import static com.calvedor.TopicsTest.click;
import static com.calvedor.TopicsTest.prefs;
import static com.calvedor.TopicsTest.pull;
import static com.calvedor.TopicsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.view.PullToRefreshView;

/** 报料台's two lists, a clue's 处理结果 and the two tip forms, against the stand-in server. */
public class TipsTest extends AppTestBase {
	private BaoLiaoActivity tips;
	private ListView clues;

	@Before
	public void openTips() {
		// Cleared first so no key from another test remains; session and nick are what a sent tip
		// later carries as account_id and nick.
		prefs().edit().clear().putString("session", "1").putString("nick", "测试用户").commit();
		tips = Robolectric.buildActivity(BaoLiaoActivity.class).setup().get();
		clues = tips.findViewById(R.id.mListView);
		waitFor(() -> clues.getChildCount() > 0);
	}

	@Test
	public void bothListsShowAndTheCluesPageOn() {
		String first = text(clues.getChildAt(0), R.id.item_title);
		// The first page holds 20 clues.
		assertEquals(20, clues.getCount());
		// Pulling up at the list's end loads the next page; after scrolling back to the top, the
		// first row must be unchanged, which shows the page was appended rather than swapped in.
		pull(tips.findViewById(R.id.main_pull_refresh_view), clues, true);
		waitFor(() -> clues.getCount() > 20);
		clues.setSelection(0);
		waitFor(() -> clues.getFirstVisiblePosition() == 0);
		assertEquals("page 2 is appended", first, text(clues.getChildAt(0), R.id.item_title));

		tips.findViewById(R.id.btn_jiandu).performClick();
		ListView watch = tips.findViewById(R.id.mListView2);
		waitFor(() -> watch.getChildCount() > 0);
		assertEquals(6, watch.getCount());
		// Switching to the second list hides the clues' pull view.
		assertEquals(View.GONE, tips.findViewById(R.id.main_pull_refresh_view).getVisibility());
		// Rows of the second list open with rParam sr; clue rows below open with bl.
		assertEquals("sr", click(tips, watch, 0).getStringExtra("rParam"));
	}

	@Test
	public void clueOpensItsResult() {
		Intent open = click(tips, clues, 0);
		assertEquals("bl", open.getStringExtra("rParam"));
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
		TextView result = detail.findViewById(R.id.tv_wupinglun);
		// The result text arrives after the detail loads: it starts with the handling unit and
		// also carries the handling details.
		waitFor(() -> result.getText().toString().startsWith("处理单位："));
		assertTrue(result.getText().toString().contains("处理详情："));
		assertEquals("处理结果", ((TextView) detail.findViewById(R.id.tv_change_pinglun)).getText().toString());
	}

	@Test
	public void sentTipShowsInTheCluesAfterARefresh() {
		tips.findViewById(R.id.btn_yaobaoliao).performClick();
		// The menu stays open while its notice dialog is shown and closed, so the two
		// latest-dialog lookups depend on this order.
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.layout_baoliao_info).performClick();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing() && notice != menu);
		notice.findViewById(R.id.img_close).performClick();
		assertFalse(notice.isShowing());
		menu.findViewById(R.id.layout_dangjizhe).performClick();
		assertFalse(menu.isShowing());
		Intent form = shadowOf(tips).getNextStartedActivity();
		assertEquals(FaBuDiscussActivity.class.getName(), form.getComponent().getClassName());

		FaBuDiscussActivity reporter = Robolectric.buildActivity(FaBuDiscussActivity.class, form).setup().get();
		// Count taken before sending; appending it to the title keeps the title distinct when
		// earlier tests have already added clues.
		int before = server.clues().size();
		fill(reporter, "公园长椅损坏" + before, "南门附近三张长椅断裂");
		waitFor(reporter::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.clues().get(before);
		// jz is the kind this form sends; the city form below sends cg.
		assertEquals("jz", sent.get("kind"));
		assertEquals("1", sent.get("account_id"));
		assertEquals("测试用户", sent.get("nick"));

		// Pulling down at the top reloads page one, where the new clue must be first.
		pull(tips.findViewById(R.id.main_pull_refresh_view), clues, false);
		waitFor(() -> text(clues.getChildAt(0), R.id.item_title).equals("公园长椅损坏" + before));
	}

	@Test
	public void emptyTipIsRefusedAndAFilledOneSentAsCityComplaint() {
		tips.findViewById(R.id.btn_yaobaoliao).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_dangchengguan).performClick();
		Intent form = shadowOf(tips).getNextStartedActivity();
		assertEquals(FaBuDiscussChengGuanActivity.class.getName(), form.getComponent().getClassName());
		// Built from the subclass but held as the base type, so fill serves both forms.
		FaBuDiscussActivity city = Robolectric.buildActivity(FaBuDiscussChengGuanActivity.class, form).setup().get();
		int before = server.clues().size();
		// An empty title is refused first, then an empty content; either keeps the form open and
		// sends nothing.
		fill(city, "", "有内容");
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		fill(city, "有标题", "");
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(city.isFinishing());
		fill(city, "有标题", "有内容");
		waitFor(city::isFinishing);
		assertEquals(before + 1, server.clues().size());
		assertEquals("cg", server.clues().get(before).get("kind"));
	}

	/**
	 * Fills title, content and a fixed contact, then submits; checking the toast or the finish
	 * that follows is left to the caller.
	 */
	private static void fill(FaBuDiscussActivity form, String title, String content) {
		((EditText) form.findViewById(R.id.et_title)).setText(title);
		((EditText) form.findViewById(R.id.et_content)).setText(content);
		((EditText) form.findViewById(R.id.et_contact)).setText("13900000000");
		form.findViewById(R.id.btn_submit).performClick();
	}
}
