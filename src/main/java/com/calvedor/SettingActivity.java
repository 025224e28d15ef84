/*
 * A settings screen that reads and writes stored preferences for night mode, font size and
 * Wi-Fi-only loading, and switches push messaging through the push agent. The cache size shown is
 * the sum of the files, cache and (API 8+) external cache directories. Clearing the cache runs on
 * a worker thread, which reports back to mHandler for a toast. Choosing night mode saves the flag,
 * recreates the activity so onCreate applies the new theme, and broadcasts "changetheme". Font
 * size is stored as 0 to 3 by the popup and turned back into a label in onResume. A paged JSON
 * news list can be fetched and bound to the ListView through handler.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.TYDaily.R;
import com.calvedor.adapter.NewsCenterAdapter;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.bean.NewsJingHuaList;
import com.calvedor.tool.FileUtils;
import com.calvedor.tool.MethodsCompat;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

	private RelativeLayout rlChoiceFontSize;
	private RelativeLayout rlNightMode;
	private RelativeLayout rlClearCache;
	private RelativeLayout rlFeedback;
	private RelativeLayout rlAboutUs;
	ImageView topBack;
	private ListView mListView;
	private PopupWindow mPopupWindow;
	private ImageView imgChoiceSize;
	private TextView tvFontSize;
	private TextView tvClearNum;
	private CheckBox sbPush;
	private CheckBox sbLoadWifi;
	private TextView tvNightMode;
	private TextView tvNormal;
	private View view;
	/**
	 * pageSize and pageNum go straight into the query string of getCenterNews; with the defaults
	 * it carries "&pageSize=20&pageNo=0".
	 */
	private int pageSize = 20;
	private int pageNum = 0;
	ArrayList<NewsJingHua> newsList = new ArrayList<NewsJingHua>();
	/**
	 * Message code that handler reacts to by binding newsList to the list view.
	 */
	public final int SET_NEWSLIST = 0;
	/**
	 * Created with no Looper argument during field initialisation, so it runs on the main thread
	 * and may touch views; nothing is done when newsList is empty.
	 */
	Handler handler =  new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SET_NEWSLIST:{

					if(newsList != null && newsList.size() > 0){

						// The adapter is built once from the newsList reference and reused on
						// later messages, so later messages show newsList's current contents.
						if(mAdapter == null){
							mAdapter = new NewsCenterAdapter(SettingActivity.this, newsList);
						}
						mListView.setAdapter(mAdapter);

						mListView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

								// The clicked row's item is read back from the adapter; its id and
								// the fixed "rParam" value "bl" are passed to the detail screen.
								NewsJingHua news = (NewsJingHua) parent.getItemAtPosition(position);
								Intent intent = new Intent(SettingActivity.this,NewsDetailActivity.class);
								intent.putExtra("id", news.id);
								intent.putExtra("rParam", "bl");
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}
						});
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	// Reports the result of clearing the cache
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The worker sends what 1 when clearing finished and -1 when it threw; any value other
			// than 1 is shown as failure.
			if (msg.what == 1) {
				Toast.makeText(SettingActivity.this, "缓存清除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(SettingActivity.this,"缓存清除失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	String code;
	NewsCenterAdapter mAdapter;
	PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The theme has to be set before setContentView so the inflated views take the night or
		// light style attributes.
		boolean nightMode = SharedPreferencesUtil.getBooleanValue(this, "nightmode", false);
		if (nightMode) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}

		setContentView(R.layout.setting_activity);

		setNeedBackGesture(true);
		mPushAgent = PushAgent.getInstance(this);


		rlChoiceFontSize =  (RelativeLayout)findViewById(R.id.rl_choicefontsize);
		tvFontSize =  (TextView)findViewById(R.id.tv_fontsize);
		tvNightMode =  (TextView)findViewById(R.id.tvNightMode);
		tvNormal =  (TextView)findViewById(R.id.tvNormal);
		// Exactly one of the two labels is visible, and the night-mode click handler treats that
		// visibility as the current mode.
		if(SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)){
			tvNightMode.setVisibility(View.GONE);
			tvNormal.setVisibility(View.VISIBLE);
		}else{
			tvNightMode.setVisibility(View.VISIBLE);
			tvNormal.setVisibility(View.GONE);
		}

		imgChoiceSize= (ImageView) findViewById(R.id.img_choice_fontsize);
		tvFontSize.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showFontSizeDialog("", rlChoiceFontSize);
			}});

		rlChoiceFontSize.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				showFontSizeDialog("", rlChoiceFontSize);
			}});

		rlNightMode = (RelativeLayout)findViewById(R.id.rl_nightnode);
		findViewById(R.id.top_head_container).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});

		rlNightMode.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A visible tvNightMode means the light theme is active, so this tap switches to
				// night. The preference is saved before recreate(), because the recreated activity
				// reads it again in onCreate.
				if(tvNightMode.getVisibility() == View.VISIBLE){
					tvNightMode.setVisibility(View.GONE);
					tvNormal.setVisibility(View.VISIBLE);
					SharedPreferencesUtil.setValue(SettingActivity.this, "nightmode", true);
					onTheme(R.style.NightMode);
				}else{
					tvNightMode.setVisibility(View.VISIBLE);
					tvNormal.setVisibility(View.GONE);
					SharedPreferencesUtil.setValue(SettingActivity.this, "nightmode", false);
					onTheme(R.style.LightMode);
				}
				Intent intent = new Intent();
				intent.setAction("changetheme");
				sendBroadcast(intent);
			}
		});


		sbPush = (CheckBox)findViewById(R.id.sb_push);
		// The initial state comes from the push agent and is set before the listener is attached,
		// so showing it does not call enable() or disable().
		sbPush.setChecked(mPushAgent.isEnabled());
		sbPush.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					System.out.println("选中推送");
					mPushAgent.enable();
				} else {
					System.out.println("未选中推送");
					mPushAgent.disable();
				}


			}});

		sbLoadWifi = (CheckBox)findViewById(R.id.sb_load_wifi);
		// As with push, the saved value is applied before the listener exists, so only user taps
		// write the "wifi" preference.
		sbLoadWifi.setChecked(SharedPreferencesUtil.getBooleanValue(this,"wifi"));
		sbLoadWifi.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferencesUtil.setValue(SettingActivity.this, "wifi", isChecked);

			}});


		// The sizes of all cache directories are added together. When the total is zero the label
		// keeps "0KB" and formatFileSize is never called.
		String cacheSize = "0KB";
		long fileSize = 0;
		File filesDir = getFilesDir();
		File cacheDir = getCacheDir();
		fileSize += FileUtils.getDirSize(filesDir);
		fileSize += FileUtils.getDirSize(cacheDir);
		// 2.2版本才有将应用缓存转移到sd卡的功能
		if (AppApplication.isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			File externalCacheDir = MethodsCompat
					.getExternalCacheDir(this);
			fileSize += FileUtils.getDirSize(externalCacheDir);
		}
		if (fileSize > 0)
			cacheSize = FileUtils.formatFileSize(fileSize);

		tvClearNum = (TextView)findViewById(R.id.tv_cache_num);
		tvClearNum.setText(cacheSize);

		rlClearCache = (RelativeLayout)findViewById(R.id.rl_clearcache);
		rlClearCache.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The label is reset at once, before the worker thread has finished and whatever
				// the result it reports.
				clearAppCache(SettingActivity.this);
				tvClearNum.setText("0KB");
			}});

		rlFeedback= (RelativeLayout)findViewById(R.id.rl_feedback);
		rlFeedback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,FeedbackActivity.class));
			}});

		rlAboutUs= (RelativeLayout)findViewById(R.id.rl_aboutus);
		rlAboutUs.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this,AboutUsActivity.class));
			}});

		mListView = (ListView)findViewById(R.id.mListView);
		topBack = (ImageView)findViewById(R.id.top_back);
		topBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Holds the last theme passed to onTheme; recreate() reruns onCreate, which picks the theme
	 * from the saved preference.
	 */
	private int mThemeId = -1;
	private void onTheme(int iThemeId) {
		this.mThemeId = iThemeId;
		recreate();
	}

	/**
	 * Deletion runs on a new thread so the UI thread is not blocked on file I/O; the outcome goes
	 * to mHandler as what 1 or -1.
	 */
	public void clearAppCache(Activity activity) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					clearAppCache();
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Empties the files, cache and (API 8+) external cache directories. Each folder gets the time
	 * at which clearCacheFolder is called as its cut-off, so only entries modified earlier are
	 * removed.
	 */
	public void clearAppCache() {
		File file = null;
		if (file != null && file.exists() && file.isDirectory()) {
			for (File item : file.listFiles()) {
				item.delete();
			}
			file.delete();
		}
		//删除/data/data/com.xxx.xxx/files下的内容
		clearCacheFolder(getFilesDir(), System.currentTimeMillis());
		//删除/data/data/com.xxx.xxx/cache下的内容
		clearCacheFolder(getCacheDir(), System.currentTimeMillis());
		if (isMethodsCompat(Build.VERSION_CODES.FROYO)) {
			clearCacheFolder(MethodsCompat.getExternalCacheDir(this), System.currentTimeMillis());
		}
	}

	/**
	 * 判断当前版本是否兼容目标版本的方法
	 * @param VersionCode
	 * @return
	 */
	public boolean isMethodsCompat(int VersionCode) {
		// For example, on a device with SDK_INT 21 and FROYO's value 8, 21 >= 8 gives true.
		int currentVersion = Build.VERSION.SDK_INT;
		return currentVersion >= VersionCode;
	}

	/**
	 * Recurses into each subdirectory before trying to delete it, since a directory deletes only
	 * once empty. It returns the number of successful deletes, and the top-level dir itself is
	 * kept.
	 */
	private int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				// listFiles() returns null on an I/O error; the resulting exception is caught
				// below, which ends the loop and returns the count so far.
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, curTime);
					}
					// Only entries last modified before curTime are deleted, so a file written
					// after the cut-off survives.
					if (child.lastModified() < curTime) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}

	@Override
	protected void onResume() {
		// Defaults to 1 when nothing is stored, so a fresh install shows the medium label. A
		// stored value outside 0 to 3 leaves the text unchanged.
		switch(SharedPreferencesUtil.getIntValue(this,"fontsize",1)){
			case 0:
				tvFontSize.setText("小号");
				break;
			case 1:
				tvFontSize.setText("中号");
				break;
			case 2:
				tvFontSize.setText("大号");
				break;
			case 3:
				tvFontSize.setText("超大号");
				break;
		}

		super.onResume();
	}

	/**
	 * Each call inflates a new popup view and replaces mPopupWindow, and the size listeners
	 * dismiss whichever window that field holds when tapped.
	 */
	private void showFontSizeDialog(String url, View layout) {
		View view = getLayoutInflater().inflate(R.layout.fontsize, null);
		TextView superbigSize = (TextView) view.findViewById(R.id.tv_superbigSize);

		superbigSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				tvFontSize.setText("超大号");
				// The stored numbers (3 for the largest down to 0 for the smallest) must match the
				// cases in onResume, which turns them back into labels.
				SharedPreferencesUtil.setValue(SettingActivity.this, "fontsize", 3);
			}
		});

		TextView bigSize = (TextView) view.findViewById(R.id.tv_bigSize);

		bigSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mPopupWindow.dismiss();
				tvFontSize.setText("大号");
				SharedPreferencesUtil.setValue(SettingActivity.this, "fontsize", 2);
			}
		});

		TextView middleSize = (TextView) view.findViewById(R.id.tv_middleSize);

		middleSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mPopupWindow.dismiss();
				tvFontSize.setText("中号");
				SharedPreferencesUtil.setValue(SettingActivity.this, "fontsize", 1);
			}
		});

		TextView smallSize = (TextView) view.findViewById(R.id.tv_smallSize);

		smallSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				tvFontSize.setText("小号");
				SharedPreferencesUtil.setValue(SettingActivity.this, "fontsize", 0);
			}
		});

		// Full width and as tall as its content; the last argument makes the window focusable so
		// it takes input while shown.
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// An empty BitmapDrawable is still a background, which lets the outside-touch setting
		// dismiss the popup on platform versions that need one.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		// The popup opens directly below the tapped font-size row.
		mPopupWindow.showAsDropDown(layout);
	}

	/**
	 * Does a blocking HTTP GET, so it must run off the main thread. It returns an empty list when
	 * the response is empty, the JSON cannot be parsed, or "Articles" is empty.
	 */
	private ArrayList<NewsJingHua> getCenterNews(String r_Params, String data) {
		NewsJingHuaList list = new NewsJingHuaList();
		ArrayList<NewsJingHua> lists = new ArrayList<NewsJingHua>();

		String serverUrl = URLs.URL_API_HOST + "r=site/search/list"
				+ "&pageSize="+pageSize+"&pageNo="+pageNum;

		String webContent = HttpRequest.doGet(serverUrl);
		System.out.println("获取收藏"+webContent);
		if(!StringUtils.isEmpty(webContent)){

			try {
				JSONObject object = new JSONObject(webContent);
				// The response's "code" is kept in a field, and getString throws JSONException
				// when either key is missing.
				code= object.getString("code");
				String articles = object.getString("Articles");
				if(!StringUtils.isEmpty(articles)){
					JSONArray array = new JSONArray(articles);
					if(array != null && array.length() > 0){
						for(int i = 0;i < array.length();i++){
							JSONObject jsonObject = array.getJSONObject(i);
							String id = jsonObject.getString("id");
							String PageName = jsonObject.getString("PageName");
							String Title = jsonObject.getString("Title");
							String IntroTitle = jsonObject.getString("IntroTitle");
							String SubTitle = jsonObject.getString("SubTitle");
							String Images = jsonObject.getString("Images");
							// "Images" holds a JSON array of objects, each with a "url" key. The
							// URLs are collected in array order, so the article's picture list
							// keeps the server's order.
							JSONArray array2 = new JSONArray(Images);
							ArrayList<String> picList = new ArrayList<String>();
							for(int j = 0; j<array2.length();j++){
								JSONObject object2 = array2.getJSONObject(j);
								String url= object2.getString("url");
								picList.add(url);
							}

							NewsJingHua jingHua = new NewsJingHua(id, PageName, Title, IntroTitle,SubTitle, picList);
							lists.add(jingHua);
						}
						// The list is also stored on the wrapper object, but callers only receive
						// the ArrayList itself.
						list.newsjinghualist=lists;
						return lists;

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}

}
