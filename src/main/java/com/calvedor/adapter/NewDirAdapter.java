/*
 * Feeds an expandable list whose groups are Category entries and whose children are each
 * category's Articles. Group headers split the category name into a number and a title. Child rows
 * show an article's title and Ccount, and a tap opens NewsDetailActivity with the article id. All
 * counts and lookups index straight into newsList, so it must be non-null.
 */
package com.calvedor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.NewsDetailActivity;
import com.calvedor.bean.Articles;
import com.calvedor.tool.StringUtils;

import java.util.List;

public class NewDirAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Category> newsList;

	/**
	 * context must be an Activity, because the child click handler casts it to one to set the
	 * transition animation.
	 */
	public NewDirAdapter(Context context, List<Category> newsList) {
		this.context = context;
		this.newsList = newsList;
	}

	@Override
	public int getGroupCount() {
		return newsList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each category's item list must be non-null, because its size is the child count.
		return newsList.get(groupPosition).getmCategoryItem().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return newsList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return newsList.get(groupPosition).getmCategoryItem().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group and child ids are all 0, and hasStableIds returns false to match.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A new header view is inflated on every call, so no earlier group's text can carry over.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.listview_item_header, null);
		
		TextView tvHeadNum=(TextView) convertView
				.findViewById(R.id.tv_head_num);
		TextView tvHead=(TextView) convertView
				.findViewById(R.id.tv_header);	
		// category name has the form "<number>_<title>"
		String[]strArray=newsList.get(groupPosition).getmCategoryName().split("_");
		// "12_Sports" gives number "12" and title "Sports". Any part after a second underscore is
		// dropped. A name with no underscore leaves both texts as inflated.
		if(strArray!=null&&strArray.length>1){
			tvHead.setText(strArray[1]);
			tvHeadNum.setText(strArray[0]);
		}
		return convertView;
	}
	/**
	 * Caches one child row's views in its tag. Only the title1, huifu_num1, layout1 and layout2
	 * fields are bound below.
	 */
	class ItemHolder{
		TextView item_title1;
		TextView item_title21;
		TextView item_title22;
		TextView item_huifu_num1;
		TextView item_huifu_num21;
		TextView item_huifu_num22;
		RelativeLayout layout1;
		LinearLayout layout2;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ItemHolder viewHolder;
		// A recycled child row reuses the views cached in its tag, and a new one is inflated and
		// cached.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_new_dir, null);			
			viewHolder = new ItemHolder();
			viewHolder.item_title1=(TextView) convertView.findViewById(R.id.item_title1);
			viewHolder.item_title21=(TextView) convertView.findViewById(R.id.item_title21);
			viewHolder.item_title22=(TextView) convertView.findViewById(R.id.item_title22);
			viewHolder.item_huifu_num1=(TextView) convertView.findViewById(R.id.item_huifu1_num);
			viewHolder.item_huifu_num21=(TextView) convertView.findViewById(R.id.item_huifu21_num);
			viewHolder.item_huifu_num22=(TextView) convertView.findViewById(R.id.item_huifu22_num);
			viewHolder.layout1=(RelativeLayout) convertView.findViewById(R.id.layout1);
			viewHolder.layout2=(LinearLayout) convertView.findViewById(R.id.layout2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemHolder) convertView.getTag();			
		}
		final Articles bean = newsList.get(groupPosition).getmCategoryItem().get(childPosition);
			// layout1 is shown and layout2 hidden on every bind, so a recycled row never keeps a
			// different state.
			viewHolder.layout1.setVisibility(View.VISIBLE);
			viewHolder.layout2.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(bean.Title)) {
				viewHolder.item_title1.setText(bean.Title.trim());
			} else {
				// An empty title gets a fixed placeholder text in place of a blank line.
				viewHolder.item_title1.setText("暂无");
			}
			viewHolder. item_huifu_num1.setText(bean.Ccount);
		
		// The listener is set again on each bind so it captures this row's article. The tap starts
		// NewsDetailActivity with the article id under the "id" extra, then slides the new screen
		// in from the right.
		viewHolder.layout1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						NewsDetailActivity.class);
				intent.putExtra("id", bean.id);
				context.startActivity(intent);
				((Activity) (context)).overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				
			}
		});
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable in the list, so navigation relies on the listener set on
		// layout1.
		return false;
	}

}
