/*
 * Lists PDF entries stored in a local FinalDb database and opens a tapped one in an external PDF
 * viewer. It also lets the user select entries and delete both their database rows and their
 * files. onCreate loads all rows on a background thread, copies id, date and path into newsList,
 * and sends SET_NEWSLIST. The handler then builds the adapter and wires the tap and manage-toggle
 * listeners. The delete button reads the selected ids from the adapter, removes each row and its
 * file, then hands the adapter a freshly reloaded list.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.calvedor.adapter.MyDownLoadAdapter;
import com.calvedor.afinal.FinalDb;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.bean.NewsJingHuaList;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDownloadActivity extends BaseActivity {
   
	private AppApplication appApplication;
	private ListView mListView;
	MyDownLoadAdapter mAdapter;
	/**
	 * Assigned by the loader thread and again after deletion, each time holding every row in the
	 * database.
	 */
	List<NewsJingHua> resultList;

	private boolean addviewflag;
	private WindowManager mWm;
	private View view;
	private TextView topRight;
	private Button btnDelete;


	private int pageSize = 20;
	private int pageNum = 0;
	String code;
	ImageView topBack;
	public static final int SET_NEWSLIST = 0;
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	/**
	 * Manage mode flag. The top-right label toggles it, and the adapter uses it to show the delete
	 * controls.
	 */
	private boolean flagShowDelete = false;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NEWSLIST:

				// With no stored rows no adapter is built. The manage label then gets no listener,
				// and the delete button does nothing because of its null check.
				if (newsList != null && newsList.size() > 0) {
					if (mAdapter == null) {
						mAdapter = new MyDownLoadAdapter(MyDownloadActivity.this, newsList);
						// The adapter receives the activity's idList as the list it reads and
						// fills with selected ids.
						mAdapter.setmIdList(idList);
						topRight.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

								// The label shows "完成" while deletion is enabled and "管理"
								// otherwise.
								flagShowDelete = !flagShowDelete;
								mAdapter.setmShowDelete(flagShowDelete);
								
								if(flagShowDelete){
									topRight.setText("完成");
								}else{
									topRight.setText("管理");
								}
							}
						});
					}

					mListView.setAdapter(mAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							NewsJingHua item = (NewsJingHua) parent
									.getItemAtPosition(position);
							// item.path is the local file path saved in the database row.
							Intent intent = getPdfFileIntent(item.path);
							try {
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(MyDownloadActivity.this, "没有可以打开PDF的应用", Toast.LENGTH_SHORT).show();
							}
						}
					});

				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private FinalDb db;

	/**
	 * Builds an ACTION_VIEW intent for the file's URI from PdfProvider with the PDF MIME type. It
	 * grants read permission so the receiving viewer can open the URI.
	 */
	public static Intent getPdfFileIntent( String param ){
		Intent intent = new Intent("android.intent.action.VIEW");
		Uri uri = PdfProvider.getUri(new File(param));
		intent.setDataAndType(uri, "application/pdf");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(SharedPreferencesUtil.getBooleanValue(this,"nightmode",false)){
			setTheme(R.style.NightMode);
		}else{
			setTheme(R.style.LightMode);
		}
		
		
		setContentView(R.layout.mydownload_activity);
		setNeedBackGesture(true);
		// Opened before the loader thread and the delete button use it.
		db = FinalDb.create(this, "NewsJingHua.db");

		appApplication = (AppApplication) getApplication();

		mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
		view = new View(this.getApplicationContext());
		view.setBackgroundColor(0xbb000000);

		mListView = (ListView) findViewById(R.id.mListView);
		topRight = (TextView)findViewById(R.id.top_right);
		btnDelete = (Button)findViewById(R.id.btn_del);
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mAdapter!=null){
					ArrayList<String> idList = mAdapter.getmIdList();
					if(idList!=null&&idList.size()>0){//删除idList里面对应的数据
						
						for(int i=0;i<idList.size();i++){//删除数据库数据
							
							 	// The row is read before it is deleted so its file path is still
							 	// available for removing the file.
							 	List<NewsJingHua> resultList = db.findAllByWhere(NewsJingHua.class, " id=\""
								+ idList.get(i) + "\"");
							 	db.deleteByWhere(NewsJingHua.class, " id=\""
									+ idList.get(i) + "\"");
							 	
							 	// Only the file of the first matching row is deleted.
							 	if(resultList!=null&&resultList.size()>0){//删除源文件
							 		File f = new File(resultList.get(0).path);
							 		f.delete();
							 	}
								
							}
						// Rebuilds the list from the database, copying only id, date and path.
						// Every entry starts unselected with deleteShow false.
						resultList = db.findAll(NewsJingHua.class);
						ArrayList<NewsJingHua>tmpLists = new ArrayList<NewsJingHua>();
						for (int i = 0; i < resultList.size(); i++) {
							NewsJingHua jingHua = new NewsJingHua();
							jingHua.id = resultList.get(i).id;
							jingHua.date = resultList.get(i).date;
							jingHua.path = resultList.get(i).path;
							jingHua.deleteShow = false;
							tmpLists.add(jingHua);
						}
						
						mAdapter.setNewsList(tmpLists);
					}
				}
			}
		});
		
		
		
		topBack = (ImageView)findViewById(R.id.top_back);
		topBack.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.top_head_container).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		new Thread(new Runnable() {

			public void run() {

				 // Runs off the main thread. newsList is filled completely before the message is
				 // sent, so the handler sees the whole list.
				 resultList = db.findAll(NewsJingHua.class);
				 System.out.println(resultList.size());
					for (int i = 0; i < resultList.size(); i++) {
						NewsJingHua jingHua = new NewsJingHua();
						jingHua.id = resultList.get(i).id;
						jingHua.date = resultList.get(i).date;
						jingHua.path = resultList.get(i).path;
						jingHua.deleteShow = false;
						newsList.add(jingHua);
					}
					handler.obtainMessage(SET_NEWSLIST).sendToTarget();
			}
		}).start();


	}

	@Override
	protected void onResume() {
	
		
		super.onResume();
	}

	/**
	 * Fetches a search result page and stores the response "code" in the code field. Each
	 * article's "Images" must be an array of objects with a "url". Every key is required, so a
	 * missing key ends parsing through JSONException and the list holds only the items parsed
	 * before it.
	 */
	private ArrayList<NewsJingHua> getCenterNews(String r_Params, String date) {
		NewsJingHuaList newsCenterList = new NewsJingHuaList();
		ArrayList<NewsJingHua> lists = new ArrayList<NewsJingHua>();
		String url = URLs.URL_API_HOST + "r=site/search/list&pageSize=" + pageSize
				+ "&pageNo=" + pageNum;
		String webContent = HttpRequest.doGet(url);
		System.out.println("获取收藏" + webContent);

		if (!StringUtils.isEmpty(webContent)) {

			try {
				JSONObject myjosn = new JSONObject(webContent);
				code = myjosn.getString("code");
				String Articles = myjosn.getString("Articles");

				if (!StringUtils.isEmpty(Articles)) {
					JSONArray jsonArray = new JSONArray(Articles);

					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject json = jsonArray.getJSONObject(i);

							String id = json.getString("id");
							String PageName = json.getString("PageName");
							String Title = json.getString("Title");
							String IntroTitle = json.getString("IntroTitle");
							String SubTitle = json.getString("SubTitle");
							String Images = json.getString("Images");

							JSONArray jsonArray1 = new JSONArray(Images);
							ArrayList<String> picList = new ArrayList<String>();
							
							for (int j = 0; j < jsonArray1.length(); j++) {
								JSONObject json1 = jsonArray1.getJSONObject(j);

								String url1 = json1.getString("url");
								picList.add(url1);
							}
							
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

	/**
	 * Selected ids shared with the adapter through setmIdList and read back with getmIdList when
	 * deleting.
	 */
	public ArrayList<String> idList = new ArrayList<String>();

}
