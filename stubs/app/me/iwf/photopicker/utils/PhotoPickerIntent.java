/*
 * Stand-in for the PhotoPicker library's PhotoPickerIntent (me.iwf.photopicker), which is not
 * served: only the members the app calls. It starts the stand-in PhotoPickerActivity, whose result
 * holds the chosen paths under "SELECTED_PHOTOS".
 */
package me.iwf.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import me.iwf.photopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {

	public PhotoPickerIntent(Context context) {
		super(context, PhotoPickerActivity.class);
	}

	public void setPhotoCount(int photoCount) {
		putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
	}

	public void setShowCamera(boolean showCamera) {
		putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
	}
}
