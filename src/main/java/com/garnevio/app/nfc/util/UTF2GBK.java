package com.garnevio.app.nfc.util;

/**
 * 将应答中的 \\uXXXX 转义还原为汉字
 */
public class UTF2GBK {

	/**
	 * Turns every "\\u" followed by four hex digits into that character; the rest is kept.
	 */
	public static String Unicode2GBK(String dataStr) {
		StringBuffer buffer = new StringBuffer();
		int i = 0;
		while (i < dataStr.length()) {
			// The length check keeps substring in range; an escape with fewer than four digits is
			// copied as plain text.
			if (dataStr.startsWith("\\u", i) && i + 6 <= dataStr.length()) {
				try {
					buffer.append((char) Integer.parseInt(dataStr.substring(i + 2, i + 6), 16));
					i += 6;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: keep the text as it is
				}
			}
			buffer.append(dataStr.charAt(i));
			i++;
		}
		return buffer.toString();
	}
}
