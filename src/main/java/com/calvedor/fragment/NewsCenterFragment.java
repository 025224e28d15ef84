/*
 * Shows one news channel as a list with a banner carousel in the list header, and supports
 * pull-down refresh and pull-up load-more. onCreate maps the tab title to a channel code in
 * rParams. onCreateView calls initData, which either starts worker threads that fetch page 0 and
 * the banners, or reads the cached list when offline, and then builds the views. The worker
 * threads store their results in newsList or bannerList and post SET_NEWSLIST or SET_BANNERSLIST
 * to handler, which stops the refresh indicators and binds the adapters. A header refresh reloads
 * page 0 into a new adapter, and a footer refresh fetches pageNum+1 and sends that page in the
 * message for appending.
 */
package com.calvedor.fragment;

import com.calvedor.tool.http.URLs;
import android.annotation.SuppressLint;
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
 * 	
 * 	新闻中心Fragment
 *
 */
public class NewsCenterFragment extends Fragment implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	private static final String TAG = "NewsFragment";
	PullToRefreshView mPullToRefreshView;
	ListView mListView;
	/**
	 * Page-0 loads replace this list object on worker threads, and the handler appends later pages
	 * to it. The adapter is given this same reference.
	 */
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();// 新闻列表
	NewsCenterAdapter mAdapter;
	private TextView itemDate;//列表大标题，日期

	private AppApplication appApplication;
	private MyViewFlow viewFlow;	//引用轮播
	private BannerAdapter bannerAdapter;
	private TextView tvTitle;//轮播图标题
	ArrayList<BannerNew> bannerList = new ArrayList<BannerNew>();
	
	/**
	 * Set by getWhichParam from the tab title. It chooses the request path and forms part of the
	 * cache key, and it is passed on to the detail screen and the banner adapter.
	 */
	private String rParams = "yw";//第一个参数，默认要闻
	private String rLastParams = "qx";//第二个参数
	
	private int pageSize = 20;//页面默认20条新闻
	/**
	 * Zero-based, and sent as pageNo. onFooterRefresh raises it before fetching and lowers it
	 * again when the page comes back empty.
	 */
	private int pageNum = 0;  //新闻页面索引
	private boolean loadfinish = true;//上拉加载更多是否加载完成
	private Handler mHandler;
	private int MaxDataNum = 20;
	/** 刷新列表完成 */
	public static final int SET_NEWSLIST = 0;
	/** 刷新轮播图完成 */
	public static final int SET_BANNERSLIST = 1;
	private View moreView;
	private int lastVisibleIndex;
	String text;
	int channel_id;
	Activity activity;
	ImageView detail_loading;
	@SuppressLint("SimpleDateFormat")
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	//初始化handler
		Handler handler = new Handler(){
			public void handleMessage(Message msg) {

				//任务完毕时的handler处理
				complete();
				// complete() runs for every message, so the first load to finish stops both the
				// header and the footer indicators.
				switch(msg.what){
				//处理页面主页列表
				case SET_NEWSLIST:
					// A load-more page (obj) is added to newsList here, on the main thread, before the adapter is told.
					if (msg.obj != null) {
						newsList.addAll((ArrayList<NewsJingHua>) msg.obj);
					}
					// The loading image is hidden once any list result arrives, including an empty
					// one.
					detail_loading.setVisibility(View.GONE);
				    //首次进入主页，初始化列表
					if(mAdapter == null){
						// This branch runs on the first load, and after pullRefreshData or
						// onDestroyView has set mAdapter to null. The new adapter wraps the
						// current newsList.
						mAdapter = new NewsCenterAdapter(activity, newsList);
						mListView.setAdapter(mAdapter);
					}else{
						// Page-0 reloads replace the newsList object, so the adapter is handed the
						// current reference here. For load-more pages the list is the same object,
						// now with the new items appended.
						mAdapter.setNewsList(newsList);
					}
				    //监听列表项点击，跳转至新闻详情页
				    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						   	NewsJingHua mNewsInfoBean = (NewsJingHua) parent
									.getItemAtPosition(position);//获取点击项数据对象
			                // The header was added without data, so a click on it yields null and
			                // is ignored. Because the header takes position 0, the first news item
			                // arrives as position 1, and that position is what goes into the
			                // intent.
			                if(mNewsInfoBean != null){
			                	Intent intent = new Intent(activity,NewsDetailActivity.class);
								intent.putExtra("id", mNewsInfoBean.id);// 新闻查询id
								intent.putExtra("rParam", rParams);// 传递第一个参数
								intent.putExtra("position", position);//点击position位置
								startActivity(intent);
								activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			                }
							
						}
				    });
					break;
				//处理轮播图
				case SET_BANNERSLIST:
					// An empty banner result leaves the carousel as it is, with no adapter or
					// timer.
					if(bannerList != null && bannerList.size() > 0){
						//初始化滚动图大小
						viewFlow.setmSideBuffer(bannerList.size());
						// The start position is a large multiple of the banner count, for example
						// 5 × 1000 = 5000 for five banners, so position modulo count is 0.
						viewFlow.setSelection(bannerList.size()*1000);
						viewFlow.startAutoFlowTimer();
						
						///初始化适配器，加载至view中
						bannerAdapter = new BannerAdapter(activity, bannerList,rParams);
						viewFlow.setAdapter(bannerAdapter);
						viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
							@Override
							public void onSwitched(View view, int position) {
								//获取当前位置滚动图对象
								BannerNew bean = (BannerNew) bannerAdapter.getItem(position);
								// The caption drops line breaks so the title stays on one line.
								tvTitle.setText(bean.Title.replace("\n", ""));
							}
						});
					}
					break;
				}
				super.handleMessage(msg);
			}
		};
	public NewsCenterFragment() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments the text is "", which matches no title and so keeps the default "yw".
		// The id defaults to 0.
		text = args != null ? args.getString("text") : "";
		System.out.println(text+"~~~");
		getWhichParam(text);
		channel_id = args != null ? args.getInt("id", 0) : 0;
		
		// This must be set before onCreateView, because initData calls isNetworkConnected and
		// reads the cache through it.
		appApplication = (AppApplication) getActivity().getApplication();
		super.onCreate(savedInstanceState);

	}
