/*
 * Follows an avatar change end to end on the settings screen. A signed-in user is placed in Global
 * before the test, and the screen must first show that user's avatar. The test then walks the
 * pick, crop and upload steps by answering each started-for-result activity by hand. The photo
 * picker runs as a real activity, while the crop step is answered with a made-up bitmap. The
 * upload is confirmed by fetching the new file from the server and comparing its length with the
 * copy in the cache directory.
 */
package com.garnevio.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.SettingCenterFragment;
import com.garnevio.app.app.Global;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.User;
import com.garnevio.app.ui.CircleImageView;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
		User user = new User();
		user.setAccount("zhangsan");
		user.setPassword("zs123456");
		user.setAvatar("zhangsan.png");
		Global.setCurrentUser(user);
	}

	@Test
	public void pickCropAndUploadNewAvatar() throws Exception {
		SettingCenterFragment profile = Robolectric.buildActivity(SettingCenterFragment.class).setup().get();
		CircleImageView icon = (CircleImageView) profile.findViewById(R.id.icon);
		// The avatar URL is the server base, then avatarImages/, then the user's avatar file name.
		// Waiting for a RoundedDrawable shows the image was loaded and displayed rounded.
		assertEquals(BaseApplication.HTTP_BASE_URL + "avatarImages/zhangsan.png", icon.getUrl());
		TestSupport.waitFor(() -> icon.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);

		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		File photo = new File(pictures, "me.jpg");
		// An empty file is enough for the picker to list it, since only its path is matched below.
		new FileOutputStream(photo).close();

		profile.findViewById(R.id.iconSwicth).performClick();
		ShadowActivity shadow = shadowOf(profile);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
		ListView rows = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < rows.getCount(); i++) {
			// Selects the row whose item equals the photo's path, so the test does not depend on
			// where the picker places it.
			if (photo.getPath().equals(rows.getItemAtPosition(i))) {
				rows.performItemClick(null, i, i);
			}
		}
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Hands the picker's result back to the settings screen, which must then start the crop
		// request.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The crop request uses request code 11, the camera crop action, and the picked file's URI
		// as its data.
		assertEquals(11, crop.requestCode);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(photo), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop answer carries the bitmap in the "data" extra.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The avatar name changes only once the upload completes. The new name ends in .jpg.
		TestSupport.waitFor(() -> !"zhangsan.png".equals(Global.getCurrentUser().getAvatar()));
		String avatar = Global.getCurrentUser().getAvatar();
		assertTrue(avatar.endsWith(".jpg"));
		File saved = new File(BaseApplication.CACHE_DIR, avatar);
		HttpURLConnection stored = (HttpURLConnection) new URL(BaseApplication.HTTP_BASE_URL + "avatarImages/" + avatar).openConnection();
		assertEquals(200, stored.getResponseCode());
		// The same byte count on the server and in the cache shows the whole saved file was
		// uploaded.
		assertEquals(saved.length(), stored.getContentLength());
	}
}
