/*
 * Shows one row per BannerNew from the image_item1 layout and writes the item's Title into the
 * row's text view. The image view is looked up and given a click listener with an empty body, so
 * the row's image keeps what the layout sets. Recycled rows reuse a holder stored in the view's
 * tag.
 */
package com.calvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.bean.BannerNew;
import com.calvedor.tool.Options;

import java.util.ArrayList;

public class MagzineReadImageAdapter extends BaseAdapter {
	
	/**
	 * The caller's list, held by reference; getCount and getItem use it directly, so it must not
	 * be null.
	 */
	private ArrayList<BannerNew> mBannerNews;
	
	private static final int[] ids={R.drawable.imagemagzine01
									,R.drawable.imagemagzine02
									,R.drawable.imagemagzine03};
	private Context mContext;
	private LayoutInflater mInflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public MagzineReadImageAdapter(Context context, ArrayList<BannerNew> banner) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mBannerNews = banner;
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return mBannerNews.size();
	}

	@Override
	public Object getItem(int position) {
		return mBannerNews.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A row is inflated only when none is recycled; otherwise the holder comes back from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.image_item1, null);
			mHolder = new ViewHolder();

			mHolder.item_sub_title = (TextView) convertView
					.findViewById(R.id.tvTxt);
			mHolder.right_image = (ImageView) convertView
					.findViewById(R.id.imgView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final BannerNew bannerNew = (BannerNew) getItem(position);

		// Setting a click listener makes the image view clickable, so taps on the image are
		// consumed there and do not reach the list's item click handling.
		mHolder.right_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// Title is written on every bind so recycled rows do not keep stale text.
		mHolder.item_sub_title.setText(bannerNew.Title);
		return convertView;
	}

	static class ViewHolder {
		TextView item_sub_title;
		ImageView right_image;
	}
}
