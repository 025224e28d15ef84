/*
 * Flattens a list of categories into one scrolling list: each category contributes a header row
 * and then one row per article. getItem and getItemViewType both walk the categories and subtract
 * each one's item count to find the category and local index for a flat position. Header rows use
 * a separate view type, show a number and title split from the category name, and are disabled.
 * Article rows open NewsDetailActivity with the article id.
 */
package com.calvedor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.NewsDetailActivity;
import com.calvedor.bean.Articles;
import com.calvedor.tool.Options;
import com.calvedor.tool.StringUtils;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
	/**
	 * Held by reference; when null, the count is 0 and getItem returns null.
	 */
	private ArrayList<Category> mListData;
	private LayoutInflater mInflater;
	/**
	 * The two view types must stay within 0 to getViewTypeCount() - 1 so that ListView recycles
	 * each kind separately.
	 */
	private static final int TYPE_CATEGORY_ITEM = 0;
	private static final int TYPE_ITEM = 1;

	private Context mContext;

	DisplayImageOptions options;
	private ImageLoader mImageLoader;
	private int mWhich;

	public CategoryAdapter(Context context, ArrayList<Category> pData) {
		this.mListData = pData;
		this.mContext = context;
		options = Options.getListOptions();

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Each category adds its articles plus one header: categories with 2 and 3 articles give 3
		// + 4 = 7 rows.
		int mCount = 0;
		if (mListData != null) {
			for (Category category : mListData) {
				mCount += category.getItemCount();
			}
		}
		return mCount;
	}

	@Override
	public Object getItem(int pPosition) {
		Object mItem = null;
		// A position equal to getCount passes this check but matches no category, leaving mItem
		// null.
		if (mListData != null && pPosition >= 0 && pPosition <= getCount()) {
			int categroyFirstIndex = 0;
			for (Category category : mListData) {
				int size = category.getItemCount();
				// Trace with item counts 3 and 4 and pPosition 4: the first category gives index
				// 4, which is not below 3, so the start moves to 3; the second gives index 1, its
				// first article.
				int categoryIndex = pPosition - categroyFirstIndex;
				if (categoryIndex < size) {
					mItem = category.getItem(categoryIndex);
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return mItem;
	}

	@Override
	public int getItemViewType(int position) {
		int mType = TYPE_ITEM;
		if (mListData != null && position >= 0 && position <= getCount()) {
			int categroyFirstIndex = 0;
			for (Category category : mListData) {
				int size = category.getItemCount();
				int categoryIndex = position - categroyFirstIndex;
				// Only a local index of exactly 0 is a header: with counts 3 and 4, flat positions
				// 0 and 3 are headers. Positions past the end never hit 0 and stay TYPE_ITEM.
				if (categoryIndex == 0) {
					mType = TYPE_CATEGORY_ITEM;
					break;
				}
				categroyFirstIndex += size;
			}
		}
		return mType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	int count = 0;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View mView = convertView;
		// The type is resolved before convertView is used, because ListView hands back a recycled
		// view of the same type and the cast to ViewHolder depends on it.
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_ITEM:
			if (mView == null) {
				mView = mInflater.inflate(R.layout.list_item_new_dir, null);
				holder = new ViewHolder();

				holder.item_title1 = (TextView) mView
						.findViewById(R.id.item_title1);
				holder.item_title21 = (TextView) mView
						.findViewById(R.id.item_title21);
				holder.item_title22 = (TextView) mView
						.findViewById(R.id.item_title22);
				holder.item_huifu_num1 = (TextView) mView
						.findViewById(R.id.item_huifu1_num);
				holder.item_huifu_num21 = (TextView) mView
						.findViewById(R.id.item_huifu21_num);
				holder.item_huifu_num22 = (TextView) mView
						.findViewById(R.id.item_huifu22_num);
				holder.layout1 = (RelativeLayout) mView
						.findViewById(R.id.layout1);
				holder.layout2 = (LinearLayout) mView
						.findViewById(R.id.layout2);

				mView.setTag(holder);
			} else {
				holder = (ViewHolder) mView.getTag();
			}

			final Articles bean = (Articles) getItem(position);
			// Only layout1 with the first title and reply count is filled; layout2 is hidden on
			// every bind, including on recycled rows.
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(bean.Title)) {
				holder.item_title1.setText(bean.Title.trim());
			} else {
				holder.item_title1.setText("暂无");
			}

			holder.item_huifu_num1.setText(bean.Ccount);

			// The listener is replaced on each bind so that it captures this row's article; only
			// the article id is passed on.
			holder.layout1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							NewsDetailActivity.class);
					intent.putExtra("id", bean.id);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});

			break;
		case TYPE_CATEGORY_ITEM:
			count++;
			// Header rows keep no holder, so their two text views are looked up again on every
			// bind.
			if (mView == null)
				mView = mInflater.inflate(R.layout.listview_item_header, null);

			TextView tv_head_num = (TextView) mView
					.findViewById(R.id.tv_head_num);
			TextView tv_head = (TextView) mView.findViewById(R.id.tv_header);
			// header text has the form "<number>_<title>"
			String head = (String) getItem(position);
			// With "2_Sports" the number view gets "2" and the title "Sports"; any part after a
			// second underscore is dropped. Without an underscore both views keep their previous
			// text.
			String[] strs = head.split("_");
			if (strs != null && strs.length > 1) {
				tv_head.setText(strs[1]);
				tv_head_num.setText(strs[0]);
			}

			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("click");

				}
			});

			break;
		default:
			break;
		}
		return mView;
	}

	@Override
	public boolean areAllItemsEnabled() {

		// Header rows are disabled, see isEnabled.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {

		// Article rows are the only selectable rows, which matches areAllItemsEnabled returning
		// false.
		return getItemViewType(position) != TYPE_CATEGORY_ITEM;
	}

	private class ViewHolder {
		TextView item_title1;
		TextView item_title21;
		TextView item_title22;

		TextView item_huifu_num1;
		TextView item_huifu_num21;
		TextView item_huifu_num22;

		RelativeLayout layout1;
		LinearLayout layout2;
	}
}
