/*
 * Shows one news channel as a list with a pull-to-refresh header, an auto-playing banner carousel
 * as the list header, and a load-more footer. The channel label from the fragment arguments picks
 * a route code (rParams), which goes into every request URL and the cache key. News pages and
 * banners are fetched with blocking HTTP GETs on plain threads. Each thread posts a message to
 * `handler`, which on the main thread ends the loading state and binds the results to the adapter
 * and carousel. newsList, bannerList, pageNum and mAdapter are shared between those threads and
 * the handler. When there is no network, the last cached news list for the channel is shown
 * instead.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.CityListActivity;
import com.calvedor.NewsDetailActivity;
import com.calvedor.adapter.BannerAdapter;
import com.calvedor.adapter.NewsCenterAdapter;
import com.calvedor.app.AppApplication;
import com.calvedor.bean.BannerNew;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.bean.NewsJingHuaList;
import com.calvedor.tool.Constant;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.banner.CircleFlowIndicator;
import com.calvedor.view.banner.MyViewFlow;
import com.calvedor.view.banner.ViewFlow;
import com.calvedor.view.pullrefresh.CompleteListView;
import com.calvedor.view.pullrefresh.PullRefreshLayout;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精华
 * 
 */
public class NewsCenterFragment2 extends Fragment implements
		PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {

	private static final String TAG = "NewsFragment";
	
	/**
	 * Message codes for `handler`. SET_NEWSLIST may carry a load-more page in obj to append;
	 * without obj, the handler binds the newsList field as it stands. SET_BANNERSLIST carries
	 * nothing and reads bannerList.
	 */
	public static final int SET_NEWSLIST = 0;
	public static final int SET_BANNERSLIST = 1;
	
	/**
	 * One shared pattern for formatDate and parseDate; dataLoadFinished writes the refresh time
	 * through it.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	Activity activity;

	NewsCenterAdapter mAdapter;
	CompleteListView mListView;

	private View mActionImage;
	private TextView mActionText;
	private View mProgress;
	private TextView mTimeText;

	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	private Handler mHandler;
	ImageView detail_loading;
	private PullRefreshLayout mPullLayout;
	private Button loadMoreBt;
	private TextView itemDate;
	private ProgressBar pg;
	
	/**
	 * Set in onScroll and compared with the adapter count in onScrollStateChanged to tell when the
	 * last news row is the last visible row.
	 */
	private int lastVisibleIndex;
	private BannerAdapter bannerAdapter;
	
	private AppApplication appApplication;
	
	private TextView tvTitle;
	private MyViewFlow viewFlow;
	private TextView contentTv ;
	private View moreView;
	
	/**
	 * Replaced whole by the first-load and pull-refresh threads and appended to by the handler for
	 * load-more pages; the adapter is given this same list.
	 */
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	ArrayList<BannerNew> bannerList = new ArrayList<BannerNew>();
	
	/**
	 * Route code used in URLs, the cache key and the detail intent; stays "yw" when the channel
	 * label matches none in getWhichParam.
	 */
	private String rParams = "yw";
	private String rLastParams = "qx";
	/**
	 * pageSize is sent only by load-more; pageNum is a zero-based page index, reset to 0 by
	 * initData and pullRefreshData and raised by the load-more button, so after two taps the
	 * request carries pageNo=2.
	 */
	private int pageSize = 20;
	private int pageNum = 0;
	private boolean loadfinish = true;
	

	/**
	 * True while a refresh runs; it mutes the pull animations, blocks a second refresh in
	 * onSnapToTop, and is cleared by dataLoadFinished.
	 */
	private boolean mInLoading = false;

	int channel_id;
	String text;
	private int MaxDataNum = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments, text becomes "" and channel_id 0; the label must be mapped before
		// onCreateView, because initData reads rParams there.
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		System.out.println(text + "~~~");
		getWhichParam(text);
		channel_id = args != null ? args.getInt("id", 0) : 0;
		// Needed before onCreateView, since initData and getCenterNews use it for the network
		// check and the cache.
		appApplication = (AppApplication) getActivity().getApplication();
		super.onCreate(savedInstanceState);
	}

	/**
	 * Maps a channel label to its route code with exact string matches; a label that matches none
	 * leaves rParams unchanged.
	 */
	private void getWhichParam(String str){
		if(str.equals("要闻")){
			rParams = "yw";
		}else if(str.equals("社会")){
			rParams = "sh";
		}else if(str.equals("经济")){
			rParams = "jj";
		}else if(str.equals("声音")){
			rParams = "sy";
		}else if(str.equals("国际")){
			rParams = "gj";
		}else if(str.equals("文体")){
			rParams = "wt";
		}else if(str.equals("健康")){
			rParams = "jk";
		}else if(str.equals("图片")){
			rParams = "tp";
		}else if(str.equals("悦读")){
			rParams = "yd";
		}else if(str.equals("教育")){
			rParams = "jy";
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Blocking, so it is only called from worker threads. Example: code "sh", page 1, 20 per page
	 * gives "r=sh/list&pageSize=20&pageNo=1" after URL_API_HOST. It returns an empty list when the
	 * body is empty or the "articles" array is empty.
	 */
	private ArrayList<NewsJingHua> getCenterNews(String r_Params, String date,int page,int pageCount) {
		NewsJingHuaList list = new NewsJingHuaList();
		ArrayList<NewsJingHua> lists = new ArrayList<NewsJingHua>();
		String serverUrl = URLs.URL_API_HOST + "r="+r_Params+"/list&pageSize="+pageCount+"&pageNo="+page;
		String webContent = HttpRequest.doGet(serverUrl);
		System.out.println("获取新闻中心"+serverUrl);
		if (!StringUtils.isEmpty(webContent)) {
			try {
				JSONObject object = new JSONObject(webContent);
				String articles = object.getString("articles");
				if (!StringUtils.isEmpty(articles)) {
					JSONArray array = new JSONArray(articles);
					// id, title and img1 are required, so a missing one throws; the items parsed
					// before that point are then returned, unless page 0 finds a cached list to
					// use instead.
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							String id = jsonObject.getString("id");
							String PageName = "";
							if (jsonObject.has("label")) {
								PageName = jsonObject.getString("label");
							}
							String Title = jsonObject.getString("title");
							String IntroTitle = "";
							if (jsonObject.has("IntroTitle")) {
								IntroTitle = jsonObject.getString("IntroTitle");
							}
							String SubTitle = "";
							if (jsonObject.has("subTitle")) {
								SubTitle = jsonObject.getString("subTitle");
							}
							String Images = jsonObject.getString("img1");
							// Only img1 goes into the picture list, so each item has exactly one
							// picture.
							ArrayList<String> picList = new ArrayList<String>();
							picList.add(Images);
							NewsJingHua jingHua = new NewsJingHua(id,
									PageName, Title, IntroTitle, SubTitle, picList);
							lists.add(jingHua);
						}
						list.newsjinghualist = lists;
						list.setCacheKey(Constant.CENTER + rParams);
						// Each successful fetch replaces the channel's cached list (Constant.CENTER
						// + rParams), load-more pages included, so the cache holds only the most
						// recently fetched page.
						appApplication.saveObject(list,Constant.CENTER + rParams); 
						return lists;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Only page 0 falls back to the cache; a later page would append it again.
				if(page == 0 && appApplication!=null){
					if(appApplication.readObject(Constant.CENTER + rParams)!=null){
						NewsJingHuaList list1 = (NewsJingHuaList) appApplication.readObject(Constant.CENTER + rParams);
						lists = (ArrayList<NewsJingHua>) list1.newsjinghualist;
					}
				}
			}
		}
		return lists;
	}

	/**
	 * Same parsing as getBannersNew, but the request is GET_NEWSPAPER_BANNER with the date string
	 * appended.
	 */
	private ArrayList<BannerNew> getBanners(String date) {
		ArrayList<BannerNew> lists = new ArrayList<BannerNew>();
		String serverUrl = URLs.GET_NEWSPAPER_BANNER + date;
		String webContent = HttpRequest.doGet(serverUrl);
		System.out.println("获取banner"+serverUrl);
		if (!StringUtils.isEmpty(webContent)) {
			try {
				JSONObject object = new JSONObject(webContent);
				String imgs = object.getString("imgs");
				if (!StringUtils.isEmpty(imgs)) {
					JSONArray array = new JSONArray(imgs);
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							BannerNew bannerNew = BannerNew.parse(jsonObject);
							lists.add(bannerNew);
						}
						return lists;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}
	
	/**
	 * The URL is built from the rParams field as "r=<code>/selimgs". Each entry of "imgs" goes
	 * through BannerNew.parse. There is no cache fallback: a failure gives an empty list, which
	 * leaves the carousel untouched.
	 */
	private ArrayList<BannerNew> getBannersNew(String r_param, String date) {
		ArrayList<BannerNew> lists = new ArrayList<BannerNew>();
		String serverUrl = URLs.URL_API_HOST + "r=" + rParams + "/selimgs";
		String webContent = HttpRequest.doGet(serverUrl);
		if (!StringUtils.isEmpty(webContent)) {
			try {
				JSONObject object = new JSONObject(webContent);
				String imgs = object.getString("imgs");
				if (!StringUtils.isEmpty(imgs)) {
					JSONArray array = new JSONArray(imgs);
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							BannerNew bannerNew = BannerNew.parse(jsonObject);
							lists.add(bannerNew);
						}
						return lists;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Messages posted here are handled on the main thread only after onCreateView returns, so
		// the view fields that the handler touches are set by then.
		initData();
		
		activity = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);
		mHandler = new Handler();
		mRotateUpAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.rotate_down);
		// Set true first so that the dataLoadFinished call below takes its branch and puts the
		// pull header into its idle state with a time stamp.
		mInLoading = true;

		contentTv = (TextView) view.findViewById(R.id.content_tv);
		mPullLayout = (PullRefreshLayout) view.findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mPullLayout.setEnableStopInActionView(true);
		mProgress = view.findViewById(android.R.id.progress);
		mProgress.setVisibility(View.VISIBLE);
		mActionImage = view.findViewById(android.R.id.icon);
		mActionImage.setVisibility(View.GONE);
		mActionText = (TextView) view.findViewById(R.id.pull_note);
		mActionText.setText("下拉刷新");
		mTimeText = (TextView) view.findViewById(R.id.refresh_time);
		dataLoadFinished();
		
		mListView = (CompleteListView) view.findViewById(R.id.mListView);
		// A reply that came after onDestroyView may have bound an adapter to the old list.
		mAdapter = null;
		moreView = LayoutInflater.from(getActivity()).inflate(R.layout.moredata, null);
		loadMoreBt = (Button) moreView.findViewById(R.id.bt_load);
		// Raises pageNum on the main thread, then fetches that page on a worker thread and passes
		// it as obj so the handler appends it to newsList.
		loadMoreBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pg.setVisibility(View.VISIBLE);
				loadMoreBt.setVisibility(View.GONE);
				pageNum ++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<NewsJingHua> tmpLists = new ArrayList<NewsJingHua>();
						tmpLists = getCenterNews(rParams,DateTools.getTime(), pageNum,pageSize);
						handler.obtainMessage(SET_NEWSLIST, tmpLists).sendToTarget();
					}
				}).start();
				
			}
		});
		// The progress bar and the load-more button swap visibility: the click shows pg, and the
		// handler's adapter-exists branch swaps them back.
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		mListView.addFooterView(moreView);
		mListView.setOnScrollListener(listviewScrollListener);
		
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		
		// The header row holds a hidden date section, the banner flow, its indicator and the
		// banner title.
		View headView = LayoutInflater.from(activity).inflate(R.layout.list_item_section, mListView, false);
		itemDate = (TextView) headView.findViewById(R.id.item_data);
        itemDate.setVisibility(View.GONE);
        itemDate.setText(DateTools.getSection(System.currentTimeMillis() + ""));
        viewFlow = (MyViewFlow) headView.findViewById(R.id.viewflow);
        viewFlow.setMine(viewFlow);
        mListView.addHeaderView(headView);
        
        tvTitle = (TextView) headView.findViewById(R.id.tv_title);
        
        CircleFlowIndicator indic = (CircleFlowIndicator) headView.findViewById(R.id.viewflowindic);
        viewFlow.setFlowIndicator(indic);
        // Auto-play advances the banner every 3000 ms.
        viewFlow.setTimeSpan(3000L);//设置图片自动播放时间间隔
        
		return view;
		
	}

	/**
	 * When online, news page 0 is always fetched, but banners are fetched only while bannerList is
	 * empty; otherwise the banners already held are rebound. When offline, a message is sent only
	 * if a cached list exists, so detail_loading stays visible when there is none.
	 */
	private void initData() {
		if(appApplication.isNetworkConnected()){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// No obj is sent, so the handler binds the newly assigned newsList instead of
					// appending.
					pageNum = 0;
					newsList = getCenterNews(rParams,DateTools.getTime(), pageNum,pageSize);
					handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				}
			}).start();
		
			if(bannerList == null || bannerList.size() == 0){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						bannerList = getBannersNew(rParams,DateTools.getTime());
						handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
					}
				}).start();
				
			}else{
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			}
		}else{
			if(appApplication!=null){
				if(appApplication.readObject(Constant.CENTER + rParams)!=null){
					NewsJingHuaList list = (NewsJingHuaList) appApplication.readObject(Constant.CENTER + rParams);
					newsList = (ArrayList<NewsJingHua>) list.newsjinghualist;
					handler.obtainMessage(SET_NEWSLIST).sendToTarget();
				}
			}
		}
	}

	public void initCityChannel() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.city_category_list_tip, null);
		TextView chose_city_tip = (TextView) view
				.findViewById(R.id.chose_city_tip);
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

	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		// A null adapter makes the next SET_NEWSLIST build a fresh adapter for the new list view,
		// and it makes the delayed load-more runnable return early.
		mAdapter = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}

	@Override
	public void onPullOut() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}

	@Override
	public void onPullIn() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}

	/**
	 * Clears mAdapter so the handler binds a new adapter to the replaced list instead of calling
	 * setNewsList. Banners are always fetched again, so two messages arrive and each calls
	 * dataLoadFinished.
	 */
	private void pullRefreshData() {
		new Thread(new Runnable() {
			public void run() {
				pageNum = 0;
				newsList = getCenterNews(rParams,DateTools.getTime(), 0,20);
				mAdapter = null;
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}).start();
		
		new Thread(new Runnable() {
			public void run() {
				bannerList = getBannersNew(rParams,DateTools.getTime());
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			}
		}).start();
		
	}

	/**
	 * Starts at most one refresh at a time: mInLoading is set here and cleared only by the first
	 * reply's dataLoadFinished.
	 */
	@Override
	public void onSnapToTop() {
		if (!mInLoading) {
			mInLoading = true;
			mPullLayout.setEnableStopInActionView(true);
			mActionImage.clearAnimation();
			mActionImage.setVisibility(View.GONE);
			mProgress.setVisibility(View.VISIBLE);
			mActionText.setText(R.string.note_pull_loading);
			pullRefreshData();
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {

	}

	/**
	 * Does nothing unless mInLoading is set, so the second reply of a refresh pair leaves the
	 * header alone.
	 */
	private void dataLoadFinished() {
		Log.d(TAG, " dataLoaded -->> mInLoading=" + mInLoading);
		if (mInLoading) {
			mInLoading = false;

			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();

			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			// The arrow and text follow the pull state at the moment loading ends, so a header
			// still pulled out shows release-to-refresh.
			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}
			// Shows the time the data finished loading, formatted as yyyy-MM-dd HH:mm:ss.
			// The activity gives the text, since a refresh's reply can come after the fragment has left it.
			mTimeText.setText(activity.getString(
					R.string.note_update_at,
					formatDate(new Date(System.currentTimeMillis()))));
		}
	}

	/**
	 * Created during field initialisation, so it handles messages on the thread that builds the
	 * fragment, the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dataLoadFinished();
			switch (msg.what) {
			case SET_NEWSLIST:
				// A load-more page (obj) is added to newsList here, on the main thread, before the adapter is told.
				if (msg.obj != null) {
					newsList.addAll((ArrayList<NewsJingHua>) msg.obj);
				}
				detail_loading.setVisibility(View.GONE);
				// A null adapter means a first load, a pull refresh or a rebuilt view, so a new
				// adapter is bound. Otherwise the reply is a load-more page: the button is shown
				// again and the spinner hidden.
				if (mAdapter == null) {
					mAdapter = new NewsCenterAdapter(activity, newsList);
					mListView.setAdapter(mAdapter);
				} else {
					loadMoreBt.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
					mAdapter.setNewsList(newsList);
				}
				// Set again on every news message. The position is the list row with the header
				// row counted, and it goes to the detail screen together with the route code.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NewsJingHua newsJingHua = (NewsJingHua) parent.getItemAtPosition(position);
						if (newsJingHua != null) {
							Intent intent = new Intent(activity,NewsDetailActivity.class);
							intent.putExtra("id", newsJingHua.id);
							intent.putExtra("rParam", rParams);
							intent.putExtra("position", position);
							startActivity(intent);
							activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					}
				});
				break;
			case SET_BANNERSLIST:
				if (bannerList != null && bannerList.size() > 0) {
					// The selection is a multiple of the banner count, far from 0; with 5 banners
					// it is 5000.
					viewFlow.setmSideBuffer(bannerList.size());// 实际图片张数
					viewFlow.setSelection(bannerList.size()*1000);
					
					viewFlow.startAutoFlowTimer();// 启动自动播放
			
					bannerAdapter = new BannerAdapter(activity, bannerList,rParams);
					viewFlow.setAdapter(bannerAdapter);
					viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
						@Override
						public void onSwitched(View view, int position) {
							BannerNew bean = (BannerNew) bannerAdapter.getItem(position);
							// Line breaks in the banner title are removed so it fits the single
							// title view.
							tvTitle.setText(bean.Title.replace("\n", ""));
							
						}
					});	
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Parses with the shared "yyyy-MM-dd HH:mm:ss" pattern; a ParseException reaches the caller
	 * unchanged.
	 */
	public static Date parseDate(String dateStr) throws ParseException {
		try {
			return dateFormat.parse(dateStr);
		} catch (ParseException e) {
			throw e;
		}
	}

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}
	
	AbsListView.OnScrollListener listviewScrollListener= new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
			// Fires once scrolling stops on a shown list with its last item as the last visible
			// row. The footer refresh is delayed by 2000 ms.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& mAdapter != null && lastVisibleIndex == mAdapter.getCount()) {
				loadMoreBt.setVisibility(View.GONE);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The page's view, and its adapter with it, may be gone by now (swiped far away).
						if (mAdapter == null) {
							return;
						}
						loadMoreData();
						loadMoreBt.setVisibility(View.VISIBLE);
						pg.setVisibility(View.GONE);
						mAdapter.notifyDataSetChanged();
					}
				}, 2000);
				
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The header takes row 0, so with 20 items, first 5 and 16 visible gives 20, which
			// equals the adapter count and means the last news row is showing.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}
	};
	
	private void loadMoreData() {
		mAdapter.getCount();
	}

}
