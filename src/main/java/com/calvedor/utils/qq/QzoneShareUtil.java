package com.calvedor.utils.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Hands a share to the QQ or Qzone client through an ACTION_SEND text intent (title, summary and link;
 * the image URL is not passed). Without the client a toast says so.
 */
public class QzoneShareUtil {
	private static QzoneShareUtil instance;
	/** The application context, so the singleton holds no Activity. */
	private Context context;

	private QzoneShareUtil(Context context) {
		this.context = context;
	}

	public static synchronized QzoneShareUtil getInstantce(Activity activity) {
		if (instance == null) {
			instance = new QzoneShareUtil(activity.getApplicationContext());
		}
		return instance;
	}

	public void share2QQ(String title, String summary, String targetUrl, String imageUrl) {
		share("com.tencent.mobileqq", "未安装QQ客户端", title, summary, targetUrl);
	}

	public void share2Qzone(String title, String summary, String targetUrl, String imageUrl) {
		share("com.qzone", "未安装QQ空间客户端", title, summary, targetUrl);
	}

	private void share(String pkg, String missing, String title, String summary, String targetUrl) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(pkg);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + summary + "\n" + targetUrl);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			Toast.makeText(context, missing, Toast.LENGTH_SHORT).show();
			return;
		}
		context.startActivity(intent);
	}
}
