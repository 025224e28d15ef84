/*
 * Shows past issues of a newspaper in a WebView and lets the user choose an issue by date or
 * download it as a PDF. The current date sits in two fields, mDate and mDate1. onCreate sets them
 * to today, the calendar popup's listener overwrites them, and the link dialog's buttons read
 * them. A tap on any WebView link opens a bottom dialog with two choices: open the paper in
 * TaiYuanMainActivity, or fetch the PDF on a worker thread. A handler then records a successful
 * download in the FinalDb database on the main thread. A "changetheme" broadcast recreates the
 * activity so onCreate reapplies the night or light theme.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.afinal.FinalDb;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.HttpDownloader;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.view.DrawerView;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class OldNewsActivity extends BaseActivity {
	/**
	 * Time of the last accepted back press, compared against the 2000 ms window in onKeyDown.
	 */
	private long mExitTime;

	protected SlidingMenu side_drawer;

	WebView mWebView;
	LinearLayout layoutDate, layoutChoice;
	private TextView tvDate;
	private TextView tvTitle;
	private PopupWindow mPopupWindow;

	private WindowManager mWm;
	private ImageView top_head;
	private ImageView top_more;
	private boolean addviewflag;

	private View view;
	private AppApplication appApplication;
	private int lastYear;
	private int lastMonth;
	private int lastdayOfMonth;
	private CalendarView calendarView;
	String[] pageNums = new String[] { "01", "02", "03", "04", "05", "06",
			"07" };
	private String dateStr = "2014.09.09  星期二";
	/**
	 * 显示日期的Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String date = (String) msg.obj;
			dateStr = date;
			tvDate.setText(date);
			mWebView.loadUrl(URLs.GET_NEWSPAPER
					+ mDate + "&pageNo=01");
		}

	};
	/**
	 * Query value for the newspaper URL, key for the PDF download, and id of the saved database
	 * row; mDate1 is the matching label passed on or stored with it.
	 */
	private String mDate;
	private String mDate1;
	private Dialog dialog;
	private Button photo_locale_takephotos;
	private Button photo_cancel;
	FinalDb db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme has to be chosen before setContentView so that the inflated views pick it up.
		if (SharedPreferencesUtil.getBooleanValue(OldNewsActivity.this, "nightmode",
				false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.oldnews_activity);
		db = FinalDb.create(this, "NewsJingHua.db");
		downloader = new HttpDownloader();
		reciver = new MyBroadcastReciver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter();
		// 只要action相同，就能接收广播
		intentFilter.addAction("changetheme");
		// 注册广播接收者的方法
		registerReceiver(reciver, intentFilter);
		appApplication = (AppApplication) getApplication();
		mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		view = new View(getApplicationContext());
		view.setBackgroundColor(0xbb000000);
		mWebView = (WebView) findViewById(R.id.mywebview);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);// 不显示放大缩小控件
		mWebView.getSettings().setDefaultFontSize(15);
		mWebView.getSettings().setUseWideViewPort(true); // 和setLoadWithOverviewMode一起用
		mWebView.getSettings().setLoadWithOverviewMode(true);
		initSlidingMenu();
		tvDate = (TextView) findViewById(R.id.tv_oldnewsdate);
		// 将毫秒值转为Date类型,如果给定一个毫秒值,将创建一个表示该毫秒值的Date日期对象
		Date date = new Date(System.currentTimeMillis());

		Calendar c = Calendar.getInstance();

		c.setTime(date);
		

		// Calendar numbers Sunday as 1, so it becomes 7 and is counted in the previous week, while
		// Monday (2) to Saturday (7) shift down to 1 to 6.
		int week = c.get(Calendar.WEEK_OF_MONTH);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		if (dayOfWeek == 1) {
			dayOfWeek = 7;
			week = week - 1;
		} else {
			dayOfWeek = dayOfWeek - 1;
		}

		System.out.println("今天是本月的第" + week + "周,星期" + dayOfWeek);
		tvDate.setText("第  " + week + "  周" + "    "
				+ DateTools.getStrTime_ymd(System.currentTimeMillis() + ""));
		// Seeding both fields with today means the dialog buttons work before any date has been
		// picked.
		mDate = DateTools.getSectionDate(System.currentTimeMillis() + "");
		mDate1 = DateTools.getSection(System.currentTimeMillis() + "");
		
		System.out.println("mDate~~~"+mDate);
		System.out.println("mDate1:~~~"+mDate1);
		layoutDate = (LinearLayout) findViewById(R.id.layout_date);

		layoutDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showCalenderDialog("");

				layoutChoice.getVisibility();
			}
		});

		layoutChoice = (LinearLayout) findViewById(R.id.layout_choice);

		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("往期回顾");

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

		// The first load uses DateTools.getTime() for today's date; later loads come from mHandler
		// with mDate.
		mWebView.loadUrl(URLs.GET_NEWSPAPER
				+ DateTools.getTime() + "&pageNo=01");
		mWebView.setWebViewClient(new WebViewClient() {

			// Returning true keeps every link tap out of the WebView and shows the
			// open-or-download dialog instead; the dialog itself does not use the URL.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url);
				showDialog(url);
				return true;
			}
		});
	}
	MyBroadcastReciver reciver;

	@Override
	protected void onDestroy() {
		unregisterReceiver(reciver);
		super.onDestroy();
	}
	protected void initSlidingMenu() {
		// 得到主页侧边滑动view
		side_drawer = DrawerView.getInstance(this).initSlidingMenu(6);

	}

	private int mThemeId = -1;

	/**
	 * recreate() reruns onCreate, which reads the "nightmode" preference again, so the chosen
	 * theme comes from there; the argument is only kept in mThemeId.
	 */
	private void onTheme(int iThemeId) {
		// 保存当前的主题id
		mThemeId = iThemeId;
		this.recreate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出星河新闻", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				setAllFalse();
				finish();

			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Resets sixteen boolean preference flags to false just before the activity finishes on exit.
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
	protected void onResume() {
		// Refreshes the drawer's login display whenever a "session" value is stored, including on
		// return from other screens.
		if (SharedPreferencesUtil.getStringValue(OldNewsActivity.this, "session") != null) {
			DrawerView.getInstanceForChange(OldNewsActivity.this)
					.changeLoginState();
		}
		super.onResume();
	}

	/**
	 * Inflates a new dialog on each call and overwrites the dialog and button fields, so the
	 * listeners always dismiss the latest one.
	 */
	private void showDialog(String url) {

		View view = getLayoutInflater().inflate(R.layout.oldnews_pop, null);
		photo_locale_takephotos = (Button) view
				.findViewById(R.id.photo_locale_takephotos);
		photo_cancel = (Button) view.findViewById(R.id.photo_cancel);

		photo_locale_takephotos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Hands the label as "date" and the query value as "date_param", then finishes
				// this screen so that back does not return to it.
				startActivity(new Intent(OldNewsActivity.this,
						TaiYuanMainActivity.class)
						.putExtra("date", mDate1)
						.putExtra("date_param",
								mDate)
						.putExtra("toPaper", "toPaper"));
				dialog.dismiss();
				finish();
			}
		});
		photo_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(OldNewsActivity.this, "请前往我的下载阅读",
						Toast.LENGTH_SHORT).show();
				// Network I/O on the main thread throws NetworkOnMainThreadException, so the
				// download runs on its own thread. The date and its label are taken when the
				// button is tapped, so picking another day meanwhile doesn't change the record.
				final String date = mDate;
				// The label is stored before the thread starts, so it is already present when
				// mHandler2 receives the success result.
				mDownloadLabels.put(date, mDate1);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						downloadPDF(date);
					}
				}).start();
				
				dialog.dismiss();
			}
		});
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);

		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// With x at 0 and y at the screen height, the dialog is placed at the bottom edge, and the
		// width below makes it span the full screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 以下这两句是为了保证按钮可以水平满屏
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	HttpDownloader downloader;
	/** The date label shown when each download (by its date key) was asked for. */
	private final HashMap<String, String> mDownloadLabels = new HashMap<String, String>();
	private String DirPath = Environment.getExternalStorageDirectory() + "/";
	/**
	 * Receives downFile's result code on the main thread. The code handles -1 as failure, 0 as a
	 * new download and 1 as an existing file; any other value is ignored. On 0 it saves a row only
	 * when none exists for that date id. The saved path repeats the directory and file name given
	 * to downFile: for date D it becomes the storage root plus "TYDaily/D.pdf".
	 */
	Handler mHandler2 = new Handler() {  
		public void handleMessage(Message msg) {  
			
			String date = (String) msg.obj;
		switch (msg.what) {  
		case -1:  
			
			Toast.makeText(OldNewsActivity.this, "下载失败", Toast.LENGTH_SHORT).show();  
		    break;                
		case 0:  
			// 下载完成,尚未记录时存入数据库
			
			NewsJingHua mPdf = db.findWithOneToManyById(date, NewsJingHua.class);
			if(mPdf == null){
				mPdf = new NewsJingHua();
				mPdf.setId(date);
				mPdf.setPath(DirPath+"TYDaily"+"/"+date+".pdf");
				mPdf.setDate(mDownloadLabels.get(date));
				db.save(mPdf);
			} 
			break;                
		case 1:  
			
			Toast.makeText(OldNewsActivity.this, "已下载过", Toast.LENGTH_SHORT).show();  
		    break;                
		default:  
		    break;   
		}   
    } 
	};
	/**
	 * Runs on the worker thread and blocks there until downFile returns, then posts the code and
	 * the date to mHandler2 so that database and toast work happen on the main thread.
	 */
	protected void downloadPDF(String date) {
		int downResult = downloader.downFile(URLs.DOWNLOAD_URL
				+ date + ".pdf", "TYDaily/",date+".pdf");
		System.out.println("下载结果：~~"+downResult);
		Message msg = mHandler2.obtainMessage();  
		msg.what = downResult;
		msg.obj = date;
		mHandler2.sendMessage(msg);
	}

	private void showCalenderDialog(String url) {

		// Captures today's year, month and day each time the popup opens; the listener compares
		// its selection against these values.
		View view = getLayoutInflater().inflate(R.layout.calerder, null);
		final Calendar c = Calendar.getInstance();
		lastYear = c.get(Calendar.YEAR);
		lastMonth = c.get(Calendar.MONTH);
		lastdayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		calendarView = (CalendarView) view.findViewById(R.id.myclender);
		calendarView
				.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {

					@Override
					public void onSelectedDayChange(CalendarView view,
							int year, int month, int dayOfMonth) {
						Calendar c = Calendar.getInstance();
						// The popup closes only when the picked day differs from the day captured
						// on opening, so choosing today leaves it open while the page still
						// reloads.
						if(lastYear != year||lastMonth != month||lastdayOfMonth !=dayOfMonth){
							mPopupWindow.dismiss();
						}
						// CalendarView months start at 0, so one is added before building the
						// printed dateStr.
						month = month + 1;
						
						 // 将毫秒值转为Date类型,如果给定一个毫秒值,将创建一个表示该毫秒值的Date日期对象
						 Date date1 = new Date(view.getDate());

						    c.setTime(date1);

						    int week = c.get(Calendar.WEEK_OF_MONTH);
						    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
						    if(dayOfWeek==1){
						        dayOfWeek=7;
						        week = week-1;
						    }else{
						        dayOfWeek=dayOfWeek-1;
						    }


						    System.out.println("今天是本月的第"+week+"周,星期"+dayOfWeek);

						String dateStr = year + "." + month + "." + dayOfMonth;
						System.out.println(dateStr+"~~~");
						System.out.println(view.getDate()+"~~~@@@@");
						System.out.println(DateTools.getSection(view.getDate()+"")+"###");
						// Both fields change before the message is sent so that mHandler loads the
						// new date and later dialog buttons use it.
						mDate = DateTools.getSectionDate(view.getDate()+"");
						mDate1 = DateTools.getSection(view.getDate()+"");
						System.out.println("mDate:~~~"+mDate);
						System.out.println("mDate1:~~~"+mDate1);
						Message msg = mHandler.obtainMessage();
						msg.obj = "第   " + week + "  周" + "   "
								+ DateTools.getStrTime_ymd(view.getDate() + "");
						mHandler.sendMessage(msg);
					}
				});
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);

		// 添加触摸弹窗外面消失代码
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// Provides the background that PopupWindow needs before it reacts to touches outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));

		// 设置菜单显示的位置
		mPopupWindow.showAsDropDown(layoutDate);

	}
	@Override
	protected void changeUserPhoto() {
		DrawerView.getInstanceForChange(OldNewsActivity.this).changeUserPhoto();
	}
	/**
	 * Listens for "changetheme" while the activity exists and recreates it so the current
	 * "nightmode" preference takes effect.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (SharedPreferencesUtil.getBooleanValue(OldNewsActivity.this, "nightmode",
					false)) {

				onTheme(R.style.NightMode);
			} else {
				onTheme(R.style.LightMode);
			}
		}
	}

}
