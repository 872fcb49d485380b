package com.garnevio.app.thread;

import android.os.Bundle;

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
			if (state.equals("success")) {
				isConnected = true;
				code = 100;
			} else {
				isConnected = false;
				code = 100;
				reason = jsonObject.optString("reason");
			}
		} catch (ClientProtocolException e) {
			isConnected = false;
			code = 101;
			e.printStackTrace();
		} catch (IOException e) {
			isConnected = false;
			code = 101;
			e.printStackTrace();
		} catch (JSONException e) {
			isConnected = false;
			code = 102;
			e.printStackTrace();
		}
	}
}
