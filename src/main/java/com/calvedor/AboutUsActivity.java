/*
 * Shows the app's label and version name under a back bar titled 关于我们, both read from the package
 * info of this app's own package.
 */
package com.calvedor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;

/**
 * 关于我们: the app's name and version, read from its package info.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithBackBar(R.layout.aboutus_activity, "关于我们");
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 asks for no extra package details. If the lookup throws, both text views keep
			// whatever text the layout gives them.
			PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
			((TextView) findViewById(R.id.tv_app_name)).setText(info.applicationInfo.loadLabel(pm));
			((TextView) findViewById(R.id.tv_version)).setText("版本 " + info.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
