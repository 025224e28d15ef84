/*
 * Drives the account screens of the app through real clicks under Robolectric. Each test starts
 * from a built TaiYuanMainActivity with no "session" or "nick" stored and a connected Wi-Fi
 * network. The open helper follows the Intent a clicked view started, and login and register fill
 * a form and press its button. Replies come back on the app's worker threads, so the tests pump
 * the main looper with waitFor until a toast, a finishing screen or a dialog appears. The
 * "session" and "nick" preferences are the state the tests read back, and home is paused and
 * resumed before its drawer is checked.
 */
package com.calvedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

/** Login, registration, logout and the drawers, against the stand-in server. */
public class AccountTest extends AppTestBase {
	/**
	 * Kept as a controller rather than an activity so the tests can pause and resume the home
	 * screen after a login.
	 */
	private ActivityController<TaiYuanMainActivity> home;

	@Before
	public void loggedOutAtHome() {
		// Cleared before each build, so no DrawerView value left by an earlier test is present
		// while this home screen is set up.
		DrawerView.drawerView = null;
		home = Robolectric.buildActivity(TaiYuanMainActivity.class).setup();
		// Written after setup because the preferences need the built activity as context; the null
		// values give every test the logged-out start.
		SharedPreferencesUtil.setValue(home.get(), "session", null);
		SharedPreferencesUtil.setValue(home.get(), "nick", null);
		ConnectivityManager cm = (ConnectivityManager) home.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network, so the app's network check passes; the registration
		// tests below replace this with none or with mobile data.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void loginShowsNickInDrawerAndLogoutClearsIt() {
		Activity login = open(home.get(), R.id.tv_regandlogin, RegisterAndLoginActivity.class);
		login(login, "13800000000", "123456");
		// The login screen finishes itself only after the server's reply has been handled on the
		// main thread, so this waits rather than asserting at once.
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The nick is asserted only after this pause and resume, so that the resume pass sees the
		// session the login stored.
		home.pause().resume();
		assertEquals("测试用户", text(home.get(), R.id.tv_nick));
		assertEquals(View.GONE, home.get().findViewById(R.id.tv_regandlogin).getVisibility());

		// Logging out must drop the stored session and bring the register-and-login entry back
		// into view.
		home.get().findViewById(R.id.tv_loginout).performClick();
		assertNull(SharedPreferencesUtil.getStringValue(home.get(), "session"));
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.tv_regandlogin).getVisibility());
	}

	@Test
	public void loginRefusesEmptyFieldsWrongPasswordAndFailedAuthorisation() {
		Activity login = open(home.get(), R.id.tv_regandlogin, RegisterAndLoginActivity.class);
		// Empty fields are rejected at once, with no waitFor, since the toast is already shown
		// when the click returns; the wrong password needs a server round trip and so a wait.
		login(login, "", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "13800000000", "");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		login(login, "13800000000", "654321");
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(SharedPreferencesUtil.getStringValue(login, "session"));

		// The img_qq_login button reports 授权失败 here, and only after its reply comes back on the
		// main thread.
		login.findViewById(R.id.img_qq_login).performClick();
		waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerNewAccountThenLogInWithItAndTakenOneIsRefused() {
		Activity login = open(home.get(), R.id.tv_regandlogin, RegisterAndLoginActivity.class);
		Activity reg = open(login, R.id.btn_phonenum_reg, PhoneNumRegisterActivity.class);
		register(reg, "13912345678", "新注册的读者", "pw1");
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Registration itself stores a session, before any login.
		assertTrue(SharedPreferencesUtil.getStringValue(reg, "session") != null);

		login(login, "13912345678", "pw1");
		waitFor(login::isFinishing);
		home.pause().resume();
		// The six-character nick 新注册的读者 is shown as its first five characters plus "..", giving
		// 新注册的读..; the four-character 测试用户 in the first test shows in full.
		assertEquals("新注册的读..", text(home.get(), R.id.tv_nick));

		Activity again = open(login, R.id.btn_phonenum_reg, PhoneNumRegisterActivity.class);
		// 13800000000 is the number the login test uses, so it is already taken and registration
		// must stay on its screen.
		register(again, "13800000000", "别人", "pw2");
		waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void registrationRefusesMissingOrBadFieldsAndNoNetwork() {
		// Built directly, without going through the home screen.
		Activity reg = Robolectric.buildActivity(PhoneNumRegisterActivity.class).setup().get();
		register(reg, "", "读者", "pw");
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		register(reg, "12345678901", "读者", "pw");
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// A nick of one space counts as missing, the same as an empty one.
		register(reg, "13911112222", " ", "pw");
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		register(reg, "13911112222", "读者", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		// With no active network the app shows a 无网络 dialog and stays open; the dialog comes after
		// the click, hence the wait.
		shadowOf((ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		register(reg, "13911112222", "读者", "pw");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("无网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registrationGoesThroughOnMobileDataThatReportsNoExtraInfo() {
		Activity reg = Robolectric.buildActivity(PhoneNumRegisterActivity.class).setup().get();
		// A NetworkInfo built this way for TYPE_MOBILE carries no extra info, and registration
		// must still go through on it.
		shadowOf((ConnectivityManager) reg.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
				.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		register(reg, "13955556666", "流量读者", "pw3");
		waitFor(reg::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leftDrawerOpensSectionMarkedCurrentAndRightDrawerOpensItsScreens() {
		// Opening the news centre finishes the home screen, and the new screen's left drawer marks
		// its own button as selected.
		Activity center = open(home.get(), R.id.news_center_btn, MainActivity.class);
		assertTrue(home.get().isFinishing());
		assertTrue(center.findViewById(R.id.news_center_btn).isSelected());
		assertFalse(center.findViewById(R.id.taiyuan_btn).isSelected());

		// ids and screens are parallel arrays: clicking ids[i] must start screens[i].
		// getNextStartedActivity removes the Intent it returns, so each pass reads only its own
		// click.
		int[] ids = { R.id.frameLayout1setting, R.id.frameLayout1_save, R.id.frameLayout1_download, R.id.frameLayout1_zhifu };
		Class<?>[] screens = { SettingActivity.class, MyFavouriteActivity.class, MyDownloadActivity.class, ZhiFuActivity.class };
		for (int i = 0; i < ids.length; i++) {
			center.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Clicks the view and starts the screen the app asked for, which must be of the given class. */
	static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		// Robolectric records the started Intent without running it, so the screen is built here
		// from that Intent, keeping its extras.
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if the app started a different screen; if it started none, the Intent is null and
		// this line throws.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Only fills and clicks; the caller waits for whatever outcome it expects.
	 */
	private static void login(Activity login, String name, String pwd) {
		((TextView) login.findViewById(R.id.et_name)).setText(name);
		((TextView) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
	}

	/**
	 * On the register screen the et_name field holds the nick.
	 */
	private static void register(Activity reg, String phone, String nick, String pwd) {
		((TextView) reg.findViewById(R.id.et_phonenum)).setText(phone);
		((TextView) reg.findViewById(R.id.et_name)).setText(nick);
		((TextView) reg.findViewById(R.id.et_pwd)).setText(pwd);
		reg.findViewById(R.id.btn_reg).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
