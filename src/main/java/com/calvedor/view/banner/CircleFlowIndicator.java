package com.calvedor.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per real item of the flow (its side buffer count); the dot of the item on screen is filled and follows the
 * scrolling.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewFlow mFlow;
	private int mMeasuredCount;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 3 * getResources().getDisplayMetrics().density;
	}

	public void setViewFlow(ViewFlow view) {
		mFlow = view;
		invalidate();
	}

	public void onSwitched(View view, int position) {
		if (mFlow.mSideBuffer != mMeasuredCount) {
			requestLayout();
		}
		invalidate();
	}

	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mMeasuredCount = mFlow == null ? 0 : Math.max(0, mFlow.mSideBuffer);
		int dots = (int) (mMeasuredCount * mRadius * 4), dot = (int) (mRadius * 4);
		setMeasuredDimension(resolveSize(dots + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(dot + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = mFlow == null ? 0 : mFlow.mSideBuffer;
		if (count <= 0 || mFlow.getChildCount() == 0 || mFlow.getWidth() == 0) {
			return;
		}
		float spacing = mRadius * 4, left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()
				- (count - 1) * spacing) / 2, y = getHeight() / 2f;
		mPaint.setColor(0x88FFFFFF);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * spacing, y, mRadius, mPaint);
		}
		float offset = (mFlow.getScrollX() - mFlow.mCurrentBufferIndex * mFlow.getWidth()) / (float) mFlow.getWidth();
		float current = ((mFlow.mCurrentAdapterIndex + offset) % count + count) % count;
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(left + current * spacing, y, mRadius, mPaint);
	}
}
