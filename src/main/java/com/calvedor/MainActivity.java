package com.calvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.base.BaseActivity;
import com.calvedor.fragment.NewsCenterFragment2;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

/**
 * 新闻中心: one NewsCenterFragment2 page per channel, picked from a scrolling tab strip.
 */
public class MainActivity extends BaseActivity {

	/**
	 * The labels NewsCenterFragment2.getWhichParam maps to a route.
	 */
	private static final String[] LABELS = { "要闻", "社会", "经济", "声音", "国际", "文体", "健康",
			"图片", "悦读", "教育" };

	private long mExitTime;
	private TextView tvTitle;
	private ImageView top_head, top_more;
	private HorizontalScrollView hsvTabs;
	private LinearLayout layoutTabs;
	private ViewPager mViewPager;
	protected SlidingMenu side_drawer;
	MyBroadcastReciver reciver;

	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			recreate();
		}
	}

	protected void onDestroy() {
		unregisterReceiver(reciver);
		super.onDestroy();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedPreferencesUtil.getBooleanValue(MainActivity.this, "nightmode", false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.activity_main);
		initSlidingMenu();
		reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("changetheme");
		registerReceiver(reciver, intentFilter);

		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("新闻中心");
		top_head = (ImageView) findViewById(R.id.top_head);
		top_more = (ImageView) findViewById(R.id.top_more);
		top_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showMenu();
				}
			}
		});
		top_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (side_drawer.isSecondaryMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showSecondaryMenu();
				}
			}
		});

		hsvTabs = (HorizontalScrollView) findViewById(R.id.hsv_tabs);
		layoutTabs = (LinearLayout) findViewById(R.id.layout_tabs);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		for (int i = 0; i < LABELS.length; i++) {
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
		selectTab(0);
	}

	/**
	 * Marks the tab of the page shown and scrolls the strip to it.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < layoutTabs.getChildCount(); i++) {
			layoutTabs.getChildAt(i).setSelected(i == position);
		}
		View tab = layoutTabs.getChildAt(position);
		hsvTabs.smoothScrollTo(tab.getLeft() - (hsvTabs.getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	protected void onResume() {
		if (SharedPreferencesUtil.getStringValue(this, "session") != null) {
			DrawerView.getInstanceForChange(MainActivity.this).changeLoginState();
		}
		super.onResume();
	}

	protected void initSlidingMenu() {
		side_drawer = DrawerView.getInstance(MainActivity.this).initSlidingMenu(1);
	}

	private void setAllFalse() {
		String[] keys = { "hxyz", "stwbl", "mlcp", "cdcf", "gjxw", "gzjz", "jjaj", "bzfy",
				"msjg", "cxgl", "gyfc", "lcsq", "ghzc", "bslt", "ydsh", "lwpx" };
		for (String key : keys) {
			SharedPreferencesUtil.setValue(this, key, false);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出太原日报", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				setAllFalse();
				this.finish();
			}
			flag = true;
			break;
		}
		case KeyEvent.KEYCODE_MENU: {
			flag = true;
			break;
		}
		}
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void changeUserPhoto() {
		DrawerView.getInstanceForChange(MainActivity.this).changeUserPhoto();
	}
}
