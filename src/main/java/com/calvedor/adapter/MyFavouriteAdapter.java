/*
 * Supplies the rows of a list of saved news items (NewsJingHua), binding title, subtitle, date and
 * up to three image URLs into a recycled row layout. A delete mode, switched by setmShowDelete,
 * shows a check control on each row, and its clicks add or remove that item's id in the
 * caller-supplied mIdList, so the caller reads the chosen ids from that list. Images load through
 * the shared ImageLoader only on Wi-Fi or when the stored "wifi" preference is true. One popup
 * window is built in the constructor and shown at a clicked view's screen position through
 * popAction and showPop.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.tool.NetUtil;
import com.calvedor.tool.Options;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyFavouriteAdapter extends BaseAdapter {
	Activity activity;
	ArrayList<NewsJingHua> newsList;
	LayoutInflater inflater = null;
	/**
	 * Library singleton shared by every row; each bind uses it with the options loaded in the
	 * constructor.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	private PopupWindow popupWindow;
	private ImageView btn_pop_close;
	/**
	 * Ids ticked in delete mode. The caller provides the list through setmIdList, and the adapter
	 * only adds to it and removes from it in place.
	 */
	public ArrayList<String> mIdList;

	public ArrayList<NewsJingHua> getNewsList() {
		return newsList;
	}

	/**
	 * notifyDataSetChanged makes the list rebind its visible rows from the new data.
	 */
	public void setNewsList(ArrayList<NewsJingHua> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	/**
	 * inflater is assigned before initPopWindow runs because initPopWindow inflates the popup
	 * layout with it.
	 */
	public MyFavouriteAdapter(Activity activity,
			ArrayList<NewsJingHua> newsList) {
		this.activity = activity;
		this.newsList = newsList;
		this.inflater = LayoutInflater.from(activity);
		this.options = Options.getListOptions();
		initPopWindow();
	}

	public ArrayList<String> getmIdList() {
		return mIdList;
	}

	/**
	 * Must hold a list before delete mode is shown or a check control is tapped, since getView and
	 * both click handlers call contains on it.
	 */
	public void setmIdList(ArrayList<String> mIdList) {
		this.mIdList = mIdList;
	}

	public boolean ismShowDelete() {
		return mShowDelete;
	}

	/**
	 * notifyDataSetChanged rebinds every visible row so the check controls appear or hide at once.
	 */
	public void setmShowDelete(boolean mShowDelete) {
		this.mShowDelete = mShowDelete;
		notifyDataSetChanged();
	}

	/**
	 * Replaces mSections and mPositions with new empty lists.
	 */
	private void initDateHead() {
		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();
	}

	private List<String> mSections;
	private List<Integer> mPositions;
	private boolean mShowDelete = false;

	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	/**
	 * Returns null only for a null or empty list. Otherwise position must be in range, or
	 * ArrayList.get throws.
	 */
	public NewsJingHua getItem(int position) {
		return newsList == null || newsList.size() == 0 ? null : newsList
				.get(position);
	}

	/**
	 * The position serves as the id, so after the list changes an id names a slot, not a
	 * particular item.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		// A new row is inflated and its child views are cached in the tag, while a recycled row
		// reuses them. Because rows are reused, every field below is set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_new_favourite,
					null);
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
			mHolder.check = (TextView) convertView
					.findViewById(R.id.delete_check);
			mHolder.uncheck = (TextView) convertView
					.findViewById(R.id.delete_uncheck);
			mHolder.tvdate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final NewsJingHua news = getItem(position);
		// In delete mode each bound row shows "check" when its id is already in mIdList, else
		// "uncheck". Outside delete mode both controls are hidden.
		if (mShowDelete) {
			boolean ticked = mIdList.contains(news.id);
			mHolder.uncheck.setVisibility(ticked ? View.GONE : View.VISIBLE);
			mHolder.check.setVisibility(ticked ? View.VISIBLE : View.GONE);
		} else {
			mHolder.uncheck.setVisibility(View.GONE);
			mHolder.check.setVisibility(View.GONE);
		}
		final ViewHolder holder = mHolder;
		// Listeners are attached on each bind so they capture this call's news and holder. A row
		// recycled from position 3 to position 10 then toggles item 10's id. Clicks change the two
		// controls directly, without notifyDataSetChanged.
		mHolder.uncheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.uncheck.setVisibility(View.GONE);
				holder.check.setVisibility(View.VISIBLE);
				// The contains test keeps repeated taps from adding the same id twice.
				if (!mIdList.contains(news.id)) {
					mIdList.add(news.id);
				}
				System.out.println(mIdList + "~~~");
			}
		});
		holder.check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.uncheck.setVisibility(View.VISIBLE);
				holder.check.setVisibility(View.GONE);
				// news.id is a String, since it is added to a List<String>, so remove uses the
				// Object overload and drops the first equal id.
				if (mIdList.contains(news.id)) {
					mIdList.remove(news.id);
				}
				System.out.println(mIdList + "~~~");
			}
		});
		// An empty title is written as empty text, so a recycled row never keeps the previous
		// item's title.
		if (!StringUtils.isEmpty(news.Title)) {
			mHolder.item_title.setText(news.Title);
		} else {
			mHolder.item_title.setText("");
		}
		if (!StringUtils.isEmpty(news.SubTitle)) {
			mHolder.item_sub_title.setText(news.SubTitle);
		} else {
			mHolder.item_sub_title.setText("");
		}
		mHolder.tvdate.setText(news.date);
		// Wi-Fi always loads images. Any other type follows the stored "wifi" preference.
		boolean isLoadImage = NetUtil.getNetworkType(activity) == NetUtil.NETTYPE_WIFI ? true
				: SharedPreferencesUtil.getBooleanValue(activity, "wifi");
		// This is the same item as news; Pics holds its image URLs.
		List<String> imgUrlList = getItem(position).Pics;
		// popicon is hidden on every bind, yet its text is still set to the page name.
		mHolder.popicon.setVisibility(View.GONE);
		mHolder.popicon.setText(news.PageName);

		// Without image loading a recycled row must not keep the previous item's pictures.
		if (!isLoadImage) {
			mHolder.right_image.setImageDrawable(null);
			mHolder.item_image_0.setImageDrawable(null);
			mHolder.item_image_1.setImageDrawable(null);
			mHolder.item_image_2.setImageDrawable(null);
		}
		// The layout depends on the image count. With 0 images both image areas are hidden. With
		// 1, only the right thumbnail shows. With 2 or more, the strip shows the first three.
		if (imgUrlList == null || imgUrlList.size() == 0) {
			mHolder.right_image.setVisibility(View.GONE);
			mHolder.item_image_layout.setVisibility(View.GONE);
		} else {
			if (imgUrlList.size() == 1) {
				mHolder.right_image.setVisibility(View.VISIBLE);
				mHolder.item_image_layout.setVisibility(View.GONE);
				if (isLoadImage) {
					imageLoader.displayImage(imgUrlList.get(0),
							mHolder.right_image, options);
				}
			} else {
				mHolder.right_image.setVisibility(View.GONE);
				mHolder.item_image_layout.setVisibility(View.VISIBLE);
				if (imgUrlList.size() == 2) {
					if (isLoadImage) {
						imageLoader.displayImage(imgUrlList.get(0),
								mHolder.item_image_0, options);
						imageLoader.displayImage(imgUrlList.get(1),
								mHolder.item_image_1, options);
					}
					// INVISIBLE rather than GONE keeps the third slot's space in the strip.
					mHolder.item_image_2.setVisibility(View.INVISIBLE);
				} else if (imgUrlList.size() >= 3) {
					// This is set back to VISIBLE because a recycled row may still carry INVISIBLE
					// from a two-image item. With five URLs only indices 0 to 2 are displayed.
					mHolder.item_image_2.setVisibility(View.VISIBLE);
					if (isLoadImage) {
						imageLoader.displayImage(imgUrlList.get(0),
								mHolder.item_image_0, options);
						imageLoader.displayImage(imgUrlList.get(1),
								mHolder.item_image_1, options);
						imageLoader.displayImage(imgUrlList.get(2),
								mHolder.item_image_2, options);
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * When isfavor is true the favourite mark wins whatever mark is. Otherwise marks 0 to 4 map to
	 * a badge drawable, and any other mark leaves -1. For example, mark 1 with isfavor false gives
	 * ic_mark_hot, and mark 7 gives -1.
	 */
	public int getAltMarkResID(int mark, boolean isfavor) {
		int resID = -1;
		if (isfavor == true) {
			resID = R.drawable.ic_mark_favor;
		} else {
			switch (mark) {
			case 0:
				resID = R.drawable.ic_mark_recommend;
				break;
			case 1:
				resID = R.drawable.ic_mark_hot;
				break;
			case 2:
				resID = R.drawable.ic_mark_first;
				break;
			case 3:
				resID = R.drawable.ic_mark_exclusive;
				break;
			case 4:
				resID = R.drawable.ic_mark_favor;
				break;
			}
		}

		return resID;
	}

	/**
	 * Holds one row's child views, stored as the row's tag so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		public TextView tvdate;
		public LinearLayout item_layout;
		public TextView item_title;
		public TextView item_sub_title;
		public TextView uncheck;
		public TextView check;

		public LinearLayout item_image_layout;
		public ImageView item_image_0;
		public ImageView item_image_1;
		public ImageView item_image_2;
		public TextView popicon;

		public ImageView right_image;
	}

	/**
	 * Builds the one popup shared by all rows. It is sized to wrap its content, has a transparent
	 * background and an animation style, and keeps the close button for showPop.
	 */
	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(popView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);
	}

	/**
	 * NO_GRAVITY places the popup at the given x and y. Focusable and outside-touch are set after
	 * showing, so update() is needed for them to take effect.
	 */
	public void showPop(View parent, int x, int y, final int postion) {
		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.isShowing();
		// The close listener is set again on each show and dismisses the shared popup.
		btn_pop_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Click listener that opens the popup at the clicked view. It stores a row position and passes
	 * it on to showPop.
	 */
	public class popAction implements OnClickListener {
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			int[] location = new int[2];
			// getLocationOnScreen fills the array with the view's top-left corner. A view at (120,
			// 840) opens the popup at x 120, y 840.
			v.getLocationOnScreen(location);
			final int x = location[0];
			int y = location[1];
			showPop(v, x, y, position);
		}
	}

	/**
	 * Public fields that default to false and true; setCityChannel assigns the first.
	 */
	public boolean isCityChannel = false;
	public boolean isfirst = true;

	public void setCityChannel(boolean iscity) {
		isCityChannel = iscity;
	}

}
