/*
 * Static helpers with no shared setup. They mask card, certificate and mobile numbers, build
 * random digit codes and format amounts given in hundredths. They also check installed packages
 * and the network and store a first-start flag in a private preference file. Static holders keep
 * new-version details that setters fill and getters read.
 */
package com.garnevio.app.nfc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AssistUtil {

	public static final String DEFAULT_PREFERENCE_NAME = "dodopal";
	private static final String KEY_FIRST_START = "firststart";

	private static int newVerCode = 0;
	private static String newVerName = "";
	private static String updataContent = "";
	private static String apkname = "";
	private static int forceUpdate = 0;

	/**
	 * Keeps the first 8 characters and everything from index 13, so 5 characters become stars. For
	 * example, the 19 characters "1234567890123456789" become "12345678*****456789". Input shorter
	 * than 13 characters throws.
	 */
	public static String bankCodeToX(String bankCode) {

		String start = bankCode.substring(0, 8);
		String end = bankCode.substring(13);

		return start + "*****" + end;

	}

	public static void checkVerson(Context mContext) {

	}

	/**
	 * Each of the 4 digits is drawn on its own from 0 to 9, so leading zeros occur, for example
	 * "0472".
	 */
	public static String code4Number() {

		Random random = new Random();
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < 4; i++) {
			code.append(random.nextInt(10));
		}
		
		return code.toString();

	}

	/**
	 * Same as code4Number but with six digits.
	 */
	public static String code6Number() {

		Random random = new Random();
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < 6; i++) {
			code.append(random.nextInt(10));
		}
		
		return code.toString();

	}
	
	
	public static String codeString(int lex){
		StringBuffer buffer = new StringBuffer();
		if (lex <= 0) {
			return buffer.toString();
		}
		int mm = (int)Math.abs(Math.random()*3);
		if(mm == 0){
			char c = (char)((int)(Math.random()*10) + '0');
		}
		return "";
	}
	
	public static String formatDecimal(String str){
		// Treats str as a count of hundredths: "12345" becomes "123.45". "5" becomes ".05",
		// because the pattern requires no integer digit. Non-numeric input throws
		// NumberFormatException.
		DecimalFormat dcmFmt = new DecimalFormat("####.00");
		System.out.println(dcmFmt.format(Double.valueOf(str)/100));
		return dcmFmt.format(Double.valueOf(str)/100);
	}

	public static String getApkname() {
		return apkname;
	}

	public static int getForceUpdate() {
		return forceUpdate;
	}

	public static int getNewVerCode() {
		return newVerCode;
	}

	public static String getNewVerName() {
		return newVerName;
	}

	public static boolean getServerVerCode() {
		return false;
	}

	public static String getUpdataContent() {
		return updataContent;
	}

	public static void getUpdate(Context context) {

	}

	/**
	 * For example, an 18-character number keeps its first 10 and last 2 characters.
	 */
	public static String hiddenCertNo(String certNo) {
		// Masks characters 10 to 15 only; needs at least 16 characters.
		return certNo.substring(0, 10) + "******" + certNo.substring(16);
	}

	/**
	 * Keeps 3 leading characters and everything from index 7, so "13800001234" becomes
	 * "138****1234". Input shorter than 7 characters throws.
	 */
	public static String hiddenMobile(String mobile) {
		String start = mobile.substring(0, 3);
		String end = mobile.substring(7);

		return start + "****" + end;

	}

	/**
	 * Collects every installed package name, then matches packageName exactly and
	 * case-sensitively.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		for (int i = 0; i < pinfo.size(); i++) {
			String pn = pinfo.get(i).packageName;
			pName.add(pn);
		}
		return pName.contains(packageName);
	}

	/**
	 * Returns true only when an active network exists, reports connected and is in state
	 * CONNECTED. A missing manager or any exception yields false.
	 */
	public static boolean isConnect(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm == null) {
			} else {
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected()) {
					if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	public static boolean isFirstStart(Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Defaults to true when the key was never written, so a fresh install counts as a first
		// start until setFirstStart stores false.
		return settings.getBoolean(KEY_FIRST_START, true);
	}

	public static void setApkname(String apkname) {
		AssistUtil.apkname = apkname;
	}

	public static void setFirstStart(boolean isFirst, Context mContext) {
		SharedPreferences settings = mContext.getSharedPreferences(
				DEFAULT_PREFERENCE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(KEY_FIRST_START, isFirst);
		// commit writes synchronously, so the calling thread waits until the file is saved.
		editor.commit();

	}

	public static void setForceUpdate(int forceUpdate) {
		AssistUtil.forceUpdate = forceUpdate;
	}

	public static void setNewVerCode(int newVerCode) {
		AssistUtil.newVerCode = newVerCode;
	}

	public static void setNewVerName(String newVerName) {
		AssistUtil.newVerName = newVerName;
	}

	public static void setUpdataContent(String updataContent) {
		AssistUtil.updataContent = updataContent;
	}
}
