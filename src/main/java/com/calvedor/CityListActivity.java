/*
 * A screen with only the shared title layout, showing a back bar titled 城市列表 and no content of its
 * own.
 */
package com.calvedor;

import android.os.Bundle;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;

/**
 * 城市列表: the common top bar with its title and back.
 */
public class CityListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithBackBar(R.layout.title_only_activity, "城市列表");
	}
}
