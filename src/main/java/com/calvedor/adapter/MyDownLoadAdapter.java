/*
 * Lists downloaded issues, each row titled with the issue's date. In delete mode each row shows a
 * tick or an empty marker, and tapping one adds or removes the item's id in mIdList, which the
 * caller supplies and reads back. A popup with a close button, built once in the constructor, can
 * be shown at the screen position of a tapped view through popAction and showPop. setNewsList and
 * setmShowDelete both refresh the list.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.bean.NewsJingHua;
import com.calvedor.tool.Options;
import com.calvedor.tool.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDownLoadAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * May be null; getCount then reports 0 rows.
	 */
	ArrayList<NewsJingHua> newsList;
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	/**
	 * Ids of the rows ticked for deletion. The constructor does not create it, so setmIdList must
	 * supply a list before delete mode is turned on: getView and the marker listeners call
	 * contains, add and remove on it.
	 */
	public ArrayList<String> mIdList;
	private List<String> mSections;
	private List<Integer> mPositions;

	public ArrayList<NewsJingHua> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<NewsJingHua> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	public MyDownLoadAdapter(Activity activity, ArrayList<NewsJingHua> newsList) {
		this.activity = activity;
		this.newsList = newsList;
		inflater = LayoutInflater.from(activity);
		options = Options.getListOptions();
		// The popup is created once here and reused by every showPop call.
		initPopWindow();
	}

	public ArrayList<String> getmIdList() {
		return mIdList;
	}

	public void setmIdList(ArrayList<String> mIdList) {
		this.mIdList = mIdList;
	}

	public boolean ismShowDelete() {
		return mShowDelete;
	}

	public void setmShowDelete(boolean mShowDelete) {
		this.mShowDelete = mShowDelete;
		// The refresh makes every visible row rebind and show or hide its markers.
		notifyDataSetChanged();
	}

	private PopupWindow popupWindow;
	private boolean mShowDelete = false;

	private void initDateHead() {

		mSections = new ArrayList<String>();
		mPositions = new ArrayList<Integer>();

	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsJingHua getItem(int position) {
		// Returns null for an empty list; ListView does not ask for items while getCount is 0.
		if (newsList != null && newsList.size() != 0) {
			return newsList.get(position);
		} else {
			return null;
		}

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_new_download,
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
			mHolder.check = (TextView) convertView.findViewById(R.id.delete_check);
			mHolder.uncheck = (TextView) convertView.findViewById(R.id.delete_uncheck);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final NewsJingHua news = getItem(position);
		// In delete mode, a bound row shows ticked when its id is already in mIdList, else
		// unticked. Outside delete mode both markers are hidden.
		if (mShowDelete) {
			boolean ticked = mIdList.contains(news.id);
			mHolder.uncheck.setVisibility(ticked ? View.GONE : View.VISIBLE);
			mHolder.check.setVisibility(ticked ? View.VISIBLE : View.GONE);
		} else {
			mHolder.uncheck.setVisibility(View.GONE);
			mHolder.check.setVisibility(View.GONE);
		}
		// The final copy lets the anonymous listeners reach this row's views. They are reattached
		// on every bind, so a recycled row toggles the id of the item it now shows.
		final ViewHolder holder = mHolder;
		mHolder.uncheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.uncheck.setVisibility(View.GONE);
				holder.check.setVisibility(View.VISIBLE);
				// The contains guard keeps ids unique: tapping the empty marker twice adds the id
				// only once.
				if (!mIdList.contains(news.id))
					mIdList.add(news.id);
				System.out.println(mIdList + "~~~");
			}
		});
		
		mHolder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.uncheck.setVisibility(View.VISIBLE);
				holder.check.setVisibility(View.GONE);
				// remove(Object) takes out the first equal string, which is the only one because
				// adds are guarded.
				if (mIdList.contains(news.id))
					mIdList.remove(news.id);
				System.out.println(mIdList + "~~~");
			}
		});
		

		// A download is named by its issue's date; an empty date clears the recycled row's text.
		if (!StringUtils.isEmpty(news.date)) {
			mHolder.item_title.setText(news.date);
		} else {
			mHolder.item_title.setText("");
		}

		if (!StringUtils.isEmpty(news.SubTitle)) {

		}

		ArrayList<String> pics = getItem(position).Pics;
		// The page name is written to popicon, but the view is hidden on every bind.
		mHolder.popicon.setVisibility(View.GONE);
		mHolder.popicon.setText(news.PageName);

		return convertView;
	}

	/**
	 * Picks a badge drawable. A favourite always gets the favour icon. Otherwise marks 0 to 3 map
	 * to recommend, hot, first and exclusive, mark 4 keeps the favour icon, and any other mark
	 * returns -1. For example, mark 2 gives ic_mark_first and mark 7 gives -1, so callers must
	 * check for -1 before using the result as a resource.
	 */
	public int getAltMarkResID(int mark, boolean isfavor) {
		int resId = R.drawable.ic_mark_favor;
		if (!isfavor) {
			switch (mark) {
			case 0:
				resId = R.drawable.ic_mark_recommend;
				break;
			case 1:
				resId = R.drawable.ic_mark_hot;
				break;
			case 2:
				resId = R.drawable.ic_mark_first;
				break;
			case 3:
				resId = R.drawable.ic_mark_exclusive;
				break;
			case 4:
				break;
			default:
				resId = -1;
				break;
			}
		}

		return resId;
	}

	static class ViewHolder {
		LinearLayout item_layout;
		TextView item_title;
		TextView item_sub_title;
		ImageView right_image;
		LinearLayout item_image_layout;
		ImageView item_image_0, item_image_1, item_image_2;
		TextView popicon;
		TextView check,uncheck;
	}

	/**
	 * 初始化PopWindow
	 */
	private ImageView btn_pop_close;

	private void initPopWindow() {
		View popView = inflater.inflate(R.layout.list_item_pop, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background lets PopupWindow dismiss on outside touches; a transparent one
		// keeps the look of the layout.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// set animation
		popupWindow.setAnimationStyle(R.style.PopMenuAnimation);

		btn_pop_close = (ImageView) popView.findViewById(R.id.btn_pop_close);

	}

	/**
	 * Places the popup's top-left at absolute screen coordinates. Focus and outside-touch
	 * dismissal are set after showing, which is why update() follows to apply them. The close
	 * listener is reattached on each call.
	 */
	public void showPop(View parent, int x, int y, final int postion) {

		popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		popupWindow.isShowing();
		btn_pop_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 是否是城市频道
	 */
	public boolean isCityChannel = false;
	public boolean isfirst = true;

	public void setCityChannel(boolean iscity) {
		isCityChannel = iscity;
	}

	/**
	 * A per-row click listener that remembers its position. On click it reads the tapped view's
	 * screen coordinates, filled as x then y, and opens the shared popup there.
	 */
	public class popAction implements View.OnClickListener {
		int position;

		public popAction(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			showPop(view, x, y, position);
		}
	}
}
