/*
 * Adds nothing to NewsAdapter. It gives the 新闻监督 list its own type while using the same rows.
 */
package com.calvedor.adapter;

import android.app.Activity;

import com.calvedor.bean.NewsJingHua;

import java.util.ArrayList;

/**
 * The 新闻监督 ("sr") list of BaoLiaoActivity, with the rows of NewsAdapter.
 */
public class BaoLiaoJianDuAdapter extends NewsAdapter {

	public BaoLiaoJianDuAdapter(Activity activity, ArrayList<NewsJingHua> newsList) {
		super(activity, newsList);
	}
}
