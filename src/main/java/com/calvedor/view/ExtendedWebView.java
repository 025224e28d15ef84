/*
 * A WebView whose horizontal scroll check stores each answer in a static flag that getcanscroll
 * reads back, printing every value. The flag is static, so every instance shares the last answer
 * from any of them.
 */
package com.calvedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView extends WebView {
	public static boolean canScroll;

	public boolean getcanscroll() {
		System.out.println("getCanScroll="+canScroll);
		return canScroll;
	}

	public ExtendedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtendedWebView(Context context) {
		super(context);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		final int offset = computeHorizontalScrollOffset();
		final int range = computeHorizontalScrollRange()
				- computeHorizontalScrollExtent();
		if (range == 0) {
			canScroll = false;
			System.out.println("canScroll="+canScroll);
		} else if (direction < 0) {
			canScroll = offset > 0;
			System.out.println("canScroll="+canScroll);
		} else {
			// For rightward checks the last pixel counts as the end: range 1000 - 400 = 600 gives
			// true only while offset < 599.
			canScroll = offset < range - 1;
			System.out.println("canScroll="+canScroll);
		}
		return canScroll;
	}

	public ExtendedWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
