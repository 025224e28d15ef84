/*
 * Rows as in NewsAdapter. setNewsList replaces the held list reference and redraws, leaving the
 * old list untouched.
 */
package com.calvedor.adapter;

import android.app.Activity;

import com.calvedor.bean.NewsJingHua;

import java.util.ArrayList;

/**
 * The news-centre list: the rows of NewsAdapter; setNewsList swaps in the list the caller built.
 */
public class NewsCenterAdapter extends NewsAdapter {

	public NewsCenterAdapter(Activity activity, ArrayList<NewsJingHua> newsList) {
		super(activity, newsList);
	}

	public void setNewsList(ArrayList<NewsJingHua> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}
}