/**
 * str must not be null. A title that matches none of the cases leaves rParams at its current
 * value.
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
		// Stored for building adapters and intents. onCreateView later sets it again from
		// getActivity().
		this.activity = activity;
		super.onAttach(activity);
		
		
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		
		
		
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**	
	 * 获取指定栏目的新闻列表数据，解析失败时读取缓存
	 * 
	 * @param r_Params
	 *            栏目参数
	 * @param page
	 *            页码
	 * @param pageCount
	 *            每页条数
	 * 
	 * @return
	 */
	private ArrayList<NewsJingHua> getCenterNews(String r_Params,String date,int page,int pageCount) {
		NewsJingHuaList mTyListBean = new NewsJingHuaList();// 封装实体列表类
		ArrayList<NewsJingHua> lists = new ArrayList<NewsJingHua>();
		// For example, channel "sh", page 2 and 20 items give host +
		// "r=sh/list&pageSize=20&pageNo=2". The date argument is not part of the URL.
		String serverUrl = URLs.URL_API_HOST + "r=" + r_Params + "/list"
				+ "&pageSize=" + pageCount + "&pageNo=" + page;
		String webContent = HttpRequest.doGet(serverUrl);
		System.out.println("获取新闻中心"+serverUrl+"\n"+webContent);
		
			// An empty response returns an empty list and neither reads nor writes the cache.
			if (!StringUtils.isEmpty(webContent)) {
				try {
					JSONObject obj = new JSONObject(webContent);
					// A missing "articles", "id", "title" or "img1" throws JSONException, and page 0
					// falls back to the cache.
					String articles = obj.getString("articles");
					
					// An empty "articles" value, or an empty array below it, returns an empty list
					// and saves nothing.
					if (StringUtils.isEmpty(articles)) {
						return lists;
					}
					JSONArray array = new JSONArray(articles);
					if (array == null || array.length() <= 0) {
						return lists;
					}
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String id = jsonObject.getString("id");	//id
						String PageName = "";
						if (jsonObject.has("label"))
							PageName = jsonObject.getString("label");	//label
						String Title = jsonObject.getString("title");		//标题
						String IntroTitle = "";
						if (jsonObject.has("IntroTitle"))
							IntroTitle = jsonObject.getString("IntroTitle");
						String SubTitle = "";
						if (jsonObject.has("subTitle"))
							SubTitle = jsonObject.getString("subTitle");
						// Each item carries a one-element picture list that holds only img1.
						String Images = jsonObject.getString("img1");				//大图
						ArrayList<String> picList = new ArrayList<String>();
						picList.add(Images);
						NewsJingHua jingHua = new NewsJingHua(id,PageName, Title, IntroTitle,SubTitle, picList);
						lists.add(jingHua);
					}
					mTyListBean.newsjinghualist = lists;
					// The key comes from the rParams field rather than the r_Params argument.
					// Every call shown passes rParams, so the two match.
					mTyListBean.setCacheKey(Constant.CENTER + rParams);
					// Only a fully parsed page is cached, under the channel's key, so the offline list
					// is the last page this channel saved.
					appApplication.saveObject(mTyListBean, Constant.CENTER + rParams);
					return lists;
				} catch (JSONException e) {
					
					e.printStackTrace();
					// A later page, or page 0 without a cached copy, returns the items parsed before the
					// error.
					if(page == 0 && appApplication!= null && appApplication.readObject(Constant.CENTER + rParams)!=null){
						mTyListBean = (NewsJingHuaList) appApplication.readObject(Constant.CENTER + rParams);
						lists= (ArrayList<NewsJingHua>) mTyListBean.newsjinghualist;
						
					}
				}
			}
		return lists;
	}
	/**
	 * 根据日期获取滚动图
	 * 
	 * @param date
	 *            当前日期
	 * @return
	 */
	private ArrayList<BannerNew> getBanners(String date) {

		ArrayList<BannerNew> lists = new ArrayList<BannerNew>();
		// The date string is appended straight to the banner URL.
		String serverUrl = URLs.GET_NEWSPAPER_BANNER + date;
		String webContent = HttpRequest.doGet(serverUrl);
		System.out.println("获取banner"+serverUrl);
				try {
				
					if (!StringUtils.isEmpty(webContent)) {
						JSONObject obj = new JSONObject(webContent);
						// If "imgs" is missing, JSONException is thrown and caught, and the list
						// returned is empty. A failure inside the loop returns the banners parsed
						// before it.
						String imgs = obj.getString("imgs");
						if (StringUtils.isEmpty(imgs)) {
							return lists;
						}
						JSONArray array = new JSONArray(imgs);
						if (array == null || array.length() <= 0) {
							return lists;
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							BannerNew bannerNew = BannerNew.parse(jsonObject);
							lists.add(bannerNew);
						}
						
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				return lists;
			}
	private ArrayList<BannerNew> getBannersNew(String r_param,String date) {

		ArrayList<BannerNew> lists = new ArrayList<BannerNew>();
		// The path comes from the channel code, so banners follow the same channel as the list.
		String serverUrl = URLs.URL_API_HOST + "r="+rParams+"/selimgs";
		String webContent = HttpRequest.doGet(serverUrl);
		
				try {
				
					if (!StringUtils.isEmpty(webContent)) {
						JSONObject obj = new JSONObject(webContent);
						String imgs = obj.getString("imgs");
						if (StringUtils.isEmpty(imgs)) {
							return lists;
						}
						JSONArray array = new JSONArray(imgs);
						if (array == null || array.length() <= 0) {
							return lists;
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject jsonObject = array.getJSONObject(i);
							BannerNew bannerNew = BannerNew.parse(jsonObject);
							lists.add(bannerNew);
						}
						
					}
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				return lists;
			}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//初始化列表数据
		initData();

		// initData is called before these views are found. Its messages are queued to handler and
		// handled only after this method returns, by which time mListView, viewFlow and
		// mPullToRefreshView are set.
		activity = getActivity();
		// 新闻列表
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
		mHandler = new Handler();
		mListView = (ListView) view.findViewById(R.id.mListView);
        mPullToRefreshView = (PullToRefreshView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
    //头部大标题
        View headView = LayoutInflater.from(activity).inflate(R.layout.list_item_section, mListView, false);
	    itemDate = (TextView) headView.findViewById(R.id.item_data);
	    // The section date is filled in but stays hidden.
	    itemDate.setVisibility(View.GONE);
	    itemDate.setText(DateTools.getSection(System.currentTimeMillis()+""));
		// 获取滚动图实例
		viewFlow = (MyViewFlow) headView.findViewById(R.id.viewflow);
		viewFlow.setMine(viewFlow);
		// The header is added here, before the handler first calls setAdapter on the list.
		mListView.addHeaderView(headView);
		//轮播图标题
		tvTitle = (TextView) headView.findViewById(R.id.tv_title);
		CircleFlowIndicator indic = (CircleFlowIndicator) headView.findViewById(R.id.viewflowindic);
		viewFlow.setFlowIndicator(indic);
		viewFlow.setTimeSpan(3000);
		return view;
	}
	
private void initData() {
	// When offline, the network branch is skipped entirely.
	if (appApplication.isNetworkConnected()) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Each initial load starts again from page 0.
				pageNum = 0;
				newsList = getCenterNews(rParams,DateTools.getTime(),pageNum,pageSize);
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}).start();
		
		// If bannerList still holds results, for example after the view was rebuilt, the carousel
		// is bound again without a new request.
		if (bannerList != null && bannerList.size() != 0) {
			handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					bannerList = getBannersNew(rParams,DateTools.getTime());
					handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
				}
			}).start();
		}

	} else {
			// With no network and no cached copy, no message is sent. The list stays empty and the
			// loading image stays visible.
			if (appApplication != null && appApplication.readObject(Constant.CENTER + rParams) != null) {

			NewsJingHuaList mTaiYuList = (NewsJingHuaList) appApplication.readObject(Constant.CENTER + rParams);
			newsList = (ArrayList<NewsJingHua>) mTaiYuList.newsjinghualist;
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
		}
	}
}

	//停止刷新事件
	private void complete(){
		// Both indicators are stopped whichever of them started the load.
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}
	public void initCityChannel()
	{
	      //城市分类tips
	      TextView chose_city_tip   =  (TextView)LayoutInflater.from(activity).inflate(R.layout.city_category_list_tip,null).findViewById(R.id.chose_city_tip);
	      // The click listener opens the city list screen.
	      chose_city_tip.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,CityListActivity.class);
					startActivity(intent);
				}
			});
		}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.d("onDestroyView", "channel_id = " + channel_id);
		// Setting this to null makes the next SET_NEWSLIST build a new adapter for the ListView of
		// the recreated view.
		mAdapter = null;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "channel_id = " + channel_id);
	}
	/**
	 * 刷新数据
	 */
	private void pullRefreshData(){
		// The list and banner requests run on separate threads, and their messages may arrive in
		// either order.
		new Thread(new Runnable() {

			@Override
			public void run() {
				pageNum = 0;
				newsList = getCenterNews(rParams,DateTools.getTime(),0,20);
				// Setting this to null makes the handler build a new adapter instead of calling
				// setNewsList. The literal 0 and 20 match pageNum's reset value and pageSize's
				// default.
				mAdapter = null;
				handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}).start();
		new Thread(new Runnable() {
			@Override
			public void run() {
				bannerList = getBannersNew(rParams,DateTools.getTime());
				handler.obtainMessage(SET_BANNERSLIST).sendToTarget();
			}
		}).start();
	}
	/*
	* Converting StringtoDate
	*/

	public static Date parseDate(String dateStr)throws ParseException {
	try {
		// A ParseException is passed on to the caller unchanged.
		return dateFormat.parse(dateStr);
		}catch(ParseException e){
		throw e;
		}
	}

	public static String formatDate(Date date){
		return dateFormat.format(date); 
		}
	@Override
	  	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down always reloads page 0 and the banners.
		pullRefreshData();
			
		}
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
			// For example, pageNum goes from 1 to 2. If page 2 comes back empty, it returns to 1,
			// so the next pull asks for page 2 again.
			pageNum++;
			new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayList<NewsJingHua> tmpLists = new ArrayList<NewsJingHua>();
					tmpLists = getCenterNews(rParams,DateTools.getTime(),pageNum,pageSize);
					
					// An empty page is still sent to the handler, so the footer indicator stops
					// and nothing is appended.
					if(tmpLists == null | tmpLists.size()==0){
						pageNum--;
					}
					// The handler appends the new items, so newsList holds every page loaded since the
					// last refresh.
					handler.obtainMessage(SET_NEWSLIST, tmpLists).sendToTarget();
				}
			}).start();
		}

	
	
	
}
