/*
 * Hosts two pages in a ViewPager, a NewsFragment2 and then a NewsPaperFragment2, with two buttons
 * acting as tabs. Both fragments get the same "date" and "date_param" extras from the starting
 * intent, plus a label and their position. Button taps move the pager, and page changes update the
 * buttons. The start page depends on whether "toPaper" is present.
 */
package com.calvedor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.fragment.NewsFragment2;
import com.calvedor.fragment.NewsPaperFragment2;

/**
 * 首页: 精华 (NewsFragment2) and 报纸 (NewsPaperFragment2) in a pager. The extras "date" and
 * "date_param" pick the issue; "toPaper" opens the paper page.
 */
public class TaiYuanMainActivity extends BaseActivity {

	private Button btnJingHua, btnBaoZhi;
	private ViewPager mViewPager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithDrawers(R.layout.taiyuan_main_activity, "太原日报", 0);
		btnJingHua = (Button) findViewById(R.id.btn_jinghua);
		btnBaoZhi = (Button) findViewById(R.id.btn_baozhi);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = position == 0 ? new NewsFragment2() : new NewsPaperFragment2();
				Bundle args = new Bundle();
				args.putString("text", position == 0 ? "精华" : "报纸");
				args.putInt("id", position);
				// Read from the intent on each getItem call. A missing extra is stored as null.
				args.putString("date", getIntent().getStringExtra("date"));
				args.putString("date_param", getIntent().getStringExtra("date_param"));
				fragment.setArguments(args);
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		btnJingHua.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});
		btnBaoZhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});
		// Only the presence of "toPaper" counts, not its value. Any string, even an empty one,
		// opens the paper page.
		int page = getIntent().getStringExtra("toPaper") != null ? 1 : 0;
		mViewPager.setCurrentItem(page);
		// Called directly because onPageSelected does not fire when the requested page is already
		// current, as page 0 is at start.
		selectTab(page);
	}

	/**
	 * Marks the tab of the page shown, as BaoLiaoActivity does with its two tabs.
	 */
	private void selectTab(int position) {
		btnJingHua.setSelected(position == 0);
		// The button of the shown page also becomes unclickable, so tapping it again does nothing.
		btnJingHua.setClickable(position != 0);
		btnBaoZhi.setSelected(position == 1);
		btnBaoZhi.setClickable(position != 1);
	}
}
