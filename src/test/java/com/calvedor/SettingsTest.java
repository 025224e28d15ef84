/*
 * Drives the settings screen and the feedback form from a freshly built home activity, and checks
 * what each action leaves behind. It covers the stored font choice and the size it gives an
 * article body, the night-mode preference and the theme of both open screens, the push checkbox
 * after a reopen, the emptied cache and files folders, and the feedback records the test server
 * keeps. Each test starts from day mode and font size 1, written to shared preferences after the
 * home screen is set up, so one test's choices do not carry into the next.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.widget.CheckBox;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

/** The settings screen and feedback, against the stand-in server. */
public class SettingsTest extends AppTestBase {
	/**
	 * Home activity kept open for the whole test; the night-mode test checks its theme as well,
	 * and the font test opens settings from it.
	 */
	private ActivityController<TaiYuanMainActivity> home;

	@Before
	public void dayModeMediumFontAtHome() {
		// Reset before the home activity is built, so a value left in this static field by an
		// earlier test does not reach the new one.
		DrawerView.drawerView = null;
		home = Robolectric.buildActivity(TaiYuanMainActivity.class).setup();
		// Written after setup: the home screen was created with whatever was stored, and only
		// screens opened afterwards are sure to start in day mode with font size 1.
		SharedPreferencesUtil.setValue(home.get(), "nightmode", false);
		SharedPreferencesUtil.setValue(home.get(), "fontsize", 1);
	}

	@Test
	public void fontSizePickedIsShownOnReopenAndAppliedToArticle() {
		Activity settings = AccountTest.open(home.get(), R.id.frameLayout1setting, SettingActivity.class);
		settings.findViewById(R.id.rl_choicefontsize).performClick();
		// The font picker is a popup window, so its big-size option is reached through the
		// application's latest popup; settings is then finished so the reopen below reads the
		// stored choice afresh.
		shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_bigSize).performClick();
		settings.finish();

		settings = AccountTest.open(home.get(), R.id.frameLayout1setting, SettingActivity.class);
		assertEquals("大号", ((TextView) settings.findViewById(R.id.tv_fontsize)).getText().toString());

		// A new article screen reads the stored size when it shows the body; the two extras pick
		// the article to load.
		Intent article = new Intent(settings, NewsDetailActivity.class).putExtra("id", "1001").putExtra("rParam", "article");
		TextView body = Robolectric.buildActivity(NewsDetailActivity.class, article).setup().get().findViewById(R.id.news_body_details);
		// The body is filled only once the article has loaded, so its size is checked after text
		// is present.
		waitFor(() -> body.getText().length() > 0);
		// 大号 is expected to render at 22 sp; applyDimension turns that into pixels with the
		// display density, e.g. 22 × 1.5 = 33 px at density 1.5, compared within 0.01.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, body.getResources().getDisplayMetrics()),
				body.getTextSize(), 0.01f);
	}

	@Test
	public void nightModeIsStoredAndRecreatesSettingsAndOpenSectionsInNightTheme() {
		// Settings is built on its own while home stays open, so one toggle can be seen reaching
		// both screens.
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		finishWorkers(); // a theme change while the home screen still loads would meet its fragments detached
		settings.get().findViewById(R.id.rl_nightnode).performClick();
		assertTrue(SharedPreferencesUtil.getBooleanValue(settings.get(), "nightmode"));
		// Each background is read from the activity's current theme, so matching ty_bg_night shows
		// the screen was recreated in the night theme; the condition is rechecked because the
		// change does not land at once.
		waitFor(() -> background(settings.get()) == settings.get().getColor(R.color.ty_bg_night));
		waitFor(() -> background(home.get()) == home.get().getColor(R.color.ty_bg_night));
		assertTrue(settings.get().findViewById(R.id.tvNormal).isShown());

		finishWorkers();
		settings.get().findViewById(R.id.rl_nightnode).performClick();
		// Default true here, so the assert passes only if false was actually stored, not if the
		// key were missing.
		assertFalse(SharedPreferencesUtil.getBooleanValue(settings.get(), "nightmode", true));
		waitFor(() -> background(home.get()) == home.get().getColor(R.color.ty_bg_day));
	}

	@Test
	public void pushTurnedOffShowsOffWhenSettingsReopen() {
		// The checkbox is changed directly rather than clicked, so only its change listener can
		// store the state; a second settings screen then reads it back.
		CheckBox push = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sb_push);
		push.setChecked(true); // the reader turns push on, then off
		push.setChecked(false);
		CheckBox again = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.sb_push);
		assertFalse(again.isChecked());
	}

	@Test
	public void clearCacheEmptiesFilesAndCache() throws Exception {
		// One file in each of the cache and files folders, 4096 zero bytes each, so the shown size
		// cannot read 0KB before clearing.
		File cached = new File(home.get().getCacheDir(), "img.cache"), saved = new File(home.get().getFilesDir(), "list.dat");
		for (File f : new File[] { cached, saved })
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write(new byte[4096]);
			}
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = settings.findViewById(R.id.tv_cache_num);
		assertNotEquals("0KB", size.getText().toString());

		settings.findViewById(R.id.rl_clearcache).performClick();
		// The success toast marks the end of clearing; only then are the files and the shown size
		// checked.
		waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());
		assertFalse(saved.exists());
		// The same TextView read before the click, so the screen must update it in place.
		assertEquals("0KB", size.getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyContentAndStoresSentOne() {
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		Activity feedback = AccountTest.open(settings, R.id.rl_feedback, FeedbackActivity.class);
		// Count taken first so the checks below look only at this test's record, at index before,
		// whatever earlier tests stored.
		int before = server.feedback().size();
		// Nothing typed yet: the form must refuse with a toast and send nothing.
		feedback.findViewById(R.id.btn_submit).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.feedback().size());

		((TextView) feedback.findViewById(R.id.et_content)).setText("字号能再大些吗");
		((TextView) feedback.findViewById(R.id.et_contact)).setText("13800000000");
		feedback.findViewById(R.id.btn_submit).performClick();
		// The form finishes itself after a successful send, which is the signal that the record
		// and the toast are in place.
		waitFor(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("字号能再大些吗", server.feedback().get(before).get("content"));
		assertEquals("13800000000", server.feedback().get(before).get("contact"));
	}

	/**
	 * Resolves the theme's colorBackground to a color int; with resolveRefs true a reference is
	 * followed to its final value, so it compares directly with getColor.
	 */
	private static int background(Activity a) {
		TypedValue v = new TypedValue();
		a.getTheme().resolveAttribute(android.R.attr.colorBackground, v, true);
		return v.data;
	}
}
