/*
 * Shows a grid of column icons and a bottom navigation bar; tapping a column opens a detail screen
 * and stores a true flag under that column's preference key. On each resume, judgeState reads
 * those flags back to mark visited icons as selected, and pressing back twice within two seconds
 * clears them all through setAllFalse before finishing. The theme is chosen from the "nightmode"
 * preference before the layout is inflated. A "changetheme" broadcast makes the activity recreate
 * itself so that choice is made again. The header buttons open and close the left and right menus
 * of the SlidingMenu supplied by DrawerView.
 */
package com.calvedor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

public class LongChengCitySeeActivity extends BaseActivity implements OnClickListener
{
	
	private boolean addviewflag;
	private WindowManager mWm;
	private View view;
	// 底部导航栏
	private ImageView imgLife, imgBaoLiao, imgHot, imgTraffic, imgYuLe;
	/**
	 * Built in initSlidingMenu, which onCreate calls before any header listener is attached, so
	 * both toggles can rely on it being non-null.
	 */
	protected SlidingMenu side_drawer;
	private ImageView top_head, top_more;
	
	private AppApplication appApplication;
	
	private TextView tvTitle;
	// 栏目入口
    private ImageView imghxyz,imgstwbl;
    private ImageView imgmlcp,imgcdfc;
    private ImageView imggjxw,imggzjz,imgjjaj,imgbzfy;
    private ImageView imgmsjg,imgcxgl,imggyfc;
    private ImageView imglcsq,imgghzc,imgbslt,imgydsh,imglwpx;
    /**
     * Registered in onCreate and unregistered in onDestroy, so every activity instance, including
     * one rebuilt by recreate, holds exactly one registration.
     */
    MyBroadcastReciver reciver;
    private int mThemeId = -1;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
	 * the first back press always shows the toast.
	 */
	private long mExitTime;

    @Override
    protected void onDestroy()
    {
    	// Pairs with the registerReceiver call in onCreate so the receiver does not outlive this
    	// activity.
    	unregisterReceiver(reciver);
    	super.onDestroy();
    }
    
