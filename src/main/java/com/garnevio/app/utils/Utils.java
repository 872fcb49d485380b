/*
 * Reads this app's versionCode from the PackageManager; on NameNotFoundException it prints the
 * trace and returns 1.
 */
package com.garnevio.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * 当前应用的版本号（versionCode），取不到时为1
	 */
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 1;
		}
	}
}
