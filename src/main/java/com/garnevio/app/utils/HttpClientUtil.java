/*
 * Sends POST requests through one static AsyncHttpClient shared by every caller. The full URL is
 * BaseApplication.HTTP_BASE_URL joined directly to path, so exactly one of them must supply the
 * slash between them. The reply reaches the handler later, not as a return value.
 */
package com.garnevio.app.utils;

import com.garnevio.app.application.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 会员/商户服务器的异步请求，路径相对于 BaseApplication.HTTP_BASE_URL
 */
public class HttpClientUtil {

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void postJson(String path, RequestParams params, JsonHttpResponseHandler handler) {
		client.post(BaseApplication.HTTP_BASE_URL + path, params, handler);
	}
}