	@Override
	protected void onCreate(Bundle arg)
	{
		super.onCreate(arg);
		// The theme must be set before setContentView so that the inflated views pick up its
		// attributes. With no stored value the default false selects LightMode.
		if (SharedPreferencesUtil.getBooleanValue(this, "nightmode", false))
		{
			setTheme(R.style.NightMode);
		}
		else
		{
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.longcheng_city_see_activity_main);
		// Must run before the header listeners below can be clicked, because they call methods on
		// side_drawer.
		initSlidingMenu();
		reciver = new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with the action "changetheme" reach the receiver. It does not read the
		// intent; it re-reads the preference instead.
		intentFilter.addAction("changetheme");
		registerReceiver(reciver, intentFilter);
		tvTitle=(TextView) findViewById(R.id.title_recent);
		tvTitle.setText("龙城纵览");
		// Every column icon uses this activity as its click listener, and onClick tells them apart
		// by view id.
		imghxyz = (ImageView) findViewById(R.id.img_hexieyingze);
		imgstwbl = (ImageView) findViewById(R.id.img_stwbl);
		imgmlcp = (ImageView) findViewById(R.id.img_meilicaoping);
		imgcdfc = (ImageView) findViewById(R.id.img_cdfc);
		imghxyz.setOnClickListener(this);
		imgstwbl.setOnClickListener(this);
		imgmlcp.setOnClickListener(this);
		imgcdfc.setOnClickListener(this);
		imggjxw = (ImageView) findViewById(R.id.img_gjxw);
		imggzjz = (ImageView) findViewById(R.id.img_gzjz);
		imgjjaj = (ImageView) findViewById(R.id.img_jjaj);
		imgbzfy = (ImageView) findViewById(R.id.img_bzfy);
		imggjxw.setOnClickListener(this);
		imggzjz.setOnClickListener(this);
		imgjjaj.setOnClickListener(this);
		imgbzfy.setOnClickListener(this);
		imgmsjg = (ImageView) findViewById(R.id.img_msjg);
		imgcxgl = (ImageView) findViewById(R.id.img_cxgl);
		imggyfc = (ImageView) findViewById(R.id.img_gyfc);
		imglcsq = (ImageView) findViewById(R.id.img_lcsq);
		imgmsjg.setOnClickListener(this);
		imgcxgl.setOnClickListener(this);
		imggyfc.setOnClickListener(this);
		imglcsq.setOnClickListener(this);
		imgghzc = (ImageView) findViewById(R.id.img_ghzc);
		imgbslt = (ImageView) findViewById(R.id.img_bslt);
		imgydsh = (ImageView) findViewById(R.id.img_ydsh);
		imglwpx = (ImageView) findViewById(R.id.img_lwpx);
		imgghzc.setOnClickListener(this);
		imgbslt.setOnClickListener(this);
		imgydsh.setOnClickListener(this);
		imglwpx.setOnClickListener(this);
		
		// 底部
		imgLife = (ImageView) findViewById(R.id.img_life);
		imgBaoLiao = (ImageView) findViewById(R.id.img_baoliao);
		imgHot = (ImageView) findViewById(R.id.img_hot);
		imgTraffic = (ImageView) findViewById(R.id.img_traffic);
		imgYuLe = (ImageView) findViewById(R.id.img_yule);
		imgYuLe.setOnClickListener(this);
		imgTraffic.setOnClickListener(this);
		imgHot.setOnClickListener(this);
		imgLife.setOnClickListener(this);
		imgBaoLiao.setOnClickListener(this);
		// 初始化控件
		top_head = (ImageView) findViewById(R.id.top_head);
		top_more = (ImageView) findViewById(R.id.top_more);
		appApplication = (AppApplication) getApplication();
		mWm=(WindowManager)getSystemService(WINDOW_SERVICE);
		view=new View(this.getApplicationContext());
		// The colour is ARGB: the alpha byte 0xbb (187 of 255) over black gives a partly
		// transparent dark overlay.
		view.setBackgroundColor(0xbb000000);
		// Toggles the left menu. A tap while it is open returns to the content, and a tap while it
		// is closed opens it.
		top_head.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 判断左侧滑动菜单是否正在显示
				if (side_drawer.isMenuShowing())
				{
					// 返回当前页面的内容
					side_drawer.showContent();
				}
				else
				{
					side_drawer.showMenu();
				}
			}
		});
		// 打开右侧菜单
		top_more.setOnClickListener(new OnClickListener()
		{
			// Same toggle as the left header button, but for the secondary (right) menu.
			@Override
			public void onClick(View v)
			{
				// 判断右侧滑动菜单是否正在显示
				if (side_drawer.isSecondaryMenuShowing())
				{
					// 返回当前页面的内容
					side_drawer.showContent();
				}
				else
				{
					side_drawer.showSecondaryMenu();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		// A stored "session" string is taken as a logged-in state and the drawer refreshes its
		// login display; when it is null the drawer is left as it is.
		if (SharedPreferencesUtil.getStringValue(this, "session") != null)
		{
			DrawerView.getInstanceForChange(this)
					.changeLoginState();
		}
		// Runs on every resume, so flags written by onClick before leaving are shown as selected
		// icons on return.
		judgeState();
		super.onResume();
	}

	protected void initSlidingMenu()
	{
		// The drawer helper builds the SlidingMenu attached to this activity, and the result is
		// kept for the header toggles.
		side_drawer = DrawerView.getInstance(this)
				.initSlidingMenu(3);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Example: with mExitTime 0, a press at 10000 gives a difference of 10000 > 2000, so
			// the toast shows and mExitTime becomes 10000. A second press at 11500 gives 1500,
			// which takes the else branch. A press exactly 2000 ms later also exits, because the
			// test is strict.
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{
				Toast.makeText(this, "再按一次退出示例新闻",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}
			else
			{
				// Flags are cleared before finish, so the next launch starts with every icon
				// unselected. Leaving any other way keeps them.
				setAllFalse();
				finish();
			}
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// 菜单键被消费，不做处理
		}
		else
		{
			// Any other key keeps the default handling, and its result is returned.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 根据保存的状态恢复各栏目图标的选中状态
	 */ 
	private void judgeState()
	{
		// Each of the sixteen keys here must match the key written in onClick and cleared in
		// setAllFalse. For example, the imgcdfc icon is stored under "cdcf", and a mismatch would
		// leave that icon out of sync.
		if (SharedPreferencesUtil.getBooleanValue(this, "hxyz"))
		{
			imghxyz.setSelected(true);
		}
		else
		{
			imghxyz.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "stwbl"))
		{
			imgstwbl.setSelected(true);
		}
		else
		{
			imgstwbl.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "mlcp"))
		{
			imgmlcp.setSelected(true);
		}
		else
		{
			imgmlcp.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "cdcf"))
		{
			imgcdfc.setSelected(true);
		}
		else
		{
			imgcdfc.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "gjxw"))
		{
			imggjxw.setSelected(true);
		}
		else
		{
			imggjxw.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "gzjz"))
		{
			imggzjz.setSelected(true);
		}
		else
		{
			imggzjz.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "jjaj"))
		{
			imgjjaj.setSelected(true);
		}
		else
		{
			imgjjaj.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "bzfy"))
		{
			imgbzfy.setSelected(true);
		}
		else
		{
			imgbzfy.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "msjg"))
		{
			imgmsjg.setSelected(true);
		}
		else
		{
			imgmsjg.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "cxgl"))
		{
			imgcxgl.setSelected(true);
		}
		else
		{
			imgcxgl.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "gyfc"))
		{
			imggyfc.setSelected(true);
		}
		else
		{
			imggyfc.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "lcsq"))
		{
			imglcsq.setSelected(true);
		}
		else
		{
			imglcsq.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "ghzc"))
		{
			imgghzc.setSelected(true);
		}
		else
		{
			imgghzc.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "bslt"))
		{
			imgbslt.setSelected(true);
		}
		else
		{
			imgbslt.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "ydsh"))
		{
			imgydsh.setSelected(true);
		}
		else
		{
			imgydsh.setSelected(false);
		}
		
		if (SharedPreferencesUtil.getBooleanValue(this, "lwpx"))
		{
			imglwpx.setSelected(true);
		}
		else
		{
			imglwpx.setSelected(false);
		}
	}
	
	/**
	 * Writes false for the same sixteen keys that judgeState reads. Its only caller in this class
	 * is the double-back exit path in onKeyDown.
	 */
	private void setAllFalse()
	{
		SharedPreferencesUtil.setValue(this,
				"hxyz", false);
		
		SharedPreferencesUtil.setValue(this,
				"stwbl", false);
		
		SharedPreferencesUtil.setValue(this,
				"mlcp", false);
		
		SharedPreferencesUtil.setValue(this,
				"cdcf", false);
		
		SharedPreferencesUtil.setValue(this,
				"gjxw", false);
		
		SharedPreferencesUtil.setValue(this,
				"gzjz", false);
		
		SharedPreferencesUtil.setValue(this,
				"jjaj", false);
		
		SharedPreferencesUtil.setValue(this,
				"bzfy", false);
		
		SharedPreferencesUtil.setValue(this,
				"msjg", false);
		
		SharedPreferencesUtil.setValue(this,
				"cxgl", false);
		
		SharedPreferencesUtil.setValue(this,
				"gyfc", false);
		
		SharedPreferencesUtil.setValue(this,
				"lcsq", false);
		
		SharedPreferencesUtil.setValue(this,
				"ghzc", false);
		
		SharedPreferencesUtil.setValue(this,
				"bslt", false);
		
		SharedPreferencesUtil.setValue(this,
				"ydsh", false);
		
		SharedPreferencesUtil.setValue(this,
				"lwpx", false);
	}

	@Override
	public void onClick(View v)
	{
		// Each column case starts LongChengCitySeeDetailActivity with "rParams" set to that
		// column's preference key. It then calls overridePendingTransition, which takes effect
		// only right after startActivity, to slide the new screen in from the right. Finally it
		// stores a true flag under the key.
		switch (v.getId())
		{
			case R.id.img_stwbl:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "stwbl"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imgstwbl.setSelected(true);
				SharedPreferencesUtil.setValue(this, "stwbl", true);
				break;
			case R.id.img_cdfc:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "cdcf"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imgcdfc.setSelected(true);
				SharedPreferencesUtil.setValue(this, "cdcf", true);
				break;
			case R.id.img_hexieyingze:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "hxyz"));
				imghxyz.setSelected(true);
				SharedPreferencesUtil.setValue(this, "hxyz", true);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.img_meilicaoping:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "mlcp"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imgmlcp.setSelected(true);
				SharedPreferencesUtil.setValue(this, "mlcp", true);
				break;
			case R.id.img_lcsq:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "lcsq"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				// This case stores the flag without calling setSelected, so the icon shows as
				// selected only after judgeState runs on the next resume.
				SharedPreferencesUtil.setValue(this, "lcsq", true);
				break;
			case R.id.img_gzjz:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "gzjz"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imggzjz.setSelected(true);
				SharedPreferencesUtil.setValue(this, "gzjz", true);
				break;
			case R.id.img_ghzc:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "ghzc"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				SharedPreferencesUtil.setValue(this, "ghzc", true);
				break;
			case R.id.img_gyfc:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "gyfc"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				SharedPreferencesUtil.setValue(this, "gyfc", true);
				break;
			case R.id.img_gjxw:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "gjxw"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imggjxw.setSelected(true);
				SharedPreferencesUtil.setValue(this, "gjxw", true);
				break;
			case R.id.img_jjaj:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "jjaj"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imgjjaj.setSelected(true);
				SharedPreferencesUtil.setValue(this, "jjaj", true);
				break;
			case R.id.img_bzfy:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "bzfy"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imgbzfy.setSelected(true);
				SharedPreferencesUtil.setValue(this, "bzfy", true);
				break;
			case R.id.img_msjg:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "msjg"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imgmsjg.setSelected(true);
				SharedPreferencesUtil.setValue(this, "msjg", true);
				break;
			case R.id.img_cxgl:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "cxgl"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				imgcxgl.setSelected(true);
				SharedPreferencesUtil.setValue(this, "cxgl", true);
				break;
			case R.id.img_bslt:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "bslt"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				SharedPreferencesUtil.setValue(this, "bslt", true);
				break;
			case R.id.img_ydsh:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "ydsh"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				SharedPreferencesUtil.setValue(this, "ydsh", true);
				break;
			case R.id.img_lwpx:
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "lwpx"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				SharedPreferencesUtil.setValue(this, "lwpx", true);
				break;
			//底部导航部分
			case R.id.img_life:
				// Bottom bar entries write no preference flag. Life opens the detail screen with
				// "sh".
				startActivity(new Intent(this, LongChengCitySeeDetailActivity.class).putExtra("rParams", "sh"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;

			case R.id.img_hot:
				// The hot, traffic and yule entries all start BaoLiaoActivity with the same "jy"
				// parameter, while the baoliao entry passes "bl".
				startActivity(new Intent(this, BaoLiaoActivity.class).putExtra("rParams", "jy"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;

			case R.id.img_traffic:
				startActivity(new Intent(this, BaoLiaoActivity.class).putExtra("rParams", "jy"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;

			case R.id.img_yule:
				startActivity(new Intent(this, BaoLiaoActivity.class).putExtra("rParams", "jy"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.img_baoliao:
				startActivity(new Intent(this, BaoLiaoActivity.class).putExtra("rParams", "bl"));
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			default:
				break;
		}
	}
	
	private void onTheme(int iThemeId)
	{
		// recreate destroys and rebuilds the activity, so onDestroy unregisters the receiver and
		// onCreate registers a new one. onCreate also re-reads "nightmode", and that read decides
		// the theme actually applied.
		mThemeId = iThemeId;
		recreate();
	}
	
	/**
	 * Maps the current "nightmode" preference to a style and hands it to onTheme. It therefore
	 * assumes the sender has already saved the new mode before broadcasting.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (SharedPreferencesUtil.getBooleanValue(LongChengCitySeeActivity.this, "nightmode", false))
			{
				onTheme(R.style.NightMode);
			}
			else
			{
				onTheme(R.style.LightMode);
			}
		}
	}
	
	@Override
	protected void changeUserPhoto()
	{
		// Overrides the base activity's hook and forwards it to the drawer, which holds the user
		// photo view.
		DrawerView.getInstanceForChange(this)
				.changeUserPhoto();
	}
	
}
