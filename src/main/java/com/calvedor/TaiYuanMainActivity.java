package com.calvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.base.BaseActivity;
import com.calvedor.fragment.NewsFragment2;
import com.calvedor.fragment.NewsPaperFragment2;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

/**
 * 首页: 精华 (NewsFragment2) and 报纸 (NewsPaperFragment2) in a pager. The extras "date" and
 * "date_param" pick the issue; "toPaper" opens the paper page.
 */
public class TaiYuanMainActivity extends BaseActivity {

	private long mExitTime;
	private TextView tvTitle;
	private ImageView top_head, top_more;
	private Button btnJingHua, btnBaoZhi;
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
		if (SharedPreferencesUtil.getBooleanValue(TaiYuanMainActivity.this, "nightmode", false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.taiyuan_main_activity);
		initSlidingMenu();
		reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("changetheme");
		registerReceiver(reciver, intentFilter);

		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("太原日报");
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
		int page = getIntent().getStringExtra("toPaper") != null ? 1 : 0;
		mViewPager.setCurrentItem(page);
		selectTab(page);
	}

	/**
	 * Marks the tab of the page shown, as BaoLiaoActivity does with its two tabs.
	 */
	private void selectTab(int position) {
		btnJingHua.setSelected(position == 0);
		btnJingHua.setClickable(position != 0);
		btnBaoZhi.setSelected(position == 1);
		btnBaoZhi.setClickable(position != 1);
	}

	@Override
	protected void onResume() {
		if (SharedPreferencesUtil.getStringValue(this, "session") != null) {
			DrawerView.getInstanceForChange(TaiYuanMainActivity.this).changeLoginState();
		}
		super.onResume();
	}

	protected void initSlidingMenu() {
		side_drawer = DrawerView.getInstance(TaiYuanMainActivity.this).initSlidingMenu(0);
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
		DrawerView.getInstanceForChange(TaiYuanMainActivity.this).changeUserPhoto();
	}
}
