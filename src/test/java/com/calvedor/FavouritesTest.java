/*
 * Covers the favourite buttons in NewsDetailActivity, which swap rl_un_fav and rl_fav and store
 * the article as a NewsDetails row in the FinalDb database "newsdetail.db". It also covers
 * MyFavouriteActivity, which lists those rows and opens one with its id and rParam. In delete mode
 * the ticked rows are removed from both the list and the database. Articles are opened and fetched
 * through ArticleTest's helpers.
 */
package com.calvedor;

import static com.calvedor.ArticleTest.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.afinal.FinalDb;
import com.calvedor.bean.NewsDetails;
import com.calvedor.tool.DateTools;

/** 收藏 in NewsDetailActivity, the stored state, and 我的收藏 (MyFavouriteActivity): list, open, delete the ticked. */
public class FavouritesTest extends AppTestBase {

	/**
	 * One button of each pair is shown at a time: the clicked one hides and its partner appears.
	 */
	private static void click(NewsDetailActivity a, int id, int nowShown) {
		a.findViewById(id).performClick();
		assertEquals(View.VISIBLE, a.findViewById(nowShown).getVisibility());
		assertEquals(View.GONE, a.findViewById(id).getVisibility());
	}

	/**
	 * Searches only the rows laid out now, and fails the test if no row has the title.
	 */
	private static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString().equals(title)) return list.getChildAt(i);
		throw new AssertionError("no row " + title);
	}

	@Test
	public void favouriteListOpenAndDelete() throws Exception {
		String columnId = ArticleTest.fetch("yw/list&pageSize=1&pageNo=0").getJSONArray("articles").getJSONObject(0).getString("id");
		NewsDetailActivity paper = open("1004", "select");
		// The paper article is favourited once.
		click(paper, R.id.rl_un_fav, R.id.rl_fav);
		NewsDetailActivity column = open(columnId, "yw");
		// The column article is favourited, unfavourited and favourited again; it must end up as
		// exactly one stored row, so the list shows two.
		click(column, R.id.rl_un_fav, R.id.rl_fav);
		click(column, R.id.rl_fav, R.id.rl_un_fav);
		click(column, R.id.rl_un_fav, R.id.rl_fav);
		// Reopening shows the filled button, so the state is read back from storage, not kept in
		// the first screen.
		NewsDetailActivity reopened = open("1004", "select");
		assertEquals(View.VISIBLE, reopened.findViewById(R.id.rl_fav).getVisibility());
		String paperTitle = ArticleTest.text(paper, R.id.news_body_title), columnTitle = ArticleTest.text(column, R.id.news_body_title);

		MyFavouriteActivity favs = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		ListView list = favs.findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() == 2);
		View paperRow = row(list, paperTitle);
		// The date shown is today's, in the ymd form DateTools gives for the current time in
		// milliseconds.
		assertEquals(DateTools.getStrTime_ymd(System.currentTimeMillis() + ""), ((TextView) paperRow.findViewById(R.id.tv_date)).getText().toString());
		list.performItemClick(row(list, columnTitle), list.indexOfChild(row(list, columnTitle)), 0);
		Intent opened = shadowOf(favs).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(columnId, opened.getStringExtra("id"));
		assertEquals("yw", opened.getStringExtra("rParam"));

		// In delete mode the top-right label reads 完成.
		favs.findViewById(R.id.top_right).performClick();
		assertEquals("完成", ((TextView) favs.findViewById(R.id.top_right)).getText().toString());
		waitFor(() -> list.getChildCount() == 2 && row(list, paperTitle).findViewById(R.id.delete_uncheck).isShown());
		row(list, paperTitle).findViewById(R.id.delete_uncheck).performClick();
		favs.findViewById(R.id.btn_del).performClick();
		waitFor(() -> list.getChildCount() == 1);
		row(list, columnTitle);
		// Only the unticked column article is left in the database.
		assertEquals(1, FinalDb.create(favs, "newsdetail.db").findAll(NewsDetails.class).size());
		assertEquals(columnId, FinalDb.create(favs, "newsdetail.db").findAll(NewsDetails.class).get(0).id);
	}

	@Test
	public void aTickedRowStillShowsTickedWhenItIsRebound() {
		// The two rows are written straight to the database, without opening any article.
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "newsdetail.db");
		for (String id : new String[] { "1001", "1002" }) {
			NewsDetails saved = new NewsDetails();
			saved.id = id;
			saved.Title = "收藏" + id;
			db.save(saved);
		}
		MyFavouriteActivity favs = Robolectric.buildActivity(MyFavouriteActivity.class).setup().get();
		ListView list = favs.findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() == 2);
		tickFirstRowAndRebind(favs, list);
	}
}
