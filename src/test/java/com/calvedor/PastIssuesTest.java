/*
 * Robolectric tests of OldNewsActivity, its PDF download through HttpDownloader and the
 * MyDownloadActivity list, run against the HTTP server inherited from AppTestBase and
 * Robolectric's external storage. pickDay works out a date's week row and column in the
 * CalendarView popup and taps it. tapFirstLink hands a paper page's first link to the
 * WebViewClient, which brings up a dialog offering read or download. Each download is checked
 * three ways: the PDF under TYDaily on external storage, the NewsJingHua row FinalDb keeps in
 * NewsJingHua.db, and the rows MyDownloadActivity lists. SHOWN is the date text the app displays
 * and stores.
 */
package com.calvedor;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CalendarView;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.afinal.FinalDb;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.tool.HttpDownloader;
import com.calvedor.tool.http.URLs;

/** 往期回顾 (OldNewsActivity), its PDF download (HttpDownloader) and 我的下载 (MyDownloadActivity). */
public class PastIssuesTest extends AppTestBase {
	/**
	 * Read once when the class loads, so every test in a run uses the same day.
	 */
	private static final LocalDate TODAY = LocalDate.now();
	/**
	 * Two spaces separate the date from the Chinese full weekday name, such as 星期一, matching the
	 * app's text exactly.
	 */
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy.MM.dd  EEEE", Locale.CHINA);

	@Test
	public void pickADayLoadsItsPageAndItsLinkOpensThatIssueOnTheHomeScreen() throws Exception {
		OldNewsActivity activity = Robolectric.buildActivity(OldNewsActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.mywebview);
		TextView shown = (TextView) activity.findViewById(R.id.tv_oldnewsdate);
		// The header reads 第, the week number, 周, then the date as yyyy年MM月dd日, with one or more
		// spaces between the parts.
		assertTrue(shown.getText().toString(), shown.getText().toString().matches("第 +\\d +周 +" + ymd(TODAY)));
		assertEquals(URLs.GET_NEWSPAPER + TODAY + "&pageNo=01", shadowOf(web).getLastLoadedUrl());

		LocalDate day = TODAY.minusDays(1);
		pickDay(activity, day);
		waitFor(() -> shown.getText().toString().endsWith(ymd(day)));
		String page = URLs.GET_NEWSPAPER + day + "&pageNo=01";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());

