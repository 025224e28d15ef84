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
}
