/*
 * A screen with only the shared title layout and a back bar titled 支付. Nothing else is loaded.
 */
package com.calvedor;

import android.os.Bundle;

import com.TYDaily.R;
import com.calvedor.base.BaseActivity;

/**
 * 支付: the common top bar with its title and back.
 */
public class ZhiFuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentWithBackBar(R.layout.title_only_activity, "支付");
	}
}
