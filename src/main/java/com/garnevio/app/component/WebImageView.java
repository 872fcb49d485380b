/*
 * An ImageView that fetches images by URL through Universal Image Loader's shared instance and
 * shows them either as its content or as its background. The constructors build default display
 * options: a fallback drawable for empty or failed URIs, memory and disk caching, and a 100 ms
 * fade-in. load rebuilds those options around a caller-chosen placeholder, and later display and
 * loadLocale calls reuse whichever options were built last. URLs ending in "null" are skipped by
 * load and displayAtBackground.
 */
package com.garnevio.app.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.garnevio.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class WebImageView extends ImageView {

	/**
	 * Shared by display, load and loadLocale; each load call replaces it.
	 */
	DisplayImageOptions options;
	private String thumb;
	private String originalUrl;
	Context _context;

	public WebImageView(Context context) {
		super(context);
		this._context = context;
		initImage();
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		this._context = context;
		initImage();
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this._context = context;
		initImage();
	}

	public void initImage() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(R.drawable.default_bad_pic);
		builder.showImageOnFail(R.drawable.default_bad_pic);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		builder.displayer(new FadeInBitmapDisplayer(100));
		// The builder keeps one displayer, so a positive radius replaces the fade-in rather than
		// adding rounding to it.
		if (getRounded() > 0) {
			builder.displayer(new RoundedBitmapDisplayer(getRounded()));
		}
		options = builder.build();
	}

	/**
	 * Runs from the constructors through initImage, so an override runs before the subclass's own
	 * fields are set.
	 */
	public int getRounded() {
		return 0;
	}

	/**
	 * Only the thumbnail is shown; the original URL is just stored for getUrl, with no "null"
	 * check.
	 */
	public void display(String thumbUrl, String originalUrl) {
		this.thumb = thumbUrl;
		this.originalUrl = originalUrl;
		ImageLoader.getInstance().displayImage(this.thumb, this, this.options);
	}

	/**
	 * Loads the bitmap without binding it to this view, then sets it as the background; a "null"
	 * URL leaves the current background unchanged.
	 */
	@SuppressLint("NewApi")
	public void displayAtBackground(final String imageUrl, final int defaultResId) {
		// URLs ending in "null" carry no image
		if (!imageUrl.endsWith("null"))
			ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {

				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// setBackground exists only from API 16, so older devices use
					// setBackgroundDrawable.
					if (android.os.Build.VERSION.SDK_INT > 15) {
						setBackground(new BitmapDrawable(_context.getResources(), loadedImage));
					} else {
						setBackgroundDrawable(new BitmapDrawable(_context.getResources(), loadedImage));
					}
				}

				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (android.os.Build.VERSION.SDK_INT > 15) {
						setBackground(_context.getResources().getDrawable(defaultResId));
					} else {
						setBackgroundDrawable(_context.getResources().getDrawable(defaultResId));
					}
				}
			});
	}

	public String getUrl() {
		return originalUrl;
	}

	public void load(String originalUrl) {
		load(originalUrl, R.drawable.icon_head_default);
	}

	public void load(String originalUrl, int loadingResId) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.showImageForEmptyUri(loadingResId);
		builder.showImageOnFail(loadingResId);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(false);
		builder.displayer(new FadeInBitmapDisplayer(100));
		if (getRounded() > 0) {
			builder.displayer(new RoundedBitmapDisplayer(getRounded()));
		}
		options = builder.build();
		// The placeholder shows at once while the asynchronous load runs.
		setImageResource(loadingResId);
		if (originalUrl.endsWith("null")) {
			setImageResource(loadingResId);
		} else {
			// Recorded only for a real URL, so a "null" URL keeps the previous value for getUrl.
			this.originalUrl = originalUrl;
			ImageLoader.getInstance().displayImage(this.originalUrl, this, options);
		}
	}

	public void loadLocale(String originalUrl) {
		// Uses the most recently built options and does not record the URL.
		ImageLoader.getInstance().displayImage(originalUrl, this, options);
	}

	public void setUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}
}
