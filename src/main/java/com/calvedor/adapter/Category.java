/*
 * Groups articles under one category name for a sectioned list. Local position 0 is the name and
 * positions 1 to n are the articles, so getItemCount is the article count plus one.
 * CategoryAdapter adds these counts and walks the categories to turn a flat list position into one
 * of these local positions.
 */
package com.calvedor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.TYDaily.R;
import com.calvedor.bean.Articles;
import com.calvedor.bean.Entity;

import java.util.ArrayList;
import java.util.List;

public class Category extends Entity {
	private List<Articles> mCategoryItem;
	private String mCategoryName;

	public Category(String mCategroyName) {
		// A category starts with no articles; addItem appends in arrival order.
		mCategoryItem = new ArrayList<Articles>();
		this.mCategoryName = mCategroyName;
	}

	@SuppressLint("InflateParams")
	public View getViewForListElement(LayoutInflater layoutInflater,
			Context context, View convertView) {
		// context and convertView are unused; every call inflates a new layout.
		LinearLayout layout = (LinearLayout) layoutInflater.inflate(
				R.layout.list_item_new_dir, null);
		return layout;
	}

	public List<Articles> getmCategoryItem() {
		return mCategoryItem;
	}

	/**
	 * Replaces the list by reference, so later addItem calls write into the caller's list.
	 */
	public void setmCategoryItem(List<Articles> mCategoryItem) {
		this.mCategoryItem = mCategoryItem;
	}

	public String getmCategoryName() {
		return mCategoryName;
	}

	public void addItem(Articles pItem) {
		mCategoryItem.add(pItem);
	}

	// position 0 is the category header, the rest are its articles
	public Object getItem(int pPosition) {
		if (pPosition == 0) {
			return mCategoryName;
		} else {
			// Shifted by one for the header: pPosition 3 gives article index 2. A position past
			// the last article throws IndexOutOfBoundsException.
			return mCategoryItem.get(pPosition - 1);
		}
	}

	public int getItemCount() {
		return (mCategoryItem.size() + 1);
	}
}
