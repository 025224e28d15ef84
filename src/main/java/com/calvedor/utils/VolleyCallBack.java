/*
 * Receives either the parsed result of a VolleyUtil request or its error.
 */
package com.calvedor.utils;

import com.android.volley.VolleyError;

/**
 * Volley请求回调接口
 * 
 * @param <ResultObj>参数的对象类
 */
public interface VolleyCallBack<ResultObj> {

	void loadSucceed(ResultObj status);

	void loadFailed(VolleyError error);

}
