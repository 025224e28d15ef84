/*
 * Classifies the active connection as Wi-Fi, mobile NET or mobile WAP through ConnectivityManager.
 */
package com.calvedor.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {
	public static final int NETTYPE_WIFI = 0x01;
	public static final int NETTYPE_CMWAP = 0x02;
	public static final int NETTYPE_CMNET = 0x03;

	/**
	 * 获取当前网络类型
	 * 
	 * @return 0：没有网络 1：WIFI网络 2：WAP网络 3：NET网络
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null)
			return 0;
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return NETTYPE_WIFI;
		// Mobile is split by the name in extra info. "cmnet" in any case gives 3 and any other
		// non-empty name gives 2; an empty or missing name gives 0, like any other network type.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE
				&& !StringUtils.isEmpty(info.getExtraInfo()))
			return info.getExtraInfo().equalsIgnoreCase("cmnet") ? NETTYPE_CMNET
					: NETTYPE_CMWAP;
		return 0;
	}
}
