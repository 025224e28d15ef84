// Stand-in for the WeChat SDK (libammsdk) com.tencent.mm.sdk.openapi.WXAPIFactory: WeChat is not installed on
// this device, so the API registers nothing and sends nothing (both answer false).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}
		};
	}
}
