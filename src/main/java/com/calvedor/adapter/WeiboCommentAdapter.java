/*
 * Feeds a list view with WeiBoCommentBean rows, each showing the comment text as the title, the
 * name beneath it and the creation time. The list is kept by reference. setmList replaces it, and
 * addItem prepends one comment and creates the list if it is null. Both then notify the view to
 * redraw.
 */
package com.calvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.bean.WeiBoCommentBean;

import java.util.ArrayList;

public class WeiboCommentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<WeiBoCommentBean> mList;
	
	public ArrayList<WeiBoCommentBean> getmList() {
		return mList;
	}

	/**
	 * Replaces the list by reference, so later changes the caller makes to that list appear after
	 * the next refresh.
	 */
	public void setmList(ArrayList<WeiBoCommentBean> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
	public WeiboCommentAdapter(Context context, ArrayList<WeiBoCommentBean> list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
	}

	public void addItem(WeiBoCommentBean item) {
		if (mList == null) {
			mList = new ArrayList<WeiBoCommentBean>();
		}
		// Index 0 puts the new item first and keeps the older items in their order.
		mList.add(0, item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before the first addItem or setmList, counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here, unlike getCount, so position must index an existing item.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views bring their ViewHolder in the tag, so only newly inflated rows run
		// findViewById.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_new_weibocomment,
					null);
			mHolder = new ViewHolder();
			mHolder.item_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			mHolder.item_sub_title = (TextView) convertView
					.findViewById(R.id.tv_sub_title);
			mHolder.item_data = (TextView) convertView
					.findViewById(R.id.tv_date);
			mHolder.item_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		WeiBoCommentBean bean = mList.get(position);
		mHolder.item_title.setText(bean.text);
		mHolder.item_sub_title.setText(bean.name);
		mHolder.item_data.setText(bean.created_at);
		return convertView;
	}

	/**
	 * Holds the four TextViews of one row so that binding can reuse them.
	 */
	static class ViewHolder {
		TextView item_title;
		TextView item_sub_title;
		TextView item_data;
		TextView item_zan;
	}
}
