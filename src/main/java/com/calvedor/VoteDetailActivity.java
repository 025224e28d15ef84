/*
 * Shows one vote item as a web page and lets the user share it. onCreate reads the list's route
 * string, the account id and the serialized VoteBean from the Intent, builds the page address and
 * loads it into the WebView. The four share fields start from the bean's values. When the page
 * follows a link containing "voteitem", requestShareData replaces them with values fetched for
 * that item's id, and going back restores the bean's link, title and subtitle. The share button
 * opens an action sheet whose buttons route back through onClick into shareDialogItemClick, which
 * sends the current fields to the chosen target.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.TYDaily.R;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.calvedor.bean.VoteBean;
import com.calvedor.bean.VoteShareBean;
import com.calvedor.tool.Options;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.utils.VolleyCallBack;
import com.calvedor.utils.VolleyUtil;
import com.calvedor.utils.qq.QzoneShareUtil;
import com.calvedor.utils.sina.SinaShare;
import com.calvedor.utils.wx.WeChatShare;
import com.calvedor.view.ActionSheet;

import java.util.HashMap;
import java.util.Map;

public class VoteDetailActivity extends Activity implements View.OnClickListener {

	public WebView webview;

	/**
	 * url is the full page address, rParams is the list route rewritten for the detail page, and
	 * accountid is the session value handed over by the list screen.
	 */
	private String url, rParams, accountid;

	private ImageView topBack;

	private RelativeLayout rl_share;

	private VoteBean voteBean;

	private Dialog dialog;

	public GestureDetector mGestureDetector;

	/**
	 * Current share payload, read at click time by shareDialogItemClick; it is overwritten by
	 * requestShareData and reset to the bean's values on every navigation back.
	 */
	private String shareUrl, shareTitle, shareSubTitle, shareImg;

	/**
	 * Displays the share image; shareDialogItemClick takes its drawable as the bitmap for targets
	 * that need one.
	 */
	private ImageView imageView;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean nightMode = SharedPreferencesUtil.getBooleanValue(this,
				"nightmode", false);
		if (nightMode) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.activity_votedetail);
		webview = (WebView) findViewById(R.id.webview);
		options = Options.getListOptionsNew();
		imageView = (ImageView) findViewById(R.id.imageView);
		rl_share = (RelativeLayout) findViewById(R.id.rl_share);
		rl_share.setOnClickListener(this);

		// A horizontal swipe to the right goes back in the page history, or closes the screen
		mGestureDetector = new GestureDetector(this,
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						boolean flag;
						// A fling counts as "back" only when vertical travel is at most 200 px,
						// horizontal speed is at least 200 px/s and the finger moved more than 200
						// px to the right; a 300 px rightward drag with 50 px of drift qualifies,
						// while a leftward one falls through to the default.
						if (e2 != null && e1 != null) {

							if (Math.abs(e2.getRawY() - e1.getRawY()) > 200) {
								flag = super.onFling(e1, e2, velocityX,
										velocityY);
								return flag;
							}

							if (Math.abs(velocityX) < 200) {
								flag = super.onFling(e1, e2, velocityX,
										velocityY);
								return flag;
							}

							if (e2.getRawX() - e1.getRawX() > 200) {
								// Steps back through page history first; the screen closes only
								// when there is no history, and true marks the fling as consumed.
								if (webview.canGoBack()) {
									webview.goBack();
									flag = super.onFling(e1, e2, velocityX,
											velocityY);
								}
								else {
									finish();
									flag = true;
								}
								return flag;
							}

						}
						flag = super.onFling(e1, e2, velocityX, velocityY);
						return flag;
					}
				});
		// Every touch on the page is fed to the detector so the swipe works; its result decides
		// whether the touch is consumed.
		webview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});

		rParams = getIntent().getStringExtra("rParams");
		// Every occurrence of "list" becomes "vote", so a route such as "news/list" turns into
		// "news/vote" for the detail request.
		rParams = rParams.replace("list", "vote");

		accountid = getIntent().getStringExtra("accountid");
		voteBean = (VoteBean) getIntent().getSerializableExtra("voteitem");
		// Share fields start from the tapped item, and its image is displayed at once so a bitmap
		// is ready if the user shares before any fetch.
		shareUrl = voteBean.shareLink;
		shareTitle = voteBean.shareTitle;
		shareSubTitle = voteBean.shareSubtitle;
		shareImg = voteBean.img;
		imageLoader.displayImage(shareImg, imageView, options);

		topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
					// Resetting link, title and subtitle makes a share after going back describe
					// the vote itself again; shareImg and the shown image keep the last fetched
					// value.
					shareUrl = voteBean.shareLink;
					shareTitle = voteBean.shareTitle;
					shareSubTitle = voteBean.shareSubtitle;
				}
				else {
					finish();
				}
			}
		});
		// The header bar behaves exactly like the back arrow.
		findViewById(R.id.top_head_container).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (webview.canGoBack()) {
							webview.goBack();
							shareUrl = voteBean.shareLink;
							shareTitle = voteBean.shareTitle;
							shareSubTitle = voteBean.shareSubtitle;
						}
						else {
							finish();
						}
					}
				});
		// Query carries route, vote id and account id, e.g. r=news/vote&id=7&account_id=<session>.
		url = URLs.URL_API_HOST + "r=" + rParams + "&id=" + voteBean.id + "&account_id="
				+ accountid;
		Log.i("VoteDetailActivity", "URL = " + url);
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url======" + url);
				// Links containing "voteitem" trigger a fetch of share data for the id in their
				// query; any other link resets the share fields. Returning false lets the WebView
				// load every link itself.
				if (url.contains("voteitem")) {
					String urlTemp = url
							.substring(url.indexOf("?") + 1, url.length());
					Map<String, String> originParamsMap = getUrlParam(urlTemp,
							"&");
					String id = originParamsMap.get("id");
					requestShareData(id);
				}
				else {
					shareUrl = voteBean.shareLink;
					shareTitle = voteBean.shareTitle;
					shareSubTitle = voteBean.shareSubtitle;
					System.out.println("shareUrl=" + shareUrl);
					System.out.println("shareTitle=" + shareTitle);
					System.out.println("shareSubTitle=" + shareSubTitle);
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		webview.loadUrl(url);
	}

	/**
	 * Serves both the share button and the sheet's buttons, because showShareDialog registers this
	 * activity as their listener; any id other than rl_share is treated as a sheet button.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_share:

				showShareDialog();

				break;
			default:
				shareDialogItemClick(v);
		}
	}

	/**
	 * Runs asynchronously through VolleyUtil; on success the four share fields and the shown image
	 * are replaced, on failure they keep their previous values, so a share made before the reply
	 * arrives uses the older values.
	 */
	private void requestShareData(String id) {
		String needURL = URLs.URL_API_HOST + "r="
				+ "voteitem/para"
				+ "&id="
				+ id;
		VolleyUtil.getInstance().requestData(this, needURL, 
				new HashMap<String, String>(), VoteShareBean.class, 
				new VolleyCallBack<VoteShareBean>() {

					@Override
					public void loadSucceed(VoteShareBean result) {
						shareUrl = result.shareLink;
						shareTitle = result.shareTitle;
						shareSubTitle = result.shareSubtitle;
						shareImg = result.img;
						imageLoader.displayImage(result.img, imageView, options);
					}

					@Override
					public void loadFailed(VolleyError e) {

					}
				});

	}

	private void shareDialogItemClick(View v) {
		// Uses the displayed share image, or the launcher icon when the view has none; the cast
		// below requires a bitmap-backed drawable.
		Drawable drawable = null;
		if (imageView.getDrawable() != null) {
			drawable = imageView.getDrawable();
		}
		else {
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.ic_launcher);// 获取本地图片
			drawable = image.getDrawable();
		}
		BitmapDrawable bd = (BitmapDrawable) drawable;

		Bitmap bit = bd.getBitmap();

		// Copied at click time, so they reflect the latest fetch or reset.
		String urlStr = shareUrl;

		String title = shareTitle;

		String subTitle = shareSubTitle;
		System.out.println("shareUrl=" + shareUrl);
		System.out.println("title=" + title);
		System.out.println("subTitle=" + subTitle);
		switch (v.getId()) {
			case R.id.iv_share_wechat:
				// 分享到微信
				WeChatShare.getInstantce(this).shareToWeChat(urlStr, title,
						subTitle, bit);
				break;
			case R.id.iv_share_friend_circle:
				// 分享到好友圈
				WeChatShare.getInstantce(this).shareFriendCircle(urlStr, title,
						subTitle, bit);
				break;
			case R.id.iv_share_weibo:
				// 分享到新浪微博
				SinaShare mSinaShare = new SinaShare(this);
				mSinaShare.setTextObj(title + "    " + subTitle)
						.setImageObj(bit)
						.setWebpageObj(title, subTitle, bit, urlStr)
						.shareToSinaWibo();
				break;
			case R.id.iv_share_qzone:
				// 分享到QQ空间
				QzoneShareUtil.getInstantce(this).share2Qzone(title, subTitle,
						urlStr, shareImg);
				break;
			case R.id.iv_share_qq:
				// 分享到QQ
				QzoneShareUtil.getInstantce(this).share2QQ(title, subTitle,
						urlStr, shareImg);
				break;
			case R.id.iv_share_sms:
				// 分享到短信
				Uri smsToUri = Uri.parse("smsto:");
				// Opens the messaging app with a prefilled body of title, link and a client line.
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
				sendIntent.putExtra("sms_body", title + " " + urlStr
						+ " 示例新闻客户端");// 短信内容

				sendIntent.setType("vnd.android-dir/mms-sms");

				startActivity(sendIntent);
				break;
			case R.id.tv_share_cancle:
				// 取消
				dismissDialog();
				break;
		}
		// Every button, cancel included, closes the sheet; after the first dismissal dialog is
		// null, so the repeated call for cancel does nothing.
		dismissDialog();
	}

	private void showShareDialog() {
		View view = View.inflate(this, R.layout.dialog_action_share, null);
		view.findViewById(R.id.iv_share_wechat)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_share_friend_circle)
				.setOnClickListener(this);
		view.findViewById(R.id.iv_share_weibo).setOnClickListener(this);
		view.findViewById(R.id.iv_share_qzone).setOnClickListener(this);
		view.findViewById(R.id.tv_share_cancle).setOnClickListener(this);
		view.findViewById(R.id.iv_share_qq).setOnClickListener(this);
		view.findViewById(R.id.iv_share_sms).setOnClickListener(this);
		// The reference is kept so dismissDialog can close this sheet later.
		dialog = ActionSheet.showSheet(this, view);
	}

	private void dismissDialog() {
		// Clears the reference only when the sheet is showing, so a hidden sheet stays referenced.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	/**
	 * Splits src on the split pattern, then takes each piece's text before the first "=" as key
	 * and the rest as value, so "id=5&t=a=b" gives id→5 and t→a=b; a repeated key keeps its last
	 * value.
	 */
	private static Map<String, String> getUrlParam(String src, String split) {
		Map<String, String> result = new HashMap<String, String>();
		String[] arr = src.split(split);
		for (int i = 0; i < arr.length; i++) {
			String[] arrKey = arr[i].split("=");
			result.put(arrKey[0], arr[i].substring(arrKey[0].length() + 1));
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// The back key follows the same rule as the back arrow, including the share-field reset.
		if (webview.canGoBack()) {
			webview.goBack();
			shareUrl = voteBean.shareLink;
			shareTitle = voteBean.shareTitle;
			shareSubTitle = voteBean.shareSubtitle;
		}
		else {
			super.onBackPressed();
		}
	}

}
