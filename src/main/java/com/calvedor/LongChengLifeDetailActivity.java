/*
 * Shows a paged list of articles fetched from the API for the route given in the "rParams" intent
 * extra, and opens a tapped article in NewsDetailActivity. Each fetch runs getCenterNews on a new
 * background thread. That method builds the URL from rParams, pageSize and the shared pageNum, and
 * posts the parsed list to the handler on the main thread. The handler either replaces newsList
 * (first load and pull-down) or appends to it (pull-up). The adapter is created by the first
 * replace message, and the append path relies on it already existing.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.adapter.NewsCenterAdapter;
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

public class LongChengLifeDetailActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {
	ListView mListView;
	NewsCenterAdapter mAdapter;
	/**
	 * Message codes telling the handler whether to append the fetched page or replace the whole
	 * list.
	 */
	public static final int SET_ADDLIST = 1;
	public static final int SET_NEWSLIST = 0;
	PullToRefreshView mPullToRefreshView;
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	private TextView tvTitle;
	private boolean addviewflag;
	private WindowManager mWm;
	private View view;
	private int pageSize = 20;
	/**
	 * Zero-based page index sent as pageNo. Pull-down resets it to 0 and pull-up increments it
	 * before fetching.
	 */
	private int pageNum = 0;//页码
	private String rParams = "jy";
	private ImageView top_more;
	private ImageView topBack;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both refresh indicators are stopped first, whichever kind of message arrived.
			complete();
			switch (msg.what) {
			case SET_ADDLIST:

				ArrayList<NewsJingHua> result = (ArrayList<NewsJingHua>) msg.obj;

				// An empty or null page undoes the increment made in onFooterRefresh, so the next
				// pull-up asks for the same page again. For example, if page 2 comes back empty,
				// pageNum returns to 1 and the next pull-up requests 2 again.
				if (result != null && result.size() > 0) {

					newsList.addAll(result);
				} else
					pageNum--;

				mAdapter.notifyDataSetChanged();
				break;
			case SET_NEWSLIST:
				ArrayList<NewsJingHua> resultlist = (ArrayList<NewsJingHua>) msg.obj;
				// Empties the list in place so the adapter keeps pointing at the same instance.
				newsList.removeAll(newsList);
				newsList.addAll(resultlist);
				// The adapter is built lazily on the first full load and then reused for every
				// later refresh.
				if (mAdapter == null) {
					mAdapter = new NewsCenterAdapter(LongChengLifeDetailActivity.this, newsList);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);

		}

		setContentView(R.layout.longchengdetail_activity_main);

		mListView = (ListView) findViewById(R.id.mListView);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				NewsJingHua item = (NewsJingHua) parent.getItemAtPosition(position);
				Intent intent = new Intent(LongChengLifeDetailActivity.this,NewsDetailActivity.class);
				intent.putExtra("id", item.id);
				// Passes only the part of rParams before the first "/", so "a/b" becomes "a".
				intent.putExtra("rParam", rParams.substring(0,rParams.indexOf("/")));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);

		// Replaced before any fetch starts, so the handler and the adapter share this instance.
		newsList = new ArrayList<NewsJingHua>();
		
		
		findViewById(R.id.top_head_container).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		setNeedBackGesture(true);

		tvTitle = (TextView) findViewById(R.id.title_recent);

		tvTitle.setText("专题速递");
		
		topBack = (ImageView)findViewById(R.id.top_back);
		topBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		

		mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
		view = new View(this.getApplicationContext());
		view.setBackgroundColor(0xbb000000);

		// Overrides the field's default, and every fetch uses this value.
		rParams = getIntent().getStringExtra("rParams");
		new Thread(new Runnable() {
			public void run() {
				ArrayList<NewsJingHua> newslist = 
						getCenterNews(rParams,DateTools.getTime());
				
				Message msg = handler.obtainMessage(SET_NEWSLIST);
				msg.obj = newslist;

				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Runs on a worker thread and performs a blocking GET. It returns an empty list when the
	 * response is empty, when "articles" is empty, or on an early JSON error. Items already parsed
	 * before a JSONException are still returned.
	 */
	private ArrayList<NewsJingHua> getCenterNews(String r_Params,String data){
		NewsJingHuaList newsCenterList = new NewsJingHuaList();

		ArrayList<NewsJingHua> lists = new ArrayList<NewsJingHua>();
		String url = URLs.URL_API_HOST + "r="+r_Params+"&pageSize="+pageSize+"&pageNo="+pageNum;
		String webContent = HttpRequest.doGet(url);
		System.out.println("获取龙城"+webContent);
		if (!StringUtils.isEmpty(webContent)) {
			try {
				JSONObject myjson = new JSONObject(webContent);
				String Articles=myjson.getString("articles");
				if (!StringUtils.isEmpty(Articles)) {
					JSONArray jsonArray = new JSONArray(Articles);
					if (jsonArray != null && jsonArray.length()>0) {
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject json = jsonArray.getJSONObject(i);
							String id = json.getString("id");
							String PageName = json.getString("label");
							String Title = json.getString("title");
							// Optional fields default to an empty string when the key is absent.
							String IntroTitle = "";
							if(json.has("IntroTitle")){
								IntroTitle = json.getString("IntroTitle");
							}
							String SubTitle = "";
							if(json.has("subTitle")){
								SubTitle = json.getString("subTitle");
							}
							// The single "img1" image is wrapped in a list to fit the NewsJingHua
							// constructor.
							String Images=json.getString("img1");
							ArrayList<String>picList = new ArrayList<String>();
							picList.add(Images);
							NewsJingHua item = new NewsJingHua(id, PageName,Title,
									IntroTitle,SubTitle,picList);
							lists.add(item);
						}
						newsCenterList.newsjinghualist = lists;
						
						return lists;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
		
	}
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		new Thread(new Runnable() {
			public void run() {
				// Advanced on the worker thread before the request, so the URL carries the next
				// page.
				pageNum++;
				ArrayList<NewsJingHua> newslist = getCenterNews(rParams,DateTools.getTime());
				Message msg = handler.obtainMessage(SET_ADDLIST);
				msg.obj = newslist;
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new Thread(new Runnable() {
			public void run() {
				// Restarts from the first page. The handler then replaces the list instead of
				// appending.
				pageNum=0;
				ArrayList<NewsJingHua> newslist = getCenterNews(rParams,DateTools.getTime());
				Message msg = handler.obtainMessage(SET_NEWSLIST);
				msg.obj = newslist;
				msg.sendToTarget();
			}
		}).start();
	}

	private void complete() {
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
}
