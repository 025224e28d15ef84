/*
 * Binds a list of WeiBoBean posts to list rows. Each row shows the user name, the text, a relative
 * post time, repost and comment counts, and up to three thumbnails loaded through the shared
 * ImageLoader with list display options. The constructor stores the list, builds the inflater,
 * prepares one reusable popup window and then initializes ShareSDK. setNewsList swaps the whole
 * list and refreshes the view. A popAction click listener reads the clicked view's screen position
 * and hands it to showPop, which opens that single popup there and wires its close button.
 */
package com.calvedor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.bean.WeiBoBean;
import com.calvedor.bean.WeiBoPics;
import com.calvedor.tool.DateTools;
import com.calvedor.tool.Options;
import com.calvedor.tool.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeiBoAdapter extends BaseAdapter {

	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	public boolean isCityChannel = false;
	public boolean isfirst = true;
	Activity activity;
	ArrayList<WeiBoBean> newsList;
	private ImageView btn_pop_close;
	/**
	 * Holds the mid of the post whose repost or comment count was clicked last; one value is
	 * shared by all rows.
	 */
	private String mId;

	public ArrayList<WeiBoBean> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<WeiBoBean> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	private PopupWindow popupWindow;
	DisplayImageOptions options;

	@SuppressLint("SimpleDateFormat")
	public WeiBoAdapter(Activity activity, ArrayList<WeiBoBean> newsList) {
		this.activity = activity;
		this.newsList = newsList;
		inflater = LayoutInflater.from(activity);
		options = Options.getListOptions();
		// This must run after the inflater is assigned, because initPopWindow inflates the popup
		// layout with it.
		initPopWindow();
		ShareSDK.initSDK(activity);
	}

	/**
	 * Section labels and their row positions; initDateHead sets both to new empty lists.
	 */
	private List<String> mSections;
	private List<Integer> mPositions;
	/**
	 * Pattern used to reformat each post's created_at string before it goes to
	 * DateTools.friendly_time.
	 */
	private static final SimpleDateFormat dateFormater = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private void initDateHead() {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public WeiBoBean getItem(int position) {
		// Returns null instead of indexing when the list is null or empty; otherwise position must
		// lie within the list size.
		return newsList == null || newsList.size() == 0 ? null : newsList
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// New rows cache their views in a ViewHolder stored as the tag, and reused rows read it
		// back.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.weibo_list_item_new, null);
			mHolder = new ViewHolder();
			mHolder.item_layout = (LinearLayout) convertView
					.findViewById(R.id.item_layout);
			mHolder.item_title = (TextView) convertView
					.findViewById(R.id.item_title);
			mHolder.item_sub_title = (TextView) convertView
					.findViewById(R.id.item_sub_title);
			mHolder.right_image = (ImageView) convertView
					.findViewById(R.id.right_image);
			mHolder.item_image_layout = (LinearLayout) convertView
					.findViewById(R.id.item_image_layout);
			mHolder.item_image_0 = (ImageView) convertView
					.findViewById(R.id.item_image_0);
			mHolder.item_image_1 = (ImageView) convertView
					.findViewById(R.id.item_image_1);
			mHolder.item_image_2 = (ImageView) convertView
					.findViewById(R.id.item_image_2);
			mHolder.popicon = (TextView) convertView.findViewById(R.id.popicon);
			mHolder.time_line = (TextView) convertView
					.findViewById(R.id.tv_time_line);
			mHolder.huifu_num = (TextView) convertView
					.findViewById(R.id.tv_huifu_num);
			mHolder.share_num = (TextView) convertView
					.findViewById(R.id.tv_share_num);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final WeiBoBean news = getItem(position);
		if (!StringUtils.isEmpty(news.weiBoUser.screen_name)) {
			mHolder.item_title.setText(news.weiBoUser.screen_name);
		}
		if (!StringUtils.isEmpty(news.text)) {
			mHolder.item_sub_title.setText(news.text);
		} else {
			mHolder.item_sub_title.setText("");
		}

		// created_at is parsed with Date.parse into milliseconds, formatted as year-month-day
		// hour:minute:second through dateFormater, and that string is passed to friendly_time for
		// display.
		mHolder.time_line.setText(DateTools.friendly_time(dateFormater.format(new Date(Date.parse(news.created_at)))));
		mHolder.share_num.setText(news.reposts_count);
		mHolder.huifu_num.setText(news.comments_count);
		// Each bind replaces both listeners, so a click records the mid of the post currently
		// shown in this row.
		mHolder.share_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mId = news.mid;
			}

		});
		mHolder.huifu_num.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mId = news.mid;
			}

		});

		ArrayList<WeiBoPics> imgUrlList = getItem(position).weiBoPics;
		// Each branch sets the visibility of all three image views, because a recycled row may
		// carry a previous post's settings. At most the first three pics are shown: with five
		// pics, indices 0 to 2 fill item_image_0 to item_image_2.
		if (imgUrlList != null && imgUrlList.size() > 0) {
			mHolder.item_image_layout.setVisibility(View.VISIBLE);
			if (imgUrlList.size() == 1) {
				mHolder.item_image_0.setVisibility(View.VISIBLE);
				mHolder.item_image_1.setVisibility(View.GONE);
				mHolder.item_image_2.setVisibility(View.GONE);
				imageLoader.displayImage(imgUrlList.get(0).thumbnail_pic,
						mHolder.item_image_0, options);
			} else if (imgUrlList.size() == 2) {
				imageLoader.displayImage(imgUrlList.get(0).thumbnail_pic,
						mHolder.item_image_0, options);
				imageLoader.displayImage(imgUrlList.get(1).thumbnail_pic,
						mHolder.item_image_1, options);
				mHolder.item_image_0.setVisibility(View.VISIBLE);
				mHolder.item_image_1.setVisibility(View.VISIBLE);
				mHolder.item_image_2.setVisibility(View.GONE);
			} else if (imgUrlList.size() >= 3) {
				mHolder.item_image_0.setVisibility(View.VISIBLE);
				mHolder.item_image_1.setVisibility(View.VISIBLE);
				mHolder.item_image_2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(imgUrlList.get(0).thumbnail_pic,
						mHolder.item_image_0, options);
				imageLoader.displayImage(imgUrlList.get(1).thumbnail_pic,
						mHolder.item_image_1, options);
				imageLoader.displayImage(imgUrlList.get(2).thumbnail_pic,
						mHolder.item_image_2, options);
			}
		} else {
			// With no pics the whole image strip is hidden, along with its three image views.
			mHolder.item_image_layout.setVisibility(View.GONE);
		}

		return convertView;
	}

	static class ViewHolder {
		LinearLayout item_layout;
		TextView item_title;
		TextView item_sub_title;
		TextView popicon;
		TextView time_line;
		TextView huifu_num;
		TextView share_num;

		ImageView right_image;

		LinearLayout item_image_layout;
		ImageView item_image_0;
		ImageView item_image_1;
		ImageView item_image_2;
	}

	/**
	 * Creates the single PopupWindow shared by every row, sized to its content, and keeps its
	 * close button for showPop.
	 */
	@SuppressWarnings("deprecation")
	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow needs a background drawable for outside touches to dismiss it; a transparent
		// one keeps the popup layout's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);

	}

	public class popAction implements OnClickListener {
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// getLocationOnScreen fills location with the view's x and y on screen, which showPop
			// uses as absolute offsets.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(v, x, y, position);
		}
	}

	public void showPop(View parent, int x, int y, int postion) {
		// NO_GRAVITY means x and y are absolute screen offsets from the top-left corner.
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

		// Focus and outside touch are set after the window is shown, so update() is needed to
		// apply them to the open window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();

		// The listener is set again on each show and always dismisses the same shared window.
		btn_pop_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	public void setCityChannel(boolean iscity) {
		this.isCityChannel = iscity;
	}
}
