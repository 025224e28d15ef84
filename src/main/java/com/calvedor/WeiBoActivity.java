/*
 * Shows a Weibo account's status feed in a list, with a profile header, a follow button and two
 * sliding side menus. initData, or a press of the footer button, runs getCenterNews on a worker
 * thread. getCenterNews does an HTTP GET, parses the JSON into WeiBoBean objects and caches any
 * non-empty page under Constant.WEIBO. The worker then posts SET_NEWSLIST to handler, which fills
 * the header from the first status's user and creates or refreshes the WeiBoAdapter on the main
 * thread. When there is no network, the cached list is posted instead. A "changetheme" broadcast
 * recreates the activity in the theme named by the "nightmode" preference.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.TYDaily.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.adapter.WeiBoAdapter;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.WeiBoBean;
import com.calvedor.bean.WeiBoList;
import com.calvedor.bean.WeiBoPics;
import com.calvedor.bean.WeiBoUser;
import com.calvedor.tool.Constant;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.Options;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.DrawerView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBoActivity extends BaseActivity {

	private TextView tvTitle,tvDescption,tvGuanZhuNum,tvFenSiNum,tvWeiBoNum;
	
	/**
	 * Message code that handler takes as "the feed changed". With no obj, newsList has already
	 * been replaced; with a list as obj, that list is appended.
	 */
	public static final int SET_NEWSLIST = 0;
	private ListView mListView;
	WeiBoAdapter mAdapter;
	/**
	 * Last visible list position, counting the header row, as worked out by onScroll.
	 */
	private int lastVisibleIndex;
	private int MaxDataNum = 20;
	/**
	 * Page number sent to the server. The first load uses 1, and each footer button press raises
	 * it by one before its request starts.
	 */
	private int mPage = 1;
	/**
	 * Number of statuses asked for in each request.
	 */
	private int mPageCount = 10;
	private Button bt;
	private View moreView;
	
	private AppApplication appApplication;
	/**
	 * Backing list given to WeiBoAdapter. initData replaces it wholesale, while load-more pages
	 * are appended to it.
	 */
	ArrayList<WeiBoBean> newsList = new ArrayList<WeiBoBean>();
	private View view;	
	private ProgressBar pg;
	
 	/**
 	 * Registered for "changetheme" in onCreate and unregistered in onDestroy; the two calls must
 	 * stay paired.
 	 */
 	MyBroadcastReciver reciver;
	private ImageView top_head;
	private ImageView top_more;

	/**
	 * Set by initSlidingMenu. The two top-bar icons toggle its primary and secondary menus.
	 */
	protected SlidingMenu side_drawer;

	String code;
	DisplayImageOptions options;
	/**
	 * Time of the back press that last showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private int mThemeId = -1;
	/**
	 * Keeps the id and recreates the activity. The new instance picks its theme from the
	 * "nightmode" preference in onCreate, not from mThemeId.
	 */
	private void onTheme(int iThemeId)
	{
		mThemeId = iThemeId;
		this.recreate();
	}
    @Override
    protected void onDestroy(){
    	unregisterReceiver(reciver);
    	super.onDestroy();
    }
	/**
	 * Built on the main thread as a field initializer, so its messages run on the UI thread. That
	 * makes it safe for worker threads to hand results here.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				// A load-more page (obj) is added to newsList here, on the main thread, before the
				// adapter is told.
				if (msg.obj != null) {
					newsList.addAll((ArrayList<WeiBoBean>) msg.obj);
				}
				if (newsList != null && newsList.size() > 0) {
					// The header shows the profile figures from the first status's user, so every
					// status is expected to carry a user object.
					tvDescption.setText(newsList.get(0).weiBoUser.description);
					tvGuanZhuNum.setText(newsList.get(0).weiBoUser.friends_count);
					tvFenSiNum.setText(newsList.get(0).weiBoUser.followers_count);
					tvWeiBoNum.setText(newsList.get(0).weiBoUser.statuses_count);
					// On the first message the adapter is created. On later messages the footer
					// button comes back, the spinner hides and the adapter gets the grown list.
					if (mAdapter == null) {
						mAdapter = new WeiBoAdapter(WeiBoActivity.this,newsList);
						mListView.setAdapter(mAdapter);
					} else {
						bt.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						mAdapter.setNewsList(newsList);
					}
					// The listener is set again on every message. The last one set wins, which has
					// the same effect each time.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// With a header and a footer attached, their rows return null here, so
							// a tap on either is skipped by the null check.
							WeiBoBean weiBoBean = (WeiBoBean) arg0.getItemAtPosition(arg2);
							if (weiBoBean != null) {
								Intent intent = new Intent(WeiBoActivity.this,WeiBoDetailsActivity.class);
								intent.putExtra("weibobean", weiBoBean);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
							}
						}
					});
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Button btnGuanZhu;
	
	/**
	 * Receives what 666 means: a follow request finished, whatever thread the ShareSDK callback
	 * ran on. The button label and the toast are then changed on the main thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 666:
				btnGuanZhu.setText("已关注");
				Toast.makeText(WeiBoActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
				break;	
			default:
				break;
			}
		}
	};
	/**
	 * 列表拉动监听事件
	 */
	AbsListView.OnScrollListener listviewScrollListener = new AbsListView.OnScrollListener() {
		// Only a stop at the bottom starts the delayed block. It is posted as a Runnable, so it
		// runs on the main looper without going through handleMessage.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The header view shifts list positions by one, so a last visible position equal to the
			// adapter count means the bottom data row is on screen.
			if (scrollState == SCROLL_STATE_IDLE && mAdapter != null && lastVisibleIndex == mAdapter.getCount()) {
				bt.setVisibility(View.GONE);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMoreData();
						bt.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				}, 2000);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, with firstVisibleItem 6 and 5 rows visible this is 10. With an adapter
			// count of 10, that matches the check in onScrollStateChanged.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme has to be set before setContentView so that the inflated views take its
		// attributes.
		if (!SharedPreferencesUtil.getBooleanValue(WeiBoActivity.this, "nightmode", false)) {
			this.setTheme(R.style.LightMode);
		} else {
			this.setTheme(R.style.NightMode);
		}
		setContentView(R.layout.weibo_new_main);		
		// ShareSDK must be initialised before the follow button calls getPlatform.
		ShareSDK.initSDK(this);
		appApplication = (AppApplication) getApplication();
		options=Options.getListOptions();
		reciver =new MyBroadcastReciver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("changetheme");
		registerReceiver(reciver, intentFilter);
		// Inflated with no parent, because it is attached to the list as a header further down.
		View weiboHead = View.inflate(this, R.layout.weibo_activity_head, null);
		tvDescption = (TextView) weiboHead.findViewById(R.id.tv_descption);
		tvGuanZhuNum = (TextView) weiboHead.findViewById(R.id.tv_guanzhunum);
		tvFenSiNum = (TextView) weiboHead.findViewById(R.id.tv_fensinum);
		tvWeiBoNum = (TextView) weiboHead.findViewById(R.id.tv_weibonum);
		btnGuanZhu = (Button) weiboHead.findViewById(R.id.btn_guanzhu);
		btnGuanZhu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button label doubles as the follow state. Only the "关注" label starts a
				// platform follow request, and the label changes only when onComplete posts 666.
				if (btnGuanZhu.getText().toString().equals("关注")) {
					String account = "示例晨刊";
					Platform weibo = ShareSDK.getPlatform(WeiBoActivity.this, SinaWeibo.NAME);
					weibo.SSOSetting(true);
					weibo.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action,
								Throwable t) {
							// A failed follow is only printed, and the button keeps its "关注"
							// label.
							System.out.println("~~"+t);
						}
						
						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							Message msg = mHandler.obtainMessage();
							msg.what = 666;
							mHandler.sendMessage(msg);
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
						}
					});
					weibo.followFriend(account);
				} else if (btnGuanZhu.getText().toString().equals("已关注")) {
					Toast.makeText(WeiBoActivity.this, "取消关注", Toast.LENGTH_SHORT).show();
					btnGuanZhu.setText("关注");
				}
			}
		});
		// side_drawer must exist before either top-bar icon can be tapped.
		initSlidingMenu();
		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("示例晨刊官方微博");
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
		// 更多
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
		
		mListView = (ListView) findViewById(R.id.mListView);
		// The header goes on before any adapter is set, because handler sets the adapter only
		// later.
		mListView.addHeaderView(weiboHead);
		// handler runs on this same main thread, so the posted message cannot be handled before
		// onCreate returns. By then bt, pg and the footer below are in place for the handler to
		// use.
		initData();
		moreView = LayoutInflater.from(this).inflate(R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spinner replaces the button until handler brings the button back after
				// appending the new page.
				pg.setVisibility(View.VISIBLE);
				bt.setVisibility(View.GONE);
				mPage = mPage + 1;
				new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<WeiBoBean> tmpLists = getCenterNews("", DateTools.getTime(), mPage,mPageCount);
						// The page goes in as obj, so handler appends it to newsList instead of
						// replacing the list.
						handler.obtainMessage(SET_NEWSLIST, tmpLists).sendToTarget();
					}
				}).start();
			}
		});
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		mListView.addFooterView(moreView);
		mListView.setOnScrollListener(listviewScrollListener);
	}	

	@Override
	protected void onResume() {
		
		// A stored session means a user is logged in, so the drawer is told to refresh its login
		// display.
		if (SharedPreferencesUtil.getStringValue(WeiBoActivity.this, "session") != null) {
			DrawerView.getInstanceForChange(WeiBoActivity.this).changeLoginState();
		}
		super.onResume();
	}

	/**
	 * If there is no network and no cache, no message is sent and the list stays empty apart from
	 * its header and footer.
	 */
	private void initData() {
		if (appApplication.isNetworkConnected()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					newsList = getCenterNews("", DateTools.getTime(), mPage,mPageCount);
					// No obj is sent, because newsList was already replaced on this worker thread.
					handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				}
			}).start();
		} else {
			if (appApplication != null&& appApplication.readObject(Constant.WEIBO) != null) {
				WeiBoList head = (WeiBoList) appApplication.readObject(Constant.WEIBO);
				newsList = (ArrayList<WeiBoBean>) head.weibolist;
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}
	}

	

	protected void initSlidingMenu() {
		side_drawer =  DrawerView.getInstance(this).initSlidingMenu(5);
	}
	/**
	 * Back twice within 2000 ms exits. For example, a press at 0 ms shows the toast, and a press
	 * at 1500 ms clears the flags and finishes, while a press at 2500 ms shows the toast again.
	 * The menu key is consumed and does nothing. All other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean   flag= true;
		if(keyCode==KeyEvent.KEYCODE_BACK ){
			if((System.currentTimeMillis()-mExitTime)>2000){
				Toast.makeText(this, "再按一次退出示例晨刊", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			}else{
				setAllFalse();
				this.finish();
			}
		}else if(keyCode==KeyEvent.KEYCODE_MENU){
			
		}
		else{
			flag= super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Sets sixteen boolean preference flags to false before the activity finishes.
	 */
	private void setAllFalse(){
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "hxyz", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "stwbl", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "mlcp", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "cdcf", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "gjxw", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "gzjz", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "jjaj", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "bzfy", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "msjg", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "cxgl", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "gyfc", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "lcsq", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "ghzc", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "bslt", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "ydsh", false);
		SharedPreferencesUtil.setValue(WeiBoActivity.this, "lwpx", false);
	}
	/**
	 * Returns an empty list when the response is empty, has an empty "statuses" field or an empty
	 * array. In those cases the cache is left as it was.
	 */
	private ArrayList<WeiBoBean> getCenterNews(String r_Params, String data,int page, int pageCount) {
		WeiBoList headlist = new WeiBoList();
		ArrayList<WeiBoBean> newslist = new ArrayList<WeiBoBean>();
		String strPath = URLs.GET_WEIBO + "/weibo/weibo_list.php?page=+"+page+"&count="+pageCount;
		String results = HttpRequest.doGet(strPath);
		System.out.println("获取微博"+results);
		if (!StringUtils.isEmpty(results)) {
			try {
				
				JSONObject jobj=new JSONObject(results);
				// "statuses" is read as text and parsed again as a JSONArray.
				String statuses = jobj.getString("statuses");
				if(!StringUtils.isEmpty(statuses)){
					JSONArray statusArray = new JSONArray(statuses);
					
					if (statusArray != null && statusArray.length() > 0) {
					
						for (int i = 0; i < statusArray.length(); i++) {
							// A fresh picture list for each status, so thumbnails never carry over
							// from one status to the next.
							ArrayList<WeiBoPics> weiBoPicsLists = new ArrayList<WeiBoPics>();
							JSONObject statusObj = statusArray.getJSONObject(i);											
							// The status's own id, idstr and geo go into the bean. getString throws if
							// one is absent; the first page then falls back to the cached list.
							String id = statusObj.getString("id");
							String original_pic="";
							// original_pic and rid are the only optional keys and default to an
							// empty string. Every other key read below must be present.
							if(statusObj.has("original_pic")){
								original_pic = statusObj.getString("original_pic");
							}							
							String created_at = statusObj.getString("created_at");
							String mid = statusObj.getString("mid");
							String idstr = statusObj.getString("idstr");
							String text = statusObj.getString("text");
							String source = statusObj.getString("source");
							String source_type = statusObj.getString("source_type");
							String favorited = statusObj.getString("favorited");
							String truncated = statusObj.getString("truncated");
							String in_reply_to_status_id = statusObj.getString("in_reply_to_status_id");
							String in_reply_to_user_id = statusObj.getString("in_reply_to_user_id");
							String in_reply_to_screen_name = statusObj.getString("in_reply_to_screen_name");
							// With Android's org.json, a JSON null here comes back as the text
							// "null" and does not throw.
							String geo = statusObj.getString("geo");
							String pic_urls = statusObj.getString("pic_urls");							
							// Each entry of pic_urls must be an object with a thumbnail_pic key;
							// these become the status's WeiBoPics in server order.
							JSONArray picArray = new JSONArray(pic_urls);
							for (int j = 0; j < picArray.length(); j++) {
								JSONObject picObj = picArray.getJSONObject(j);
								String thumbnail_pic = picObj.getString("thumbnail_pic");
								WeiBoPics weiBopics = new WeiBoPics(thumbnail_pic);
								weiBoPicsLists.add(weiBopics);
							}
							String user = statusObj.getString("user");
							JSONObject userObj = new JSONObject(user);
							String iduser = userObj.getString("id");
							String classs = userObj.getString("class");
							String idstruser = userObj.getString("idstr");
							String screen_name = userObj.getString("screen_name");
							String name = userObj.getString("name");
							String province = userObj.getString("province");
							String city = userObj.getString("city");
							String location = userObj.getString("location");
							String description = userObj.getString("description");
							String url = userObj.getString("url");
							String profile_image_url = userObj.getString("profile_image_url");
							String profile_url = userObj.getString("profile_url");
							String domain = userObj.getString("domain");
							String weihao = userObj.getString("weihao");
							String gender = userObj.getString("gender");
							String followers_count = userObj.getString("followers_count");
							String friends_count = userObj.getString("friends_count");
							String pagefriends_count = userObj.getString("pagefriends_count");
							String statuses_count = userObj.getString("statuses_count");
							String favourites_count = userObj.getString("favourites_count");
							String created_at_user = userObj.getString("created_at");
							String following = userObj.getString("following");
							String allow_all_act_msg = userObj.getString("allow_all_act_msg");
							String geo_enabled = userObj.getString("geo_enabled");
							String verified = userObj.getString("verified");
							String verified_type = userObj.getString("verified_type");
							String remark = userObj.getString("remark");
							String ptype = userObj.getString("ptype");
							String allow_all_comment = userObj.getString("allow_all_comment");
							String avatar_large = userObj.getString("avatar_large");
							String avatar_hd = userObj.getString("avatar_hd");
							String verified_reason = userObj.getString("verified_reason");
							String verified_trade = userObj.getString("verified_trade");
							String verified_reason_url = userObj.getString("verified_reason_url");
							String verified_state = userObj.getString("verified_state");
							String verified_level = userObj.getString("verified_level");
							String follow_me = userObj.getString("follow_me");
							String online_status = userObj.getString("online_status");
							String bi_followers_count = userObj.getString("bi_followers_count");
							String lang = userObj.getString("lang");
							String star = userObj.getString("star");
							String mbtype = userObj.getString("mbtype");
							String mbrank = userObj.getString("mbrank");
							String block_word = userObj.getString("block_word");
							String block_app = userObj.getString("block_app");
							String credit_score = userObj.getString("credit_score");
							// The arguments are positional, so their order must match the
							// WeiBoUser constructor exactly.
							WeiBoUser weiBoUser = new WeiBoUser(iduser, classs, idstruser, screen_name, name, province, city, location, description, url, profile_image_url, profile_url, domain, weihao, gender, followers_count, friends_count, pagefriends_count, statuses_count, favourites_count, created_at_user, following, allow_all_act_msg, geo_enabled, verified, verified_type, remark, ptype, allow_all_comment, avatar_large, avatar_hd, verified_reason, verified_trade, verified_reason_url, verified_state, verified_level, follow_me, online_status, bi_followers_count, lang, star, mbtype, mbrank, block_word, block_app, credit_score);	
							String reposts_count = statusObj.getString("reposts_count");
							String comments_count = statusObj.getString("comments_count");
							String attitudes_count = statusObj.getString("attitudes_count");
							String mlevel = statusObj.getString("mlevel");
							String rid="";
							if(statusObj.has("rid")){
								rid = statusObj.getString("rid");
							}
							WeiBoBean weiBoBean = new WeiBoBean(id, original_pic, created_at, mid, idstr, text, source, source_type, favorited, truncated, in_reply_to_status_id, in_reply_to_user_id, in_reply_to_screen_name, geo, weiBoPicsLists, weiBoUser, reposts_count, comments_count, attitudes_count, mlevel, rid);
							newslist.add(weiBoBean);
						}
					    // A page that held statuses overwrites the cache under Constant.WEIBO.
					    headlist.weibolist = newslist;
						headlist.setCacheKey(Constant.WEIBO);
						// Any page number stores its list here. After one load-more press, the
						// cache holds only page 2's statuses.
						appApplication.saveObject(headlist, Constant.WEIBO);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// For later pages, or when there is no cache, the statuses parsed before the
				// failure are returned. The cache is not written, because saving comes after the
				// loop.
				if (page == 1 && appApplication != null&& appApplication.readObject(Constant.WEIBO) != null) {
					WeiBoList head = (WeiBoList) appApplication.readObject(Constant.WEIBO);
					newslist = (ArrayList<WeiBoBean>) head.weibolist;
				}
			}
			
		}
		return newslist;
	}

	private void loadMoreData() {
		mAdapter.getCount();
	}
	@Override
	protected void changeUserPhoto() {
		// Hands the photo refresh to the drawer that shows the user's picture.
		DrawerView.getInstanceForChange(WeiBoActivity.this).changeUserPhoto();
	}
	/**
	 * Recreates the activity when a "changetheme" broadcast arrives.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {

		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!SharedPreferencesUtil.getBooleanValue(WeiBoActivity.this, "nightmode", false)) {
				onTheme(R.style.LightMode);
				
			} else {
				onTheme(R.style.NightMode);
			}
		
		}

	}

	
}
