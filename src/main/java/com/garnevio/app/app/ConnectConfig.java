/*
 * Gathers the constants for one server connection: a base project URL built from the shared host
 * name, numeric connection status codes, keys for a success or fail state and its reason, and the
 * path plus request and reply field names of a shop query. Nothing here performs a request; the
 * values are plain strings and ints read by other code.
 */
package com.garnevio.app.app;

public class ConnectConfig {

	private static final String HOST = "http://" + com.garnevio.app.application.BaseApplication.HOSTNAME;
	private static final String PORT = ":8085";
	private static final String PATH_PROJECT = "/hacc";
	public static final String URL_PROJECT = HOST + PORT + PATH_PROJECT;
	
	/**
	 * 连接状态码
	 */
	public static class Code {
		
		/**
		 * The three codes are consecutive ints from 100 to 102.
		 */
		public static final int CODE_CONNECTED = 100;
		public static final int CODE_INTERNET_ERROR = 101;
		public static final int CODE_SERVER_ERROR = 102;

	}

	public static class State {

		public static final String STATE = "state";
		public static final String STATE_SUCCESS = "success";
		public static final String STATE_FAILED = "fail";
		public static final String REASON = "reason";

	}

	public static class GetShops {

		// 对应路径
		public static final String PATH_GET_SHOPS = "/getShops";
		public static final String PATH_SHOP_PHOTO = "/photo/shop";

		// 请求值
		public static final String REQUEST_LATITUDE = "latitude";
		public static final String REQUEST_LONGITUDE = "longitude";
		public static final String REQUEST_RANK = "rank";
		public static final String REQUEST_RADIUS = "radius";
		public static final String REQUEST_KEYWORD = "keyword";
		public static final String REQUEST_PAGE = "page";
		public static final String REQUEST_DISCOUNT = "discount";
		public static final String REQUEST_TYPE = "type";

		// 返回值
		public static final String REPLY_SHOP_ID = "id";
		/**
		 * Several reply keys reuse request key strings, such as type, latitude, longitude and
		 * discount, so the same text names a field in both directions.
		 */
		public static final String REPLY_SHOP_TYPE = "type";
		public static final String REPLY_SHOP_NAME = "name";
		public static final String REPLY_SHOP_ADDRESS = "address";
		public static final String REPLY_SHOP_LATITUDE = "latitude";
		public static final String REPLY_SHOP_LONGITUDE = "longitude";
		public static final String REPLY_SHOP_DISCOUNT = "discount";
		public static final String REPLY_SHOP_NUMBER = "number";
		public static final String REPLY_SHOP_LOGO = "logo";
		public static final String REPLY_SHOPS = "shops";

	}

}
