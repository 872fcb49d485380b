package com.garnevio.app.nfc.util;

/**
 * 十六进制字符串与字节数组互转（APDU 命令与应答）
 */
public class ByteUtils {

	/**
	 * "00A4000002DF01" -> {0x00, 0xA4, ...}; an odd last digit is ignored.
	 */
	public static byte[] toBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// parseInt accepts either case; a non-hex pair throws NumberFormatException.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/**
	 * Two upper-case digits per byte.
	 */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The & 0x0f drops the sign bits of the shift, so (byte) 0xA4 gives "A4".
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0x0f, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0x0f, 16)));
		}
		return sb.toString();
	}
}
