/*
 * Turns a list of NewsJingHua into list rows. Each row is inflated once, then recycled through a
 * ViewHolder kept as the row's tag. getView fills the title, subtitle and label, and hides the
 * subtitle and label when they are empty. It shows the first picture only when the current network
 * allows images. Subclasses reuse this unchanged, or swap in another list.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * Rows of NewsJingHua: title, subtitle, label and the first picture on the side. Keeps the
 * caller's list, which the caller changes in place before notifyDataSetChanged.
 */
public class NewsAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Held by reference, not copied. A null list gives a count of 0.
	 */
	ArrayList<NewsJingHua> newsList;
	LayoutInflater inflater = null;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public NewsAdapter(Activity activity, ArrayList<NewsJingHua> newsList) {
		this.activity = activity;
		this.newsList = newsList;
		this.inflater = LayoutInflater.from(activity);
		this.options = Options.getListOptions();
	}

	/** The rows look the same on every channel. */
	public void setCityChannel(boolean iscity) {
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public NewsJingHua getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A row is inflated only when there is nothing to recycle. Its views are looked up once
		// and kept in the holder.
		if (convertView == null) {
			// Inflating with a null parent drops the layout params of the row's XML root, so the
			// list supplies its own.
			convertView = inflater.inflate(R.layout.list_item_news, null);
			mHolder = new ViewHolder();
			mHolder.item_title = (TextView) convertView
					.findViewById(R.id.item_title);
			mHolder.item_sub_title = (TextView) convertView
					.findViewById(R.id.item_sub_title);
			mHolder.item_label = (TextView) convertView
					.findViewById(R.id.item_label);
			mHolder.right_image = (ImageView) convertView
					.findViewById(R.id.right_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		NewsJingHua news = getItem(position);
		mHolder.item_title.setText(news.Title);
		// Empty texts are hidden, so a recycled row keeps neither the old text nor its space.
		mHolder.item_sub_title.setText(news.SubTitle);
		mHolder.item_sub_title.setVisibility(StringUtils.isEmpty(news.SubTitle) ? View.GONE
				: View.VISIBLE);
		mHolder.item_label.setText(news.PageName);
		mHolder.item_label.setVisibility(StringUtils.isEmpty(news.PageName) ? View.GONE
				: View.VISIBLE);

		// Wi-Fi always loads images. Any other type follows the stored "wifi" preference.
		boolean isLoadImage = NetUtil.getNetworkType(activity) == NetUtil.NETTYPE_WIFI ? true
				: SharedPreferencesUtil.getBooleanValue(activity, "wifi");
		// Only the first picture is shown. A null or empty Pics list gives null, which hides the
		// image view.
		String pic = news.Pics == null || news.Pics.size() == 0 ? null : news.Pics.get(0);
		// Hiding the view in the else branch matters for recycled rows, which could still show an
		// earlier row's picture.
		if (isLoadImage && !StringUtils.isEmpty(pic)) {
			mHolder.right_image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(pic, mHolder.right_image, options);
		} else {
			mHolder.right_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches a row's four views, so recycling skips findViewById.
	 */
	static class ViewHolder {
		TextView item_title;
		TextView item_sub_title;
		TextView item_label;
		ImageView right_image;
	}
}
