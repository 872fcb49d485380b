/*
 * Sends the form fields in params to httpUrl as an HTTP POST, parses the reply as a JSON object
 * and leaves the outcome in protected fields. Subclasses must set httpUrl, params and callBack
 * before start(), then call super.run() and read isConnected, code, reason and jsonObject. The
 * base run() never calls callBack itself.
 */
package com.garnevio.app.thread;

import android.os.Bundle;

import com.garnevio.app.app.ConnectConfig;
import com.garnevio.app.utils.InternetUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseThread extends Thread {
	protected boolean isConnected;
	protected int code;
	protected String reason;
	protected String httpUrl;
	protected List<BasicNameValuePair> params;
	protected String result;
	protected JSONObject jsonObject;
	protected CallBack callBack;

	public interface CallBack {
		public void onResult(boolean state, int code, String reason,
				Bundle data);
	}

	@Override
	public void run() {
		try {
			result = InternetUtil.httpPost(httpUrl, params);
			jsonObject = new JSONObject(result);
			String state = jsonObject.optString("state");
			// A reply whose "state" is not "success" still gets CODE_CONNECTED, so a server
			// refusal is told apart from network errors by isConnected being false; reason is
			// filled only here.
			if (state.equals("success")) {
				isConnected = true;
				code = ConnectConfig.Code.CODE_CONNECTED;
			} else {
				isConnected = false;
				code = ConnectConfig.Code.CODE_CONNECTED;
				reason = jsonObject.optString("reason");
			}
		} catch (ClientProtocolException e) {
			isConnected = false;
			code = ConnectConfig.Code.CODE_INTERNET_ERROR;
			e.printStackTrace();
		} catch (IOException e) {
			isConnected = false;
			code = ConnectConfig.Code.CODE_INTERNET_ERROR;
			e.printStackTrace();
		} catch (JSONException e) {
			isConnected = false;
			code = ConnectConfig.Code.CODE_SERVER_ERROR;
			e.printStackTrace();
		}
	}
}
