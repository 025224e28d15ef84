/*
 * Collects a phone number, nickname, password and sex choice, checks them, and registers the
 * account over HTTP. register() validates the fields in order and then calls getNetworkType().
 * With no usable network it posts what 444 to mHandler. Otherwise a worker thread posts the form
 * and sends what 666 carrying a parsed RegMsg, or null. mHandler runs on the main thread: it shows
 * a dialog or toast and, on code "1", stores the session id and the chosen sex in shared
 * preferences before closing the screen. The sex field is written by the two icon listeners and
 * read by the worker thread.
 */
package com.calvedor;

import com.calvedor.tool.http.URLs;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.TYDaily.R;
import com.calvedor.app.AppApplication;
import com.calvedor.base.BaseActivity;
import com.calvedor.bean.RegMsg;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneNumRegisterActivity extends BaseActivity {
	Button btnReg;
	ImageView topBack;
	EditText edPhoneNum, etName, etPwd;
	private WindowManager mWm;
	private AppApplication appApplication;
	private View view;
	private boolean addviewflag;
	ImageView imgMale, imgFemale;//男性，女性
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * Created during construction on the main thread, so it handles messages there; the worker
	 * thread never touches dialogs or toasts itself. 444 means no usable network and 666 carries
	 * the registration reply.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 444) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PhoneNumRegisterActivity.this);
				builder.setMessage("无网络");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else if (msg.what == 666) {
				// A null RegMsg arrives when the reply was empty or was not JSON holding code,
				// account_id and nick, and it ends in the failure toast below. A code other than
				// "1" or "0" shows nothing and leaves the screen open.
				RegMsg regMsg = (RegMsg) msg.obj;
				if (regMsg != null) {
					if (regMsg.code.equalsIgnoreCase("1")) {
						SharedPreferencesUtil.setValue(
								PhoneNumRegisterActivity.this, "session",
								regMsg.SessionId);
						// Saves whichever sex is selected at the moment of success, which is "0"
						// unless the male icon was tapped last.
						SharedPreferencesUtil.setValue(
								PhoneNumRegisterActivity.this, "usersex", sex);
						Toast.makeText(PhoneNumRegisterActivity.this, "注册成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (regMsg.code.equalsIgnoreCase("0")) {
						Toast.makeText(PhoneNumRegisterActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PhoneNumRegisterActivity.this, "注册失败",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The theme is chosen before setContentView so the inflated layout uses the night or light
		// style.
		if (SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.phonenum_register_activity);
		setNeedBackGesture(true);
		appApplication = (AppApplication) getApplication();
		mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		view = new View(getApplicationContext());
		view.setBackgroundColor(0xBB000000);
		edPhoneNum = (EditText) findViewById(R.id.et_phonenum);
		etName = (EditText) findViewById(R.id.et_name);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		btnReg = (Button) findViewById(R.id.btn_reg);
		btnReg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				register(btnReg);
			}
		});

		topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		imgMale = (ImageView) findViewById(R.id.img_male);
		// The two icon listeners keep exactly one icon selected and overwrite sex, so the last tap
		// decides what register() sends.
		imgMale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1表示男性
				sex = "1";
				imgMale.setSelected(true);
				imgFemale.setSelected(false);
				Toast.makeText(PhoneNumRegisterActivity.this, "选择了男性",
						Toast.LENGTH_SHORT).show();
			}
		});

		imgFemale = (ImageView) findViewById(R.id.img_female);
		imgFemale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgMale.setSelected(false);
				imgFemale.setSelected(true);
				Toast.makeText(PhoneNumRegisterActivity.this, "选择了女性",
						Toast.LENGTH_SHORT).show();
				// 0表示女性
				sex = "0";
			}
		});

		findViewById(R.id.top_head_container).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @return 0：没有网络 1：WIFI网络 2：WAP网络 3：NET网络
	 */
	public int getNetworkType() {
		// Stays 0 and is returned as is when there is no active network, or when its type is
		// neither mobile nor Wi-Fi.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		// For mobile data the value from getExtraInfo decides the type. "cmnet" in any letter case
		// gives NETTYPE_CMNET and any other value gives NETTYPE_CMWAP. A value that
		// StringUtils.isEmpty accepts also falls back to NETTYPE_CMNET.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!StringUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			} else {
				netType = NETTYPE_CMNET;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		}
		return netType;
	}

	private String userNameValue, passWordValue, phoneNumValue;

	/**
	 * Checks run in order and stop at the first failure: empty phone, phone rejected by
	 * StringUtils.isMobileNum, empty nickname, empty password. Trimming is used only for these
	 * checks; the values sent are the raw field text.
	 */
	public void register(View view) {

		if (edPhoneNum.getText().toString().trim().equals("")) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.et_phonenum).startAnimation(shake);
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isMobileNum(edPhoneNum.getText().toString()
				.trim())) {
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
		} else if (etName.getText().toString().trim().equals("")) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.et_name).startAnimation(shake);
			Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
		} else if (etPwd.getText().toString().trim().equals("")) {
			Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
			findViewById(R.id.et_pwd).startAnimation(shake);
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {

			// Any of the three known types allows the request. A result of 0 posts 444 instead,
			// which shows the no-network dialog.
			int netType = getNetworkType();
			if (netType != NETTYPE_WIFI && netType != NETTYPE_CMWAP
					&& netType != NETTYPE_CMNET) {
				Message msg = mHandler.obtainMessage();
				msg.what = 444;
				mHandler.sendMessage(msg);
			} else {
				// The field text is copied into fields on the main thread before the worker
				// starts, so the worker never reads the EditText views.
				userNameValue = etName.getText().toString();
				passWordValue = etPwd.getText().toString();
				phoneNumValue = edPhoneNum.getText().toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("account",
								phoneNumValue));
						params.add(new BasicNameValuePair("password",
								passWordValue));
						params.add(new BasicNameValuePair("nick",
								userNameValue));
						params.add(new BasicNameValuePair("sex",
								sex));
						// If doPost throws, webContent stays empty. The JSON parse below then
						// fails and a null RegMsg is posted, which shows the failure toast.
						final String regPath = URLs.REG;
						String webContent = "";
						try {
							webContent = HttpRequest.doPost(params, regPath);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
						System.out.println("接收得返回值：" + webContent);
						RegMsg regMsg = null;
						try {
							// getString throws JSONException when any of code, account_id or nick
							// is missing, so all three must be present for a RegMsg to be built.
							JSONObject jsonObject = new JSONObject(webContent);
							String code = jsonObject.getString("code");
							String SessionId = jsonObject
									.getString("account_id");
							String nick = jsonObject.getString("nick");
							regMsg = new RegMsg(code, SessionId, nick);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// obtainMessage binds the message to mHandler, so handleMessage runs on
						// the main thread rather than this worker.
						Message msg = mHandler.obtainMessage();
						msg.what = 666;
						msg.obj = regMsg;
						mHandler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	/**
	 * Defaults to "0", so a user who taps neither icon registers as "0".
	 */
	private String sex = "0";//1表示男生，0表示女生
}
