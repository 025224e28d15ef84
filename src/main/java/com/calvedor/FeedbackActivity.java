/*
 * Takes feedback text and an optional contact, and requires only the text. It posts both, with the
 * stored session, to the feedback route on a worker thread. The handler then runs on the main
 * thread. A reply of exactly "1" thanks the user and closes the screen. Any other reply, or a
 * failed request, shows 提交失败.
 */
package com.calvedor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.tool.SharedPreferencesUtil;
import com.calvedor.tool.StringUtils;
import com.calvedor.tool.http.HttpRequest;
import com.calvedor.tool.http.URLs;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 意见反馈: sends content and contact to "r=site/feedback".
 */
public class FeedbackActivity extends BaseActivity {

	private EditText etContent, etContact;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if ("1".equals(msg.obj)) {
				Toast.makeText(FeedbackActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(FeedbackActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithBackBar(R.layout.feedback_activity, "意见反馈");
		etContent = (EditText) findViewById(R.id.et_content);
		etContact = (EditText) findViewById(R.id.et_contact);
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only the content is checked, so an empty contact is still sent.
				if (StringUtils.isEmpty(etContent.getText().toString())) {
					Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					submit(etContent.getText().toString(), etContact.getText().toString());
				}
			}
		});
	}

	private void submit(String content, String contact) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("contact", contact));
		// The stored "session" value is read here on the main thread, before the worker starts.
		params.add(new BasicNameValuePair("account_id", SharedPreferencesUtil.getStringValue(this, "session")));
		new Thread(new Runnable() {
			public void run() {
				String webContent = null;
				try {
					webContent = HttpRequest.doPost(params, URLs.URL_API_HOST + "r=site/feedback");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A null webContent, left when the request threw, fails the "1" check. Failure is
				// therefore reported, not ignored.
				handler.obtainMessage(0, webContent).sendToTarget();
			}
		}).start();
	}
}
