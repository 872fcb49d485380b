/*
 * Sends one form-encoded POST on a new DefaultHttpClient per call, then shuts its connection
 * manager down in finally. This happens whether the call returns the body, returns null, or
 * throws.
 */
package com.garnevio.app.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 表单方式POST请求
 */
public class NetWorkUtils {

	/**
	 * Posts params as a form to url; returns the body of a 200 answer, else null.
	 */
	public static String httpPost(String url, List<NameValuePair> params)
			throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(url);
		// Parameters are encoded as UTF-8, and the body is decoded as UTF-8 below.
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is read here, before finally shuts the connection manager down, because
				// the entity can no longer be read once its connection is closed.
				return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			}
			// Any other status, redirects and errors included, gives null and discards the body.
			return null;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
