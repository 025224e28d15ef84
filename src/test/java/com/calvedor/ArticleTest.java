/*
 * Opens NewsDetailActivity with the extras the app uses, either "id" with "rParam" or a "url" that
 * carries the id. It checks the views against JSON that fetch reads straight from the server
 * through HttpRequest.doGet, and checks posted comments against those the server stores. open
 * waits until the title is shown and then until the worker threads end, so the comment list is in
 * place before any assertion. Every test starts logged out, and logIn stores session "1" with its
 * nick. The share tests click each item of the share dialog and check the toast or the Intent it
 * leaves.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.TYDaily.R;
import com.calvedor.bean.Comments;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.tool.http.URLs;
import com.calvedor.utils.qq.QzoneShareUtil;

/** Reading an article (NewsDetailActivity): its text, comments and the share sheet, against the stand-in. */
public class ArticleTest extends AppTestBase {

	@Before
	public void loggedOut() {
		// Written on the application context, since these tests build no home screen before
		// opening an article.
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "session", null);
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "nick", null);
	}

	static void logIn() {
		// Session "1" is what the server records as author_id for a comment.
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "session", "1");
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "nick", "测试用户");
	}

	static NewsDetailActivity open(String id, String rParam) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		intent.putExtra("id", id).putExtra("rParam", rParam);
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// the article and its comment list have both arrived (an empty list changes no view: its worker has ended)
		waitFor(() -> text(a, R.id.news_body_title).length() > 0);
		finishWorkers();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The query is appended after URL_API_HOST as "r=..."; expected values come from the server
	 * directly rather than from the app.
	 */
	static JSONObject fetch(String r) throws Exception {
		return new JSONObject(HttpRequest.doGet(URLs.URL_API_HOST + "r=" + r));
	}

	private static String post(NewsDetailActivity a, String words) {
		((EditText) a.findViewById(R.id.news_reply_edittext)).setText(words);
		// Cleared before the click so the wait below sees the toast of this post, not one left
		// over from an earlier step.
		ShadowToast.reset();
		a.findViewById(R.id.news_reply_post).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void readAndCommentLoggedIn() throws Exception {
		logIn();
		JSONObject article = fetch("select/view&id=1001").getJSONObject("article");
		NewsDetailActivity a = open("1001", "select");
		assertEquals(article.getString("title"), text(a, R.id.news_body_title));
		assertEquals(article.getString("src"), text(a, R.id.news_source));
		assertEquals(article.getString("pageName"), text(a, R.id.tv_whichban));
		// The article the server returns for 1001 yields two image views.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.imgs_layout)).getChildCount());
		// Only the first <br/>-separated part of the content, trimmed, is looked for in the body
		// text.
		assertTrue(text(a, R.id.news_body_details).contains(article.getString("content").split("<br/>")[0].trim()));
		ListView list = a.findViewById(R.id.mListView);
		int before = server.comments("1001").size();

		assertEquals("评论成功", post(a, "反对赌博，支持整治"));
		// The server keeps the newest comment at index 0.
		Map<String, String> stored = server.comments("1001").get(0);
		assertEquals(before + 1, server.comments("1001").size());
		// The two characters 赌博 are stored masked as **, and the rest of the comment is kept as
		// typed.
		assertEquals("反对**，支持整治", stored.get("content"));
		assertEquals("测试用户", stored.get("nick"));
		assertEquals("1", stored.get("author_id"));
		assertEquals(View.VISIBLE, list.getVisibility());
		// Locally the new comment is appended at the end of the list, while on reopening it comes
		// first, as the server orders them.
		assertEquals("反对**，支持整治", ((Comments) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).content);
		// A successful post empties the input box.
		assertEquals("", text(a, R.id.news_reply_edittext));

		NewsDetailActivity again = open("1001", "select");
		ListView list2 = again.findViewById(R.id.mListView);
		// The list has no adapter until its comments arrive.
		waitFor(() -> list2.getAdapter() != null);
		assertEquals("反对**，支持整治", ((Comments) list2.getAdapter().getItem(0)).content);
	}

	@Test
	public void emptyAndLoggedOutCommentsAreRefused() throws Exception {
		// a paper page link: the id comes from the url
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("url", URLs.URL_API_HOST + "r=article/view&id=1002");
		// Not opened through open(), since there is no "id" extra; this waits for the exact
		// fetched title instead.
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		String title = fetch("article/view&id=1002").getJSONObject("article").getString("title");
		waitFor(() -> text(a, R.id.news_body_title).equals(title));
		int before = server.comments("1002").size();

		// An empty comment is refused before any request, so its toast is there as soon as the
		// click returns.
		a.findViewById(R.id.news_reply_post).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("请登录后再来评论", post(a, "说两句"));
		// A logged-out post stores nothing and leaves the typed words in the box.
		assertEquals(before, server.comments("1002").size());
		assertEquals("说两句", text(a, R.id.news_reply_edittext));
	}

	@Test
	public void clueShowsItsHandlingInsteadOfComments() throws Exception {
		String id = fetch("bl/list&pageSize=1&pageNo=0").getJSONArray("articles").getJSONObject(0).getString("id");
		NewsDetailActivity a = open(id, "bl");
		// For a bl item the comment heading becomes 处理结果 and the comment area shows the handling
		// unit instead of comments.
		assertEquals("处理结果", text(a, R.id.tv_change_pinglun));
		assertTrue(text(a, R.id.tv_wupinglun).startsWith("处理单位："));
		// Replying, both favourite buttons and sharing are all hidden for such an item.
		for (int v : new int[] { R.id.news_reply_edit_layout, R.id.rl_fav, R.id.rl_un_fav, R.id.rl_share })
			assertEquals(View.GONE, a.findViewById(v).getVisibility());
	}

	@Test
	public void watchItemWithNoResultYet() throws Exception {
		JSONArray items = fetch("sr/list&pageSize=10&pageNo=0").getJSONArray("articles");
		String id = null;
		for (int i = 0; i < items.length(); i++)
			if (!fetch("sr/view&id=" + items.getJSONObject(i).getString("id")).has("comment")) id = items.getJSONObject(i).getString("id");
		NewsDetailActivity a = open(id, "sr");
		assertEquals("处理结果", text(a, R.id.tv_change_pinglun));
		assertEquals(View.GONE, a.findViewById(R.id.news_reply_edit_layout).getVisibility());
	}

	@Test
	public void paperLinkWithoutIdOpensAndItsShareSheetCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("url", URLs.URL_API_HOST + "r=article/view");
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		// There is no title to wait for, so this waits for the worker threads to end instead.
		finishWorkers();
		assertEquals("", text(a, R.id.news_body_title)); // no article came
		for (int item : new int[] { R.id.iv_share_wechat, R.id.tv_share_cancle }) {
			a.findViewById(R.id.rl_share).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			sheet.findViewById(item).performClick();
			assertFalse(sheet.isShowing());
		}
	}

	@Test
	public void videoArticleAtSettingsFontSize() throws Exception {
		// Font size setting 3 must give body text of 30 sp, converted to pixels by applyDimension
		// below and compared within 0.01.
		SharedPreferencesUtil.setValue(RuntimeEnvironment.getApplication(), "fontsize", 3);
		String id = fetch("wt/list&pageSize=1&pageNo=0").getJSONArray("articles").getJSONObject(0).getString("id");
		String video = fetch("wt/view&id=" + id).getJSONObject("article").getJSONObject("Video").getString("url");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra("id", id).putExtra("rParam", "wt").putExtra("position", 1);
		NewsDetailActivity a = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		VideoView player = a.findViewById(R.id.surface_view);
		waitFor(() -> player.getVisibility() == View.VISIBLE);
		assertEquals(video, shadowOf(player).getVideoPath());
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30f, a.getResources().getDisplayMetrics());
		assertEquals(px, ((TextView) a.findViewById(R.id.news_body_details)).getTextSize(), 0.01f);
	}

	@Test
	public void shareSheet() throws Exception {
		NewsDetailActivity a = open("1003", "select");
		// items and toasts are parallel arrays; null means the item shows no toast. The three
		// items with a toast report a missing client app.
		int[] items = { R.id.iv_share_wechat, R.id.iv_share_friend_circle, R.id.iv_share_qq, R.id.iv_share_qzone,
				R.id.iv_share_weibo, R.id.iv_share_sms, R.id.tv_share_cancle };
		String[] toasts = { null, null, "未安装QQ客户端", "未安装QQ空间客户端", "未安装微博客户端", null, null };
		for (int i = 0; i < items.length; i++) {
			// Reset on every pass so a null expectation really means no toast for this item.
			ShadowToast.reset();
			a.findViewById(R.id.rl_share).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertTrue(sheet.isShowing());
			sheet.findViewById(items[i]).performClick();
			assertFalse(sheet.isShowing());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
		}
		// Across all seven items only the SMS item starts an activity: an ACTION_VIEW whose
		// sms_body holds the title. The last line checks that nothing else was started.
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").contains(text(a, R.id.news_body_title)));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sharedDescriptionIsPlainText() throws Exception {
		Field app = QzoneShareUtil.class.getDeclaredField("instance"); // holds the first test's application
		app.setAccessible(true);
		// Cleared so the share code sets it up again with this test's application, whose package
		// manager gets the registration below.
		app.set(null, null);
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.ShareActivity");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/plain");
		// Registers an activity answering ACTION_SEND for text/plain under that package, so the
		// share item starts it instead of showing a missing-client toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, send);
		NewsDetailActivity a = open("1003", "select");
		a.findViewById(R.id.rl_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_qq).performClick();
		String shared = shadowOf(a).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
		// The shared text is the title, a newline, then the article's opening line as plain text,
		// with no <br markup left in it.
		assertTrue(shared, shared.startsWith(text(a, R.id.news_body_title) + "\n记者从有关部门获悉"));
		assertFalse(shared, shared.contains("<br"));
	}
}
