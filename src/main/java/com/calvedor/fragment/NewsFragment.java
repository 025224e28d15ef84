/*
 * Shows a paged news list under an auto-scrolling banner, fetching both over HTTP on worker
 * threads and applying the results on the main thread through the handler field. initData, run
 * from onCreateView, starts the first load, or when offline reads the lists that getNews and
 * getBanners last cached. A pull-down calls pullRefreshData, which resets pageNum to 0 and
 * replaces the rows; a pull-up moves pageNum forward and appends a page. pageNum, tmpDate and the
 * two lists are shared between the main thread and the workers, and tmpDate is set by initData
 * before any refresh builds a URL.
 */
package com.calvedor.fragment;

import com.calvedor.tool.http.URLs;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.calvedor.CityListActivity;
import com.calvedor.NewsDetailActivity;
import com.calvedor.adapter.BannerAdapter;
import com.calvedor.adapter.NewsAdapter;
import com.calvedor.app.AppApplication;
import com.calvedor.bean.BannerList;
import com.calvedor.bean.BannerNew;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.bean.NewsJingHuaList;
import com.calvedor.tool.Constant;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.PullToRefreshView;
import com.calvedor.view.banner.CircleFlowIndicator;
import com.calvedor.view.banner.MyViewFlow;
import com.calvedor.view.banner.ViewFlow;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表
 */

