/*
 * Keeps a single Volley request queue for the whole app, created on the first getInstance call
 * from the application object. It sends POST requests through GsonRequest, which turns the
 * response into the requested class. Results and errors are passed unchanged to the caller's
 * VolleyCallBack.
 */
package com.calvedor.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.calvedor.app.AppApplication;

import java.util.Map;

/**
 * Volley请求管理类
 * 
 */
public class VolleyUtil {
	private static VolleyUtil volleyUtil;
	private RequestQueue mQueue;

	private VolleyUtil() {
		mQueue = Volley.newRequestQueue(AppApplication.getApp());
	}

	/**
	 * 单例
	 */
	public static VolleyUtil getInstance() {
		if (volleyUtil == null) {
			synchronized (VolleyUtil.class) {
				if (volleyUtil == null) {
					volleyUtil = new VolleyUtil();
				}
			}
		}
		return volleyUtil;
	}

	public <ResultObj> void requestData(Context context, String url,
			final Map<String, String> params, Class<ResultObj> cls,
			final VolleyCallBack<ResultObj> callBack) {
		// Logs the URL followed directly by the parameter map's text.
		Log.d("请求URL和参数：", url + params);
		GsonRequest<ResultObj> gsonRequest = new GsonRequest<ResultObj>(Method.POST,
				url, params,
				cls, new Response.Listener<ResultObj>() {
					@Override
					public void onResponse(ResultObj response) {
						callBack.loadSucceed(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						callBack.loadFailed(error);
					}
				});
		// Only queues the request; the callback fires later, once Volley has a response or an
		// error.
		mQueue.add(gsonRequest);
	}
}
