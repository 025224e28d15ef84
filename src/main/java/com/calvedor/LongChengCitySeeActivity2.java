/*
 * Shows a grid of sixteen news sections and opens the detail list for the tapped tile, passing
 * that tile's key as the "rParams" extra. Each key is also a boolean SharedPreferences entry.
 * Tapping a tile sets it true, the adapter reads it to draw the tile as selected, and setAllFalse
 * clears all of them when the user leaves with a double back press. A "changetheme" broadcast
 * recreates the activity, and onCreate then picks the night or light theme from the "nightmode"
 * preference. Two header icons toggle the sliding drawer's primary and secondary menus.
 */
package com.calvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.base.BaseActivity;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

import java.util.ArrayList;
import java.util.List;

public class LongChengCitySeeActivity2 extends BaseActivity implements View.OnClickListener{
	
	protected static final String ImageView = null;
	protected SlidingMenu side_drawer;
	MyBroadcastReciver reciver;
	private View view;
	private long mExitTime;
	private ImageView top_head,top_more;
	private TextView tvTitle;
	private boolean addviewflag;
	private GridView mGridView;
	  /**
	   * names, icons and params are parallel arrays: index i of each builds one tile, so all three
	   * must keep the same length and order. The loop in onCreate runs to names.length, so a
	   * shorter icons or params array throws ArrayIndexOutOfBoundsException.
	   */
	  private String[] names = {"碧水蓝天", "移动生活", "六味飘香", "城乡管理", "聚焦安监", "民生价格" , "龙城交警" ,"并州法苑","古交新闻","醋都采风","和谐迎泽","魅力草坪","龙城社区","关注晋中","工会之窗","钢园风采"};
	 private int[] icons = { R.drawable.btn_bslt, R.drawable.btn_ydsh, R.drawable.btn_lwpx, R.drawable.btn_cxgl, R.drawable.btn_jjaj, R.drawable.btn_msjg , R.drawable.btn_stwbl ,R.drawable.btn_bzfy,R.drawable.btn_gjxw,R.drawable.btn_cdcf,R.drawable.btn_hexieyingze,R.drawable.btn_mlcp,R.drawable.btn_lcsq,R.drawable.btn_gzjz,R.drawable.btn_ghzc,R.drawable.btn_gyfc};
	private String[] params = { "bslt","ydsh","lwpx","cxgl","jjaj","msjg" , "stwbl" ,"bzfy","gjxw","cdcf","hxyz","mlcp","lcsq","gzjz","ghzc","gyfc"};
	/**
	 * One grid tile. param is both the section key sent to the detail screen and the preference
	 * key that records whether the tile was opened.
	 */
	class ItemInfo {

		public ItemInfo(String name, String param, int icon) {
			super();
			this.name = name;
			this.param = param;
			this.icon = icon;
		}

		public String name;
		public String param;
		public int icon;
	}

	/**
	 * Binds ItemInfo entries to tiles inflated from item_longchengsee, inflating only when the
	 * grid has no recycled view to reuse.
	 */
	class MyAdapter extends BaseAdapter {
		private Context context;
		private List<ItemInfo> list;

		public MyAdapter(Context context, List<ItemInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_longchengsee, null);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			TextView name = (TextView) convertView.findViewById(R.id.name);
			ItemInfo itemInfo = list.get(position);
			image.setBackgroundResource(itemInfo.icon);
			name.setText(itemInfo.name);
			// A recycled view may still show another tile's selected state, so every bind resets
			// it from the stored preference. Unseen keys default to false.
			image.setSelected(SharedPreferencesUtil.getBooleanValue(LongChengCitySeeActivity2.this, itemInfo.param, false));

			return convertView;
		}
	}

	private List<ItemInfo> items;

    /**
     * recreate() runs onCreate again, and that is where the theme is actually chosen from the
     * "nightmode" preference.
     */
    private void onTheme(int iThemeId) {
    	//switch into the new theme, save for later
    	mThemeId = iThemeId;    	   	
        //this is just your garden variety Activity.recreate()
    	recreate();
    }
    
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Each recreate destroys the old instance and
		// registers a fresh receiver, so the old one must be released here.
		unregisterReceiver(reciver);
		super.onDestroy();
	}

    private int mThemeId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme must come before setContentView, or the layout is inflated with the previous
		// theme.
		if(SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)){
			setTheme(R.style.NightMode);
		}else{
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.longcheng_city_see_activity_main2);
		mGridView = (GridView) findViewById(R.id.mGridView);
		initSlidingMenu();	
		
		// Broadcasts with action "changetheme" reach this activity while it is alive, so a theme
		// switch made elsewhere is applied here at once.
		reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("changetheme");
		registerReceiver(reciver, intentFilter);
		
		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("龙城纵览");
		top_head = (ImageView) findViewById(R.id.top_head);
		top_more = (ImageView) findViewById(R.id.top_more);
		view  = new View(getApplicationContext());
		view.setBackgroundColor(0xbb000000);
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
		// Builds one ItemInfo per index. For example, index 0 pairs the first name with
		// R.drawable.btn_bslt and key "bslt".
		items = new ArrayList<ItemInfo>();
		for (int i = 0; i < names.length; i++) {
 			ItemInfo info = new ItemInfo(names[i], params[i], icons[i]);
			items.add(info);
		}
		mGridView.setAdapter(new MyAdapter(this, items));

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The tile is marked selected right away, and the preference is saved so later
				// binds show it too.
				ImageView image = (ImageView) view.findViewById(R.id.image);
				image.setSelected(true);
				ItemInfo itemInfo = items.get(position);
				SharedPreferencesUtil.setValue(LongChengCitySeeActivity2.this, itemInfo.param, true);
				startActivity(new Intent(LongChengCitySeeActivity2.this, LongChengCitySeeDetailActivity.class)
						.putExtra("rParams", itemInfo.param));				
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}});
		
	}
	
	 @Override
	    protected void onResume() {
		 
		 // Any stored session string, empty or not, makes the drawer refresh its login state. Only
		 // a missing value skips this.
		 if(SharedPreferencesUtil.getStringValue(this, "session") != null){
			 DrawerView.getInstanceForChange(this).changeLoginState();
		 }

	        judgeState();
	        super.onResume();
	    }
	 
	protected void initSlidingMenu() {
		side_drawer = DrawerView.getInstance(this).initSlidingMenu(3);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first back press always gives a gap far above 2000 ms
			// and only shows the toast. Presses at t and t+1500 exit, because 1500 is not above
			// 2000. A second press after 2500 ms just shows the toast again and restarts the
			// window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出太原日报", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				setAllFalse();
					this.finish();

			}
			flag = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			flag = true;
			
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
	
	private void judgeState(){
	}
	
	@Override
	public void onClick(View v) {
	}
	/**
	 * Reads "nightmode" when the broadcast arrives and passes the matching style to onTheme.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {        	           	
        	if(SharedPreferencesUtil.getBooleanValue(LongChengCitySeeActivity2.this, "nightmode", false)){
    			onTheme(R.style.NightMode);
    		}else{
    			onTheme(R.style.LightMode);
    		}           
        }
}

	@Override
	protected void changeUserPhoto() {
		DrawerView.getInstanceForChange(this).changeUserPhoto();
	}
	
	/**
	 * Resets the visited flag of every tile key in params, so the next launch shows no tile as
	 * selected. A key added to params must also be added here, or its flag survives exit.
	 */
	private void setAllFalse(){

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
}
