/*
 * Shows one day's newspaper as swipeable pages, each a WebView inside viewFlow, with a header for
 * page number, page name and date, and a popup list for jumping to a page. initData starts two
 * worker threads: one fetches the page count, and the other fetches the list of page numbers. Each
 * thread hands its result to a Handler, which updates the views on the thread that built the
 * fragment. The count result builds one URL and one WebView per page, then starts a chain that
 * fetches page names one at a time through namsHandler. webList, nameLists and banmianlist are all
 * indexed by pager position.
 */
package com.calvedor.fragment;

import com.calvedor.tool.http.URLs;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.NewsDetailActivity;
import com.calvedor.adapter.BanMianAdapter;
import com.calvedor.adapter.NewsPaperBanMianAdapter2;
import com.calvedor.app.AppApplication;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are shared between the worker threads and the handlers; tmpDate, count and tmpIndex
 * must be set before the requests that read them.
 */
public class NewsPaperFragment2 extends Fragment {

	private static final String TAG = "NewsFragment";

	String text;
	int channel_id;
	/**
	 * Page count from the server, capped at pages.length; it also bounds the page-name request
	 * chain.
	 */
	private int count;
	/**
	 * Date appended to every request URL; initData sets it before any thread starts.
	 */
	String tmpDate = "";
	private String date;
	private String dateParam;
	private TextView tvPageNo;
	private TextView tvPageName;
	private TextView tvDate;
	private ImageView imgMore;
	public MyViewPager viewFlow;
	
	private PopupWindow mPopupWindow;
	private ListView mListView;
	
	/**
	 * Two-digit pageNo query values by position; its length (18) caps count.
	 */
	private String[] pages = { "01", "02", "03", "04", "05", "06", "07", "08", "09",
			"10", "11", "12", "13", "14", "15", "16", "17","18" };

	private int index = 0;
	private BanMianAdapter mAdapter;
	private final int NEWSPAPER_COUNTS = 111;
	private final int NEWSPAPER_NAMES = 222;
	/**
	 * One page URL per pager position, in the same order as pages.
	 */
	ArrayList<String> webList = new ArrayList<String>();
	/**
	 * Page numbers returned by the server; they fill the popup list and the header label.
	 */
	ArrayList<String> banmianlist = new ArrayList<String>();
	DisplayMetrics metrics = new DisplayMetrics();
	int mDensity;
	private NewsPaperBanMianAdapter2 newsPaperBanMianAdapter;
	private List<View> listViews;
	public Activity activity;
	private AppApplication appApplication;

	public static final int SET_NEWSLIST = 0;

	ImageView detail_loading;

