/*
 * Turns the shops array of a reply into ShopInfo objects in array order, reading each field by its
 * ConnectConfig.GetShops key.
 */
package com.garnevio.app.utils;

import com.garnevio.app.app.ConnectConfig;
import com.garnevio.app.bean.ShopInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的JSON
 */
public class JSONUtil {

	/**
	 * 从获取商户的应答中读出商户列表
	 */
	public static ArrayList<ShopInfo> jsonToShopList(JSONObject json)
			throws JSONException {
		ArrayList<ShopInfo> list = new ArrayList<ShopInfo>();
		// getJSONArray, getInt, getString and getDouble all throw JSONException for a missing or
		// mistyped key. One bad shop therefore fails the whole call instead of being skipped. An
		// empty array gives an empty list.
		JSONArray shops = json.getJSONArray(ConnectConfig.GetShops.REPLY_SHOPS);
		for (int i = 0; i < shops.length(); i++) {
			JSONObject shop = shops.getJSONObject(i);
			list.add(new ShopInfo(shop.getInt(ConnectConfig.GetShops.REPLY_SHOP_ID),
					shop.getString(ConnectConfig.GetShops.REPLY_SHOP_NAME),
					shop.getString(ConnectConfig.GetShops.REPLY_SHOP_NUMBER),
					shop.getString(ConnectConfig.GetShops.REPLY_SHOP_ADDRESS),
					shop.getDouble(ConnectConfig.GetShops.REPLY_SHOP_LONGITUDE),
					shop.getDouble(ConnectConfig.GetShops.REPLY_SHOP_LATITUDE),
					shop.getString(ConnectConfig.GetShops.REPLY_SHOP_LOGO)));
		}
		return list;
	}
}
