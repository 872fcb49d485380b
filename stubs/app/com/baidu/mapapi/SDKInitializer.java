/* Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context the map parts read resources with. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The context given to initialize, for the stand-in's own map parts. */
	public static Context getContext() {
		if (sContext == null)
			throw new IllegalStateException("SDKInitializer.initialize(Context) was not called");
		return sContext;
	}
}
