/* Stand-in for the Baidu map SDK's BitmapDescriptor: the image a marker is drawn with. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final Bitmap mBitmap;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}
}
