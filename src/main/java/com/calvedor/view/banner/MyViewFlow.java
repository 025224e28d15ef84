package com.calvedor.view.banner;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ViewFlow of the banners and of the paper pages. Banners (the default) wrap around and can advance on their own
 * every time span; with setWhich(2) (paper pages) a page that can scroll sideways (a zoomed WebView) takes the drag
 * first, and the flow stops at the last page.
 */
public class MyViewFlow extends ViewFlow {
	private final Handler mHandler = new Handler();
	private MyViewFlow mMine;
	private int mWhich;
	private long mTimeSpan = 3000;
	private final Runnable mAutoFlow = new Runnable() {
		public void run() {
			if (mMine != null && mMine.isShown() && !mMine.mDragging) {
				mMine.showNext();
			}
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public MyViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The flow the auto-play timer moves on. */
	public void setMine(MyViewFlow mine) {
		mMine = mine;
	}

	public void setWhich(int which) {
		mWhich = which;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	private void showNext() {
		if (mCurrentBufferIndex + 1 < getChildCount()) {
			snapToScreen(mCurrentBufferIndex + 1);
		} else if (mWhich != 2 && getChildCount() > 0) {
			setSelection(0);
		}
	}

	@Override
	protected boolean pageScrolls(float dx) {
		View page = getSelectedView();
		return mWhich == 2 && page != null && page.canScrollHorizontally(dx > 0 ? -1 : 1);
	}
}
