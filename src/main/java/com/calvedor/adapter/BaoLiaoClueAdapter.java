/*
 * Adds nothing to NewsAdapter. It gives the 新闻线索 list its own type while using the same rows.
 */
package com.calvedor.adapter;

import android.app.Activity;

import com.calvedor.bean.NewsJingHua;

import java.util.ArrayList;

/**
 * The 新闻线索 ("bl") list of BaoLiaoActivity, with the rows of NewsAdapter.
 */
public class BaoLiaoClueAdapter extends NewsAdapter {

	public BaoLiaoClueAdapter(Activity activity, ArrayList<NewsJingHua> newsList) {
		super(activity, newsList);
	}
}
