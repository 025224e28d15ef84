/*
 * Offers login with an account name and password, third-party login through QQ and Sina Weibo via
 * ShareSDK, and links to the registration screen. Both kinds of login end in login(), which posts
 * to the server on a worker thread. It reports to mLoginHandler with what 666 and a parsed RegMsg,
 * or with 444 when the request throws. For third-party login, platformActionListener gets the SDK
 * callback and sends a status message through UIHandler to this class's handleMessage, which shows
 * toasts. On success it also forwards the user-info map to mHandler, which picks the name by
 * platform and calls login. On code "1" the session id and nick are saved and the screen closes.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.TYDaily.R;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.RegMsg;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that UIHandler.sendMessage can deliver the platform status
 * messages to handleMessage below.
 */
public class RegisterAndLoginActivity extends BaseActivity implements Handler.Callback {
	ImageView topBack, imgQQ, imgSina, imgKaiXin, imgRenRen;
	private Button btnPhoneNumReg, btnEmailReg, btnLogin;
	private EditText etName, etPwd;
	private TextView tv_forget_pwd;
	private WindowManager mWm;
	private AppApplication appApplication;
	private View view;
	private boolean addviewflag;
	Platform plat_qq, plat_sina;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		if (SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.register_login_activity);
		// ShareSDK is initialised here, before the QQ and Sina listeners can call
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		setNeedBackGesture(true);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_forget_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(RegisterAndLoginActivity.this,
						"请前往我的设置-意见反馈进行提交，我们将尽快与您联系", Toast.LENGTH_LONG).show();
			}
		});
		appApplication = (AppApplication) getApplication();
		mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		view = new View(getApplicationContext());
		view.setBackgroundColor(0xBB000000);
		imgQQLogin = (ImageView) findViewById(R.id.img_qq_login);
		imgSinaLogin = (ImageView) findViewById(R.id.img_sina_login);
		imgQQLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The platform is fetched and stored on each tap, and the outcome arrives in
				// platformActionListener. handleMessage later reads plat_qq and plat_sina to clear
				// accounts after an error.
				plat_qq = ShareSDK.getPlatform(QQ.NAME);
				plat_qq.setPlatformActionListener(platformActionListener);
				plat_qq.showUser(null);
			}
		});
		findViewById(R.id.top_head_container).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		imgSinaLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				plat_sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				plat_sina.setPlatformActionListener(platformActionListener);
				plat_sina.SSOSetting(true);
				plat_sina.showUser(null);
			}
		});
		etName = (EditText) findViewById(R.id.et_name);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		btnPhoneNumReg = (Button) findViewById(R.id.btn_phonenum_reg);
		btnPhoneNumReg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RegisterAndLoginActivity.this,
						PhoneNumRegisterActivity.class));
			}
		});
		btnEmailReg = (Button) findViewById(R.id.btn_email_reg);
		// Both register buttons open PhoneNumRegisterActivity.
		btnEmailReg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(RegisterAndLoginActivity.this,
						PhoneNumRegisterActivity.class));
			}
		});

		topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Password login always uses type "0" and includes the password. Third-party
				// logins use other types with no password.
				if (StringUtils.isEmpty(etName.getText().toString())) {
					Toast.makeText(RegisterAndLoginActivity.this, "用户名不能为空",
							Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(etPwd.getText().toString())) {
					Toast.makeText(RegisterAndLoginActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					login(etName.getText().toString(), "0", etPwd.getText()
							.toString());
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private ImageView imgQQLogin, imgSinaLogin;
	/**
	 * Each SDK callback builds a status message: arg1 is 1, 2 or 3 for complete, error or cancel,
	 * arg2 is the action code and obj is the platform. UIHandler routes these messages to
	 * handleMessage(Message) of this activity.
	 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform plat, int action, Throwable throwable) {
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, RegisterAndLoginActivity.this);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onComplete(Platform plat, int action,
				HashMap<String, Object> result) {
			// On completion two messages go out: first the status message for the toast, then one
			// to mHandler holding the user-info map and the platform name in its data bundle. msg
			// is reassigned to a fresh message, so the first one is not reused.
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, RegisterAndLoginActivity.this);

			msg = mHandler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putString("name", plat.getName());
			msg.setData(bundle);
			msg.obj = result;
			mHandler.sendMessage(msg);
		}

		@Override
		public void onCancel(Platform plat, int action) {
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, RegisterAndLoginActivity.this);
		}
	};

	/**
	 * Turns the user-info map into a login. QQ uses the "nickname" entry with type "1", and
	 * SinaWeibo uses "name" with type "2". Both pass an empty password, which login() then leaves
	 * out. A null map, or any other platform name, does nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;
			Bundle bundle = msg.getData();
			if (map != null) {
				if (bundle.get("name").equals("QQ")) {
					login((String) map.get("nickname"), "1", "");
				} else if (bundle.get("name").equals("SinaWeibo")) {
					login((String) map.get("name"), "2", "");
				}
			}
		};
	};

	/**
	 * Receives the results of login(). 444 shows the no-network dialog; login() sends it for any
	 * exception in the request block. 666 carries a RegMsg, or null when the reply could not be
	 * parsed.
	 */
	Handler mLoginHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 444) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						RegisterAndLoginActivity.this);
				builder.setMessage("无网络");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else if (msg.what == 666) {
				RegMsg regMsg = (RegMsg) msg.obj;
				if (regMsg != null) {
					// On code "1" the session id and nick are stored for later screens. A code
					// other than "1" or "0" gives no feedback and leaves the screen open.
					if (regMsg.code.equalsIgnoreCase("1")) {
						SharedPreferencesUtil.setValue(
								RegisterAndLoginActivity.this, "session",
								regMsg.SessionId);
						SharedPreferencesUtil.setValue(
								RegisterAndLoginActivity.this, "nick",
								regMsg.nick);
						Toast.makeText(RegisterAndLoginActivity.this, "登录成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (regMsg.code.equalsIgnoreCase("0")) {
						Toast.makeText(RegisterAndLoginActivity.this, "登录失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegisterAndLoginActivity.this, "登录失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	/**
	 * Maps an action code to a label used in the status text. For example, 8 gives
	 * "ACTION_USER_INFOR", while codes without a case, such as 3 or 4, give "UNKNOWN".
	 */
	public static String actionToString(int action) {
		String res="";
		switch (action){
		case 1: 
			res="ACTION_AUTHORIZING"; 
			break;
		case 2: 
			res="ACTION_GETTING_FRIEND_LIST"; 
			break;
		case 8: 
			res="ACTION_USER_INFOR"; 
			break;
		case 6: 
			res="ACTION_FOLLOWING_USER"; 
			break;
		case 9: 
			res="ACTION_SHARE"; 
			break;
		case 5: 
			res="ACTION_SENDING_DIRECT_MESSAGE"; 
			break;
		case 7: 
			res="ACTION_TIMELINE"; 
			break;
		default: 
			res="UNKNOWN"; 
		}
		return res;
	}

	/**
	 * obj is cast to Platform, so only the listener's status messages may arrive here. Case 1
	 * shows a success toast, case 2 a failure toast, and case 3 shows nothing. Always returns
	 * false.
	 */
	public boolean handleMessage(Message msg) {
		Platform plat = (Platform) msg.obj;
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			text = plat.getName() + " completed at " + text;
			Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
		}
			break;
		case 2: {
			text = plat.getName() + " caught error at " + text;
			Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			// After any error, removeAccount is called on every platform fetched so far, both QQ
			// and Sina, not only on the one that failed.
			if (plat_sina != null) {
				plat_sina.removeAccount();
			}
			if (plat_qq != null) {
				plat_qq.removeAccount();
			}
		}
			break;
		case 3: {
			text = plat.getName() + " canceled at " + text;
		}
			break;
		}
		return false;
	}

	// 登录
	protected void login(final String name, final String type, final String pwd) {
		// The request runs off the main thread. The password pair is added only when pwd is
		// non-empty, so third-party logins send just account and type.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("account", name));
				params.add(new BasicNameValuePair("type", type));
				if (!StringUtils.isEmpty(pwd)) {
					params.add(new BasicNameValuePair("password", pwd));
				}
				String path = URLs.LOGIN + "r=site/login";
				String webContent;
				try {
					// An exception from doPost, or any other exception later in this block,
					// reaches the outer catch and posts 444. A JSON parse failure is caught inside
					// instead and posts 666 with a null RegMsg.
					webContent = HttpRequest.doPost(params, path);
					System.out.println(webContent);
					RegMsg regMsg = null;
					try {
						// code, account_id and nick must all be present; otherwise getString
						// throws and regMsg stays null, which shows the login-failure toast.
						JSONObject jsonObject = new JSONObject(webContent);
						String code = jsonObject.getString("code");
						String SessionId = jsonObject.getString("account_id");
						String nick = jsonObject.getString("nick");
						regMsg = new RegMsg(code, SessionId, nick);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					Message msg = mLoginHandler.obtainMessage();
					msg.what = 666;
					msg.obj = regMsg;
					mLoginHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					mLoginHandler.sendEmptyMessage(444);
				}
			}
		}).start();

	}
}
