/*
 * Shows one day's newspaper as a swipeable strip of page images, with a header giving the page
 * number, page name and date, and a drop-down list for jumping to a page. When the view is
 * created, two background HTTP requests go out for the chosen date: one asks for the page count
 * and one for the page-number order. Their replies reach handlers, which build the page-image URLs
 * for the ViewFlow and fill the drop-down list. The count reply also starts a chain of page-name
 * requests, one page at a time. The handlers and the switch and click listeners share tmpDate,
 * count, tmpIndex, list, banmianlist and nameLists.
 */
package com.calvedor.fragment;

import com.calvedor.tool.http.URLs;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.adapter.BanMianAdapter;
import com.calvedor.adapter.NewsPaperBanMianAdapter;
import com.calvedor.app.AppApplication;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.view.banner.MyViewFlow;
import com.calvedor.view.banner.ViewFlow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报纸
 */
public class NewsPaperFragment extends Fragment {
	/**
	 * Tags the page-order (版面) reply in handler2, so its switch can tell it apart from other messages.
	 */
	public static final int SET_NEWSLIST = 0;
	private static final String TAG = "NewsFragment";
	private AppApplication appApplication;
	public Activity activity;
	String text;
	public ViewPager mViewPager;
	public MyViewFlow viewFlow;
	private List<View> listViews;
	private TextView tvPageNo, tvPageName, tvDate;
	private ImageView imgMore;
	
	private int index = 0;
	
	private PopupWindow mPopupWindow;
	
	private BanMianAdapter mAdapter;
	private ListView mListView;
	
	ImageView detail_loading;
	
	private NewsPaperBanMianAdapter newsPaperBanMianAdapter;
	
	/**
	 * Two-digit page numbers used in every per-page request; their length (18) also caps count.
	 */
	private String[] pages = { "01", "02", "03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18"};
	int channel_id;
	
	private int count;  //有几张报版
	
	/**
	 * Message tags: handler switches on NEWSPAPER_COUNTS, and namsHandler receives
	 * NEWSPAPER_NAMES.
	 */
	private final int NEWSPAPER_COUNTS = 111;
	private final int NEWSPAPER_NAMES = 222;
	
	private String dateParam;
	
	/**
	 * Page-image URLs, one per counted page, in page order; the ViewFlow adapter is built from
	 * this list.
	 */
	ArrayList<String> list = new ArrayList<String>();
	/**
	 * Page numbers from the page-order reply; this field is replaced from a background thread
	 * before handler2 is told.
	 */
	ArrayList<String> banmianlist = new ArrayList<String>();
	
	int mDensity;
	
	DisplayMetrics metrics = new DisplayMetrics();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Without arguments the strings become "" and the id 0; a bundle lacking "date" yields
		// null, which onCreateView checks for.
		Bundle args = getArguments();
		text = args != null ? args.getString("text") : "";
		channel_id = args != null ? args.getInt("id", 0) : 0;
		date = args != null ? args.getString("date") : "";
		dateParam = args != null ? args.getString("date_param") : "";
		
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

	private void initData() {
		// With no network nothing is requested, so the loading image stays visible and the
		// ViewFlow gets no adapter.
		if(appApplication.isNetworkConnected()){
			if(!StringUtils.isEmpty(dateParam)){
				tmpDate = dateParam;
			}else{
				tmpDate = DateTools.getTime();
			}
			// Clearing the lists and resetting tmpIndex makes the name chain start again at page
			// "01".
			list.clear();
			nameLists.clear();
			tmpIndex = 0;
			//获取报版个数
			new Thread(new Runnable() {
				@Override
				public void run() {
					getNewsPaperCounts();
				}
			}).start();
			
			//获取报版顺序以及板面
			new Thread(new Runnable() {
				@Override
				public void run() {
					banmianlist = getNewsPaperBanMian(tmpDate);
					handler2.obtainMessage(SET_NEWSLIST).sendToTarget();
				}
			}).start();
		}
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		initData();
		activity = getActivity();
		mInflater = activity.getLayoutInflater();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.newspaper_fragment, null);
		
		tvPageNo = (TextView) view.findViewById(R.id.tv_pageNo);
		// Page 01 is shown first, before any reply arrives.
		tvPageNo.setText("01版");
		
		tvPageName = (TextView) view.findViewById(R.id.tv_pageName);
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		if(date != null && !date.equals("")){
			tvDate.setText(date);
		}else{
			// With no date argument, the header falls back to a label made from the current time
			// in milliseconds.
			tvDate.setText(DateTools.getSection(System.currentTimeMillis() + ""));
		}
		
