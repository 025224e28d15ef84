/*
 * Builds a strip of tab labels inside a horizontal scroll view and a ViewPager with one
 * NewsCenterFragment2 per label, and keeps the two in step. A tab tap moves the pager to that
 * tab's index. A page change marks the matching tab selected and centres it in the strip. LABELS
 * drives both sides, so a tab's index, its page position and the fragment's "id" argument always
 * agree.
 */
package com.calvedor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.fragment.NewsCenterFragment2;

/**
 * 新闻中心: one NewsCenterFragment2 page per channel, picked from a scrolling tab strip.
 */
public class MainActivity extends BaseActivity {

	/**
	 * The labels NewsCenterFragment2.getWhichParam maps to a route.
	 */
	private static final String[] LABELS = { "要闻", "社会", "经济", "声音", "国际", "文体", "健康",
			"图片", "悦读", "教育" };

	private HorizontalScrollView hsvTabs;
	private LinearLayout layoutTabs;
	private ViewPager mViewPager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDrawers(R.layout.activity_main, "新闻中心", 1);
		hsvTabs = (HorizontalScrollView) findViewById(R.id.hsv_tabs);
		layoutTabs = (LinearLayout) findViewById(R.id.layout_tabs);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		for (int i = 0; i < LABELS.length; i++) {
			// Copied into a final local so each click listener keeps its own index instead of the
			// loop variable.
			final int index = i;
			TextView tab = new TextView(this);
			tab.setText(LABELS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(30, 0, 30, 0);
			tab.setTextColor(getResources().getColor(R.color.ty_white));
			tab.setBackgroundResource(R.drawable.ty_sel_choice);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(index);
				}
			});
			layoutTabs.addView(tab, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only for a page with no cached fragment. The
				// new fragment learns its channel from these arguments.
				NewsCenterFragment2 fragment = new NewsCenterFragment2();
				Bundle args = new Bundle();
				args.putString("text", LABELS[position]);
				args.putInt("id", position);
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return LABELS.length;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Marks the first tab at start, because onPageSelected is not called for the page that is
		// current from the beginning.
		selectTab(0);
	}

	/**
	 * Marks the tab of the page shown and scrolls the strip to it.
	 */
	private void selectTab(int position) {
		// Exactly one tab ends up selected, and the ty_sel_choice background shows it.
		for (int i = 0; i < layoutTabs.getChildCount(); i++) {
			layoutTabs.getChildAt(i).setSelected(i == position);
		}
		View tab = layoutTabs.getChildAt(position);
		// Centres the tab. For a 720 px strip and a 120 px tab whose left edge is at 600, it
		// scrolls to 600 - (720 - 120) / 2 = 300. HorizontalScrollView clamps results below 0 or
		// past the end. During onCreate nothing is laid out yet, so all values are 0 and the
		// scroll goes to 0.
		hsvTabs.smoothScrollTo(tab.getLeft() - (hsvTabs.getWidth() - tab.getWidth()) / 2, 0);
	}
}
