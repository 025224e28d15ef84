package com.calvedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.TYDaily.R;

/**
 * A vertical LinearLayout around one AdapterView or ScrollView. A header sits above it and a footer below it, both
 * out of sight; dragging the content down at its top (up at its bottom) scrolls them in, and releasing past their
 * height starts a refresh (a load) until the matching ...Complete() call.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private final View mHeader, mFooter;
	private View mContent;
	private final int mTouchSlop;
	private float mDownY;
	/** 1 while the header is pulled, -1 while the footer is, 0 otherwise. */
	private int mPulling;
	private int mHeaderState, mFooterState;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = inflater.inflate(R.layout.refresh_view, this, false);
		mFooter = inflater.inflate(R.layout.refresh_view, this, false);
		mHeader.measure(0, 0);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeader.getMeasuredHeight());
		lp.topMargin = -mHeader.getMeasuredHeight();
		addView(mHeader, 0, lp);
		setState(mHeader, PULL, R.string.note_pull_down);
		setState(mFooter, PULL, R.string.note_pull_to_load);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AdapterView || child instanceof ScrollView) {
				mContent = child;
			}
		}
		addView(mFooter);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The content fills the view, so the footer is measured and placed below its bottom edge.
		mFooter.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mFooter.layout(0, b - t, r - l, b - t + mFooter.getMeasuredHeight());
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			return startPull(e.getY() - mDownY);
		}
		return false;
	}

	private boolean startPull(float dy) {
		if (mContent == null || Math.abs(dy) < mTouchSlop || mHeaderState == REFRESHING || mFooterState == REFRESHING) {
			return false;
		}
		if (dy > 0 && mHeaderListener != null && !mContent.canScrollVertically(-1)) {
			mPulling = 1;
		} else if (dy < 0 && mFooterListener != null && !mContent.canScrollVertically(1)
				&& !(mContent instanceof AdapterView && ((AdapterView<?>) mContent).getChildCount() == 0)) {
			mPulling = -1;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float dy = e.getY() - mDownY;
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == 0 && !startPull(dy)) {
				return true;
			}
			if (mPulling > 0) {
				scrollTo(0, -(int) Math.max(0, dy / 2));
				setState(mHeader, -getScrollY() >= mHeader.getHeight() ? RELEASE : PULL, 0);
			} else {
				scrollTo(0, (int) Math.max(0, -dy / 2));
				setState(mFooter, getScrollY() >= mFooter.getHeight() ? RELEASE : PULL, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling > 0 && mHeaderState == RELEASE) {
				scrollTo(0, -mHeader.getHeight());
				setState(mHeader, REFRESHING, R.string.note_pull_loading);
				mHeaderListener.onHeaderRefresh(this);
			} else if (mPulling < 0 && mFooterState == RELEASE) {
				scrollTo(0, mFooter.getHeight());
				setState(mFooter, REFRESHING, R.string.note_pull_loading);
				mFooterListener.onFooterRefresh(this);
			} else if (mPulling != 0) {
				scrollTo(0, 0);
			}
			mPulling = 0;
			return true;
		}
		return true;
	}

	/** Shows a state in the header or footer; text 0 picks the one that fits the pull state. */
	private void setState(View view, int state, int text) {
		boolean header = view == mHeader;
		if (text == 0) {
			if (state == (header ? mHeaderState : mFooterState)) {
				return;
			}
			text = state == RELEASE ? (header ? R.string.note_pull_refresh : R.string.note_release_to_load)
					: (header ? R.string.note_pull_down : R.string.note_pull_to_load);
		}
		if (header) {
			mHeaderState = state;
		} else {
			mFooterState = state;
		}
		((TextView) view.findViewById(R.id.refresh_note)).setText(text);
		view.findViewById(R.id.refresh_progress).setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
	}

	public void onHeaderRefreshComplete() {
		if (mHeaderState == REFRESHING) {
			setState(mHeader, PULL, R.string.note_pull_down);
			scrollTo(0, 0);
		}
	}

	public void onFooterRefreshComplete() {
		if (mFooterState == REFRESHING) {
			setState(mFooter, PULL, R.string.note_pull_to_load);
			scrollTo(0, 0);
		}
	}
}
