/*
 * Shows one status passed in the intent as a list header, with its author, time, text, thumbnails
 * and counts, and shows its comments as the rows below. Comments arrive a page at a time.
 * loadComments fetches page mPage through getComments on a worker thread. The handler appends the
 * result on the main thread and swaps the footer's progress bar back to its load button. Each
 * button tap raises mPage before fetching, and an empty reply lowers it again, so mPage stays on
 * the last page that had comments.
 */
package com.calvedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.adapter.WeiboCommentAdapter;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.WeiBoBean;
import com.calvedor.bean.WeiBoCommentBean;
import com.calvedor.bean.WeiBoPics;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.Options;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.tool.http.URLs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Weibo status (the "weibobean" extra) above its comments, which load a page at a time.
 */
public class WeiBoDetailsActivity extends BaseActivity {

	public static final int SET_COMMENTS = 0;
	private static final SimpleDateFormat dateFormater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private ListView mListView;
	WeiboCommentAdapter mAdapter;
	ArrayList<WeiBoCommentBean> commentList = new ArrayList<WeiBoCommentBean>();
	private WeiBoBean weiBoBean;
	/**
	 * 1-based number of the last comment page requested.
	 */
	private int mPage = 1;
	/**
	 * Number of comments requested per page.
	 */
	private int mPageCount = 10;
	private Button bt;
	private ProgressBar pg;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_COMMENTS:
				// getComments always returns a list, empty for an empty or unparsable reply, so no
				// null check is needed.
				ArrayList<WeiBoCommentBean> tmpLists = (ArrayList<WeiBoCommentBean>) msg.obj;
				// An empty page steps the page back, so the next tap asks for it again.
				if (tmpLists.isEmpty() && mPage > 1) {
					mPage--;
				}
				commentList.addAll(tmpLists);
				mAdapter.notifyDataSetChanged();
				// The button comes back after every page, empty or not, so the user can try again.
				bt.setVisibility(View.VISIBLE);
				pg.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithBackBar(R.layout.weibo_details_activity, "微博正文");
		options = Options.getListOptions();
		weiBoBean = (WeiBoBean) getIntent().getSerializableExtra("weibobean");


		// The extra must carry weiBoUser and created_at, because the header reads them directly.
		// The time goes through Date.parse, is reformatted as yyyy-MM-dd HH:mm:ss, and is then
		// handed to DateTools.friendly_time.
		View head = View.inflate(this, R.layout.weibo_details_head, null);
		imageLoader.displayImage(weiBoBean.weiBoUser.profile_image_url,
				(ImageView) head.findViewById(R.id.img_user), options);
		((TextView) head.findViewById(R.id.tv_name)).setText(weiBoBean.weiBoUser.screen_name);
		((TextView) head.findViewById(R.id.tv_time)).setText(DateTools.friendly_time(
				dateFormater.format(new Date(Date.parse(weiBoBean.created_at)))));
		((TextView) head.findViewById(R.id.tv_text)).setText(weiBoBean.text);
		LinearLayout layoutPics = (LinearLayout) head.findViewById(R.id.layout_pics);
		if (weiBoBean.weiBoPics != null) {
			for (WeiBoPics pic : weiBoBean.weiBoPics) {
				ImageView image = new ImageView(this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Width 0 with weight 1 splits the row equally. Three pictures each take a third
				// of the width, all 200 px high, with 4 px margins.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 200, 1);
				params.setMargins(4, 4, 4, 4);
				layoutPics.addView(image, params);
				imageLoader.displayImage(pic.thumbnail_pic, image, options);
			}
		}
		((TextView) head.findViewById(R.id.tv_counts)).setText("转发 " + weiBoBean.reposts_count
				+ "    评论 " + weiBoBean.comments_count + "    赞 " + weiBoBean.attitudes_count);

		mListView = (ListView) findViewById(R.id.mListView);
		// The header and the footer are added before setAdapter, which older Android versions
		// require. false keeps both from being selected as items.
		mListView.addHeaderView(head, null, false);
		View moreView = View.inflate(this, R.layout.moredata, null);
		bt = (Button) moreView.findViewById(R.id.bt_load);
		pg = (ProgressBar) moreView.findViewById(R.id.pg);
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPage = mPage + 1;
				loadComments();
			}
		});
		mListView.addFooterView(moreView, null, false);
		mAdapter = new WeiboCommentAdapter(this, commentList);
		mListView.setAdapter(mAdapter);
		// Loads page 1 at start.
		loadComments();
	}

	/**
	 * Fetches page mPage on a worker thread; the handler appends it.
	 */
	private void loadComments() {
		// Hiding the button while loading stops a second tap from starting an overlapping fetch.
		pg.setVisibility(View.VISIBLE);
		bt.setVisibility(View.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// getComments blocks on the network, so it runs on this thread, and the result
				// goes back to the main thread as the message's obj.
				handler.obtainMessage(SET_COMMENTS,
						getComments(weiBoBean.mid, mPage, mPageCount)).sendToTarget();
			}
		}).start();
	}

	/**
	 * Reads one page of comments on the status with this mid. Blocking; never returns null.
	 */
	private ArrayList<WeiBoCommentBean> getComments(String mid, int page, int count) {
		ArrayList<WeiBoCommentBean> lists = new ArrayList<WeiBoCommentBean>();
		// With mid 42, page 2 and count 10, the request ends in
		// /weibo/weibo_comments.php?id=42&page=2&count=10 after URLs.GET_WEIBO.
		String results = HttpRequest.doGet(URLs.GET_WEIBO + "/weibo/weibo_comments.php?id=" + mid
				+ "&page=" + page + "&count=" + count);
		// An empty or null reply skips parsing and returns the empty list.
		if (!StringUtils.isEmpty(results)) {
			try {
				// A JSONException stops the loop, for example from a missing "comments" array or a
				// comment without a user name. Comments parsed before it are kept.
				JSONArray array = new JSONObject(results).getJSONArray("comments");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					lists.add(new WeiBoCommentBean(obj.getString("id"), obj.getString("text"),
							obj.getJSONObject("user").getString("name"), obj.getString("created_at")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return lists;
	}
}
