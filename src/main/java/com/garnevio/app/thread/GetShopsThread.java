/*
 * Queries shops with paging, keyword, radius, type, discount, rank and location filters, then
 * returns the parsed list through the caller's CallBack. The constructor logs each filter and
 * builds the POST fields. run() lets the base class do the request, then either bundles the
 * ShopInfo list or reports the failure. The callback runs on this worker thread.
 */
package com.garnevio.app.thread;

import android.os.Bundle;

import com.garnevio.app.app.ConnectConfig;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.ShopInfo;
import com.garnevio.app.utils.JSONUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class GetShopsThread extends BaseThread {

	public GetShopsThread(int page, String keyWord, String radius,
			String type, String discount, String rank, double longitude,
			double latitude, BaseThread.CallBack callBack) {
		System.out.println("page:" + page);
		System.out.println("keyWord:" + keyWord);
		System.out.println("radius:" + radius);
		System.out.println("type:" + type);
		System.out.println("discount:" + discount);
		System.out.println("rank:" + rank);
		System.out.println("longitude:" + longitude);
		System.out.println("latitude:" + latitude);
		this.callBack = callBack;
		httpUrl = BaseApplication.HTTP_BASE_URL + BaseApplication.HTTP_GETSHOPS_URL;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		params.add(new BasicNameValuePair("keyword", keyWord));
		params.add(new BasicNameValuePair("radius", radius));
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("discount", discount));
		params.add(new BasicNameValuePair("rank", rank));
		// Coordinates are sent as Java's decimal text of the double, so 116.4 is sent as "116.4".
		params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
		params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
		
	}

	@Override
	public void run() {
		// Must run first: it performs the request and sets isConnected, code, reason and
		// jsonObject, which everything below reads.
		super.run();
		try {
			if (isConnected) {
				ArrayList<ShopInfo> list = JSONUtil.jsonToShopList(jsonObject);
				Bundle extras = new Bundle();
				// Listeners read the parsed shops from the Bundle under the key "shop_list".
				extras.putParcelableArrayList("shop_list", list);
				callBack.onResult(isConnected, code, reason, extras);
			} else {
				// On failure the Bundle is null, so listeners must check state before reading
				// data.
				callBack.onResult(isConnected, code, reason, null);
			}
		} catch (JSONException e) {
			// A reply the base class accepted but whose shop list cannot be parsed is reported as
			// a server error with state false.
			callBack.onResult(false, ConnectConfig.Code.CODE_SERVER_ERROR, reason, null);
			e.printStackTrace();
		}
	}
}
