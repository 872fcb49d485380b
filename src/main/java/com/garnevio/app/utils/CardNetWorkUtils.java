package com.garnevio.app.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.garnevio.app.bean.CardInfo;

/**
 * 卡余额查询
 */
public class CardNetWorkUtils {

	/**
	 * Posts names[i]=values[i] to url; the answer holds the account under the key type
	 * ("custAcct" or "qianbaoAcct"). Returns null when the query fails for any reason.
	 */
	public CardInfo getCardInfoNetWork(String url, String[] names, String[] values, String type) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// values must have at least as many entries as names; names sets the count.
		for (int i = 0; i < names.length; i++) {
			params.add(new BasicNameValuePair(names[i], values[i]));
		}
		try {
			String result = NetWorkUtils.httpPost(url, params);
			if (result == null) {
				return null;
			}
			JSONObject jo = new JSONObject(result);
			// A missing resultMessage, or any value other than "success", gives null.
			if (!jo.optString("resultMessage").equals("success")) {
				return null;
			}
			// A missing object under type, or a missing field, throws JSONException; it is caught
			// below and also gives null.
			JSONObject acct = jo.getJSONObject(type);
			CardInfo cardInfo = new CardInfo();
			// a wallet has no account type: its "acctType" is null, read as "null"
			cardInfo.setAcctType(acct.optString("acctType", "null"));
			cardInfo.setIccardNo(acct.getString("iccardNo"));
			cardInfo.setRelBalance(acct.getString("relBalance"));
			return cardInfo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
