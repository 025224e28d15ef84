package com.calvedor.utils.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

/**
 * Hands a share to the Sina Weibo client through an ACTION_SEND text intent (text, title and link);
 * the bitmaps are not passed, as a plain text share carries no image. Without the client a toast says so.
 */
public class SinaShare {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";

	private Activity activity;
	private String text = "";
	private String title = "";
	private String url = "";

	public SinaShare(Activity activity) {
		this.activity = activity;
	}

	public SinaShare setTextObj(String text) {
		this.text = text;
		return this;
	}

	public SinaShare setImageObj(Bitmap bitmap) {
		return this;
	}

	public SinaShare setWebpageObj(String title, String description, Bitmap thumb, String url) {
		this.title = title;
		this.url = url;
		return this;
	}

	public void shareToSinaWibo() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		if (intent.resolveActivity(activity.getPackageManager()) == null) {
			Toast.makeText(activity, "未安装微博客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.startActivity(intent);
	}
}
