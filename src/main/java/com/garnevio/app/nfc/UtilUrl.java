/*
 * Holds a public, mutable switch value that starts as on.
 */
package com.garnevio.app.nfc;

public class UtilUrl {
	
	//开关
	public static String NFC_ON = "on";
	
}
