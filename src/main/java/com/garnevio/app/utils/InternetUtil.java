package com.garnevio.app.utils;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 后台线程使用的网络请求
 */
public class InternetUtil {

	/**
	 * 以表单方式POST参数，返回应答的内容；应答不是200时抛出异常
	 */
	public static String httpPost(String url, List<BasicNameValuePair> params)
			throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(httpPost);
			int status = response.getStatusLine().getStatusCode();
			if (status != 200) {
				throw new HttpResponseException(status, "HTTP " + status);
			}
			return EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
