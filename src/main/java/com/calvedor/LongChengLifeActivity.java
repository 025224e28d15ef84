/*
 * Shows up to five topic banner images fetched from the server and opens a detail screen for those
 * marked open, inside the shared sliding drawer layout. onCreate applies the light or night theme
 * from the stored "nightmode" flag and builds the views. It also registers a receiver for
 * "changetheme" that recreates the activity, then starts a background thread. That thread's
 * getNews downloads and parses a JSON array into ZhuanTi items and posts SET_NEWSLIST to mHandler,
 * which binds them to the five image views on the main thread. onDestroy unregisters the receiver
 * that onCreate registered.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.ZhuanTi;
import com.calvedor.tool.Options;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.DrawerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题速递
 */

public class LongChengLifeActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private int mThemeId = -1;
	private View view;
	private WindowManager mWm;
	private AppApplication appApplication;
	private long mExitTime;

	private TextView tvTitle; // 顶部标题
	private ImageView top_head, top_more;
	private ImageView imgZT1,imgZT2,imgZT3,imgZT4,imgZT5;
	/**
	 * Order matters: item i of newsList is drawn into the i-th view here, so the add order in
	 * onCreate fixes which banner slot shows which item.
	 */
	private ArrayList<ImageView> zhuanTiImgLists = new ArrayList<ImageView>();

	protected static final int SET_NEWSLIST = 1;
	/**
	 * Written by the background thread in onCreate and read by mHandler only after the
	 * SET_NEWSLIST message that thread sends once the assignment is done.
	 */
	protected ArrayList<ZhuanTi> newsList;

	protected ImageLoader imageLoader;
	DisplayImageOptions options;

    private boolean addviewflag;
    protected SlidingMenu side_drawer;
    
    
    MyBroadcastReciver reciver;
	/**
	 * recreate() runs onCreate again, which reads the "nightmode" preference itself, so the theme
	 * finally applied comes from the preference rather than from the id passed here.
	 */
	private void onTheme(int iThemeId) { 
		mThemeId = iThemeId;
		recreate();
	} 
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			 
			// The preference is read when the broadcast arrives, so whatever wrote "nightmode"
			// must have stored it before sending "changetheme".
			if (SharedPreferencesUtil.getBooleanValue(LongChengLifeActivity.this, "nightmode", false)) {
				
				onTheme(R.style.NightMode);
				
			}else {
				onTheme(R.style.LightMode);
			}
			    
			 
		}
	}
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate; each created instance registers
		// exactly one receiver and removes it here.
		unregisterReceiver(reciver);
		super.onDestroy();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme must run before setContentView so the inflated layout picks up the chosen
		// style.
		if (SharedPreferencesUtil.getBooleanValue(LongChengLifeActivity.this, "nightmode", false)) {
			 setTheme(R.style.NightMode);
		 }else {
			 setTheme(R.style.LightMode);
		 }  
		setContentView(R.layout.longcheng_activity_main);
		// The drawer must exist before the top buttons are tapped, since both click handlers call
		// side_drawer directly.
		initSlidingMenu();
		imageLoader=ImageLoader.getInstance();
		options = Options.getListOptions();
	    reciver = new MyBroadcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changetheme");
        LongChengLifeActivity.this.registerReceiver(reciver, intentFilter);
        
		
		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("专题速递");
		
		imgZT1 = (ImageView)findViewById(R.id.img_zhuanti1);
		imgZT2 = (ImageView)findViewById(R.id.img_zhuanti2);
		imgZT3 = (ImageView)findViewById(R.id.img_zhuanti3);
		imgZT4 = (ImageView)findViewById(R.id.img_zhuanti4);
		imgZT5 = (ImageView)findViewById(R.id.img_zhuanti5);
		
		zhuanTiImgLists.add(imgZT1);
		zhuanTiImgLists.add(imgZT2);
		zhuanTiImgLists.add(imgZT3);
		zhuanTiImgLists.add(imgZT4);
		zhuanTiImgLists.add(imgZT5);
		
		top_head = (ImageView) findViewById(R.id.top_head);
		top_more = (ImageView) findViewById(R.id.top_more);
		appApplication = (AppApplication) getApplication();
		mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		view = new View(getApplicationContext());
		view.setBackgroundColor(0xbb000000);
		// Toggles the primary (left) menu: closes it if open, otherwise opens it.
		top_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (side_drawer.isMenuShowing()) {
					side_drawer.showContent();
				} else {
					side_drawer.showMenu();
				}
			}
		});
		// Same toggle for the secondary menu, so each top button controls its own side.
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
		// The HTTP request runs off the main thread; results come back only through mHandler,
		// which is the only code that touches the views.
		new Thread(new Runnable() {
			@Override
			public void run() {
				newsList = getNews();
				mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}).start();

	}
	
	/**
	 * The field is initialised while the activity is constructed on the main thread, so the
	 * Handler is bound to the main looper and handleMessage can update views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				if (newsList != null && newsList.size() > 0) { 
					// Bounded by both five slots and the list size; for example, with three items
					// only views 0 to 2 are filled and views 3 and 4 keep their layout state.
					for (int i = 0; i < 5 && i < newsList.size(); i++) {
						// Only items whose open value is exactly "1" get a click target; a missing
						// "open" key parses to "", so such items show their image but do nothing
						// when tapped.
						if(newsList.get(i).open.equals("1")){
							// Copied into a final local so the anonymous listener captures this
							// item's url rather than reading newsList later.
							final String	parm = newsList.get(i).url;
							zhuanTiImgLists.get(i).setVisibility(View.VISIBLE);
							imageLoader.displayImage(newsList.get(i).img, zhuanTiImgLists.get(i), options);
							zhuanTiImgLists.get(i).setOnClickListener(
									new View.OnClickListener() { 
										@Override
										public void onClick(View arg0) {
											startActivity(new Intent(LongChengLifeActivity.this,
													LongChengLifeDetailActivity.class).putExtra(
													"rParams", parm));
											overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
										}
									});
						}else {
							zhuanTiImgLists.get(i).setVisibility(View.VISIBLE);
							imageLoader.displayImage(newsList.get(i).img, zhuanTiImgLists.get(i), options);
						}
					}
				}
				break;
			}
		};
	};

	private ArrayList<ZhuanTi> getNews() {
		ArrayList<ZhuanTi> lists = new ArrayList<ZhuanTi>();
		// An empty or missing response skips parsing and yields an empty list, which the handler
		// then ignores.
		String webContent = HttpRequest.doGet(URLs.GET_ZHUANTI);
		System.out.println("获取专题" + webContent);
		
		if (!StringUtils.isEmpty(webContent)) {
			JSONArray array;
			// A JSONException stops the loop but keeps what was already added; if element 2 is not
			// an object, items 0 and 1 are still returned.
			try {
				array = new JSONArray(webContent);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// Each absent key defaults to an empty string, so ZhuanTi fields are never
					// null from this parser.
					String img = "";
					String url = "";
					String isOpen = "";
					String type = "";
					if (obj.has("img")) {
						img = obj.getString("img");
					}
					if (obj.has("url")) {
						url = obj.getString("url");
					}
					if (obj.has("open")) {
						isOpen = obj.getString("open");
						
					}
					if (obj.has("type")) {
						type = obj.getString("type");
					}
					ZhuanTi zhuanTi = new ZhuanTi(img, url, isOpen, type);
					lists.add(zhuanTi);

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return lists;
	}

	@Override
	protected void onResume() {
		// The drawer's login state is refreshed on every resume while any session value is stored.
		String session = SharedPreferencesUtil.getStringValue(this, "session");
		if (session != null ) {
			DrawerView.getInstanceForChange(LongChengLifeActivity.this).changeLoginState();
		}
		super.onResume();

	}
	
	
	/**
	 * 初始化滑动菜单
	 */
	protected void initSlidingMenu() {
		side_drawer = DrawerView.getInstance(LongChengLifeActivity.this).initSlidingMenu(2);
	}

	/**
	 * Resets sixteen stored boolean flags to false; it is called only on the confirmed second back
	 * press, just before finish().
	 */
	private void setAllFalse() {
		SharedPreferencesUtil.setValue(this, "hxyz", false);
		SharedPreferencesUtil.setValue(this, "stwbl", false);
		SharedPreferencesUtil.setValue(this, "mlcp", false);
		SharedPreferencesUtil.setValue(this, "cdcf", false);
		SharedPreferencesUtil.setValue(this, "gjxw", false);
		SharedPreferencesUtil.setValue(this, "gzjz", false);
		SharedPreferencesUtil.setValue(this, "jjaj", false);
		SharedPreferencesUtil.setValue(this, "bzfy", false);
		SharedPreferencesUtil.setValue(this, "msjg", false);
		SharedPreferencesUtil.setValue(this, "cxgl", false);
		SharedPreferencesUtil.setValue(this, "gyfc", false);
		SharedPreferencesUtil.setValue(this, "lcsq", false);
		SharedPreferencesUtil.setValue(this, "ghzc", false);
		SharedPreferencesUtil.setValue(this, "bslt", false);
		SharedPreferencesUtil.setValue(this, "ydsh", false);
		SharedPreferencesUtil.setValue(this, "lwpx", false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// mExitTime starts at 0, so the first press always shows the toast; a press at t
			// followed by one at t+1500 ms exits, while one at t+2500 ms shows the toast again and
			// restarts the window.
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
		// The menu key is reported as handled so the default menu behaviour never runs.
		case KeyEvent.KEYCODE_MENU: {
			// 菜单键被消费，不做处理
			flag = true;
			break;
		}
		}

		// Only keys not handled above reach the base implementation.
		if (!flag) {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; img_hot, img_traffic and img_yule all open BaoLiaoActivity with
		// the same "jy" parameter, while img_life opens the detail screen with "sh".
		switch (v.getId()) {
		case R.id.img_life:

			startActivity(new Intent(LongChengLifeActivity.this,
					LongChengLifeDetailActivity.class).putExtra(
					"rParams", "sh"));
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.img_hot:
			startActivity(new Intent(LongChengLifeActivity.this,
					BaoLiaoActivity.class).putExtra("rParams", "jy"));
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.img_traffic:
			startActivity(new Intent(LongChengLifeActivity.this,
					BaoLiaoActivity.class).putExtra("rParams", "jy"));
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.img_yule:
			startActivity(new Intent(LongChengLifeActivity.this,
					BaoLiaoActivity.class).putExtra("rParams", "jy"));
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;
		case R.id.img_baoliao:
			startActivity(new Intent(LongChengLifeActivity.this,
					BaoLiaoActivity.class).putExtra("rParams", "bl"));
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
			break;

		}
	}
	
	@Override
	protected void changeUserPhoto() {
		// Delegates to the drawer so the avatar shown in the side menu is updated.
		DrawerView.getInstanceForChange(LongChengLifeActivity.this).changeUserPhoto();
	}
}
