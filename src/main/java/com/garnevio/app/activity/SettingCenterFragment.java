/*
 * Profile editor for the user held by Global. It loads the avatar from the server, lets the user
 * pick one photo (request 9) and hands it to AppTools.startPhotoZoom for cropping. It then handles
 * request 11 by reading a "data" bitmap. That bitmap is saved to the cache directory under a
 * random name and uploaded with the account name. Only a "suc" reply writes the new file name into
 * the user and Global. Logout clears the current user and closes the screen.
 */
package com.garnevio.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.activity.base.CommonBaseActivity;
import com.garnevio.app.app.Global;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.User;
import com.garnevio.app.component.WebImageView;
import com.garnevio.app.ui.CircleImageView;
import com.garnevio.app.utils.AppTools;
import com.garnevio.app.utils.FileUtil;
import com.garnevio.app.utils.HttpClientUtil;
import com.garnevio.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import me.iwf.photopicker.utils.PhotoPickerIntent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingCenterFragment extends CommonBaseActivity implements
		View.OnClickListener {

	CircleImageView icon;
	User user;
	/**
	 * The newly saved avatar file; the upload callback reads it later to record its name.
	 */
	File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_edit);
		initViews();
	}

	private void initViews() {
		user = Global.getCurrentUser();
		findViewById(R.id.chat_flip).setOnClickListener(this);
		findViewById(R.id.chat_flip).setVisibility(View.VISIBLE);
		icon = (CircleImageView) findViewById(R.id.icon);
		((TextView) findViewById(R.id.TITLE_TEXT))
				.setText(R.string.label_setting_modify_profile);
		((WebImageView) findViewById(R.id.icon)).load(
				BaseApplication.HTTP_BASE_URL + BaseApplication.AVATARIMAGES_URL+user.getAvatar(),
				R.drawable.test_head_img);
		findViewById(R.id.iconSwicth).setOnClickListener(this);
		findViewById(R.id.logoutButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_flip:
			finish();
			break;
		case R.id.iconSwicth:
			PhotoPickerIntent intent = new PhotoPickerIntent(this);
			intent.setPhotoCount(1);
			intent.setShowCamera(true);
			// Request code 9 is matched in onActivityResult to start cropping.
			startActivityForResult(intent, 9);
			break;
		case R.id.logoutButton:
			doLogout();
			break;
		default:
			break;
		}
	}

	private void doLogout() {
		Global.clearCurrentUser();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; cancelled results skip straight to the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 9:
				if (data != null) {
					List<String> photos = data
							.getStringArrayListExtra("SELECTED_PHOTOS");
					// Only the first path is used, which matches setPhotoCount(1).
					if (photos.size() > 0) {
						Uri uri = Uri.fromFile(new File(photos.get(0)));
						AppTools.startPhotoZoom(this, uri); // 剪裁
					}
				}
				break;
			case 11: {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap bitmap = extras.getParcelable("data");
						icon.setImageBitmap(bitmap);

						// The cached copy of the previous avatar is deleted before the new file is
						// written.
						if (user.getAvatar() != null) {
							file = new File(BaseApplication.CACHE_DIR + "/"
									+ user.getAvatar());
							FileUtil.deleteQuietly(file);
						}
						// A UUID name keeps the new file from reusing the previous avatar's name.
						file = FileUtil.saveFile(new File(
								BaseApplication.CACHE_DIR + "/"
										+ StringUtils.getUUID() + ".jpg"),
								bitmap);

						RequestParams params = new RequestParams();
						try {
							params.put("username", user.getAccount());
							// Adding a File can throw FileNotFoundException; that is caught below,
							// and the upload is then skipped without a toast.
							params.put("avatar", file);
							params.put("avatarFilename", file.getName());
							HttpClientUtil.postJson(
									"view/eoop/hamk/manage/uploadAvatar.action",
									params, new JsonHttpResponseHandler() {
										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												Throwable throwable,
												JSONObject errorResponse) {
											super.onFailure(statusCode,
													headers, throwable,
													errorResponse);
											showToast(R.string.tip_avatar_upload_fail);
										}

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												JSONObject response) {
											try {
												if (response.get("msg")
														.toString().equals("suc")) {
													user.setAvatar(file.getName());
													Global.updateAvatar(user);
												} else {
													showToast(R.string.tip_avatar_upload_fail);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
			}
		}
		// Called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
