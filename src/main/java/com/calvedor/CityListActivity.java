package com.calvedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;
import com.calvedor.tool.SharedPreferencesUtil;

/**
 * 城市列表: the common top bar with its title and back; the code says nothing more about this screen.
 */
public class CityListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (SharedPreferencesUtil.getBooleanValue(this, "nightmode", false)) {
			setTheme(R.style.NightMode);
		} else {
			setTheme(R.style.LightMode);
		}
		setContentView(R.layout.title_only_activity);
		setNeedBackGesture(true);
		((TextView) findViewById(R.id.title_recent)).setText("城市列表");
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
	}
}
