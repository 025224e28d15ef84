// Stand-in for the jfeinstein SlidingMenu library (not on Maven Central): a plain FrameLayout holding a behind
// view (left menu, then right menu) and the activity's content. A shown menu is made visible and the content is
// moved aside by the menu's width; the mode, touch, shadow and fade setters do nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;
	public static final int LEFT_RIGHT = 2;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout mBehind;
	private final FrameLayout mContent;
	private View mMenu, mSecondaryMenu;
	private int mBehindOffset;
	private OnOpenedListener mOpenedListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBehind = new FrameLayout(context);
		mContent = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Moves the views of android.R.id.content into this menu's content and puts the menu there instead. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeViewAt(0);
			mContent.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		mMenu = inflateMenu(res, Gravity.LEFT);
		mBehind.addView(mMenu, 0);
	}

	public void setSecondaryMenu(int res) {
		mSecondaryMenu = inflateMenu(res, Gravity.RIGHT);
		mBehind.addView(mSecondaryMenu);
	}

	private View inflateMenu(int res, int gravity) {
		View v = LayoutInflater.from(getContext()).inflate(res, mBehind, false);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity);
		if (gravity == Gravity.LEFT) {
			lp.rightMargin = mBehindOffset;
		} else {
			lp.leftMargin = mBehindOffset;
		}
		v.setLayoutParams(lp);
		v.setVisibility(View.GONE);
		return v;
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return mSecondaryMenu != null && mSecondaryMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		show(mMenu, mSecondaryMenu, 1);
	}

	public void showSecondaryMenu() {
		show(mSecondaryMenu, mMenu, -1);
	}

	private void show(View menu, View other, int direction) {
		if (other != null) {
			other.setVisibility(View.GONE);
		}
		menu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(direction * Math.max(0, getWidth() - mBehindOffset));
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	public void showContent() {
		boolean wasOpen = isMenuShowing() || isSecondaryMenuShowing();
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
		if (mSecondaryMenu != null) {
			mSecondaryMenu.setVisibility(View.GONE);
		}
		mContent.setTranslationX(0);
		if (wasOpen && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int res) {
	}

	public void setShadowDrawable(int res) {
	}

	public void setSecondaryShadowDrawable(int res) {
	}

	public void setBehindOffsetRes(int res) {
		mBehindOffset = getResources().getDimensionPixelSize(res);
	}

	public void setFadeDegree(float degree) {
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}
}
