/*
 * A news list screen: it fetches a page of articles and a set of banners over HTTP on background
 * threads, parses the JSON into NewsJingHua and BannerNew lists, caches them in AppApplication,
 * and posts a message to the handler. On the main thread the handler fills the list adapter or the
 * banner flow. When there is no network, initData reads the cached lists instead.
 * PullRefreshLayout callbacks drive a refresh that resets pageNum to 0 and replaces the rows, and
 * the footer button fetches the next page and appends it. mInLoading is set when a load starts and
 * cleared by dataLoadFinished on the next handler message.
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
 *
 * 新闻模块
 */
public class NewsFragment2 extends Fragment implements PullRefreshLayout.OnPullListener,
		PullRefreshLayout.OnPullStateListener {
	/**
	 * Message codes the handler switches on; a SET_NEWSLIST message may carry a fetched page in
	 * obj, with arg1 1 meaning the page replaces the rows.
	 */
	public static final int SET_BANNERSLIST = 1;
	public static final int SET_NEWSLIST = 0;
	private static final String TAG = "NewsFragment";
	private TextView contentTv;
	private PullRefreshLayout mPullLayout;
	private View mProgress;
	private View mActionImage;
	private TextView mActionText;
	private TextView mTimeText;
	CompleteListView mListView;
	String text;
	Activity activity;
	NewsAdapter mAdapter;
	int channel_id;
	ImageView detail_loading;
	private AppApplication appApplication;
	private String date;
	private String dateParam;
	private Animation mRotateDownAnimation;
	private Animation mRotateUpAnimation;
	private TextView itemDate;
	private MyViewFlow viewFlow;
	/**
	 * NewsAdapter is built on this same list object, so refresh and load more change it in place;
	 * it is only reassigned before the adapter exists.
	 */
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	ArrayList<BannerNew> bannerList = new ArrayList<BannerNew>();
	private Button loadMoreBt;
	private ProgressBar pg;
	/**
	 * pageNum is the zero-based page index sent as pageNo; refresh sets it to 0, load more adds 1
	 * and takes it back when the page comes back empty.
	 */
	private int pageSize = 20;
	private int pageNum = 0;
	private boolean loadfinish = true;
	private BannerAdapter bannerAdapter;
	private TextView tvTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// With no arguments bundle, the defaults are "" and 0; a present bundle without a key
		// gives null from getString, which the date checks below must tolerate.
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id", 0) : 0;
		// onAttach runs before onCreate, so getActivity() is already set here.
		appApplication = (AppApplication) getActivity().getApplication();
		date = args != null ? args.getString("date") : "";
		dateParam = args != null ? args.getString("date_param") : "";
		super.onCreate(savedInstanceState);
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
	 * Builds the page URL from date, pageSize and pageNum, parses the "articles" array and caches
	 * a non-empty result under Constant.JINGHUA.
	 */
	private ArrayList<NewsJingHua> getNews(String date) {
		NewsJingHuaList list = new NewsJingHuaList();
		ArrayList<NewsJingHua> lists = new ArrayList<NewsJingHua>();
		// With pageNum 2, the URL ends in "&pageSize=20&pageNo=2".
		String url = URLs.GET_NEWSPAPER_JINGHUA + date + "&pageSize="
				+ pageSize + "&pageNo=" + pageNum;
		String webContent = HttpRequest.doGet(url);
		System.out.println("获取精华" + webContent);
		if (!StringUtils.isEmpty(webContent)) {
			try {
				JSONObject object = new JSONObject(webContent);
				String articles = object.getString("articles");
				String Title = "";
				NewsJingHua bean = null;
				if (!StringUtils.isEmpty(articles)) {
					JSONArray array = new JSONArray(articles);
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							// id, title and img1 are required: getString throws JSONException when
							// one is absent, which jumps to the catch below. label, IntroTitle and
							// subTitle fall back to "".
							String id = jsonObject.getString("id");
							String PageName = "";
							if (jsonObject.has("label")) {
								PageName = jsonObject.getString("label");
							}
							Title = jsonObject.getString("title");
							String IntroTitle = "";
							if (jsonObject.has("IntroTitle")) {
								IntroTitle = jsonObject.getString("IntroTitle");
							}
							String SubTitle = "";
							if (jsonObject.has("subTitle")) {
								SubTitle = jsonObject.getString("subTitle");
							}
							String Images = jsonObject.getString("img1");
							// Only img1 is kept, as a one-element picture list.
							ArrayList<String> picList = new ArrayList<String>();
							picList.add(Images);
							bean = new NewsJingHua(id, PageName, Title,
									IntroTitle, SubTitle, picList);
							lists.add(bean);
						}
						// Each non-empty page overwrites the same cache key, so the cache holds
						// the last non-empty page fetched, whichever page number it was.
						list.newsjinghualist = lists;
						list.setCacheKey(Constant.JINGHUA);
						appApplication.saveObject(list, Constant.JINGHUA);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// 解析失败时读取缓存 (page 0 only; a later page would append it again)
				if (pageNum == 0 && appApplication != null
						&& appApplication.readObject(Constant.JINGHUA) != null) {
					NewsJingHuaList list1 = (NewsJingHuaList) appApplication
							.readObject(Constant.JINGHUA);
					lists = (ArrayList<NewsJingHua>) list1.newsjinghualist;
				}
			}
		}
		// Empty when the reply is empty or has no rows. On a parse failure at a later page, only
		// the rows read before the bad one are returned.
		return lists;
	}

	/**
	 * Same shape as getNews for the "imgs" array, but not paged, so a parse failure falls back to
	 * the banner cache whatever pageNum is.
	 */
	private ArrayList<BannerNew> getBanners(String date) {
		ArrayList<BannerNew> lists = new ArrayList<BannerNew>();
		BannerList banlists = new BannerList();
		String url = URLs.GET_NEWSPAPER_BANNER + date;
		String webContent = HttpRequest.doGet(url);
		System.out.println("获取banner" + webContent);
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
						banlists.banList = lists;
						banlists.setCacheKey(Constant.BANNER);
						appApplication.saveObject(banlists, Constant.BANNER);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// 解析失败时读取缓存
				if (appApplication != null
						&& appApplication.readObject(Constant.BANNER) != null) {
					BannerList lists1 = (BannerList) appApplication
							.readObject(Constant.BANNER);
					lists = (ArrayList<BannerNew>) lists1.banList;
				}
			}
		}
		return lists;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData may post messages at once, but the handler runs them only after this method
		// returns, so the views they touch are found by then.
		initData();
		activity = getActivity();
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.news_fragment, null);
		mHandler = new Handler();
		mRotateUpAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.rotate_down);

		// Setting the flag makes the dataLoadFinished call below run its full reset: it hides the
		// action view, shows the arrow and stamps the update time.
		mInLoading = true;
		contentTv = (TextView) view.findViewById(R.id.content_tv);

		mPullLayout = (PullRefreshLayout) view
				.findViewById(R.id.pull_container);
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
		moreView = LayoutInflater.from(getActivity()).inflate(
				R.layout.moredata, null);
		loadMoreBt = (Button) moreView.findViewById(R.id.bt_load);
		// Load more swaps the button for the spinner and fetches the next page off the main
		// thread; the handler swaps them back.
		loadMoreBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pg.setVisibility(View.VISIBLE);
				loadMoreBt.setVisibility(View.GONE);
				pageNum++;
				new Thread(new Runnable() {
					@Override
					public void run() {
						ArrayList<NewsJingHua> tmpLists = new ArrayList<NewsJingHua>();
						tmpLists = getNews(tmpDate);
						// An empty page takes pageNum back, so the next click asks for the same
						// page again.
						if (tmpLists == null | tmpLists.size() == 0) {
							pageNum--;
						}
						// arg1 stays 0 here, so the handler appends these rows rather than
						// replacing them.
						handler.obtainMessage(SET_NEWSLIST, tmpLists).sendToTarget();
					}
				}).start();
			}
		});
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		// The footer and the header below are added before any adapter is set; the adapter is set
		// later, in the handler.
		mListView.addFooterView(moreView); // 设置列表底部视图
		mListView.setOnScrollListener(listviewScrollListener);
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		View headView = LayoutInflater.from(activity).inflate(
				R.layout.list_item_section, mListView, false);
		itemDate = (TextView) headView.findViewById(R.id.item_data);
		// The section label shows the date argument when given, otherwise a label built from the
		// current time.
		if (date != null && !date.equals("")) {
			itemDate.setText(date);
		} else {
			itemDate.setText(DateTools.getSection(System.currentTimeMillis()
					+ ""));
		}
		viewFlow = (MyViewFlow) headView.findViewById(R.id.viewflow);
		viewFlow.setMine(viewFlow);
		mListView.addHeaderView(headView);
		tvTitle = (TextView) headView.findViewById(R.id.tv_title);
		CircleFlowIndicator indic = (CircleFlowIndicator) headView
				.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		// The banner flow gets 3000 as its time span for the auto flow timer that the handler
		// starts.
		viewFlow.setTimeSpan(3000);

		return view;
	}

	/**
	 * Picks tmpDate (date_param, else DateTools.getTime()) before any fetch thread reads it.
	 */
	private void initData() {
		if (appApplication.isNetworkConnected()) {
			if (!StringUtils.isEmpty(dateParam)) {
				tmpDate = dateParam;
			} else {
				tmpDate = DateTools.getTime();
			}
			// When the view is recreated while the fragment keeps its lists, the kept rows are
			// shown again without a new request.
			if (newsList == null || newsList.size() == 0) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The list is replaced by assignment and the message carries no obj, so
						// the handler only builds or refreshes the adapter on it.
						newsList = getNews(tmpDate);
						handler.obtainMessage(SET_NEWSLIST).sendToTarget();
					}
				}).start();
			} else {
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
			} else {
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			}
		} else {
			// Offline: each cached list found posts its message at once; with no cache, no message
			// is sent and the loading image stays.
			if (appApplication != null
					&& appApplication.readObject(Constant.JINGHUA) != null) {
				NewsJingHuaList list = (NewsJingHuaList) appApplication
						.readObject(Constant.JINGHUA);
				newsList = (ArrayList<NewsJingHua>) list.newsjinghualist;
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
			if (appApplication != null
					&& appApplication.readObject(Constant.BANNER) != null) {
				BannerList lists = (BannerList) appApplication
						.readObject(Constant.BANNER);
				bannerList = (ArrayList<BannerNew>) lists.banList;
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			}
		}
	}

	/**
	 * Adds a header whose tip opens CityListActivity; it is called before setAdapter when the
	 * adapter is first built.
	 */
	public void initCityChannel() {
		View cityChannelListTipView = LayoutInflater.from(activity).inflate(
				R.layout.city_category_list_tip, null);
		mListView.addHeaderView(cityChannelListTipView);
		TextView chose_city_tip = (TextView) cityChannelListTipView
				.findViewById(R.id.chose_city_tip);
		chose_city_tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CityListActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Runs on the looper of the thread that constructs the fragment. It applies fetched data to
	 * the views, so every fetch thread reports through it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message calls this, but only the first one after a load starts does anything,
			// because it clears mInLoading. With news and banners fetched in parallel, whichever
			// reply comes first ends the loading state.
			dataLoadFinished();
			switch (msg.what) {
			case SET_NEWSLIST:
				// A fetched page (obj) changes newsList here, on the main thread, before the adapter is told:
				// load more adds it, a refresh (arg1 1) replaces the rows with it.
				if (msg.obj != null) {
					if (msg.arg1 == 1) {
						newsList.removeAll(newsList);
					}
					newsList.addAll((ArrayList<NewsJingHua>) msg.obj);
				}
				detail_loading.setVisibility(View.GONE);
				// A null adapter means a new view, either the first one or one after
				// onDestroyView, so a fresh adapter is bound to the new ListView.
				if (mAdapter == null) {
					mAdapter = new NewsAdapter(activity, newsList);
					// Channel 3 turns on city mode and adds the city tip header before setAdapter,
					// the order older Android versions need for headers.
					if (channel_id == 3) {
						mAdapter.setCityChannel(true);
						initCityChannel();
					}
					mListView.setAdapter(mAdapter);
				} else {
					loadMoreBt.setVisibility(View.VISIBLE);
					pg.setVisibility(View.GONE);
					mAdapter.notifyDataSetChanged();
				}
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						NewsJingHua newsJingHua = (NewsJingHua) parent
								.getItemAtPosition(position);
						// Headers and the footer were added with no data, so getItemAtPosition
						// gives null for them and the click is ignored.
						if (newsJingHua != null) {
							Intent intent = new Intent(activity, NewsDetailActivity.class);
							intent.putExtra("id", newsJingHua.id);
							intent.putExtra("rParam", "select");
							startActivity(intent);
							activity.overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}
				});
				if (channel_id == 1)
					initNotify();
				break;
			case SET_BANNERSLIST:
				if (bannerList != null && bannerList.size() > 0) {
					// The side buffer is the real banner count. The start position is a multiple
					// of it far from 0, e.g. 4 banners start at 4000, so the flow can scroll both
					// ways.
					viewFlow.setmSideBuffer(bannerList.size()); // 实际的图片张数
					viewFlow.setSelection(bannerList.size() * 1000); // 设置初始位置
					viewFlow.startAutoFlowTimer(); // 启动自动播放
					bannerAdapter = new BannerAdapter(activity, bannerList,"select");
					viewFlow.setAdapter(bannerAdapter);
					viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
						@Override
						public void onSwitched(View view, int position) {
							// The title line follows the shown banner, with line breaks removed.
							BannerNew bean = (BannerNew) bannerAdapter.getItem(position);
							tvTitle.setText(bean.Title.replace("\n",""));
						}
					});
					viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Toast.makeText(NewsFragment2.this.getActivity(),
									"position=" + position, Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private int lastVisibleIndex;
	private View moreView;
	private Handler mHandler;
	private int MaxDataNum = 20;
	AbsListView.OnScrollListener listviewScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, firstVisibleItem 10 with 6 visible items gives 15, the lowest visible
			// list position.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		}

		// List positions count the header and footer, while mAdapter.getCount() does not. With one
		// header and a count of 20, the check matches when position 20 is the lowest one visible
		// and the list stops.
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 当滚到最底部自动加载更多
			if (scrollState == SCROLL_STATE_IDLE
					&& lastVisibleIndex == mAdapter.getCount()) {
				loadMoreBt.setVisibility(View.GONE); // 让loadmorebt不可见
				// After 2 seconds it runs loadMoreData, puts the footer back to its button and
				// redraws the rows.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// The view, and its adapter with it, may be gone by now (the screen was left).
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
	};

	private void initNotify() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {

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

		// Dropping the adapter makes the next SET_NEWSLIST build a new one for the next view, and
		// it stops the delayed scroll task at its null check.
		mAdapter = null;
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	};

	@Override
	public void onPullOut() {
		// The label and arrow only follow the pull while no load runs, so the loading text is not
		// overwritten.
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_refresh);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
		System.out.println("onPullOut");
	}

	@Override
	public void onPullIn() {
		if (!mInLoading) {
			mActionText.setText(R.string.note_pull_down);
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
		System.out.println("onPullIn");
	}

	/**
	 * The date the fetch threads put into request URLs; set by initData before any thread starts.
	 */
	String tmpDate = "";

	/**
	 * Fetches news and banners on two threads; pageNum is set to 0 inside the news thread before
	 * getNews reads it.
	 */
	private void pullRefreshData() { // 获取最新的数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				pageNum = 0; // 说明是刷新数据， pageNum设置为0
				ArrayList<NewsJingHua> news = getNews(tmpDate);
				// The handler empties and refills the list in place (arg1 1), on the main thread.
				handler.obtainMessage(SET_NEWSLIST, 1, 0, news).sendToTarget();
			}
		}).start();

		// The banner list is replaced outright, and the handler then builds a new BannerAdapter
		// for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				bannerList = getBanners(tmpDate);
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			}
		}).start();
	}

	/**
	 * Guards against a second refresh while one is running; only dataLoadFinished sets it back to
	 * false.
	 */
	private boolean mInLoading = false;

	@Override
	public void onSnapToTop() {
		// Called when the pull is released; it shows the spinner and starts pullRefreshData once
		// per load.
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
		System.out.println("onShow");
	}

	@Override
	public void onHide() {
		System.out.println("onHide");
	}

	/**
	 * If a load was running, it clears the flag, hides the action view, and restores the pull
	 * label to match whether the layout is still pulled out.
	 */
	private void dataLoadFinished() {
		Log.d(TAG, " dataLoaded -->> mInLoading=" + mInLoading);
		if (mInLoading) {
			mInLoading = false;
			mPullLayout.setEnableStopInActionView(false);
			mPullLayout.hideActionView();
			mActionImage.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);

			if (mPullLayout.isPullOut()) {
				mActionText.setText(R.string.note_pull_refresh);
				mActionImage.clearAnimation();
				mActionImage.startAnimation(mRotateUpAnimation);
			} else {
				mActionText.setText(R.string.note_pull_down);
			}
			// The activity gives the text, since a refresh's reply can come after the fragment has left it.
			mTimeText.setText(activity.getString(R.string.note_update_at,
					formatDate(new Date(System.currentTimeMillis()))));
		}
	}

	/**
	 * A single static "yyyy-MM-dd HH:mm:ss" format shared by parseDate and formatDate.
	 */
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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

	private void loadMoreData() {
		int count = mAdapter.getCount();
		if (count + 5 < MaxDataNum) {
			for (int i = count; i < count + 5; i++) {
			}
		} else {
			for (int i = count; i < MaxDataNum; i++) {
			}
		}
	}
}
