/*
 * Shows a paged list of vote items and opens one in VoteDetailActivity. Each load runs
 * getCenterNews on a new thread, which downloads one page of JSON and turns it into VoteBeans,
 * then posts the result to handler on the main thread: SET_NEWSLIST replaces the list and
 * SET_ADDLIST appends to it. pageNum is shared between the refresh callbacks and the request URL:
 * a header pull resets it to 0, a footer pull advances it, and an empty page steps it back.
 * Opening an item requires a stored session; without one a dialog offers the login screen.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.VoteBean;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.Options;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.utils.DialogUtils;
import com.calvedor.view.PullToRefreshView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteListActivity  extends BaseActivity implements PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	
	PullToRefreshView mPullToRefreshView;
	
	ListView mListView;
		
	Dialog loginDialog;
	
	private String rParams;
	
	/**
	 * Backing list of the adapter; it is refilled in place so the adapter always holds the same
	 * reference.
	 */
	ArrayList<VoteBean> newsList = new ArrayList<VoteBean>();
	
	private VoteAdapter mAdapter;
	
	private ImageView topBack;
	
	private int pageSize = 20;
	
	/**
	 * Zero-based page index sent as pageNo.
	 */
	private int pageNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean nightMode = SharedPreferencesUtil.getBooleanValue(this, "nightmode", false);
		if(nightMode){
			this.setTheme(R.style.NightMode);
		}else{
			this.setTheme(R.style.LightMode);
		}
		setContentView(R.layout.activity_votelist);
		setNeedBackGesture(true);
		mListView = ((ListView)findViewById(R.id.mListView));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The stored session doubles as the account id passed to the detail page; an empty
				// or missing value leads to the login dialog instead.
				String session = SharedPreferencesUtil.getStringValue(VoteListActivity.this,
						"session");
				if(TextUtils.isEmpty(session)){
					loginDialog = DialogUtils.createExit(VoteListActivity.this,
							"需要登录才能前往投票", "去登录", "离开", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(VoteListActivity.this,RegisterAndLoginActivity.class);
									startActivity(intent);
									loginDialog.dismiss();
								}
							}, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									loginDialog.dismiss();
								}
							});
							loginDialog.show();
				}else{
					Intent intent = new Intent(VoteListActivity.this,VoteDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// These are the three extras VoteDetailActivity reads: route, the tapped bean
					// and the session as account id.
					intent.putExtra("rParams", rParams);
					intent.putExtra("voteitem", newsList.get(position));
					intent.putExtra("accountid", session);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});
		topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.top_head_container).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		rParams = getIntent().getStringExtra("rParams");
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
			// The first page loads on a worker thread because HttpRequest.doGet blocks, and its
			// result reaches the list through handler like a header refresh.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ArrayList<VoteBean> lists = getCenterNews(rParams,DateTools.getTime());
					Message msg = handler.obtainMessage(SET_NEWSLIST);
					msg.obj = lists;
					msg.sendToTarget();
				
				}
			}).start();
	}
	
	/**
	 * Returns an empty list when the response is empty or has no articles; every item needs all
	 * six keys, and a parse error keeps only the items read before it.
	 */
	private ArrayList<VoteBean> getCenterNews(String r_Params, String data){
		ArrayList<VoteBean> lists = new ArrayList<VoteBean>();
		String serverUrl = URLs.URL_API_HOST + "r="+r_Params+"&pageSize="+pageSize+"&pageNo="+pageNum;
		
		String webContent = HttpRequest.doGet(serverUrl);
		System.out.println("获取龙城"+webContent);
		if(!StringUtils.isEmpty(webContent)){
			try {
				JSONObject obj = new JSONObject(webContent);
				String articles = obj.getString("articles");
				if(!StringUtils.isEmpty(articles)){
					JSONArray arry = new JSONArray(articles);
					if(arry!=null&&arry.length()>0){
						for(int i = 0;i<arry.length();i++){
							JSONObject listObj = arry.getJSONObject(i);
							String id = listObj.getString("id");
							String androidimg = listObj.getString("androidimg");
							String shareTitle = listObj.getString("shareTitle");
							String shareSubtitle = listObj.getString("shareSubtitle");
							String img = listObj.getString("img");
							String shareLink = listObj.getString("shareLink");
							VoteBean bean = new VoteBean(id, androidimg, shareTitle, shareSubtitle, img, shareLink);
							lists.add(bean);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}
		
	/**
	 * Runs on the main thread; complete() stops both refresh indicators whichever load finished.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			complete();
			switch (msg.what) {
			case SET_NEWSLIST:
				ArrayList<VoteBean> list = (ArrayList<VoteBean>) msg.obj;				
				// Clears and refills in place; the adapter is created only once, on the first
				// result.
				newsList.removeAll(newsList);
				newsList.addAll(list);
				if(mAdapter==null){
					mAdapter = new VoteAdapter(VoteListActivity.this,newsList);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
				break;
			case SET_ADDLIST:
				ArrayList<VoteBean> lists = (ArrayList<VoteBean>) msg.obj;
				// An empty page undoes the footer increment, so if page 2 returns nothing pageNum
				// drops back to 1 and the next pull asks for page 2 again.
				if (lists == null || lists.size() <= 0) {
					pageNum--;
				}
				else {
					newsList.addAll(lists);
				}
				mAdapter.notifyDataSetChanged();
				break;
			
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Message codes telling handler whether to replace or append.
	 */
	public static final int SET_NEWSLIST = 0;
	public static final int SET_ADDLIST = 1;

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reset before the request so the header pull always fetches the first page.
				pageNum = 0;
				ArrayList<VoteBean> lists = getCenterNews(rParams,
						DateTools.getTime());
				Message msg = handler.obtainMessage(SET_NEWSLIST);
				msg.obj = lists;
				msg.sendToTarget();
			}
		}).start();

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Advanced before the request, so the footer pull fetches the page after the last
				// one shown.
				pageNum++;
				ArrayList<VoteBean> lists = getCenterNews(rParams,
						DateTools.getTime());
				Message msg = handler.obtainMessage(SET_ADDLIST);
				msg.obj = lists;
				msg.sendToTarget();

			}
		}).start();
	}
	
	private void complete() {
		// 刷新完毕
		mPullToRefreshView.onFooterRefreshComplete();
		mPullToRefreshView.onHeaderRefreshComplete();
	}

	/**
	 * Adapter over the shared newsList; each row inflates a fresh item_vote view and loads the
	 * bean's androidimg. The item-click handler reads newsList by position, not getItem.
	 */
	private class VoteAdapter extends BaseAdapter{

		private ArrayList<VoteBean> list;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		private Context ctx;
		DisplayImageOptions options;
		
		public VoteAdapter(Context ctx,ArrayList<VoteBean> list) {
			super();
			this.ctx = ctx;
			this.list = list;
			options = Options.getListOptionsNew();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = View.inflate(ctx, R.layout.item_vote, null);
			ImageView imageview = (ImageView)view.findViewById(R.id.imageview);
			
			imageLoader.displayImage(list.get(position).androidimg,imageview,options);
			return view;
		}
	}
	
}
