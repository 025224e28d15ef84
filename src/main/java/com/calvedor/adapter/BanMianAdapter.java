/*
 * Shows one list row per string in the supplied list, each inflated from the banmian_item layout
 * with the string in its single text view. A holder stored in the row's tag lets recycled rows
 * skip the findViewById lookup.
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
import com.calvedor.tool.Options;

import java.util.ArrayList;

public class BanMianAdapter extends BaseAdapter {

	/**
	 * The caller's list, held by reference; getCount and getItem read it directly, so it must not
	 * be null.
	 */
	private ArrayList<String> mBanMian;
	
	private Context mContext;
	private LayoutInflater mInflater;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public BanMianAdapter(Context context, ArrayList<String> banmian) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
		mBanMian = banmian;
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return mBanMian.size();
	}

	@Override
	public Object getItem(int position) {
		return mBanMian.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A row is inflated only when the list has no recycled view to offer; a recycled row
		// brings its holder back through getTag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.banmian_item, null);
			mHolder = new ViewHolder();
			
			mHolder.item_sub_title = (TextView) convertView
					.findViewById(R.id.tv_banmian);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final String banmian = (String) getItem(position);
		// Text is set on every bind, so a recycled row never shows the previous string.
		mHolder.item_sub_title.setText(banmian);
		
		return convertView;
	}

	/**
	 * Caches the row's views for the tag; getView fills only the text view.
	 */
	static class ViewHolder {
		TextView item_sub_title;
		ImageView right_image;
	}
}
