/*
 * Opens the platform crop activity on an image Uri. It asks for a 1:1 crop scaled to 150×150 with
 * the bitmap returned in the result. The calling activity's onActivityResult must check request
 * code 11 to pick it up.
 */
package com.garnevio.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppTools {

	/**
	 * 调用系统裁剪，裁成正方形，结果图片放在返回 Intent 的 "data" 中（请求码 11）
	 */
	public static void startPhotoZoom(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, 11);
	}
}
