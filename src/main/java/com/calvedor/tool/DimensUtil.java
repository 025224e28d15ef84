package com.calvedor.tool;

import android.content.Context;

/**
 * Screen width and dp-to-pixel conversion rounded to nearest: 10 dp at density 1.5 gives (int)15.5
 * = 15.
 */
public class DimensUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
