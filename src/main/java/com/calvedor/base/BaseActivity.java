/*
 * Shared setup for the app's screens. setContentWithBackBar and setContentWithDrawers apply the
 * night or light theme from preferences before inflating the layout, then wire the top bar. On
 * drawer screens, mDrawer switches on the login refresh in onResume, the two-press exit in
 * onKeyDown and the avatar refresh in changeUserPhoto. The mThemeReceiver registered there is
 * released in onDestroy. dispatchTouchEvent feeds every touch to the fling detector once the back
 * gesture is enabled.
 */
package com.calvedor.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.calvedor.tool.SharedPreferencesUtil;

import com.calvedor.utils.ChoosePicUtil;
import com.calvedor.view.DrawerView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Base of the app's screens: an optional swipe-right-to-go-back gesture, and the return of the
 * drawer's avatar choice (DrawerView: 18 camera, 17 gallery crop) to changeUserPhoto().
 */
public class BaseActivity extends FragmentActivity {
	public static final int REQUEST_CROP = 17;
	public static final int REQUEST_CAMERA = 18;

	private GestureDetector mGestureDetector;
	private boolean mNeedBackGesture;
	/**
	 * Non-null only after setContentWithDrawers; while it is null, onResume, onKeyDown and
	 * changeUserPhoto keep plain behaviour.
	 */
	private SlidingMenu mDrawer;
	private BroadcastReceiver mThemeReceiver;
	/**
	 * Time of the last first back press. Starting at 0 makes the very first press always show the
	 * toast.
	 */
	private long mExitTime;

	/**
	 * When on, a rightward fling (dx > 200, |dy| <= 200, |vx| >= 200) finishes the screen.
	 */
	protected void setNeedBackGesture(boolean needBackGesture) {
		mNeedBackGesture = needBackGesture;
		// The detector is built once. Turning the gesture off later keeps it, but
		// dispatchTouchEvent stops feeding it.
		if (needBackGesture && mGestureDetector == null)
			mGestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
							// e1 can be null when the down event was not seen. A drag from rawX
							// 100 to 350 (dx 250), drifting 50 vertically at 800 px/s, finishes
							// the screen; the same drag leftward, or drifting 250 vertically, does
							// not.
							if (e1 != null && e2 != null
									&& Math.abs(e2.getRawY() - e1.getRawY()) <= 200
									&& Math.abs(velocityX) >= 200
									&& e2.getRawX() - e1.getRawX() > 200) {
								finish();
								return true;
							}
							return false;
						}
					});
	}

	/**
	 * Start of a secondary screen: the night or light theme, the layout, the back gesture, and the top bar's
	 * title with top_back and top_head_container going back.
	 */
	protected void setContentWithBackBar(int layoutResID, CharSequence title) {
		// The theme must be set before setContentView so the inflated views pick up its
		// attributes.
		setTheme(SharedPreferencesUtil.getBooleanValue(this, "nightmode", false) ? R.style.NightMode
				: R.style.LightMode);
		setContentView(layoutResID);
		// The layout must contain title_recent, top_back and top_head_container, or findViewById
		// returns null and the calls below throw.
		setNeedBackGesture(true);
		((TextView) findViewById(R.id.title_recent)).setText(title);
		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(R.id.top_back).setOnClickListener(back);
		findViewById(R.id.top_head_container).setOnClickListener(back);
	}

	/**
	 * Start of a section screen with the drawers, as the other drawer screens do it: the
	 * theme, the layout, the drawer with button `which` marked, top_head and top_more opening and closing
	 * the left and right drawer, recreation on the "changetheme" broadcast, the login state and avatar in
	 * the drawer, and back pressed twice to leave.
	 */
	protected void setContentWithDrawers(int layoutResID, CharSequence title, int which) {
		setTheme(SharedPreferencesUtil.getBooleanValue(this, "nightmode", false) ? R.style.NightMode
				: R.style.LightMode);
		setContentView(layoutResID);
		mDrawer = DrawerView.getInstance(this).initSlidingMenu(which);
		mThemeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// recreate rebuilds the activity, so its setup, including the theme choice, runs
				// again.
				recreate();
			}
		};
		// onDestroy unregisters this, so only live drawer screens recreate on the broadcast.
		registerReceiver(mThemeReceiver, new IntentFilter("changetheme"));
		((TextView) findViewById(R.id.title_recent)).setText(title);
		findViewById(R.id.top_head).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// top_head toggles the left drawer, and top_more below does the same for the right
				// one.
				if (mDrawer.isMenuShowing()) {
					mDrawer.showContent();
				} else {
					mDrawer.showMenu();
				}
			}
		});
		findViewById(R.id.top_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mDrawer.isSecondaryMenuShowing()) {
					mDrawer.showContent();
				} else {
					mDrawer.showSecondaryMenu();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// A null session, whether never set or cleared, skips the login-state refresh.
		if (mDrawer != null && SharedPreferencesUtil.getStringValue(this, "session") != null) {
			DrawerView.getInstanceForChange(this).changeLoginState();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Only drawer screens registered the receiver, and unregistering one that was never
		// registered would throw.
		if (mThemeReceiver != null) {
			unregisterReceiver(mThemeReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Screens without drawers keep the system behaviour for every key. On drawer screens the
		// menu key is consumed and does nothing.
		if (mDrawer == null || keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_MENU) {
			return super.onKeyDown(keyCode, event);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms leave. A second press 1500 ms after the first exits;
			// one 2500 ms after shows the toast again and restarts the window.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出太原日报", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// The visited-column flags of 龙城纵览 are cleared on leaving, as its drawer screens do.
				String[] keys = { "hxyz", "stwbl", "mlcp", "cdcf", "gjxw", "gzjz", "jjaj", "bzfy",
						"msjg", "cxgl", "gyfc", "lcsq", "ghzc", "bslt", "ydsh", "lwpx" };
				for (String key : keys) {
					SharedPreferencesUtil.setValue(this, key, false);
				}
				finish();
			}
		}
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch reaches the detector before normal dispatch and its result is ignored, so a
		// fling both finishes the screen and still reaches the views.
		if (mNeedBackGesture)
			mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called when a new avatar has been stored at ChoosePicUtil.getUri(): the drawer shows it. The
	 * other drawer screens override it the same way.
	 */
	protected void changeUserPhoto() {
		if (mDrawer != null) {
			DrawerView.getInstanceForChange(this).changeUserPhoto();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for both request codes.
		if (resultCode != RESULT_OK)
			return;
		// The camera shot is handed on as a crop request with REQUEST_CROP. Its result comes back
		// here and triggers changeUserPhoto.
		if (requestCode == REQUEST_CAMERA)
			new ChoosePicUtil(this).buildCropFromCamera(REQUEST_CROP);
		else if (requestCode == REQUEST_CROP)
			changeUserPhoto();
	}
}
