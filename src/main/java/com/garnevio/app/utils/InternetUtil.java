/*
 * Wraps NetWorkUtils.httpPost so that a missing answer becomes an exception. NetWorkUtils returns
 * null for any status other than 200, and this turns that null into a ClientProtocolException.
 */
package com.garnevio.app.utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;

/**
 * 后台线程使用的网络请求
 */
public class InternetUtil {

	/**
	 * 以表单方式POST参数，返回应答的内容；应答不是200时抛出异常
	 */
	public static String httpPost(String url, List<? extends NameValuePair> params)
			throws ClientProtocolException, IOException {
		// The params are copied because NetWorkUtils takes List<NameValuePair>, not a wildcard
		// list.
		String body = NetWorkUtils.httpPost(url, new ArrayList<NameValuePair>(params));
		if (body == null) {
			throw new ClientProtocolException("no answer from " + url);
		}
		return body;
	}
}
