/*
 * null and zero-length text count as empty; getUUID gives 32 hex digits, a random UUID with its
 * four dashes removed.
 */
package com.garnevio.app.utils;

import java.util.UUID;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 不带横线的随机 UUID，用作文件名
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
