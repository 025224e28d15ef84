/*
 * Feeds a list view with comment rows from a list of Comments, each row showing author, content
 * and creation time. The list is held by reference from the constructor and may start null.
 * addItem creates the list on demand, puts each new comment at the top and then notifies the view,
 * so it asks again for getCount and getView.
 */
package com.calvedor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.bean.Comments;

import java.util.ArrayList;

public class NewsReplyListsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	private ArrayList<Comments> mList;

	public NewsReplyListsAdapter(Context context, ArrayList<Comments> list) {
		this.mContext = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mList = list;
	}

	/**
	 * Both branches leave the new comment at index 0, since add on an empty list and add(0) give
	 * the same result, so the newest comment always shows first.
	 */
	public void addItem(Comments item) {
		if (mList == null) {
			mList = new ArrayList<Comments>();
		}
		if (mList.size() > 0) {
			mList.add(0, item);
		} else {
			mList.add(item);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before the first addItem, counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a fresh inflation caches its four TextViews in a ViewHolder stored as
		// the view's tag, so reused rows skip findViewById and only rebind text.
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newsreply_list_item,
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
		Comments bean = mList.get(position);
		mHolder.item_title.setText(bean.author);
		mHolder.item_sub_title.setText(bean.content);
		mHolder.item_data.setText(bean.create_time);
		return convertView;
	}

	static class ViewHolder {
		TextView item_title;
		TextView item_sub_title;
		TextView item_data;
		TextView item_zan;
	}
}