		imgMore = (ImageView) view.findViewById(R.id.img_banmianmore);
		imgMore.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				showBanMianChoiceDialog();
			}
		});
		
		detail_loading = (ImageView) view.findViewById(R.id.detail_loading);
		
		viewFlow = (MyViewFlow) view.findViewById(R.id.viewflow);
		viewFlow.setMine(viewFlow);
		viewFlow.setWhich(2); 
		viewFlow.setmSideBuffer(3);
		
		View banmianview = activity.getLayoutInflater().inflate(R.layout.layout_banmian_pop, null);
		mListView = (ListView) banmianview.findViewById(R.id.mListView);
		
		// The popup is a quarter of the display width and wraps its content in height; passing
		// true makes it focusable.
		mPopupWindow = new PopupWindow(banmianview, activity.getWindowManager().getDefaultDisplay().getWidth()/4,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// The popup gets a background, which PopupWindow relies on to dismiss itself when touched
		// outside.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		
		return view;
	}
	
	Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:
				if(banmianlist != null && banmianlist.size() > 0){
					// The adapter is created only once, on the first reply, and is reused after
					// that.
					if(mAdapter == null){
						mAdapter = new BanMianAdapter(activity,banmianlist);
					}
					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Picking a row updates the header with that row's page number and the
							// name at the same index, then moves the ViewFlow to that page.
							String name = (String) parent.getItemAtPosition(position);
							tvPageNo.setText(name + "版");
							tvPageName.setText(position < nameLists.size() ? nameLists.get(position) : "");
							viewFlow.setSelection(position);
							mPopupWindow.dismiss();
						}
					});
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Date query parameter shared by all requests; initData sets it from date_param, or from
	 * DateTools.getTime() when date_param is empty.
	 */
	String tmpDate = "";
	/**
	 * Starts a background request for the name of page pages[tmpIndex] and always returns null;
	 * the result arrives later through namsHandler.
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
	
	/**
	 * 获取指定日期的 板面顺序
	 */
	private ArrayList<String> getNewsPaperBanMian(String date) {
		
		ArrayList<String> lists = new ArrayList<String>();
		
		// The expected reply looks like {"pageNos":[{"pageNo":...},...]}. An empty reply gives an
		// empty list, entries without pageNo are skipped, and a JSONException keeps whatever was
		// added before it.
		String webContent = HttpRequest.doGet(URLs.GET_NEWSPAPER_BANMIAN + date);
		System.out.println("获取报纸板面：" + webContent);
		if(!StringUtils.isEmpty(webContent)){
			try {
				JSONObject jsonObject = new JSONObject(webContent);
				if(jsonObject.has("pageNos")){
					// getString returns the array as JSON text, which is parsed again on the next
					// lines.
					String pages = jsonObject.getString("pageNos");
					if(!StringUtils.isEmpty(pages)){
						JSONArray array = new JSONArray(pages);
						for(int i = 0;i < array.length(); i++){
							JSONObject obj = array.getJSONObject(i);
							if(obj.has("pageNo")){
								String pageNo = obj.getString("pageNo");
								lists.add(pageNo);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

	private ArrayList<String> nameLists = new ArrayList<String>(); 
	
	/**
	 * Runs on a background thread and posts the raw reply, which may be null, to handler to be
	 * parsed on its thread.
	 */
	private void getNewsPaperCounts() {
		String webContent = HttpRequest.doGet(URLs.GET_NEWSPAPER_COUNTS + tmpDate);
		System.out.println("获取报纸个数：" + webContent);
		Message msg = handler.obtainMessage();
		msg.obj = webContent;
		msg.what = NEWSPAPER_COUNTS;
		handler.sendMessage(msg);
	}
	
	private void getNewsPaperNames(String pageNum){
		// The whole reply body is used as the page name.
		String webContent = HttpRequest.doGet(URLs.GET_NEWSPAPER_NAMES + tmpDate + "&pageNo=" + pageNum);
		System.out.println("获取报纸名字：" + webContent);
		Message msg = namsHandler.obtainMessage();
		msg.obj = webContent;
		msg.what = NEWSPAPER_NAMES;
		namsHandler.sendMessage(msg);
	}
	
	private int tmpIndex = 0;
	/**
	 * Fetches page names one at a time, so they arrive in page order. Each reply advances tmpIndex
	 * and starts the next request until count is reached. A null reply adds an empty name, so each
	 * name keeps its page's index.
	 */
	private Handler namsHandler = new Handler(){
		public void handleMessage(Message msg) {
			String name = (String) msg.obj;
			if(name != null){
				nameLists.add(name);
			}else{
				nameLists.add("");
			}
			tmpIndex++;
			if(tmpIndex < count){
				getBaoZhiNamesOrder();
			}else{
				// When the chain ends, the first page's name is shown, since the strip opens on
				// page 01.
				if(nameLists.size() > 0){
					tvPageName.setText(nameLists.get(0));
				}
			}
		}
	};
	
	/**
	 * Handles the page-count reply: it sets count, builds list, starts the name chain and attaches
	 * the page adapter.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NEWSPAPER_COUNTS:
				// The loading image is hidden for any count reply, even one that cannot be parsed.
				detail_loading.setVisibility(View.GONE);
				String countStr = (String) msg.obj;
				// Only replies of at most three characters are parsed. If parsing fails, count
				// is 0.
				if(countStr != null && !countStr.equals("") && countStr.length() < 4){
					try {
						count = Integer.parseInt(countStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						count = 0;
					}
					// Example: a reply of "25" gives count 25, which is capped to 18. A reply of
					// "8" gives URLs for pages "01" to "08".
					if(count > pages.length){
						count = pages.length;
					}
					
					if(count > 0){
						for(int i=0;i<count;i++){
							String num = pages[i];
							list.add(URLs.GET_NEWSPAPER + tmpDate + "&pageNo=" + pages[i]);
						}
						getBaoZhiNamesOrder();
					}
					
				}
				// The adapter is attached even when count was not parsed; list is then empty.
				newsPaperBanMianAdapter = new NewsPaperBanMianAdapter(activity, list);
				viewFlow.setAdapter(newsPaperBanMianAdapter);
				viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
					public void onSwitched(View view, int position) {
						// A page whose number or name has not come yet shows its pageNo from pages
						// and no name.
						String name = position < banmianlist.size() ? banmianlist.get(position) : pages[position];
						tvPageNo.setText(name + "版");
						tvPageName.setText(position < nameLists.size() ? nameLists.get(position) : "");
					}
				});
				break;
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private void showBanMianChoiceDialog(){
		// The drop-down opens below the "more" icon; its list stays empty until handler2 has set
		// an adapter.
		mPopupWindow.showAsDropDown(imgMore);
	}
	
	private String date;
	LayoutInflater mInflater;
	
}