public class NewsFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	String text;
	Activity activity;
	private AppApplication appApplication;
	private BannerAdapter bannerAdapter;
	NewsAdapter mAdapter;
	PullToRefreshView mPullToRefreshView;
	ImageView detail_loading;
	/**
	 * Values of msg.what for handler: SET_NEWSLIST rebinds the rows, SET_BANNERSLIST rebinds the
	 * banner.
	 */
	public final static int SET_NEWSLIST=0;
	public final static int SET_BANNERSLIST=1;

	/**
	 * Read from the "id" argument; 3 adds the city tip header and 1 triggers initNotify.
	 */
	int channel_id;
	private TextView itemDate;
	/**
	 * date is only shown in the header, while dateParam, when not empty, is the date sent in the
	 * request URLs.
	 */
	private String date;
	private String dateParam;
	private MyViewFlow viewFlow;
	ListView mListView;

	private int lastVisibleIndex;

	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	ArrayList<BannerNew> bannerList = new ArrayList<BannerNew>();

	/**
	 * 每一页展示多少条数据
	 */
	private int pageSize = 20;

	/**
	 * 记录当前页数
	 */
	private int pageNum = 0;

	@SuppressWarnings("unused")
	private boolean loadfinish = true;

	private boolean mInLoading = false;
	private int MaxDataNum = 20;
	private Handler mHandler;
	private TextView tvTitle;

	/**
	 * Date appended to both request URLs; it is assigned only by initData's online branch.
	 */
	String tmpDate = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Each argument falls back when there is no bundle; date can still be null if the bundle
		// lacks the key, which onCreateView checks.
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id", 0) : 0;
		appApplication = (AppApplication) getActivity().getApplication();
		date = args != null ? args.getString("date") : "";
		dateParam = args != null ? args.getString("date_param") : "";
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onAttach(Activity activity) {
		// Kept for adapters and intents; onCreateView reassigns it from getActivity().
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * 获取精华信息列表
	 */
	private ArrayList<NewsJingHua> getNews(String date) {
		NewsJingHuaList itemlists = new NewsJingHuaList();
		ArrayList<NewsJingHua> lists = new ArrayList<NewsJingHua>();
		NewsJingHua news = null;
		// The date is appended straight after the base URL, then the paging, e.g. pageNum 2 gives
		// "&pageSize=20&pageNo=2".
		String strURL = URLs.GET_NEWSPAPER_JINGHUA;
		strURL = strURL + date + "&pageSize="
				+ pageSize + "&pageNo=" + pageNum;
		
		// Blocking network call; every caller of getNews runs it on a new worker thread.
		String rlt = HttpRequest.doGet(strURL);
		System.out.println("获取精华"+ rlt);
		
		// An empty response returns an empty list without reading the cache. The cache is read
		// only when parsing page 0 throws.
		if (!StringUtils.isEmpty(rlt)) {
			try {

				JSONObject json = new JSONObject(rlt);
				String articles = json.getString("articles");
				if (!StringUtils.isEmpty(articles)) {
					JSONArray art_list = new JSONArray(articles);

					if (art_list != null && art_list.length() > 0) {
						for (int i = 0; i < art_list.length(); i++) {
							JSONObject art = art_list.getJSONObject(i);
							String id = art.getString("id");
							String pageName = "";
							if (art.has("label")){
								pageName = art.getString("label");
							}
							 
							String Title = art.getString("title");

							String IntroTitle = "";
							if (art.has("IntroTitle")){
								IntroTitle = art.getString("IntroTitle");
							}
							 
							String SubTitle = "";
							if (art.has("subTitle")){
								SubTitle = art.getString("subTitle");
							}
							 
							// "id", "title" and "img1" are required. If any item lacks one, page 0
							// is dropped in favour of the cache, while the optional fields
							// default to "".
							String Images = art.getString("img1");

							ArrayList<String> picList = new ArrayList<String>();
							// Only img1 is read, so each item carries a one-element picture list.
							picList.add(Images);
							news = new NewsJingHua(id, pageName, Title,
									IntroTitle, SubTitle, picList);
							lists.add(news);

						}
						// Each parsed page, whatever its number, overwrites the same JINGHUA cache
						// entry, so an offline start shows whichever page was parsed last.
						itemlists.newsjinghualist = lists;
						itemlists.setCacheKey(Constant.JINGHUA);
						appApplication.saveObject(itemlists, Constant.JINGHUA);
					}
				}

			} catch (JSONException e) {
				// 如果出现异常，就去取缓存中的
				e.printStackTrace();
				// On pages after 0 no cache is used: the items parsed before the failure are
				// returned, possibly none, and onFooterRefresh then steps pageNum back if none.
				if (pageNum == 0 && appApplication != null) {
					if (appApplication.readObject(Constant.JINGHUA) != null) {
						itemlists = (NewsJingHuaList) appApplication
								.readObject(Constant.JINGHUA);
						lists = (ArrayList<NewsJingHua>) itemlists.newsjinghualist;
					}
				}
			}
		}

		return lists;
	}

	/**
	 * 获取banner列表
	 */
	private ArrayList<BannerNew> getBanners(String date) {
		// Same shape as getNews without paging: items come from BannerNew.parse, a parsed list
		// overwrites the BANNER cache, and a parse failure falls back to that cache whatever the
		// state.
		ArrayList<BannerNew> lists = new ArrayList<BannerNew>();
		BannerNew news = null;
		BannerList banlists = new BannerList();
		String strURL = URLs.GET_NEWSPAPER_BANNER;
		strURL = strURL + date ;
		String rlt = HttpRequest.doGet(strURL);
		System.out.println("获取banner"+rlt);
		if (!StringUtils.isEmpty(rlt)) {
			try {

				JSONObject json = new JSONObject(rlt);
				String imgs = json.getString("imgs");
				if (!StringUtils.isEmpty(imgs)) {
					JSONArray art_list = new JSONArray(imgs);

					if (art_list != null && art_list.length() > 0) {
						for (int i = 0; i < art_list.length(); i++) {
							JSONObject art = art_list.getJSONObject(i);
							news = BannerNew.parse(art);
							lists.add(news);

						}
						banlists.banList = lists;
						banlists.setCacheKey(Constant.BANNER);
						appApplication.saveObject(banlists, Constant.BANNER);
					}
				}

			} catch (JSONException e) {
				// 如果出现异常，就去取缓存中的
				e.printStackTrace();
				if (appApplication != null) {
					if (appApplication.readObject(Constant.BANNER) != null) {
						banlists = (BannerList) appApplication
								.readObject(Constant.BANNER);
						lists = (ArrayList<BannerNew>) banlists.banList;
					}
				}
			}
		}

		return lists;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData runs before the views exist; this works because its results arrive as handler
		// messages, which the main thread handles only after this method returns.
		initData();
		activity = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);
		
		// 主线程
        mHandler = new Handler();
 
		mListView = (ListView) view.findViewById(R.id.mListView);
		mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);

		View HeadView = LayoutInflater.from(activity).inflate(
				R.layout.list_item_section, mListView, false);

		itemDate = (TextView) HeadView.findViewById(R.id.item_data);
		// Without a date argument the header shows today's section text from the current time.
		if (date != null && !date.equals("")) {
			itemDate.setText(date);
		} else {
			itemDate.setText(DateTools.getSection(System.currentTimeMillis()
					+ ""));
		}
		viewFlow = (MyViewFlow) HeadView.findViewById(R.id.viewflow);
		viewFlow.setMine(viewFlow);
		mListView.addHeaderView(HeadView);
		tvTitle = (TextView) HeadView.findViewById(R.id.tv_title);
		CircleFlowIndicator indic = (CircleFlowIndicator) HeadView
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(3000);

		return view;
	}

	private void initData() {
		
		// Online, the lists are fetched or reused; offline, they come only from the cache.
		if(appApplication.isNetworkConnected()){
			
			if(StringUtils.isEmpty(dateParam)){
				tmpDate = DateTools.getTime();
			}else{
				tmpDate = dateParam;
			}
			
			
			// 网络连通
			if (newsList == null || newsList.size() == 0) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Replaces the list reference from the worker; the adapter is only built
						// afterwards in handler, on the same instance.
						newsList = getNews(tmpDate);
						handler.obtainMessage(SET_NEWSLIST).sendToTarget();
					}
				}).start();
			}else {
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}

			if (bannerList == null || bannerList.size() == 0) {

				new Thread(new Runnable() {

					@Override
					public void run() {
						bannerList = getBanners(tmpDate);
						handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
					}
				}).start();
			}else {
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			} 
		}else{
			
			// With no cached entry no message is posted, so detail_loading stays visible.
			if (appApplication != null) {
				if (appApplication.readObject(Constant.JINGHUA) != null) {
					NewsJingHuaList itemlists2 = (NewsJingHuaList) appApplication
							.readObject(Constant.JINGHUA);
					newsList = (ArrayList<NewsJingHua>) itemlists2.newsjinghualist;
					handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				}
			} 
			if (appApplication != null) {
				if (appApplication.readObject(Constant.BANNER) != null) {
					BannerList banlists = (BannerList) appApplication
							.readObject(Constant.BANNER);
					bannerList = (ArrayList<BannerNew>) banlists.banList;
					handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
				}
			} 
			
		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message ends both refresh indicators first, whichever of them started the
			// load.
			complete();
			switch (msg.what) {
			
			case SET_NEWSLIST:
				// A fetched page (obj) changes newsList here, on the main thread, before the adapter is told:
				// load more adds it, a refresh (arg1 1) replaces the rows with it.
				if (msg.obj != null) {
					if (msg.arg1 == 1) {
						// Removing the list from itself empties it while keeping the instance the
						// adapter holds.
						newsList.removeAll(newsList);
					}
					newsList.addAll((ArrayList<NewsJingHua>) msg.obj);
				}
				detail_loading.setVisibility(View.GONE);
				// One adapter per view; the city header is added before setAdapter, which older
				// ListView versions require for header views.
				if (mAdapter == null) {
					mAdapter = new NewsAdapter(activity, newsList);
					if (channel_id  == 3) {
						mAdapter.setCityChannel(true);
						initCityChannel();
					}

					mListView.setAdapter(mAdapter);
				} else {

					mAdapter.notifyDataSetChanged();
				}
				// position counts the header views; a tap on a header gives a null item here, so
				// only news rows open the detail screen.
				mListView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								NewsJingHua news = (NewsJingHua) parent
										.getItemAtPosition(position);

								if (news != null) {
									Intent intent = new Intent(activity,
											NewsDetailActivity.class);
									intent.putExtra("id", news.id);
									intent.putExtra("rParam", "select");
									startActivity(intent);
									activity.overridePendingTransition(
											R.anim.slide_in_right,
											R.anim.slide_out_left);
								}
							}
						});

				if (channel_id == 1) {
					initNotify();
				}

				break;
			case SET_BANNERSLIST:

				// An empty banner result leaves any earlier banner adapter in place.
				if (bannerList != null && bannerList.size() > 0) {
					viewFlow.setmSideBuffer(bannerList.size()); // 实际的图片张数
					// Starts far from position 0, e.g. 5 banners start at 5000, while
					// setmSideBuffer receives the real count of 5.
					viewFlow.setSelection(bannerList.size() * 1000); // 设置初始位置
					viewFlow.startAutoFlowTimer(); // 启动自动播放
					bannerAdapter = new BannerAdapter(activity, bannerList,"select");
					viewFlow.setAdapter(bannerAdapter);

					viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
						@Override
						public void onSwitched(View view, int position) {
							BannerNew bean = (BannerNew) bannerAdapter
									.getItem(position);
							// Line breaks are stripped so the title fits on one line.
							tvTitle.setText(bean.Title.replace("\n", ""));
						}
					});

					viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Banner taps only show the position, they open no article.
							Toast.makeText(getActivity(), "position=" + position,
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * 初始化城市频道提示
	 */
	public void initCityChannel() {
		// Adds a second header below the banner; tapping its tip opens CityListActivity.
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.city_category_list_tip, null);
		mListView.addHeaderView(view);
		TextView chose_city_tip = (TextView) view.findViewById(R.id.chose_city_tip);
		chose_city_tip.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CityListActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initNotify() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {

					}
				}, 2000);
			}
		}, 1000);
	}

	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		// Cleared so the first SET_NEWSLIST after the view is recreated builds a new adapter for
		// the new ListView.
		mAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("NewsFragment", "channel_id = " + channel_id);
	}

	
	/**
	 * News and banners load on two independent threads, so their messages may arrive in either
	 * order.
	 */
	private void pullRefreshData(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reset on the worker before fetching, so a later pull-up continues from page 1.
				pageNum = 0;

				ArrayList<NewsJingHua> tmpLists = null;
				tmpLists = getNews(tmpDate);
				// The handler empties and refills the list in place (arg1 1), on the main thread. The
				// adapter was built on this same instance, so notifyDataSetChanged shows the new items.
				handler.obtainMessage(SET_NEWSLIST, 1, 0, tmpLists).sendToTarget();
			}
		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The banner list is replaced whole, and handler builds a new banner adapter for
				// it.
				bannerList = getBanners(tmpDate);
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			}
		}).start(); 
	}
	
	/**
	 * One shared pattern, so text from formatDate parses back with parseDate.
	 */
	static DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public static Date parseDate(String date) throws ParseException {
		try {
			return dateFormat.parse(date);
		} catch (ParseException e) {
			throw e;
		}
	}

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pullRefreshData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Advanced before the fetch so getNews requests the next page; an empty result steps it
		// back so the next pull-up retries, e.g. an empty page 3 returns pageNum to 2.
		pageNum++;
		new Thread(new Runnable() {
			public void run() {
				ArrayList<NewsJingHua> tmpLists = new ArrayList<NewsJingHua>();
				tmpLists = getNews(tmpDate);
				if(tmpLists == null | (tmpLists.size()==0)){
					pageNum -- ;
				}

				// arg1 stays 0, so handler appends these rows instead of replacing them.
				handler.obtainMessage(SET_NEWSLIST, tmpLists).sendToTarget();
			}
		}).start();
	}
	/**
	 * Both calls are made because one handler path serves header and footer loads alike.
	 */
	private void complete(){
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
}
