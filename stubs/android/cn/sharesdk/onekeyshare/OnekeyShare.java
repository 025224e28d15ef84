// Stand-in for ShareSDK 2.x's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare): no share platform
// exists on this device, so show() only tells the user the share failed.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {
	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String url) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String url) {
	}

	public void setUrl(String url) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String url) {
	}

	public void show(Context context) {
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
	}
}
