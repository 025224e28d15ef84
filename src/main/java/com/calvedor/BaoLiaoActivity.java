/*
 * Shows two paged article lists from a JSON API, a clue list on route "bl" and a supervision list
 * on route "sr", and switches between them with two tab buttons. Every load runs on a new worker
 * thread: it builds a URL from that list's page counter, parses the JSON into NewsJingHua items
 * and posts them to the main-thread handler. The handler replaces or appends the list contents and
 * ends all pull-to-refresh animations. The page counters are written by worker threads and read
 * back by the handler. The screen also hosts a sliding drawer, a report dialog, a theme-change
 * receiver that recreates the activity, and a two-press back exit.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.calvedor.adapter.BaoLiaoClueAdapter;
import com.calvedor.adapter.BaoLiaoJianDuAdapter;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.bean.NewsJingHuaList;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.DrawerView;
import com.calvedor.view.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both refresh callbacks once for the two PullToRefreshView instances and tells them
 * apart by view id.
 */
public class BaoLiaoActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Clue list container, assigned late in onCreate, after the first fetch thread has started.
	 */
	PullToRefreshView mPullToRefreshView;
	ListView mListView;

	PullToRefreshView mPullToRefreshView2;
	ListView mListView2;

	Button btnYaoBaoLiao;
	Button btnJianDu;
	Button btnNewsClues;

	/**
	 * Dialog rows are looked up again on every showDialog call, so these fields hold the rows of
	 * the most recent dialog.
	 */
	private LinearLayout layoutJianDu;

	private LinearLayout layoutJiZhe;
	private LinearLayout layoutBaoLiaoInfo;

	/**
	 * Reassigned on each open of its dialog, and the close and dismiss listeners act on whatever
	 * instance the field holds when they run.
	 */
	private Dialog dialoginfo;
	private Dialog dialog;

	private ImageView top_more;
	private ImageView top_head;
	private TextView tvTitle;

	BaoLiaoClueAdapter mAdapter;
	BaoLiaoJianDuAdapter mAdapter2;

	/**
	 * Backing lists for the two adapters, mutated in place by the handler on the main thread.
	 */
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	ArrayList<NewsJingHua> newsList2 = new ArrayList<NewsJingHua>();

	/**
	 * Message codes: the two "NEWSLIST" codes replace a list's contents, and the two "ADDLIST"
	 * codes append a page to it.
	 */
	public static final int SET_NEWSLIST = 0;
	public static final int SET_ADDLIST = 1;

	public static final int SET_NEWSLIST2 = 2;
	public static final int SET_ADDLIST2 = 3;

	private int pageSize = 20;
	/**
	 * Zero-based page index for the clue list, put into the URL as pageNo; header refresh and the
	 * tab click reset it, and footer refresh advances it.
	 */
	private int pageNum = 0;

	private int pageSize2 = 20;
	private int pageNum2 = 0;

	/**
	 * Route for the clue list, also passed to the detail screen so it uses the same route.
	 */
	private String rParams = "bl";

	/**
	 * Created on the main thread, so it runs every posted result there, after any running
	 * lifecycle callback returns.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Stops every refresh indicator before the result is applied, including when the
			// result is empty.
			complete();

			switch (msg.what) {
			case SET_NEWSLIST:
				ArrayList<NewsJingHua> list = (ArrayList<NewsJingHua>) msg.obj;

				// A null or empty result keeps the old rows on screen rather than clearing them.
				if (list != null && list.size() > 0) {
					// Clears and refills the same ArrayList, so the list given to the adapter
					// keeps its identity across refreshes.
					newsList.removeAll(newsList);
					newsList.addAll(list);

					// The adapter is created lazily on the first non-empty result and then reused.
					if (mAdapter == null) {
						mAdapter = new BaoLiaoClueAdapter(BaoLiaoActivity.this,
								newsList);
						mListView.setAdapter(mAdapter);
					}

					mAdapter.notifyDataSetChanged();
				}

				break;

			case SET_ADDLIST:
				ArrayList<NewsJingHua> list2 = (ArrayList<NewsJingHua>) msg.obj;

				if (list2 != null && list2.size() > 0) {
					newsList.addAll(list2);
				} else {
					// An empty page rolls the counter back, so the next footer pull asks for the
					// same page again, e.g. 2 goes to 3, comes back empty, and returns to 2.
					pageNum--;
				}

				mAdapter.notifyDataSetChanged();
				break;

			case SET_NEWSLIST2:
				ArrayList<NewsJingHua> list3 = (ArrayList<NewsJingHua>) msg.obj;

				if (list3 != null && list3.size() > 0) {
					newsList2.removeAll(newsList2);
					newsList2.addAll(list3);

					if (mAdapter2 == null) {
						mAdapter2 = new BaoLiaoJianDuAdapter(
								BaoLiaoActivity.this, newsList2);
						mListView2.setAdapter(mAdapter2);
					}

					mAdapter2.notifyDataSetChanged();
				}

				break;

			case SET_ADDLIST2:
				ArrayList<NewsJingHua> list4 = (ArrayList<NewsJingHua>) msg.obj;

				if (list4 != null && list4.size() > 0) {
					newsList2.addAll(list4);
				} else {
					pageNum2--;
				}

				mAdapter2.notifyDataSetChanged();

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Active tab, 0 for clues and 1 for supervision; only the tab click handlers change it.
	 */
	private int which = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme must be set before setContentView to take effect, and it is read again from
		// preferences on each recreate.
		if (SharedPreferencesUtil.getBooleanValue(this, "nightmode", false))
			setTheme(R.style.NightMode);
		else
			setTheme(R.style.LightMode);

		setContentView(R.layout.baoliao_activity);

		btnNewsClues = (Button) findViewById(R.id.btn_newsclues);
		btnJianDu = (Button) findViewById(R.id.btn_jiandu);

		// The active tab is marked selected and made unclickable, so it cannot start a duplicate
		// reload; the other tab stays clickable.
		btnNewsClues.setSelected(true);
		btnNewsClues.setClickable(false);

		btnNewsClues.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				which = 0;

				btnNewsClues.setSelected(true);
				btnJianDu.setSelected(false);
				btnNewsClues.setClickable(false);
				btnJianDu.setClickable(true);

				new Thread(new Runnable() {

					@Override
					public void run() {
						// The reset runs on the worker thread just before the request, so the
						// fetch always asks for page 0.
						pageNum = 0;

						ArrayList<NewsJingHua> centerNews = getBaoLiaoClue(
								rParams, DateTools.getTime());
						Message msg = handler.obtainMessage(SET_NEWSLIST);
						msg.obj = centerNews;
						msg.sendToTarget();
					}
				}).start();

				mPullToRefreshView.setVisibility(View.VISIBLE);
				mPullToRefreshView2.setVisibility(View.GONE);
			}
		});

		btnJianDu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				which = 1;

				btnNewsClues.setSelected(false);
				btnJianDu.setSelected(true);
				btnNewsClues.setClickable(true);
				btnJianDu.setClickable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						pageNum2 = 0;
						ArrayList<NewsJingHua> centerNews = getBaoLiaoJianDu(
								"sr", DateTools.getTime());
						Message msg = handler.obtainMessage(SET_NEWSLIST2);
						msg.obj = centerNews;
						msg.sendToTarget();
					}
				}).start();

				mPullToRefreshView2.setVisibility(View.VISIBLE);
				mPullToRefreshView.setVisibility(View.GONE);
			}
		});

		// Listens for the "changetheme" broadcast; onDestroy unregisters this receiver to match
		// this registration.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("changetheme");
		reciver = new MyBroadcastReciver();
		registerReceiver(reciver, intentFilter);

		btnYaoBaoLiao = (Button) findViewById(R.id.btn_yaobaoliao);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView2 = (ListView) findViewById(R.id.mListView2);

		tvTitle = (TextView) findViewById(R.id.title_recent);

		tvTitle.setText("报料台");

		top_head = (ImageView) findViewById(R.id.top_head);
		top_more = (ImageView) findViewById(R.id.top_more);

		top_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header icon toggles the primary drawer menu, and top_more toggles the
				// secondary one.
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

		btnYaoBaoLiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog("");
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes the row item from the adapter and opens its detail screen with the article
				// id and the clue route.
				NewsJingHua selectJingHua = (NewsJingHua) parent
						.getItemAtPosition(position);
				Intent myIntent = new Intent(BaoLiaoActivity.this,
						NewsDetailActivity.class);
				myIntent.putExtra("id", selectJingHua.id);
				myIntent.putExtra("rParam", rParams);
				startActivity(myIntent);

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});

		mListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsJingHua selectJingHua = (NewsJingHua) parent
						.getItemAtPosition(position);
				Intent myIntent = new Intent(BaoLiaoActivity.this,
						NewsDetailActivity.class);
				myIntent.putExtra("id", selectJingHua.id);
				// Supervision rows pass route "sr" instead of rParams, matching the route their
				// list was fetched from.
				myIntent.putExtra("rParam", "sr");
				startActivity(myIntent);

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			}
		});

		initSlidingMenu();

		// On a newly created instance, which is still 0 here, so the clue list is the one fetched
		// first.
		if (which == 0) {
			// The handler handles the result only after onCreate returns, so the pull views
			// assigned below are already set when complete() calls them.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<NewsJingHua> centerNews = getBaoLiaoClue(rParams,
							DateTools.getTime());
					Message msg = handler.obtainMessage(SET_NEWSLIST);
					msg.obj = centerNews;
					msg.sendToTarget();
				}
			}).start();

		} else if (which == 1) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<NewsJingHua> centerNews = getBaoLiaoJianDu("sr",
							DateTools.getTime());
					Message msg = handler.obtainMessage(SET_NEWSLIST2);
					msg.obj = centerNews;
					msg.sendToTarget();
				}
			}).start();

		}


		// pullToRefreshView ini
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		// pullToRefreshView2 ini
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view2);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
	}

	protected SlidingMenu side_drawer;

	/**
	 * Keeps the SlidingMenu that DrawerView builds for this activity with argument 4; the title
	 * bar icon listeners depend on it.
	 */
	protected void initSlidingMenu() {
		side_drawer = DrawerView.getInstance(this).initSlidingMenu(4);
	}

	MyBroadcastReciver reciver;

	@Override
	protected void onResume() {

		// The drawer's login display is refreshed only when a session value is stored.
		if (SharedPreferencesUtil.getStringValue(this, "session") != null)
			DrawerView.getInstanceForChange(this).changeLoginState();

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(reciver);
		super.onDestroy();
	}

	/**
	 * Re-reads the night mode preference and recreates the activity, so the new instance's
	 * onCreate applies the matching theme.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (SharedPreferencesUtil.getBooleanValue(BaoLiaoActivity.this,
					"nightmode", false))
				onTheme(R.style.NightMode);
			else
				onTheme(R.style.LightMode);

		}

	}

	private int mThemeId = -1;

	private void onTheme(int iThemeId) {
		// Stores the chosen theme id, then recreate() rebuilds the activity and runs onCreate
		// again.
		mThemeId = iThemeId;
		this.recreate();

	}

	/**
	 * Blocking network call, used only from worker threads. It requests one page of the given
	 * route and turns each article into a NewsJingHua with a single picture. For pageSize 20 and
	 * pageNum 1 the query part is "r=bl/list&pageSize=20&pageNo=1".
	 */
	private ArrayList<NewsJingHua> getBaoLiaoClue(String r_Params,
			String pageTime) {

		NewsJingHuaList response = new NewsJingHuaList();
		ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();

		String strUrl = URLs.URL_API_HOST + "r="
				+ r_Params + "/list&pageSize=" + pageSize + "&pageNo="
				+ pageNum;
		String resultJson = HttpRequest.doGet(strUrl);

		System.out.println("获取新闻线索" + resultJson);

		// When the response is judged empty, no parsing happens and an empty list is returned.
		if (!StringUtils.isEmpty(resultJson)) {

			try {
				JSONObject json = new JSONObject(resultJson);
				// The "articles" value is read as a string and then parsed again as a JSON array.
				String articles = json.getString("articles");

				if (!StringUtils.isEmpty(articles)) {
					JSONArray jsonArr = new JSONArray(articles);
					if (jsonArr != null && jsonArr.length() > 0) {
						ArrayList<String> picList = null;
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);

							// id, title and img1 are required; if one is missing, JSONException
							// ends the loop, and the items parsed before it are still returned.
							String id = jsonObj.getString("id");

							// label, IntroTitle and SubTitle are optional and default to the empty
							// string.
							String label = "";
							if (jsonObj.has("label")) {
								label = jsonObj.getString("label");
							}

							String title = jsonObj.getString("title");

							String IntroTitle = "";
							if (jsonObj.has("IntroTitle")) {
								IntroTitle = jsonObj.getString("IntroTitle");
							}

							String SubTitle = "";
							if (jsonObj.has("SubTitle")) {
								SubTitle = jsonObj.getString("SubTitle");
							}

							String img1 = jsonObj.getString("img1");

							// Each item gets its own one-element picture list holding img1.
							picList = new ArrayList<String>();
							picList.add(img1);

							NewsJingHua jinghua = new NewsJingHua(id, label,
									title, IntroTitle, SubTitle, picList);

							newsList.add(jinghua);
						}
					}

					return newsList;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newsList;
	}

	/**
	 * Same request and parsing as getBaoLiaoClue, but paged with pageSize2 and pageNum2 so the two
	 * lists keep separate positions.
	 */
	private ArrayList<NewsJingHua> getBaoLiaoJianDu(String r_Params,
			String pageTime) {

		NewsJingHuaList response = new NewsJingHuaList();
		ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();

		String strUrl = URLs.URL_API_HOST + "r="
				+ r_Params + "/list&pageSize=" + pageSize2 + "&pageNo="
				+ pageNum2;
		String resultJson = HttpRequest.doGet(strUrl);

		System.out.println("获取新闻监督" + resultJson);

		if (!StringUtils.isEmpty(resultJson)) {

			try {
				JSONObject json = new JSONObject(resultJson);
				String articles = json.getString("articles");

				if (!StringUtils.isEmpty(articles)) {
					JSONArray jsonArr = new JSONArray(articles);
					if (jsonArr != null && jsonArr.length() > 0) {
						ArrayList<String> picList = null;
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject jsonObj = jsonArr.getJSONObject(i);

							String id = jsonObj.getString("id");

							String label = "";
							if (jsonObj.has("label")) {
								label = jsonObj.getString("label");
							}

							String title = jsonObj.getString("title");

							String IntroTitle = "";
							if (jsonObj.has("IntroTitle")) {
								IntroTitle = jsonObj.getString("IntroTitle");
							}

							String SubTitle = "";
							if (jsonObj.has("SubTitle")) {
								SubTitle = jsonObj.getString("SubTitle");
							}

							String img1 = jsonObj.getString("img1");

							picList = new ArrayList<String>();
							picList.add(img1);

							NewsJingHua jinghua = new NewsJingHua(id, label,
									title, IntroTitle, SubTitle, picList);

							newsList.add(jinghua);
						}
					}

					return newsList;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return newsList;
	}

	// 弹出报料对话框

	private void showDialog(String url) {

		// Builds a full-screen report menu with three rows: one opens the notice dialog, and two
		// start compose screens with route "bl" and close this menu.
		View menuView = this.getLayoutInflater().inflate(
				R.layout.baoliao_pop, null);

		layoutBaoLiaoInfo = (LinearLayout) menuView
				.findViewById(R.id.layout_baoliao_info);
		layoutBaoLiaoInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});

		layoutJiZhe = (LinearLayout) menuView.findViewById(R.id.layout_dangjizhe);
		layoutJianDu = (LinearLayout) menuView.findViewById(R.id.layout_dangchengguan);
		

		layoutJiZhe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two compose rows differ only in the activity they open; both pass rParams
				// "bl".
				startActivity(new Intent(BaoLiaoActivity.this,
						FaBuDiscussActivity.class).putExtra("rParams", "bl"));

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

				// The click can only happen after show(), so the dialog field assigned below is
				// already set when this runs.
				dialog.dismiss();
			}
		});
		
		layoutJianDu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(BaoLiaoActivity.this,
						FaBuDiscussChengGuanActivity.class).putExtra("rParams", "bl"));

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

				dialog.dismiss();
			}
		});

		dialog = new Dialog(BaoLiaoActivity.this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(menuView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		// Fills the screen with no offset; a touch outside the content cancels the dialog.
		wl.x = 0;
		wl.y = 0;
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	private long mExitTime;

	// Back must be pressed twice within two seconds to exit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {

				Toast toast = Toast.makeText(this, "再按一次退出太原日报",
						Toast.LENGTH_SHORT);

				toast.show();

				mExitTime = System.currentTimeMillis();
			} else {
				// Writes false to sixteen preference flags before the activity finishes.
				setAllFalse();
				finish();
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is consumed and does nothing.
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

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

	// 弹出报料须知
	private void showInfoDialog() {

		// Builds the reporting notice dialog: full width, content height, with the close image
		// dismissing it.
		View menuView = this.getLayoutInflater().inflate(
				R.layout.baoliao_info, null);

		ImageView imgClose = (ImageView) menuView.findViewById(R.id.img_close);

		imgClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialoginfo.dismiss();
			}
		});

		dialoginfo = new Dialog(BaoLiaoActivity.this,
				R.style.transparentFrameWindowStyle);
		dialoginfo.setContentView(menuView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialoginfo.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// Sets the window's vertical offset to the display height in pixels.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialoginfo.onWindowAttributesChanged(wl);
		dialoginfo.setCanceledOnTouchOutside(true);
		dialoginfo.show();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Picks the list by the id of the view that was pulled; a pull on any other view does
		// nothing.
		switch (view.getId()) {
		case R.id.main_pull_refresh_view:
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The counter advances before the request, so the fetch asks for the next
					// page; the handler undoes this if the page comes back empty.
					pageNum++;
					ArrayList<NewsJingHua> addNews = getBaoLiaoClue(rParams,
							DateTools.getTime());
					Message msg = handler.obtainMessage(SET_ADDLIST);
					msg.obj = addNews;
					msg.sendToTarget();
				}
			}).start();
			break;

		case R.id.main_pull_refresh_view2:
			new Thread(new Runnable() {

				@Override
				public void run() {
					pageNum2++;
					ArrayList<NewsJingHua> addNews = getBaoLiaoJianDu("sr",
							DateTools.getTime());
					Message msg = handler.obtainMessage(SET_ADDLIST2);
					msg.obj = addNews;
					msg.sendToTarget();
				}
			}).start();
			break;

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		switch (view.getId()) {
		case R.id.main_pull_refresh_view:
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Header refresh always reloads page 0, and the handler then replaces the
					// whole list.
					pageNum = 0;
					ArrayList<NewsJingHua> addNews = getBaoLiaoClue(rParams,
							DateTools.getTime());
					Message msg = handler.obtainMessage(SET_NEWSLIST);
					msg.obj = addNews;
					msg.sendToTarget();
				}
			}).start();
			break;

		case R.id.main_pull_refresh_view2:
			new Thread(new Runnable() {

				@Override
				public void run() {
					pageNum2 = 0;
					ArrayList<NewsJingHua> addNews = getBaoLiaoJianDu("sr",
							DateTools.getTime());
					Message msg = handler.obtainMessage(SET_NEWSLIST2);
					msg.obj = addNews;
					msg.sendToTarget();
				}
			}).start();
			break;

		}
	}

	private void complete() {
		// Ends both header and footer states on both views, whichever one started the load,
		// because the handler does not track the source.
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();

		mPullToRefreshView2.onFooterRefreshComplete();
		mPullToRefreshView2.onHeaderRefreshComplete();
	}

}
