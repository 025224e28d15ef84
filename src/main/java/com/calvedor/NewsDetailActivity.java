/*
 * Shows one news article and its comments. onCreate builds a request URL from the intent's id and
 * rParam, or takes a passed url, then starts worker threads that fetch the article JSON and the
 * first comment page. Each worker parses its response and posts the result to a Handler created on
 * the main thread, which fills the title, body, pictures, media player and comment list. The
 * parsed article is kept in bNews, which the favourite toggles save to or delete from a local
 * FinalDb store and the share sheet reads for its title, link and summary. Posting a comment runs
 * a POST on another thread and appends the new entry when the server answers "1".
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.calvedor.adapter.NewsReplyListsAdapter;
import com.calvedor.afinal.FinalDb;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.AudioBean;
import com.calvedor.bean.Comments;
import com.calvedor.bean.NewsDetails;
import com.calvedor.bean.VideoBean;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.DimensUtil;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.utils.qq.QzoneShareUtil;
import com.calvedor.utils.sina.SinaShare;
import com.calvedor.utils.wx.WeChatShare;
import com.calvedor.view.ActionSheet;
import com.calvedor.view.pullrefresh.CompleteListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BaseActivity implements OnClickListener{
	private View view;
	private String url;
	private TextView newsTitle;
	private TextView mNewsSource;
	private TextView newsSubTitle;
	private TextView newsPtimeAndSource;
	private TextView mNewsDetails;
	private WebView mWebNewsDetails;
	private ImageView topLeft;
	private LinearLayout layoutPics;
	private CompleteListView mListView;
	private NewsReplyListsAdapter adapter;
	private TextView tvWuPingLun;
	private WindowManager mWm;
	private TextView mNewsReplyContent;
	private TextView tv_category;
	private boolean addviewflag;
	private AppApplication appApplication;
	private Button  btnReply;
	private EditText etReply;
	private LinearLayout layoutBan;
	RelativeLayout rlReply;
	private RelativeLayout rl_share;
	/**
	 * Article id, taken from the intent or from the second &-separated part of the url extra; used
	 * in every request URL and as article_id of posted comments.
	 */
	private String id;
	/**
	 * Never reassigned in this class, so getReplyLists always asks for page 0 with ten items.
	 */
	private int pageNo = 0;
	/**
	 * Route segment for every request. It defaults to "article"; "bl" and "sr" hide replying,
	 * favourites and sharing and show a handling result instead; "wt" turns on the media player.
	 */
	private String rParam;
	private TextView tvChangePingLun; 
	private TextView tvWhichBan;
	
	MediaController mediaco; 
	RelativeLayout rl_un_fav , rl_fav;
	
	/**
	 * List position from the intent, default 0; in "wt" mode only the values 1 and 2 make the
	 * video view visible.
	 */
	int pos;
	
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private VideoView video;
  	private Dialog dialog;
  	
  	  FinalDb db;
  	  /**
  	   * Comment count as text, set by replycountHandler or from bNews.Ccount when the article
  	   * arrives.
  	   */
  	  String count;
  	  	
  	   /**
  	    * Maps full-width characters to their half-width forms and returns a new string, leaving
  	    * the input array untouched. The ideographic space 12288 becomes an ASCII space, and code
  	    * points strictly between 65280 and 65375 drop by 65248, so '！' (65281) becomes '!' (33).
  	    * Everything else is copied unchanged.
  	    */
  	   public static String ToDBC(String input) {
	        char[] c = input.toCharArray();
	        for (int i = 0; i< c.length; i++) {
	            // The continue stops the converted space from reaching the range check below.
	            if (c[i] == 12288) {
	                c[i] = (char) 32;
	                continue;
	            }if (c[i]> 65280&& c[i]< 65375)
	                c[i] = (char) (c[i] - 65248);
	        }
	        return new String(c);
	    }
  	   

  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		// Keeps the keyboard closed on entry and lets the window resize when it opens, so the
  		// reply box stays visible above it.
  		hideSoftKeybord();
  		
  		// The theme must be chosen before setContentView, because the layout is inflated with the
  		// theme that is active at that moment.
  		boolean nightmode = SharedPreferencesUtil.getBooleanValue(this, "nightmode", false);
		if(nightmode){
			setTheme(R.style.NightMode);
		}else{
			setTheme(R.style.LightMode);
		}
  		setContentView(R.layout.newsdetail_activity);
  		
  		db = FinalDb.create(this, "newsdetail.db");
  		
  		appApplication = (AppApplication) getApplication();
  		mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
  		view = new View(getApplicationContext());
  		// 0xbb000000 is black at alpha 0xbb, which is 187 of 255, so the view is a translucent
  		// dark overlay.
  		view.setBackgroundColor(0xbb000000);
  		setNeedBackGesture(true);
  		layoutBan = (LinearLayout) this.findViewById(R.id.layout_ban);
  		rlReply = (RelativeLayout) this.findViewById(R.id.news_reply_edit_layout);

      	video = (VideoView) this.findViewById(R.id.surface_view);

  		topLeft = (ImageView) findViewById(R.id.top_back);
  		// A tap anywhere on the header closes the screen; the back icon inside it goes through
  		// onClick to the same finish().
  		findViewById(R.id.top_head_container).setOnClickListener(new OnClickListener() {
  			
  			@Override
  			public void onClick(View v) {
  				finish();
  			}
  		});
  		
  		topLeft.setOnClickListener(this);
  		
  		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
  		rl_share.setOnClickListener(this);
  		rl_un_fav = (RelativeLayout) findViewById(R.id.rl_un_fav);
  		rl_un_fav.setOnClickListener(this);
  		rl_fav = (RelativeLayout) findViewById(R.id.rl_fav);
  		rl_fav.setOnClickListener(this);
  		newsTitle = (TextView) findViewById(R.id.news_body_title);
  		newsSubTitle = (TextView) findViewById(R.id.news_body_sub_title);
  		newsPtimeAndSource = (TextView) findViewById(R.id.news_body_ptime_source);
  		mNewsSource = (TextView) findViewById(R.id.news_source);
  		tvWhichBan = (TextView) findViewById(R.id.tv_whichban);
  		tv_category=(TextView) findViewById(R.id.tv_category);
			// Only a placeholder: once the article loads, the handler replaces this text with the
			// page number.
			String categoryName = getIntent().getStringExtra("category_name");
			if(!TextUtils.isEmpty(categoryName))
				tv_category.setText(categoryName);
  		mNewsDetails = (TextView) findViewById(R.id.news_body_details);
  		mWebNewsDetails = (WebView) findViewById(R.id.web_news_body_details);
  		layoutPics = (LinearLayout) findViewById(R.id.imgs_layout);
  		mListView = (CompleteListView) findViewById(R.id.mListView);
  		tvWuPingLun = (TextView) findViewById(R.id.tv_wupinglun);
		   tvChangePingLun = (TextView) findViewById(R.id.tv_change_pinglun);
		  btnReply = (Button) findViewById(R.id.news_reply_post);
			// Rejects empty input, then masks words from the asset list before posting under the
			// saved nick, or "匿名" (anonymous) if none is stored. The word list is read again from
			// assets on every tap.
			btnReply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if(StringUtils.isEmpty(etReply.getText().toString())){
						Toast.makeText(NewsDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					}else{
						String contentStr = StringUtils.filter(etReply.getText().toString(), getMinGanCiLists());
						System.out.println(contentStr);
						addPingLun(id, contentStr, SharedPreferencesUtil.getStringValue(NewsDetailActivity.this, "nick", "匿名"));
					}
				}
			});
			// Assigned after the listener above is created; this works because the listener reads
			// etReply only when tapped.
			etReply = (EditText) findViewById(R.id.news_reply_edittext);
			// Needs mNewsDetails, which is looked up earlier, because it sets that view's text
			// size.
			judgeFontSize();
			id = getIntent().getStringExtra("id");
			rParam = getIntent().getStringExtra("rParam");
			pos = getIntent().getIntExtra("position", 0);
  		// With an id, the detail URL is built from it. Without one, the url extra is used as
  		// given, and id and rParam are recovered from it for the comment requests.
  		if(id != null && !id.equals("")){
  			if(rParam == null)
  				rParam = "article";
  			// "bl" and "sr" items get identical treatment: the comment heading becomes "处理结果"
  			// (handling result) and every reply, favourite and share control is hidden.
  			if(rParam.equals("bl")){
  				tvChangePingLun.setText("处理结果");
  				rlReply.setVisibility(View.GONE);
  				
  				rl_fav.setVisibility(View.GONE);
  				rl_un_fav.setVisibility(View.GONE);
  				rl_share.setVisibility(View.GONE);
  			}
  			if(rParam.equals("sr")){
  				tvChangePingLun.setText("处理结果");
  				rlReply.setVisibility(View.GONE);
  				
  				rl_fav.setVisibility(View.GONE);
  				rl_un_fav.setVisibility(View.GONE);
  				rl_share.setVisibility(View.GONE);
  			}
  			// For rParam "article" and id "42" this yields URL_API_HOST + "r=article/view&id=42".
  			url = URLs.URL_API_HOST + "r="+rParam+"/view&id="+id;
  			getNewsDetais();
  			getReplyLists();
  		}else{
  			// Only the second &-part is examined, whatever its key. For "...r=article/view&id=42",
  			// str[1] is "id=42", so id becomes "42" and rParam becomes "article".
  			url = getIntent().getStringExtra("url");
  			String[] str = url.split("&");
  			if(str != null && str.length > 1){
  				String[] tmp = str[1].split("=");
  				if(tmp != null && tmp.length > 1){
  					id = tmp[1];
  					rParam = "article";
  				}
  			}
  			if(rParam == null)
  				rParam = "article";
  			getNewsDetais();
  			getReplyLists();
  		}
  		
  	}
  	
  	/**
  	 * Reads the assets file as GBK and keeps the text before the first '|' on each line; for
  	 * example "abc|1" gives "abc". Any failure is printed, and the words collected up to that
  	 * point are returned, which may be an empty list.
  	 */
  	private ArrayList<String> getMinGanCiLists() {
		ArrayList<String> words = new ArrayList<String>();
		try {
			// 判读是否存在这个文件
			InputStream fileInputStream = getAssets().open("mingan.txt");
			String encoding = "GBK";
			if (fileInputStream != null) {
				InputStreamReader read = new InputStreamReader(fileInputStream, encoding); // 考虑到编码格式
				BufferedReader bufferedReader = new BufferedReader(read);
				String lineTxt = null;

				while ((lineTxt = bufferedReader.readLine()) != null) {
					System.out.println(lineTxt);
					// The bar is escaped because split takes a regex, where a bare | is an empty
					// alternation that would split between every character.
					String[] str = lineTxt.split("\\|");
					System.out.println(str[0]);
					words.add(str[0]);
				}
				read.close();
			} else {
				System.out.println("找不到指定的文件");

			}
		} catch (Exception e) {
			System.out.println("读取文件内容出错");
			e.printStackTrace();
		}
		return words;
	}
     
	private Handler replycountHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if(msg.obj != null){
				count = (String) msg.obj;
			}
		}
	};
	
	/**
	 * The Comments bean is built before the request, using the local clock, so the list can show
	 * the new entry without fetching the page again. author_id is the stored session value.
	 * "article" posts to comment/cc; every other route posts to rParam + "/cc".
	 */
	protected void addPingLun(final String id, final String content, final String author) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("article_id", id));
				params.add(new BasicNameValuePair("content", content));
				params.add(new BasicNameValuePair("nick", author));
				params.add(new BasicNameValuePair("author_id", SharedPreferencesUtil.getStringValue(NewsDetailActivity.this, "session")));
				try {
					Comments bean = new Comments(content, DateTools.getStrTime_ymd_hms(System.currentTimeMillis()+""), author);
					String webContent = "";
					if(rParam.equals("article")){
						webContent = HttpRequest.doPost(params, URLs.URL_API_HOST + "r=comment/cc");
					}else{
						webContent = HttpRequest.doPost(params, URLs.URL_API_HOST + "r="+rParam+"/cc");
					}
					System.out.println(webContent);
					// An empty body or any exception still sends a message carrying "", so the
					// handler always reports an outcome.
					if(!StringUtils.isEmpty(webContent)){
						Message msg = pingLunHandler.obtainMessage();
						msg.obj = webContent;
						Bundle bundle = new Bundle();
						bundle.putSerializable("comments", bean);
						msg.setData(bundle);
						pingLunHandler.sendMessage(msg);
					}else{
						pingLunHandler.obtainMessage(0, "").sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					pingLunHandler.obtainMessage(0, "").sendToTarget();
				}
			}
		}).start();
	}
	
	/**
	 * Only the body "1" counts as success. Any other reply, including "", shows a failure toast,
	 * whose wording depends on whether a session value is stored: a null session asks the user to
	 * log in first.
	 */
	private Handler pingLunHandler = new Handler(){
		// Backs a fresh adapter when a comment is posted before any comment page has been shown.
		private ArrayList<Comments> tmpLists;
		public void handleMessage(android.os.Message msg) {
			
			if(msg.obj != null){
				String result = (String) msg.obj;
				if(!StringUtils.isEmpty(result)){
					if(result.equals("1")){
						Toast.makeText(NewsDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
						if(count != null && !count.equals("")){
							int i = Integer.parseInt(count);
							i++;
						}
						etReply.setText("");
						tvWuPingLun.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						Comments bean = (Comments) msg.getData().getSerializable("comments");
						// The adapter is null when no non-empty comment page has arrived, so the
						// first posted comment becomes a one-item list.
						if(adapter == null){
							if(tmpLists == null)
								tmpLists = new ArrayList<Comments>();
							tmpLists.add(bean);
							adapter = new NewsReplyListsAdapter(NewsDetailActivity.this, tmpLists);
							mListView.setAdapter(adapter);
						}else{
							adapter.addItem(bean);
						}
					}else{
						String session = SharedPreferencesUtil.getStringValue(NewsDetailActivity.this, "session");
						if(session != null){
							Toast.makeText(NewsDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(NewsDetailActivity.this, "请登录后再来评论", Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					String session = SharedPreferencesUtil.getStringValue(NewsDetailActivity.this, "session");
					if(session != null){
						Toast.makeText(NewsDetailActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(NewsDetailActivity.this, "请登录后再来评论", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();

	}
     
     /**
      * Maps the saved size level to the body text size: 0, 1, 2 and 3 give 12, 16, 22 and 30 sp.
      * With nothing saved the level is 1, so 16 sp. Any other value leaves the size set by the
      * layout.
      */
     private void judgeFontSize() {
    	 int fontSize = SharedPreferencesUtil.getIntValue(this, "fontsize", 1);
    	 switch (fontSize) {
			case 0:
				mNewsDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);;
				break;
			case 1:
				mNewsDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
				break;
			case 2:
				mNewsDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
				break;
			case 3:
				mNewsDetails.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30.0f);
				break;

			default:
				break;
			}
	}

	/**
	 * "bl" and "sr" return without a request, because the article handler fills tvWuPingLun with
	 * the handling result instead. For "article" and id "42" the URL is URL_API_HOST +
	 * "r=comment/cs&id=42&pageSize=10&pageNo=0".
	 */
	private void getReplyLists(){
     	String s = "";
     	if(rParam.equals("article")){
     		s = URLs.URL_API_HOST + "r=comment/cs&id="+id+"&pageSize=10&pageNo="
    				+pageNo;
     	}else if(rParam.equals("bl") || rParam.equals("sr")){
     		
     		return;
     	}else{
     		s = URLs.URL_API_HOST + "r="+rParam+"/cs&id="+id+"&pageSize=10&pageNo="
    				+pageNo;
     	}
    	final String str = s;
		new Thread(new Runnable() {
			@Override
			public void run() {
				getNewsDetailsReplyLists(str);
			}
		}).start();
     }
     
 	/**
 	 * A non-empty list replaces the whole adapter, so it also drops any comments posted locally
 	 * before the page arrived; an empty list shows the no-comment text.
 	 */
 	private Handler replyListsHandler = new Handler() {
 		
 		public void handleMessage(android.os.Message msg) {
 			
 			if(msg.obj != null){
 				@SuppressWarnings("unchecked")
				ArrayList<Comments> list = (ArrayList<Comments>) msg.obj;
				if(list != null && list.size()>0){
					tvWuPingLun.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
	 				adapter = new NewsReplyListsAdapter(NewsDetailActivity.this, list);
					mListView.setAdapter(adapter);
				}else{
					tvWuPingLun.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					
				}
 			}
 		}
 	};
     
 	/**
 	 * Runs on the worker thread. No message is sent when the body is empty, when "comments" is
 	 * empty, or on a JSON error. A missing content, create_time or nick in any entry throws and
 	 * discards the whole page.
 	 */
 	protected void getNewsDetailsReplyLists(String url2) {
 		ArrayList<Comments> lists = new ArrayList<Comments>();
 		String webContent = HttpRequest.doGet(url2);
		System.out.println(webContent);
		if(!StringUtils.isEmpty(webContent)){
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(webContent);
				String comments = jsonObject.getString("comments");
				if(!StringUtils.isEmpty(comments)){
					JSONArray array = new JSONArray(comments);
	 				for(int i=0;i<array.length();i++){
	 					JSONObject jsonObject2 = array.getJSONObject(i);
						String Content = jsonObject2.getString("content");
						String create_time = jsonObject2.getString("create_time");
						String author = jsonObject2.getString("nick");
	 					Comments bean = new Comments(Content, create_time, author);
	 					lists.add(bean);
	 				}
	 				Message msg = replyListsHandler.obtainMessage();
	 				msg.obj = lists;
	 				replyListsHandler.sendMessage(msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			 
		}
	}

 	private void getNewsReplyCounts(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				getNewsDetailsReplyCounts();
			}
		}).start();
     }
     
	/**
	 * The count URL is the constant with the raw id appended. Only a non-empty body is forwarded
	 * to replycountHandler.
	 */
	protected void getNewsDetailsReplyCounts() {
		String webContent = HttpRequest.doGet(URLs.GET_NEWS_DETAILS_REPLYCOUNTS + id);
		System.out.println(webContent);
		if(!StringUtils.isEmpty(webContent)){
			Message msg = replycountHandler.obtainMessage();
			msg.obj = webContent;
			replycountHandler.sendMessage(msg);
		}
	}

	/**
	 * Null until the article handler runs, which is why the favourite and share clicks check it
	 * first.
	 */
	NewsDetails bNews;
     private Handler handler = new Handler(){
   		public void handleMessage(android.os.Message msg) {
   			if(msg.obj != null){
   				bNews = (NewsDetails) msg.obj;
   				if(bNews != null){
   					// double the quotes so the id cannot break out of the where clause
   					List<NewsDetails> resultList = db.findAllByWhere(NewsDetails.class, " id=\""+bNews.id.replace("\"", "\"\"")+"\"");
   					// A stored row with the same id means the article is already a favourite, so
   					// the filled icon is shown.
   					if(resultList != null && resultList.size() >0){
   						rl_fav.setVisibility(View.VISIBLE);
   						rl_un_fav.setVisibility(View.GONE);
   					}
   					
   					// Shows the handling unit and details in the no-comment text view. Carriage
   					// returns become newlines so the details keep their line breaks in the
   					// TextView.
   					if((rParam.equals("bl") || rParam.equals("sr")) && bNews.Comments != null){
   						String author = bNews.Comments.author;
   						String content = bNews.Comments.content;
   						content = content.replace("\r", "\n");
   						tvWuPingLun.setText("处理单位："+author+"\n"+"处理详情："+"\n"+content);
   						tvWuPingLun.setVisibility(View.VISIBLE);
   						tvWuPingLun.setTextSize(16f);
   						tvWuPingLun.setTextColor(Color.BLACK);
   						
   						mListView.setVisibility(View.GONE);
   					}
   					count = bNews.Ccount;
   					newsTitle.setText(bNews.Title.replace("\n", "").trim());
   					// The subtitle line is hidden when it is blank once newlines are removed.
   					if (TextUtils.isEmpty(bNews.SubTitle.replace("\n", "").trim())) {
   						newsSubTitle.setVisibility(View.GONE);
					}else{
						newsSubTitle.setText(bNews.SubTitle.replace("\n", "").trim());
					}
   					// The page block is shown only for "article" and "select", and is hidden
   					// whenever PageNo is empty, whatever the route.
   					if (rParam.equals("article")||rParam.equals("select")) {
   						layoutBan.setVisibility(View.VISIBLE);
					}else {
						layoutBan.setVisibility(View.GONE);
					}
   					if (TextUtils.isEmpty(bNews.PageNo)) {
						layoutBan.setVisibility(View.GONE);
					}
   					
   					// For PageNo "3" the label reads "3版:" (page 3). This overwrites the category
   					// name set from the intent.
   					tv_category.setText(bNews.PageNo + "版:");
   					newsPtimeAndSource.setText(bNews.create_time.replace("\n", "").trim());
   					// The "来源:" (source) prefix is added only when src does not already contain
   					// it, so it is never doubled.
   					if(bNews.src.contains("来源")){
   						mNewsSource.setText(bNews.src.replace("\n", "").trim());
   					}else{
   						mNewsSource.setText("来源:"+bNews.src.replace("\n", "").trim());
   					}
   					tvWhichBan.setText(bNews.PageName.replace("\n", "").trim());
   					  					
   					String newStr = bNews.Content.replace(" ", "").replace("<br/>\r\n", "<br/><br/>　　").replace("<br/>\n","<br/><br/>　　");
   					bNews.Content = newStr;
   					// The leading indent is added only to the displayed copy, and only when the
   					// body does not already start with a break.
   					if(!newStr.startsWith("<br")){
   						newStr = "　　"+newStr;
   					}
   					mNewsDetails.setText(Html.fromHtml(newStr));
 
   					// One full-width ImageView per picture URL, red until its bitmap arrives;
   					// onLoadingComplete then gives it its final size.
   					if(bNews.pics != null && bNews.pics.size() > 0){
   						for(int i=0;i<bNews.pics.size();i++){
   							final ImageView imageView = new ImageView(NewsDetailActivity.this);
   							imageView.setScaleType(ImageView.ScaleType.FIT_XY);
   							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
   							lp.setMargins(0, 5, 0, 5);
   							imageView.setBackgroundColor(Color.RED);
   							imageView.setLayoutParams(lp);
   							layoutPics.addView(imageView);
                            imageLoader.displayImage(bNews.pics.get(i), imageView ,new ImageLoadingListener() {
                				
                				@Override
                				public void onLoadingStarted(String imageUri, View view) {
                					
                				}
                				
                				@Override
                				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                					
                				}
                				
                				@Override
                				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                					// stretch to the screen width minus margins, keeping the aspect ratio
                					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                					double screenWidth = DimensUtil.getScreenWidth(NewsDetailActivity.this);
                					double targetImgWidth = (int) (screenWidth - (DimensUtil.dip2px(NewsDetailActivity.this, 13)*2));
                					layoutParams.width = (int) targetImgWidth;
                					// On a 1080 px screen where 13 dp is 39 px, the width is 1080
                					// - 78 = 1002; a 500×250 bitmap then gets a height of (1002 /
                					// 500) × 250 = 501.
                					layoutParams.height = (int) ((targetImgWidth / loadedImage.getWidth()) * loadedImage.getHeight());
                					imageView.setLayoutParams(layoutParams);
                				}
                				
                				@Override
                				public void onLoadingCancelled(String imageUri, View view) {
                					
                				}
                			});
   						}
   						
   					}
   					// A video URL takes precedence; the audio URL is used only when no video URL
   					// is present.
   					String videoUrl = "";
   					if(bNews.videoBean != null && bNews.videoBean.url != null && !bNews.videoBean.url.equals("")){
   						videoUrl = bNews.videoBean.url;
   					}else if(bNews.audioBean != null && bNews.audioBean.url != null && !bNews.audioBean.url.equals("")){
   						videoUrl = bNews.audioBean.url;
   					}
   					
   					// Only "wt" articles reach the player; for other routes the media URL is
   					// ignored.
   					if(rParam.equals("wt")){
   						if(videoUrl != null && !videoUrl.equals("")){
   							// Only the visibility change depends on pos; the calls after it run
   							// for every non-empty URL.
   							if(pos==1 || pos == 2)
   								video.setVisibility(View.VISIBLE);
   							video.start() ;
   							video.setVideoPath(videoUrl) ;
   							Uri uri = Uri.parse(videoUrl);
   							
   							mediaco = new MediaController(NewsDetailActivity.this); //实例化MediaController
   							mediaco.setAnchorView(video); //设置显示在哪个视图之上，其实就是位置
   							video.setMediaController(mediaco); //将VideoView与MediaController关联起来
   						}
   						video.requestFocus() ;
   					}
   				}
   			}
   			
   			
   		};
   	};


   	/**
   	 * The detail URL was fixed in onCreate; the parsed result comes back through handler.
   	 */
   	private void getNewsDetais(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				httpGetData(url);
			}
		}).start();
		
	}
     
     /**
      * The message URL only decides whether anything happens; the URIs given to the player come
      * from the app's assets.
      */
     private Handler videoHandler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				String url = (String) msg.obj;
				if(!StringUtils.isEmpty(url)){
					video.setVisibility(android.view.View.VISIBLE);
					Uri uri = Uri.parse(url);
					mediaco = new MediaController(NewsDetailActivity.this); //实例化MediaController
					mediaco.setAnchorView(video); //设置显示在哪个视图之上，其实就是位置
					video.setMediaController(mediaco); //将VideoView与MediaController关联起来
					
					video.setVideoURI(Uri.parse("file:///android_asset/"+"2.mp4"));      //设置视频文件  
					video.setVideoURI(Uri.parse("file:///android_asset/"+"1.mp3"));      //设置视频文件  
					video.requestFocus();   
				}
			}
		};
		
		/**
		 * Posts a fixed URL to videoHandler from a worker thread, regardless of serverUrl.
		 */
		private void getVideoUrl(final String serverUrl) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url = "http://203.0.113.20/epaper/assets/video/1.mp4";
					Message msg = videoHandler.obtainMessage();
					msg.obj = url;
					videoHandler.sendMessage(msg);
				}
			}).start();
		}
     
     /**
      * Runs on a worker thread. Article fields are optional and stay "" when absent, while ccount,
      * share, comment and imgs are read from the top level. On a JSON error nothing is posted and
      * the screen stays empty.
      */
     private void httpGetData(String url){
 		String webContent = HttpRequest.doGet(url);
 		System.out.println(webContent);
 		String id = "";
		String create_time = "";
		String PageNo = "";
		String PageName = "";
		String IntroTitle = "";
		String Title = "";
		String SubTitle = "";
		String src = "";
		String Content = "";
		String Ccount = "";
		String share = "";
		String Comment = "";
		VideoBean videoBean = null;
		AudioBean aBean = null;
		ArrayList<String> picList = new ArrayList<String>();
		if(!StringUtils.isEmpty(webContent)){
			JSONObject obj;
			try {
				JSONObject articleObj = new JSONObject(webContent);
				
				// "article" is required: getString throws when it is missing, and the catch then
				// drops the whole response.
				String article = articleObj.getString("article");
				obj = new JSONObject(article);
				
				
				if(obj.has("id"))id = obj.getString("id");
				if(obj.has("create_time"))create_time = obj.getString("create_time");
				if(obj.has("pageNo"))PageNo = obj.getString("pageNo");
				if(obj.has("pageName"))PageName = obj.getString("pageName");
				if(obj.has("IntroTitle"))IntroTitle = obj.getString("IntroTitle");
				if(obj.has("title"))Title = obj.getString("title");
				if(obj.has("subTitle"))SubTitle = obj.getString("subTitle");
				if(obj.has("src"))src = obj.getString("src");
				if(obj.has("content"))Content = obj.getString("content");
				if(articleObj.has("ccount"))Ccount = articleObj.getString("ccount");
				if(articleObj.has("share"))share = articleObj.getString("share");
				
				Comments comments = null;
				// The optional top-level comment holds the handling result shown for "bl" and "sr"
				// items; its three fields default to "".
				if(articleObj.has("comment")) {
					Comment = articleObj.getString("comment");
					JSONObject commentObj = new JSONObject(Comment);
					String content1 = "";
					if(commentObj.has("content")) content1 = commentObj.getString("content");
					String create_time1 = "";
					if(commentObj.has("create_time")) create_time1 = commentObj.getString("create_time");
					String nick1 = "";
					if(commentObj.has("nick")) nick1 = commentObj.getString("nick"); 
					comments = new Comments();
					comments.content = content1;
					comments.author = nick1;
					comments.create_time = create_time1;
				}
				
				// Every image entry must have a "url"; a missing one throws and discards the whole
				// article.
				if(articleObj.has("imgs")){
					String Images = articleObj.getString("imgs");
					JSONArray imgArray = new JSONArray(Images);
		 			for(int j=0;j<imgArray.length();j++){
		 				JSONObject imgObj = imgArray.getJSONObject(j);
		 				picList.add(imgObj.getString("url"));
		 			}
				}
				
				// Video needs both "img" and "url", and Audio needs "id", "url" and "article_id";
				// a missing key throws like any other parse error.
				if(obj.has("Video")){
					String Video = obj.getString("Video");
					if(!StringUtils.isEmpty(Video)){
						JSONObject videoObj = new JSONObject(Video);
				 		String img = videoObj.getString("img");
				 		String vurl = videoObj.getString("url");
				 		videoBean = new VideoBean(img, vurl);
					}
				}
				
				
				if(obj.has("Audio")){
					String Audio = obj.getString("Audio");
					if(!StringUtils.isEmpty(Audio)){
						JSONObject audioObj = new JSONObject(Audio);
				 		String aid = audioObj.getString("id");
				 		String aurl = audioObj.getString("url");
				 		String article_id = audioObj.getString("article_id");
				 		aBean = new AudioBean(aid, aurl, article_id);
					}
				}
				

		 		// Built entirely on the worker thread and passed to the main thread only as the
		 		// message object, so the views are touched only in handler.
		 		NewsDetails news = new NewsDetails();
				news.id = id;
				news.create_time = create_time;
				news.PageNo = PageNo;
				news.PageName = PageName;
			 	news.SubTitle = SubTitle;
				news.src = src;
				news.Content = Content;
				news.IntroTitle = IntroTitle;
				news.Title = Title;
				news.pics = picList;
				news.videoBean = videoBean;
				news.audioBean = aBean;
				news.Ccount = Ccount;
				news.share = share;
				news.Comment = Comment;
				news.Comments = comments;
				Message msg = handler.obtainMessage();
				msg.obj = news;
				handler.sendMessage(msg);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}   
        }
 	}

	/**
	 * The share sheet's icons also use this listener, so every id not matched here falls to the
	 * default branch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.rl_share:
			showShareDialog();
			break;
		// rl_fav is the filled icon shown for a saved article; tapping it deletes the row and
		// shows the empty icon again.
		case R.id.rl_fav:
			if(bNews != null){
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
				db.delete(bNews);
				rl_fav.setVisibility(View.GONE);
				rl_un_fav.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.rl_un_fav:
			if(bNews != null){
				Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				// The route and the save date are stored with the article so a saved favourite
				// records where it came from.
				bNews.setParam(rParam);
				bNews.setDate(DateTools.getStrTime_ymd(System.currentTimeMillis()+""));
				db.save(bNews);
				
				rl_fav.setVisibility(View.VISIBLE);
				rl_un_fav.setVisibility(View.GONE);
			}
			break;
		default:
			// Without a loaded article there is nothing to share, so the sheet is just closed.
			if(bNews != null){
				shareDialogItemClick(view);
			}else{
				dismissDialog();
			}
			break;
		}	
	}
	
	private void showShare() {
		showShareDialog();
	 }
	
	/**
	 * Uses a plain-text share when imgPath is null or empty. With a path, the image type and
	 * stream are added only when that file exists and is a regular file.
	 */
	public void shareMsg(String activityTitle, String msgTitle, String msgText,
            String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // NEW_TASK is set on the share intent; the chooser is then started from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }
	

	private void hideSoftKeybord() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
	}
	
		/**
		 * Each icon routes back to onClick, which passes it to shareDialogItemClick. The dialog is
		 * kept so dismissDialog can close it.
		 */
		private void showShareDialog() {
    		LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.dialog_action_share, null);
    		layout.findViewById(R.id.iv_share_wechat).setOnClickListener(this);
    		layout.findViewById(R.id.iv_share_friend_circle).setOnClickListener(this);
    		layout.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
    		layout.findViewById(R.id.iv_share_qzone).setOnClickListener(this);
    		layout.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
    		layout.findViewById(R.id.iv_share_qq).setOnClickListener(this);
    		layout.findViewById(R.id.iv_share_sms).setOnClickListener(this);
    		dialog = ActionSheet.showSheet(this, layout);
    		
    	}
    	
    	/**
    	 * Does nothing when no sheet is showing, so calling it twice is harmless; it clears the
    	 * reference after dismissing.
    	 */
    	private void dismissDialog() {
    		if (dialog == null || !dialog.isShowing()) {
    			return;
    		}
    		dialog.dismiss();
    		dialog = null;
    		
    	}
    	
    	/**
    	 * The thumbnail comes from the second picture view (index 1) when it has a drawable;
    	 * otherwise the launcher icon is used. Either way the drawable is cast to BitmapDrawable.
    	 * The summary is the first 80 characters of the normalized body with "<br/>" removed, so a
    	 * 200-character body is cut to 80 first.
    	 */
    	private void shareDialogItemClick(View view) {
    		Drawable drawable = null;
    		if (layoutPics.getChildCount() > 1
    				&& ((ImageView) layoutPics.getChildAt(1)).getDrawable() != null) {

    			drawable = ((ImageView) layoutPics.getChildAt(1)).getDrawable();

    		} else {
    			ImageView iv = new ImageView(this);
    		    iv.setImageResource(R.drawable.ic_launcher);
    		     drawable = iv.getDrawable();
    		}
    		
		  BitmapDrawable bd = (BitmapDrawable) drawable;
		  Bitmap bitmap = bd.getBitmap();
		  
		  String shareUrl = bNews.share;
		  String title = bNews.Title;
		  String subTitle = bNews.Content;
		  if(bNews.Content.length() > 80){
			  subTitle = bNews.Content.substring(0, 80);
		  }
		  subTitle = subTitle.replace("<br/>", "");
		  System.out.println("shareUrl=" + shareUrl);
		  System.out.println("title=" + title);
		  System.out.println("subTitle=" + subTitle);
		  String imageUrl = "";
			switch (view.getId()) {
			
			case R.id.iv_share_wechat:
				WeChatShare.getInstantce(this).shareToWeChat(shareUrl, title, subTitle, bitmap);
				break;
			case R.id.iv_share_friend_circle:
				WeChatShare.getInstantce(this).shareFriendCircle(shareUrl, title, subTitle, bitmap);
				break;
			case R.id.iv_share_qq:
				// QQ and Qzone get the first picture URL, or "" when the article has none.
				if(bNews.pics.size() > 0){
					imageUrl = bNews.pics.get(0);
				}
				QzoneShareUtil.getInstantce(this).share2QQ(title, subTitle, shareUrl, imageUrl);
				break;
			case R.id.iv_share_qzone:
				if(bNews.pics.size() > 0){
					imageUrl = bNews.pics.get(0);
				}
				QzoneShareUtil.getInstantce(this).share2Qzone(title, subTitle, shareUrl, imageUrl);
				break;
			case R.id.iv_share_weibo:
				// The post text is the title, four spaces, then the subtitle; the same bitmap and
				// link go into the webpage card.
				new SinaShare(this).setTextObj(title+"    " + bNews.SubTitle).setImageObj(bitmap).setWebpageObj(title, bNews.SubTitle, bitmap, shareUrl).shareToSinaWibo();
				break;
			case R.id.iv_share_sms:
				// Opens the messaging app with an empty recipient and a body of title, link and
				// app tag.
				Uri smsToUri = Uri.parse("smsto:");  
				Intent sendIntent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri );  
				sendIntent.putExtra("sms_body", title+" " + shareUrl + " 示例新闻客户端");   
				sendIntent.setType("vnd.android-dir/mms-sms");  
				startActivity(sendIntent); 
				break;
			case R.id.tv_share_cancle:
				dismissDialog();
				break;

			default:
				break;
			}
	    	// Runs after every choice, cancel included; after a cancel the sheet is already gone,
	    	// so this second call does nothing.
	    	dismissDialog();
    	}
    	
    	/**
    	 * Sets up the one-key share panel from bNews: title and subtitle as text, the share link
    	 * as title, page and site URL, and the first picture URL or "" as the image.
    	 */
    	private void showShare2() {
    		ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize(); 

			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
			// title标题，微信、QQ和QQ空间等平台使用
			oks.setTitle(bNews.Title);
			// titleUrl QQ和QQ空间跳转链接
			oks.setTitleUrl(bNews.share);
			// text是分享文本，所有平台都需要这个字段
			oks.setText(bNews.SubTitle);
			String imageUrl = "";
			if(bNews.pics.size() > 0){
				imageUrl = bNews.pics.get(0);
			}
			oks.setImageUrl(imageUrl);
			// url仅在微信（包括好友和朋友圈）中使用
			oks.setUrl(bNews.share);
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址，仅在QQ空间使用
			oks.setSiteUrl(bNews.share);

			// 启动分享GUI
			oks.show(this);
    	}
}
