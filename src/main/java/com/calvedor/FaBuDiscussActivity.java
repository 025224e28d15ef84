/*
 * Collects a title, content and contact from a form, and requires the title and content. It then
 * posts them, with the stored nick and session, on a worker thread. The reply body returns to the
 * main thread through the handler. A body of exactly "1" closes the screen with a success toast.
 * Any other body, including the null left by a failed request, shows a failure toast. A subclass
 * changes only kind and title, in its constructor, which runs before onCreate and submit read
 * them.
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
 * 当记者: sends a news clue (title, content, contact) to route rParams + "/add", kind "jz".
 */
public class FaBuDiscussActivity extends BaseActivity {

	/**
	 * Sent as the "kind" form field. A subclass constructor overrides it, and submit reads it only
	 * later.
	 */
	protected String kind = "jz";
	protected String title = "当记者";
	private EditText etTitle, etContent, etContact;
	/**
	 * Route prefix from the "rParams" intent extra. submit posts to r=<rParams>/add on
	 * URLs.URL_API_HOST.
	 */
	private String rParams;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if ("1".equals(msg.obj)) {
				Toast.makeText(FaBuDiscussActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(FaBuDiscussActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithBackBar(R.layout.fabu_discuss_activity, title);
		rParams = getIntent().getStringExtra("rParams");
		etTitle = (EditText) findViewById(R.id.et_title);
		etContent = (EditText) findViewById(R.id.et_content);
		etContact = (EditText) findViewById(R.id.et_contact);
		((Button) findViewById(R.id.btn_submit)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (StringUtils.isEmpty(etTitle.getText().toString())) {
					Toast.makeText(FaBuDiscussActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(etContent.getText().toString())) {
					Toast.makeText(FaBuDiscussActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else {
					submit(etTitle.getText().toString(), etContent.getText().toString(),
							etContact.getText().toString());
				}
			}
		});
	}

	private void submit(String title, String content, String contact) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("content", content));
		params.add(new BasicNameValuePair("contact", contact));
		// Falls back to 匿名 when no nick is stored.
		params.add(new BasicNameValuePair("nick", SharedPreferencesUtil.getStringValue(this, "nick", "匿名")));
		params.add(new BasicNameValuePair("account_id", SharedPreferencesUtil.getStringValue(this, "session")));
		params.add(new BasicNameValuePair("kind", kind));
		new Thread(new Runnable() {
			public void run() {
				String webContent = null;
				try {
					// The post blocks, so it runs off the main thread. Android refuses network
					// calls on that thread. An exception leaves webContent null, which the handler
					// then reports as failure.
					webContent = HttpRequest.doPost(params, URLs.URL_API_HOST + "r=" + rParams + "/add");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The handler was created on the main thread, so the toast and finish run there.
				handler.obtainMessage(0, webContent).sendToTarget();
			}
		}).start();
	}
}
