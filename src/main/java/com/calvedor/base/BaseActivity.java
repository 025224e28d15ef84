package com.calvedor.base;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.tool.SharedPreferencesUtil;

import com.calvedor.utils.ChoosePicUtil;

/**
 * Base of the app's screens: an optional swipe-right-to-go-back gesture, and the return of the
 * drawer's avatar choice (DrawerView: 18 camera, 17 gallery crop) to changeUserPhoto().
 */
public class BaseActivity extends FragmentActivity {
	private static final int REQUEST_CROP = 17;
	private static final int REQUEST_CAMERA = 18;

	private GestureDetector mGestureDetector;
	private boolean mNeedBackGesture;

	/**
	 * When on, a rightward fling (dx > 200, |dy| <= 200, |vx| >= 200) finishes the screen.
	 */
	protected void setNeedBackGesture(boolean needBackGesture) {
		mNeedBackGesture = needBackGesture;
		if (needBackGesture && mGestureDetector == null)
			mGestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onFling(MotionEvent e1, MotionEvent e2,
								float velocityX, float velocityY) {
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
		setTheme(SharedPreferencesUtil.getBooleanValue(this, "nightmode", false) ? R.style.NightMode
				: R.style.LightMode);
		setContentView(layoutResID);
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

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNeedBackGesture)
			mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Called when a new avatar has been stored at ChoosePicUtil.getUri(). Screens with the drawer
	 * override it.
	 */
	protected void changeUserPhoto() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		if (requestCode == REQUEST_CAMERA)
			new ChoosePicUtil(this).buildCropFromCamera(REQUEST_CROP);
		else if (requestCode == REQUEST_CROP)
			changeUserPhoto();
	}
}
