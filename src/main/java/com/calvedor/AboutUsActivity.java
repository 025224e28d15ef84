package com.calvedor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.tool.SharedPreferencesUtil;

/**
 * 关于我们: the app's name and version, read from its package info.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.aboutus_activity);
		setNeedBackGesture(true);
		((TextView) findViewById(R.id.title_recent)).setText("关于我们");
		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.top_head_container).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		try {
			PackageManager pm = getPackageManager();
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.tv_app_name)).setText(info.applicationInfo.loadLabel(pm));
			((TextView) findViewById(R.id.tv_version)).setText("版本 " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
