package com.calvedor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The paper pager. Its pages are zoomable WebViews; ViewPager.canScroll already lets a zoomed page pan
 * horizontally before the pager takes the swipe.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Tells the home's pager, whose canScroll asks this, that a drag can still turn a page here; at the
	 * first or last page the drag goes on to the home's pager.
	 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		int last = getAdapter() == null ? 0 : getAdapter().getCount() - 1;
		return direction < 0 ? getCurrentItem() > 0 : getCurrentItem() < last;
	}
}