		tapFirstLink(web, page);
		// photo_locale_takephotos must start the home screen on that day's paper and finish this
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_locale_takephotos).performClick();
		Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(TaiYuanMainActivity.class.getName(), home.getComponent().getClassName());
		// date carries the displayed form and date_param the ISO form of the same day.
		assertEquals(day.format(SHOWN), home.getStringExtra("date"));
		assertEquals(day.toString(), home.getStringExtra("date_param"));
		assertEquals("toPaper", home.getStringExtra("toPaper"));
		assertTrue(activity.isFinishing());
		// Launching with that very intent must show the paper page headed by the same date text.
		TaiYuanMainActivity main = Robolectric.buildActivity(TaiYuanMainActivity.class, home).setup().get();
		assertEquals(1, ((ViewPager) main.findViewById(R.id.mViewPager)).getCurrentItem()); // 报纸
		View paper = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1").getView();
		assertEquals(home.getStringExtra("date"), ((TextView) paper.findViewById(R.id.tv_date)).getText().toString());
	}

	@Test
	public void downloadAPdfFindItInMyDownloadsRefuseItAgainAndDeleteIt() throws Exception {
		OldNewsActivity activity = Robolectric.buildActivity(OldNewsActivity.class).setup().get();
		// Opens the same database the download list reads; each download adds one NewsJingHua row.
		FinalDb db = FinalDb.create(activity, "NewsJingHua.db");
		download(activity);
		assertEquals("请前往我的下载阅读", ShadowToast.getTextOfLatestToast());
		waitFor(() -> db.findAll(NewsJingHua.class).size() == 1);
		File pdf = new File(Environment.getExternalStorageDirectory(), "TYDaily/" + TODAY + ".pdf");
		// ISO-8859-1 maps each byte to one char, so the "%PDF" signature can be checked on binary
		// content.
		assertTrue(new String(Files.readAllBytes(pdf.toPath()), ISO_8859_1).startsWith("%PDF"));

		// A second download of the same day must be refused with 已下载过 and add no row.
		download(activity);
		waitFor(() -> "已下载过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, db.findAll(NewsJingHua.class).size());

		activity.findViewById(R.id.frameLayout1_download).performClick(); // the drawer's 我的下载
		MyDownloadActivity downloads = Robolectric
				.buildActivity(MyDownloadActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(TODAY.format(SHOWN),
				((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(downloads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("content", open.getData().getScheme()); // a viewer may not be handed a file:// address
		assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream in = downloads.getContentResolver().openInputStream(open.getData())) {
			assertArrayEquals(Files.readAllBytes(pdf.toPath()), in.readAllBytes());
		}
		assertEquals("application/pdf", open.getType());
		// With checkActivities(true), startActivity throws when no activity resolves the intent,
		// which brings out the app's no-viewer toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no PDF viewer installed
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("没有可以打开PDF的应用", ShadowToast.getTextOfLatestToast());

		TextView manage = (TextView) downloads.findViewById(R.id.top_right);
		// Clicking manage enters delete mode, and its text must become 完成.
		manage.performClick();
		assertEquals("完成", manage.getText().toString());
		View tick = list.getChildAt(0).findViewById(R.id.delete_uncheck);
		waitFor(tick::isShown);
		tick.performClick();
		downloads.findViewById(R.id.btn_del).performClick();
		waitFor(() -> list.getChildCount() == 0);
		// Deleting must remove both the PDF file and its database row.
		assertFalse(pdf.exists());
		assertTrue(db.findAll(NewsJingHua.class).isEmpty());
	}

	@Test
	public void aMissingIssueFailsToDownloadAndLeavesNoFileToCountAsDownloaded() {
		// a page with no issue offers no link, so the downloader is asked directly for a day the stand-in lacks
		String missing = TODAY.minusDays(5) + ".pdf";
		// downFile must report -1 for an issue the server lacks and leave no file that the list
		// would later count as downloaded.
		assertEquals(-1, new HttpDownloader().downFile(URLs.DOWNLOAD_URL + missing, "TYDaily/", missing));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TYDaily/" + missing).exists());
	}

	@Test
	public void deleteRemovesOnlyTheTickedDownload() throws Exception {
		OldNewsActivity activity = Robolectric.buildActivity(OldNewsActivity.class).setup().get();
		FinalDb db = FinalDb.create(activity, "NewsJingHua.db");
		download(activity);
		waitFor(() -> db.findAll(NewsJingHua.class).size() == 1);
		// The second download is for yesterday, picked from the calendar, so two rows and two
		// files exist before the deletion.
		pickDay(activity, TODAY.minusDays(1));
		download(activity);
		waitFor(() -> db.findAll(NewsJingHua.class).size() == 2);

		MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() == 2);
		downloads.findViewById(R.id.top_right).performClick(); // 管理
		waitFor(() -> list.getChildAt(1).findViewById(R.id.delete_uncheck).isShown());
		// Row 0 (today) is ticked; row 1 is ticked and then unticked through delete_check, so only
		// today's download may be deleted.
		list.getChildAt(0).findViewById(R.id.delete_uncheck).performClick();
		list.getChildAt(1).findViewById(R.id.delete_uncheck).performClick();
		list.getChildAt(1).findViewById(R.id.delete_check).performClick(); // changed my mind: untick
		downloads.findViewById(R.id.btn_del).performClick();
		waitFor(() -> list.getChildCount() == 1);
		assertEquals(TODAY.minusDays(1).format(SHOWN),
				((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
		File dir = new File(Environment.getExternalStorageDirectory(), "TYDaily");
		assertFalse(new File(dir, TODAY + ".pdf").exists());
		assertTrue(new File(dir, TODAY.minusDays(1) + ".pdf").exists());
		// The saved row's id is the ISO date of its issue.
		assertEquals(TODAY.minusDays(1).toString(), db.findAll(NewsJingHua.class).get(0).id);
	}

	@Test
	public void aTickedDownloadStillShowsTickedWhenItsRowIsRebound() {
		// Two rows are saved straight into the database, without downloading, so only the list's
		// own behaviour is exercised.
		FinalDb db = FinalDb.create(RuntimeEnvironment.getApplication(), "NewsJingHua.db");
		for (LocalDate day : new LocalDate[] { TODAY, TODAY.minusDays(1) }) {
			NewsJingHua saved = new NewsJingHua();
			saved.setId(day.toString());
			saved.setDate(day.format(SHOWN));
			saved.setPath(new File(Environment.getExternalStorageDirectory(), "TYDaily/" + day + ".pdf").getPath());
			db.save(saved);
		}
		MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.mListView);
		waitFor(() -> list.getChildCount() == 2);
		View row = tickFirstRowAndRebind(downloads, list);
		assertEquals(TODAY.minusDays(1).format(SHOWN), ((TextView) row.findViewById(R.id.item_title)).getText().toString());
	}

	private static String ymd(LocalDate day) {
		// Month and day are zero-padded, as in the header text checked above.
		return day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日"));
	}

	/** Taps the first article link of the paper page the stand-in serves: the screen offers read or download. */
	private static void tapFirstLink(WebView web, String page) throws Exception {
		String html;
		try (InputStream in = new URL(page).openStream()) {
			html = new String(in.readAllBytes(), UTF_8);
		}
		Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		assertTrue(html, link.find());
		// A true result means the app handles the link itself; the dialog it opens is what callers
		// click next.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
	}

	private static void download(OldNewsActivity activity) throws Exception {
		WebView web = (WebView) activity.findViewById(R.id.mywebview);
		// Uses the page the WebView last loaded, so the download follows whatever day pickDay
		// chose.
		tapFirstLink(web, shadowOf(web).getLastLoadedUrl());
		// Clicking photo_cancel is what starts the download in these tests: the toast and the new
		// database row follow it.
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_cancel).performClick();
	}

	/** Opens the calendar, scrolls its week list to the day's week and taps the day (a week-number column, then 7 days). */
	private static void pickDay(OldNewsActivity activity, LocalDate day) {
		activity.findViewById(R.id.layout_date).performClick();
		CalendarView calendar = (CalendarView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.myclender);
		// The week list is taken as the fourth child of CalendarView's first child, which ties
		// this to the platform's CalendarView layout.
		ListView weeks = (ListView) ((ViewGroup) calendar.getChildAt(0)).getChildAt(3);
		LocalDate min = Instant.ofEpochMilli(calendar.getMinDate()).atZone(ZoneId.systemDefault()).toLocalDate();
		// shift is how many days the week containing min begins before min. Java numbers days
		// Monday=1 to Sunday=7, and % 7 + 1 turns that into Calendar's Sunday=1 to Saturday=7. A
		// Wednesday min (3 becomes 4) with weeks starting on Sunday (1) gives shift 3.
		int shift = (min.getDayOfWeek().getValue() % 7 + 1 - calendar.getFirstDayOfWeek() + 7) % 7;
		// days counts from the first day of min's week, so days / 7 is the week row and days % 7
		// the column: 17 days gives row 2, column 3.
		long days = ChronoUnit.DAYS.between(min.minusDays(shift), day);
		int row = (int) (days / 7);
		waitFor(() -> weeks.getChildCount() > 0);
		weeks.setSelection(row);
		// The tap below uses child 0, so the target week must first be the top visible row.
		waitFor(() -> weeks.getFirstVisiblePosition() == row);
		View week = weeks.getChildAt(0);
		// Each week row has 8 equal columns, the week number first, so day column c is centred at
		// width / 8 × (c + 1.5): in an 800 px row, column 3 is at 450 px.
		float x = week.getWidth() / 8f * (days % 7 + 1.5f), y = week.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		week.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		week.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}
