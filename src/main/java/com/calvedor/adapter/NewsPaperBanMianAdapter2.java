/*
 * Shows a fixed list of page views, already prepared by the caller, in a ViewPager. The activity
 * argument is not kept.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pages of one paper issue for the ViewPager: the caller's ready pages (each a web page whose
 * link taps the caller already sends to NewsDetailActivity), one per position, no wrapping.
 */
public class NewsPaperBanMianAdapter2 extends PagerAdapter {
	private List<View> views;

	public NewsPaperBanMianAdapter2(Activity activity, List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page view is its own key object, so an identity comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view lets instantiateItem add the same view again later. A view that still
		// has a parent cannot be added a second time.
		container.removeView((View) object);
	}
}
