/*
 * Stand-in for the lazy-loader demo's ImageLoader (com.geniuseoe2012.lazyloaderdemo.cache),
 * written for this project from the app's callers: a loader owning a picture cache in the app's
 * cache directory, which clearCache() empties.
 */
package com.geniuseoe2012.lazyloaderdemo.cache;

import android.content.Context;

import java.io.File;

public class ImageLoader {

	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "lazyloader");
		cacheDir.mkdirs();
	}

	public void clearCache() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
