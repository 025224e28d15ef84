/*
 * Feeds a banner carousel that looks endless by reporting a huge count and wrapping every position
 * onto the real banner list with a modulo. Each call builds a fresh image row. The image is loaded
 * over wifi, or on other networks only when the "wifi" preference is true. Tapping a banner opens
 * NewsDetailActivity with the banner's article id and the rParam given at construction.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.TYDaily.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.NewsDetailActivity;
import com.calvedor.bean.BannerNew;
import com.calvedor.tool.NetUtil;
import com.calvedor.tool.Options;
import com.calvedor.tool.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 动态广告页
 * 
 */
public class BannerAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Passed unchanged to NewsDetailActivity as the "rParam" extra on every banner click.
	 */
	private String rParam;
	private String mDesignId;
	private LayoutInflater mInflater;
	private ArrayList<BannerNew> dataList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public BannerAdapter(Context context, ArrayList<BannerNew> dataList,
			String rParam) {
		super();
		this.mContext = context;
		this.dataList = dataList;
		this.rParam = rParam;
		options = Options.getListOptions();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the view scroll on almost without end; a null or empty list
		// reports 0, so the modulo in getItem and getView is never reached with a zero divisor.
		return (dataList != null && dataList.size() > 0) ? Integer.MAX_VALUE : 0;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position onto the real list: with 3 banners, position 7 gives 7 % 3 = 1, the
		// second banner.
		return dataList.get(position % dataList.size());
	}

	@Override
	public long getItemId(int position) {
		return position % dataList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is ignored, so every call inflates a new row and a new ViewCache.
		View v = mInflater.inflate(R.layout.image_item1, null);
		ViewCache cache = new ViewCache(v);
		ImageView imageView = cache.getPicView();
		final BannerNew banner = dataList.get(position % dataList.size());

		// images load on wifi, otherwise only when the "wifi" preference allows it
		boolean isLoadImage;
		if (NetUtil.getNetworkType(mContext) == NetUtil.NETTYPE_WIFI) {
			isLoadImage = true;
		} else {
			isLoadImage = SharedPreferencesUtil.getBooleanValue(mContext,
					"wifi");
		}
		// When isLoadImage is false no image is requested, and the view shows only what the layout
		// gives it.
		if (isLoadImage) {
			imageLoader.displayImage(banner.url, imageView,
					options);
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A new listener is attached on each call so that it captures this position's banner.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, NewsDetailActivity.class);
				intent.putExtra("id", banner.Articleid);
				intent.putExtra("rParam", rParam);
				// The transition call after this casts mContext to Activity, so the adapter must
				// be built with an Activity context or a click throws ClassCastException.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		return v;
	}

	/**
	 * Looks up child views lazily on first request and keeps them; it lives only as long as the
	 * row built in one getView call.
	 */
	private class ViewCache {
		private View baseView;
		private TextView name;
		private ImageView picView;

		public ViewCache(View baseView) {
			this.baseView = baseView;
		}

		public ImageView getPicView() {
			if (picView == null) {
				picView = (ImageView) baseView.findViewById(R.id.imgView);
			}
			return picView;
		}

		@SuppressWarnings("unused")
		public TextView getName() {
			if (name == null) {
				name = (TextView) baseView.findViewById(R.id.tvTxt);
			}
			return name;
		}
	}
}
