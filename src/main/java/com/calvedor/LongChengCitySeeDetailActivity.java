/*
 * Shows a paged list of articles for the section key received in the "rParams" extra, and opens an
 * article detail when a row is tapped. Network fetches run on new threads through getCenterNews.
 * Each result is posted to the main-thread handler: SET_NEWSLIST replaces the list and SET_ADDLIST
 * appends a page. Pull-down resets pageNum to 0 and reloads. Pull-up advances pageNum and appends.
 * Every handled message ends both refresh indicators.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.adapter.NewsCenterAdapter;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.bean.NewsJingHuaList;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LongChengCitySeeDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	private WindowManager mWm;
	private ImageView top_head,top_more;
	private FrameLayout top_head_container;
	private ImageView imgLife;
	private ImageView imgMeiShi;
	private ImageView imgJinYun;

	private TextView tvTitle;
	private boolean addviewflag;
	private View view;
	private AppApplication appApplication;

	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	NewsCenterAdapter mAdapter;
	ListView mListView;
	PullToRefreshView mPullToRefreshView;

	private int pageSize = 20;
	/**
	 * Zero-based page index sent as pageNo. It rises on each footer refresh and is rolled back
	 * when that page comes back empty.
	 */
	private int pageNum = 0;

	private String rParams = "jy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)){
			setTheme(R.style.NightMode);
		}else{
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.longchengdetail_activity_main);
		
		mListView = (ListView) findViewById(R.id.mListView);
		newsList = new ArrayList<NewsJingHua>();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsJingHua newsjinghua = (NewsJingHua)parent.getItemAtPosition(position);
				Intent intent = new Intent(LongChengCitySeeDetailActivity.this, NewsDetailActivity.class);
				intent.putExtra("id",newsjinghua.id);	
				// The detail screen gets only the part before the first "/": "bslt/x" gives
				// "bslt", while "bslt" is passed unchanged.
				if(rParams.contains("/")){
					intent.putExtra("rParam", rParams.substring(0, rParams.indexOf("/")));
				}else{
					intent.putExtra("rParam", rParams);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		tvTitle = (TextView) findViewById(R.id.title_recent);
		tvTitle.setText("龙城纵览");
		top_head_container = (FrameLayout) findViewById(R.id.top_head_container);
		top_head_container.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setNeedBackGesture(true);
		appApplication = (AppApplication)getApplication();
		mWm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		view  = new View(getApplicationContext());
		view.setBackgroundColor(0xbb000000);		
		// Replaces the "jy" default with the key from the grid screen before the first fetch
		// thread starts.
		rParams = getIntent().getStringExtra("rParams");
		// 异步获取数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The HTTP call runs on this worker thread. Only the handler, which runs on the
				// main thread, touches the list and adapter.
				ArrayList<NewsJingHua> sNewsJingHua = getCenterNews(rParams, DateTools.getTime());// 获取数据
				Message msg = handler.obtainMessage(SET_NEWSLIST);
				msg.obj = sNewsJingHua;
				msg.sendToTarget();
			}
		}).start();			
	}

	// 获取数据
	private ArrayList<NewsJingHua> getCenterNews(String r_Params, String data) {
		String urlString = "";
		JSONObject jsonobj = null;
		JSONArray jsonarray = null;
		String jsondata = "";

		NewsJingHuaList newslist = new NewsJingHuaList();
		ArrayList<NewsJingHua> sNewslist = new ArrayList<NewsJingHua>();

		// For key "bslt" on page 0, the query part becomes "r=bslt/list&pageSize=20&pageNo=0",
		// added after URL_API_HOST.
		urlString = URLs.URL_API_HOST + "r=" + r_Params + "/list" + "&pageSize=" + pageSize + "&pageNo=" + pageNum;
		jsondata = HttpRequest.doGet(urlString);
		System.out.println("获取龙城" + jsondata);
		// An empty or null response gives an empty list, never null.
		if (StringUtils.isEmpty(jsondata) == false) {
			try {
				jsonobj = new JSONObject(jsondata);
				String articlestring = jsonobj.getString("articles");

				if (!StringUtils.isEmpty(articlestring)) {
					jsonarray = new JSONArray(articlestring);
					if (jsonarray != null && jsonarray.length() > 0) {

						for (int i = 0; i < jsonarray.length(); i++) {

							// id, label, title and img1 are required, and getString throws when
							// one is missing. The catch then returns the articles already added.
							// IntroTitle and subTitle default to "".
							jsonobj = jsonarray.getJSONObject(i);
							String id = jsonobj.getString("id");
							String PageName = jsonobj.getString("label");
							String Title = jsonobj.getString("title");
							String IntroTitle = "";
							if(jsonobj.has("IntroTitle")){
								IntroTitle = jsonobj.getString("IntroTitle");
							}					
							String SubTitle = "";
							if(jsonobj.has("subTitle")){
								SubTitle = jsonobj.getString("subTitle");
							}	
							String Images = jsonobj.getString("img1");							
							ArrayList<String> sIntroPics = null;
							// Each article carries a one-element picture list holding its img1
							// value.
							sIntroPics = new ArrayList<String>();
							sIntroPics.add(Images);
							NewsJingHua news = new NewsJingHua(id, PageName, Title, IntroTitle,SubTitle, sIntroPics);
							sNewslist.add(news);
						}
						newslist.newsjinghualist = sNewslist;

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return sNewslist;

	}

	// 异步加载
	public static final int SET_NEWSLIST = 0;
	public static final int SET_ADDLIST = 1;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Ends both header and footer refresh animations for either message type, whichever
			// pull started the load.
			complete();
			switch (msg.what) {
			case SET_NEWSLIST:
				ArrayList<NewsJingHua> sNewsList = (ArrayList<NewsJingHua>) msg.obj;
				// The list is cleared and refilled in place, because the adapter keeps this same
				// ArrayList instance. Assigning a new list would leave the adapter showing stale
				// data.
				newsList.removeAll(newsList);
				newsList.addAll(sNewsList);
				// The adapter is created on the first SET_NEWSLIST and reused after that.
				if(mAdapter == null){
					mAdapter = new NewsCenterAdapter(LongChengCitySeeDetailActivity.this, newsList);
					mListView.setAdapter(mAdapter);
				}

				mAdapter.notifyDataSetChanged();
				break;
			case SET_ADDLIST:
				ArrayList<NewsJingHua> newslist = (ArrayList<NewsJingHua>) msg.obj;
				if (newslist != null && newslist.size() > 0) {
					newsList.addAll(newslist);
				} else {
					// An empty or failed page undoes the increment from onFooterRefresh. For
					// example, pageNum goes 2 → 3 → back to 2, so the next pull-up asks for page 3
					// again.
					pageNum--;
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}

	// 局部刷新
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Advancing before the fetch makes getCenterNews build the URL for the next page.
				pageNum++;
				ArrayList<NewsJingHua> sNewsJingHuaList = getCenterNews(rParams, DateTools.getTime());// 获取数据
				Message msg = handler.obtainMessage(SET_ADDLIST);
				msg.obj = sNewsJingHuaList;
				msg.sendToTarget();
			}
		}).start();
	}

	// 顶部刷新
	public void onHeaderRefresh(PullToRefreshView view) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Restarting from page 0 makes the handler replace the whole list instead of
				// appending.
				pageNum = 0;
				ArrayList<NewsJingHua> sNewsJingHuaList = getCenterNews(rParams, DateTools.getTime());// 获取数据
				Message msg = handler.obtainMessage(SET_NEWSLIST);
				msg.obj = sNewsJingHuaList;
				msg.sendToTarget();
			}
		}).start();

	}

	private void complete() {
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
}
