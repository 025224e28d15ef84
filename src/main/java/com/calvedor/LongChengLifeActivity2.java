/*
 * Fetches the same topic list as the banner screen but shows every item as an image row in a
 * ListView. Taps are routed by each item's open and type fields. onCreate sets the theme from the
 * stored "nightmode" flag, wires the list click handler and drawer buttons, and registers a
 * "changetheme" receiver that recreates the activity. It then starts a thread: getNews parses the
 * server's JSON array into ZhuanTi items and posts SET_NEWSLIST, and mHandler attaches a MyAdapter
 * on the main thread. Back needs two presses within 2000 ms; the second clears stored flags and
 * finishes.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class LongChengLifeActivity2 extends BaseActivity {

	private int mThemeId = -1;
	private View view;
	private WindowManager mWm;
	private AppApplication appApplication;
	private long mExitTime;

	private TextView tvTitle; // 顶部标题
	private ImageView top_head, top_more;
	private ListView listview;
	private MyAdapter adapter;

	private ArrayList<ImageView> zhuanTiImgLists = new ArrayList<ImageView>();

	protected static final int SET_NEWSLIST = 1;
	/**
	 * Assigned by the background thread and read by the handler and the item click listener; both
	 * run only after the thread's message has been delivered.
	 */
	protected ArrayList<ZhuanTi> newsList;

	protected ImageLoader imageLoader;
	DisplayImageOptions options;

    private boolean addviewflag;
    protected SlidingMenu side_drawer;
    
    
    MyBroadcastReciver reciver;
	/**
	 * recreate() reruns onCreate, which applies the theme from the "nightmode" preference, not
	 * from this argument.
	 */
	private void onTheme(int iThemeId) { 
		mThemeId = iThemeId;
		recreate();
	} 
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			  
			   if (SharedPreferencesUtil.getBooleanValue(LongChengLifeActivity2.this, "nightmode", false)) {
					
					onTheme(R.style.NightMode);
					
				}else {
					onTheme(R.style.LightMode);
				}
		}
	}
	protected void onDestroy() {
		// Removes the receiver registered once in onCreate for this instance.
		unregisterReceiver(reciver);
		super.onDestroy();
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView so the inflated list and header use the selected style.
		if (SharedPreferencesUtil.getBooleanValue(LongChengLifeActivity2.this, "nightmode", false)) {
			 setTheme(R.style.NightMode);
		 }else {
			 setTheme(R.style.LightMode);
		 }  
	    setContentView(R.layout.longcheng_activity_main2);
	    listview = (ListView) findViewById(R.id.listview);
	    // Registered before any data exists; clicks can only happen once mHandler has set an
	    // adapter, which it does only for a non-empty newsList, so position always indexes a
	    // loaded item.
	    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ZhuanTi zhuanTi = newsList.get(position);
				// Nothing happens unless open is exactly "1"; then type "0" opens the detail
				// screen and type "1" opens the vote list, both with the item's url, and any other
				// type is ignored.
				if(zhuanTi.open.equals("1")){
					if(zhuanTi.type.equals("0")){
						String	parm = newsList.get(position).url;
						startActivity(new Intent(LongChengLifeActivity2.this,LongChengLifeDetailActivity.class).putExtra("rParams", parm));
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
					}else if(zhuanTi.type.equals("1")){
						String	parm = newsList.get(position).url;
						startActivity(new Intent(LongChengLifeActivity2.this,VoteListActivity.class).putExtra("rParams", parm));
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);	
					}
				}
			}
		});
	    
		// Creates the drawer before the top buttons that toggle it can be tapped.
		initSlidingMenu();
		imageLoader=ImageLoader.getInstance();
		options = Options.getListOptions();
	    reciver = new MyBroadcastReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("changetheme");
        LongChengLifeActivity2.this.registerReceiver(reciver, intentFilter);

		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("专题速递");
		
		top_head = (ImageView) findViewById(R.id.top_head);
		top_more = (ImageView) findViewById(R.id.top_more);
		appApplication = (AppApplication) getApplication();
		mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		view = new View(getApplicationContext());
		view.setBackgroundColor(0xbb000000);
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
		// Network work runs off the main thread; the list is attached only when mHandler receives
		// SET_NEWSLIST.
		new Thread(new Runnable() {
			@Override
			public void run() {
				newsList = getNews();
				mHandler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}).start();
		 
	}
	
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// An empty result leaves the ListView without an adapter, so the screen stays
				// blank and no item clicks fire.
				if (newsList != null && newsList.size() > 0) {
					adapter = new MyAdapter(LongChengLifeActivity2.this, newsList);
					listview.setAdapter(adapter);
				}
				break;
			}
		};
	};

	private ArrayList<ZhuanTi> getNews() {
		ArrayList<ZhuanTi> lists = new ArrayList<ZhuanTi>();
		String webContent = HttpRequest.doGet(URLs.GET_ZHUANTI);
		System.out.println("获取专题" + webContent);
		// An empty response gives an empty list instead of throwing.
		if (!StringUtils.isEmpty(webContent)) {
			JSONArray array;
			try {
				// On a JSONException the items parsed before the bad element are still returned.
				array = new JSONArray(webContent);
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					// Absent keys become empty strings, so the open and type checks in the click
					// handler compare against "" rather than null.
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
		// The drawer's login display is refreshed on each resume while a session value is stored.
		String session = SharedPreferencesUtil.getStringValue(this, "session");
		if (session != null ) {
			DrawerView.getInstanceForChange(LongChengLifeActivity2.this).changeLoginState();
		}
		super.onResume();

	}
	
	
	/**
	 * 初始化滑动菜单
	 */
	protected void initSlidingMenu() {
		side_drawer = DrawerView.getInstance(LongChengLifeActivity2.this).initSlidingMenu(2);
	}

	/**
	 * Writes false to sixteen stored boolean keys, and only from the confirmed exit path in
	 * onKeyDown.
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
			// With mExitTime at 0 the first press always warns; a second press within 2000 ms
			// exits, and a later one warns again and restarts the timer.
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
		// The menu key is consumed so the default menu behaviour does not run.
		case KeyEvent.KEYCODE_MENU: {
			// 菜单键被消费，不做处理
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
		DrawerView.getInstanceForChange(LongChengLifeActivity2.this).changeUserPhoto();
	}
	
	
	
	/**
	 * Row adapter over the list handed to it by mHandler; it uses the activity's imageLoader and
	 * options fields. The click listener reads newsList by position directly and never goes
	 * through getItem.
	 */
	private class MyAdapter extends BaseAdapter {

		private ArrayList<ZhuanTi> list;
		private Context ctx;

		public MyAdapter(Context ctx,ArrayList<ZhuanTi> list) {
			this.ctx=ctx;
			this.list = list;
		}

		@Override
		public int getCount() {
			// One row per fetched topic, so the row count matches the positions used in the click
			// handler.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on each call and the item's img is loaded into its imageview
			// through the shared loader.
			View view = View.inflate(ctx, R.layout.item_longchenglife, null);
			ImageView image = (ImageView) view.findViewById(R.id.imageview);
			imageLoader.displayImage(list.get(position).img, image, options);
		
			return view;
		}

	}
}