	/**
	 * Runs after the page-number fetch; the adapter is created once and then reused if the list is
	 * fetched again.
	 */
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				if (banmianlist != null && banmianlist.size() > 0) {
					if (mAdapter == null) {
						mAdapter = new BanMianAdapter(activity, banmianlist);
					}
					mListView.setAdapter(mAdapter);

					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							String name = (String) parent
									.getItemAtPosition(position);
							tvPageNo.setText(name + "版");
							// nameLists may still be filling while names arrive one by one, so a
							// missing entry shows as empty.
							tvPageName.setText(position < nameLists.size() ? nameLists.get(position) : "");

							// The popup row position is used directly as the pager index, so both
							// lists must share the server's page order.
							viewFlow.setCurrentItem(position);

							mPopupWindow.dismiss();

						}
					});
				}

				break;

			}

			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		// Without arguments every value falls back to a default; getString returns null for an
		// absent key, which later checks allow.
		text = bundle != null ? bundle.getString("text") : "";
		channel_id = bundle != null ? bundle.getInt("id", 0) : 0;
		date = bundle != null ? bundle.getString("date") : "";
		dateParam = bundle != null ? bundle.getString("date_param") : "";
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		mDensity = metrics.densityDpi; 
		appApplication = (AppApplication) getActivity().getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	/**
	 * Does nothing when offline, so no page is built and the loading image stays visible.
	 */
	private void initData() {

		if (appApplication.isNetworkConnected()) {
			if (!StringUtils.isEmpty(dateParam)) {
				tmpDate = dateParam;
			} else {
				tmpDate = DateTools.getTime();
			}
			// Clearing the lists and resetting tmpIndex lets a repeat call restart from page 01
			// without stale entries.
			webList.clear();
			nameLists.clear();
			tmpIndex = 0;
			// The two requests run in parallel with no ordering between them, so either handler
			// may run first.
			new Thread(new Runnable() {
				public void run() {
					getNewsPaperCounts();
				}
			}).start();

			new Thread(new Runnable() {

				@Override
				public void run() {
					// banmianlist is replaced on the worker thread, and handler2 reads it only
					// after this message arrives.
					banmianlist = getNewsPaperBanMian(tmpDate);
					handler2.obtainMessage(SET_NEWSLIST).sendToTarget();
				}
			}).start();

		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public ViewPager mViewPager;
	LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Called before the views are looked up; this works because handler results are processed
		// only after onCreateView returns.
		initData();
		activity = getActivity();
		mInflater = activity.getLayoutInflater();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.newspaper_fragment2, null);

		tvPageNo = (TextView) view.findViewById(R.id.tv_pageNo);
		tvPageNo.setText("01版");
		tvPageName = (TextView) view.findViewById(R.id.tv_pageName);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		if (date != null && !date.equals("")) {
			tvDate.setText(date);
		} else {
			// With no date argument, the label is derived from the current time.
			tvDate.setText(DateTools.getSection(System.currentTimeMillis() + ""));
		}
		imgMore = (ImageView) view.findViewById(R.id.img_banmianmore);
		imgMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBanMianChoiceDialog();
			}
		});

		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		viewFlow = (MyViewPager)view.findViewById(R.id.viewflow);
		
		View banmianview = activity.getLayoutInflater().inflate(R.layout.layout_banmian_pop, null);
		mListView = (ListView)banmianview.findViewById(R.id.mListView);
		// The popup is a quarter of the screen width; the final true makes it focusable.
		mPopupWindow = new PopupWindow(banmianview,activity.getWindowManager().getDefaultDisplay().getWidth()/4, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setTouchable(true);  
        mPopupWindow.setOutsideTouchable(true);  
        // A background drawable is set so outside touches dismiss the popup, which older platform
        // versions honour only when one is present.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));  
		return view;
	}

	/**
	 * Fetches the name for pages[tmpIndex] on a new thread; the reply arrives through namsHandler,
	 * and the return value is always null.
	 */
	private ArrayList<String> getBaoZhiNamesOrder() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getNewsPaperNames(pages[tmpIndex]);
			}
		}).start();
		return null;
	}

	private void showBanMianChoiceDialog() {
		
		mPopupWindow.showAsDropDown(imgMore);
		
	}

	/**
	 * 获取报纸版面号列表
	 */
	private ArrayList<String> getNewsPaperBanMian(String tmpDate) {

		// Expects a body like {"pageNos":[{"pageNo":...}]}. An empty body gives an empty list, and
		// a JSON error keeps only the entries added before it.
		ArrayList<String> lists = new ArrayList<String>();
		String webContent = HttpRequest
				.doGet(URLs.GET_NEWSPAPER_BANMIAN
						+ tmpDate);
		System.out.println("获取报纸板面：" + webContent);

		if (!StringUtils.isEmpty(webContent)) {

			try {
				JSONObject jsonObject = new JSONObject(webContent);
				if (jsonObject.has("pageNos")) {

					String pages = jsonObject.getString("pageNos");
					if (!StringUtils.isEmpty(pages)) {
						JSONArray array = new JSONArray(pages);
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (obj.has("pageNo")) {
								String pageNo = obj.getString("pageNo");
								lists.add(pageNo);

							}
						}
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}

		return lists;
	}

	private Handler handler = new Handler() {
		private List<View> webViewList;

		public void handleMessage(android.os.Message msg) {
			// Once the fragment is detached, late results from still-running threads are dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case NEWSPAPER_COUNTS:
				
				detail_loading.setVisibility(View.GONE);
				
				String countStr = (String) msg.obj;
				// The length check accepts only short numeric bodies. For example, "8" gives count
				// 8 with URLs for pages 01 to 08, and "25" is capped to 18. Longer text or a
				// non-number leaves no pages.
				if (countStr != null && !countStr.equals("")
						&& countStr.length() < 4) {
					try {
						count = Integer.parseInt(countStr);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
						count = 0;
					}
					if (count > pages.length) {
						count = pages.length;
					}
					
					if(count>0){
						for (int i = 0; i < count; i++) {
							String name = pages[i];
							webList.add(URLs.GET_NEWSPAPER
									+ tmpDate + "&pageNo=" + pages[i]);
						}
						// Starts the name chain at tmpIndex 0, which initData reset.
						getBaoZhiNamesOrder();
					}
					
				}

				// Views are built from webList even when the count was rejected, giving an empty
				// pager.
				webViewList = new ArrayList<View>();
				for (int i = 0; i < webList.size(); i++) {
					View convertView = View.inflate(getActivity(),
							R.layout.newspaper_item1, null);
					WebView mWebView = (WebView) convertView
							.findViewById(R.id.news_detail_webview);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setSupportZoom(true);
					mWebView.getSettings().setBuiltInZoomControls(true);
					mWebView.getSettings().setDefaultFontSize(15);
					mWebView.getSettings().setUseWideViewPort(true);
					mWebView.getSettings().setLoadWithOverviewMode(true);
					mWebView.loadUrl(webList.get(i));

					// Tapping a link opens NewsDetailActivity with that URL instead of navigating
					// inside the page view.
					mWebView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							System.out.println(url);
							Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
							intent.putExtra("url",url);
							getActivity().startActivity(intent);
							return true;
						}
					});

					webViewList.add(convertView);
				}
				

				newsPaperBanMianAdapter = new NewsPaperBanMianAdapter2(activity,
						webViewList);
				viewFlow.setAdapter(newsPaperBanMianAdapter);
				viewFlow.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}

					@Override
					public void onPageSelected(int position) {
						int temp = position;
						// Positions past the page list wrap around; with 4 entries, position 5
						// maps to entry 1.
						if (position >= banmianlist.size() && !banmianlist.isEmpty()) {
							temp = position % banmianlist.size();
						}
						// If the server's page list is shorter, the label falls back to the fixed
						// two-digit page number.
						String name = temp < banmianlist.size() ? banmianlist.get(temp) : pages[temp];
						tvPageNo.setText(name + "版");
						tvPageName.setText(temp < nameLists.size() ? nameLists.get(temp) : "");

						if (webViewList != null) {
							WebView mWebView = (WebView) webViewList.get(
									position).findViewById(
									R.id.news_detail_webview);

							// canZoomOut reads a scale the page updates later, so a loop here could spin
							// on the main thread; one step out per selection.
							if (mWebView.canZoomOut()) {
								mWebView.zoomOut();
							}

						}

					}
				});

				break;

			default:
				break;
			}
		}
	};
	/**
	 * Page names in request order, so index i belongs to pages[i] and to pager position i.
	 */
	private ArrayList<String> nameLists = new ArrayList<String>();

	// 逐页请求版面名称，每次收到结果后再请求下一页
	private Handler namsHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			// A null reply is stored as an empty name so later indices stay aligned with the
			// pages.
			String name = (String) msg.obj;
			if (name != null) {
				nameLists.add(name);
			} else {
				nameLists.add("");
			}
			tmpIndex = tmpIndex + 1;
			
			// The next request starts only after this reply arrives. With count 3, names for 01,
			// 02 and 03 are fetched in turn, and then the header shows the current page's name.
			if(tmpIndex<count){
				getBaoZhiNamesOrder();

			} else {
				if (nameLists.size() > 0) {
					tvPageName.setText(nameLists.get(viewFlow.getCurrentItem()));
				}
			}
		};
	};
	private int tmpIndex = 0;

	/**
	 * Runs on a worker thread and passes the raw body, possibly null or empty, to handler for
	 * parsing.
	 */
	private void getNewsPaperCounts() {
		String webContent = HttpRequest
				.doGet(URLs.GET_NEWSPAPER_COUNTS
						+ tmpDate);

		System.out.println("获取报纸个数：" + webContent);

		Message msg = handler.obtainMessage();
		msg.obj = webContent;
		msg.what = NEWSPAPER_COUNTS;
		handler.sendMessage(msg);

	}

	/**
	 * The whole response body is used as the page name, with no parsing.
	 */
	private void getNewsPaperNames(String pageNum) {

		String webContent = HttpRequest
				.doGet(URLs.GET_NEWSPAPER_NAMES
						+ tmpDate + "&pageNo=" + pageNum);
		System.out.println("获取报纸名字：" + webContent);

		Message msg = namsHandler.obtainMessage();
		msg.obj = webContent;
		msg.what = NEWSPAPER_NAMES;
		namsHandler.sendMessage(msg);
	}

	/**
	 * Only defers to the superclass; running threads are not stopped, and their later results are
	 * dropped by the getActivity check in handler and namsHandler.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
