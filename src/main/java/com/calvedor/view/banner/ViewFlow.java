package com.calvedor.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A horizontal pager over an Adapter: one item per width, the neighbours on each side loaded, a swipe (or a fling)
 * moves to the next or previous item, a tap that no page takes goes to the OnItemClickListener.
 */
public class ViewFlow extends AdapterView<Adapter> {
	private static final int SNAP_VELOCITY = 1000;

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private float mDownX, mDownY, mLastX;
	boolean mDragging;
	private boolean mSwitchPending;
	private int mNextScreen = -1;
	int mCurrentAdapterIndex, mCurrentBufferIndex;
	/** The number of real items (the dots of the indicator). */
	int mSideBuffer;
	private ViewSwitchListener mViewSwitchListener;
	private FlowIndicator mIndicator;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		mViewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		indicator.setViewFlow(this);
	}

	public void setmSideBuffer(int count) {
		mSideBuffer = count;
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		setSelection(mCurrentAdapterIndex);
	}

	@Override
	public View getSelectedView() {
		return mCurrentBufferIndex < getChildCount() ? getChildAt(mCurrentBufferIndex) : null;
	}

	/** Shows the item at position; without an adapter, the position is kept for the next one. */
	@Override
	public void setSelection(int position) {
		mCurrentAdapterIndex = position;
		mScroller.forceFinished(true);
		mNextScreen = -1;
		removeAllViewsInLayout();
		if (mAdapter != null && mAdapter.getCount() > 0) {
			mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
			for (int i = Math.max(0, mCurrentAdapterIndex - 1); i <= mCurrentAdapterIndex + 1 && i < mAdapter.getCount(); i++) {
				addItem(i, -1);
			}
			mCurrentBufferIndex = mCurrentAdapterIndex > 0 ? 1 : 0;
			mSwitchPending = true;
		}
		requestLayout();
		invalidate();
	}

	private void addItem(int position, int index) {
		View child = mAdapter.getView(position, null, this);
		LayoutParams lp = child.getLayoutParams();
		addViewInLayout(child, index, lp != null ? lp : generateDefaultLayoutParams(), true);
		child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, getChildAt(i).getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		placeChildren();
		if (mScroller.isFinished() && !mDragging) {
			scrollTo(mCurrentBufferIndex * getWidth(), 0);
		}
		if (mSwitchPending) {
			mSwitchPending = false;
			notifySwitched();
		}
	}

	private void placeChildren() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * getWidth(), 0, (i + 1) * getWidth(), child.getMeasuredHeight());
		}
	}

	private void notifySwitched() {
		if (mViewSwitchListener != null) {
			mViewSwitchListener.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
		}
	}

	/** Whether the showing page takes a horizontal drag of dx itself; ViewFlow pages never do. */
	protected boolean pageScrolls(float dx) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = mLastX = e.getX();
			mDownY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			startDrag(e);
		} else {
			mDragging = false;
		}
		return mDragging;
	}

	private void startDrag(MotionEvent e) {
		float dx = e.getX() - mDownX;
		if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(e.getY() - mDownY) && !pageScrolls(dx)) {
			mDragging = true;
			mLastX = e.getX();
			mScroller.forceFinished(true);
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(e);
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = e.getX();
			mDownY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(e);
			if (mDragging) {
				int max = (getChildCount() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - e.getX()))), 0);
				mLastX = e.getX();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				if (velocity > SNAP_VELOCITY && mCurrentBufferIndex > 0) {
					snapToScreen(mCurrentBufferIndex - 1);
				} else if (velocity < -SNAP_VELOCITY && mCurrentBufferIndex < getChildCount() - 1) {
					snapToScreen(mCurrentBufferIndex + 1);
				} else {
					snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
				}
			} else {
				performItemClick(getSelectedView(), mCurrentAdapterIndex, mAdapter.getItemId(mCurrentAdapterIndex));
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mDragging = false;
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	void snapToScreen(int screen) {
		mNextScreen = screen;
		int dx = screen * getWidth() - getScrollX();
		mScroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 2));
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		} else if (mNextScreen != -1) {
			int direction = mNextScreen - mCurrentBufferIndex;
			mNextScreen = -1;
			if (direction != 0) {
				viewSwitched(direction);
			}
		}
	}

	/** Moves the buffer by one item: drops the view that is now two away, loads the new neighbour. */
	private void viewSwitched(int direction) {
		mCurrentAdapterIndex += direction;
		mCurrentBufferIndex += direction;
		if (direction > 0) {
			if (mCurrentBufferIndex > 1) {
				removeViewInLayout(getChildAt(0));
				mCurrentBufferIndex--;
			}
			if (mCurrentAdapterIndex + 1 < mAdapter.getCount()) {
				addItem(mCurrentAdapterIndex + 1, -1);
			}
		} else {
			if (getChildCount() - 1 - mCurrentBufferIndex > 1) {
				removeViewInLayout(getChildAt(getChildCount() - 1));
			}
			if (mCurrentAdapterIndex > 0) {
				addItem(mCurrentAdapterIndex - 1, 0);
				mCurrentBufferIndex++;
			}
		}
		placeChildren();
		scrollTo(mCurrentBufferIndex * getWidth(), 0);
		notifySwitched();
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			mIndicator.onScrolled(h, v, oldh, oldv);
		}
	}
}
