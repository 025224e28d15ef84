/*
 * Supplies one ExtendedWebView per page URL to an adapter-backed view. Each web view is set up
 * once for JavaScript, zoom and fitting wide pages to the screen. A recycled web view remembers
 * its URL in its tag and reloads only when handed a different one. Every link a page tries to
 * follow opens in NewsDetailActivity instead of inside the web view.
 */
package com.calvedor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;

import com.calvedor.NewsDetailActivity;
import com.calvedor.view.ExtendedWebView;

import java.util.ArrayList;

/**
 * The pages of one paper issue for the ViewFlow: one zoomable web page per page URL, no wrapping.
 * A tapped link in a page opens that article in NewsDetailActivity.
 */
public class NewsPaperBanMianAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> urls;

	public NewsPaperBanMianAdapter(Activity activity, ArrayList<String> urls) {
		this.activity = activity;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is cast directly, so the host must hand back only views this adapter made.
		ExtendedWebView webView = (ExtendedWebView) convertView;
		if (webView == null) {
			webView = new ExtendedWebView(activity);
			webView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setDefaultFontSize(15);
			// A wide viewport with overview mode shows the whole page width at first, and the user
			// can zoom in from there.
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The link (…index.php?r=article/view&id=<id>) goes whole as "url"; with no
					// "id" extra NewsDetailActivity takes the id from it.
					Intent intent = new Intent(activity, NewsDetailActivity.class);
					intent.putExtra("url", url);
					activity.startActivity(intent);
					// Returning true stops the web view from loading the link itself.
					return true;
				}
			});
		}
		String url = urls.get(position);
		// A recycled page reloads only when it is handed another paper page.
		if (!url.equals(webView.getTag())) {
			webView.setTag(url);
			webView.loadUrl(url);
		}
		return webView;
	}
}
