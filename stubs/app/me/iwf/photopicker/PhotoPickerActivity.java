/*
 * Stand-in for the PhotoPicker library's picker screen (me.iwf.photopicker), which is not served.
 * Lists the pictures in the device's DCIM and Pictures folders (with a camera row first when asked);
 * each tap picks one, and once the allowed count is picked the paths go back under "SELECTED_PHOTOS".
 */
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
	public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
	private static final String CAMERA_ROW = "Camera";

	private final ArrayList<String> rows = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false)) {
			rows.add(CAMERA_ROW);
		}
		addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	private void addPictures(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
				rows.add(file.getPath());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String row = rows.get(position);
		if (CAMERA_ROW.equals(row)) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		} else {
			pick(row);
		}
	}

	/** The camera answers with a small bitmap under "data"; it is kept in DCIM and picked. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			dir.mkdirs();
			File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				pick(file.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void pick(String path) {
		if (!selected.contains(path)) {
			selected.add(path);
		}
		// The picker returns as soon as the count is reached, with a count of 1 when none is
		// given. The library's picker instead lets choices be toggled and sends them back only
		// when the user confirms.
		if (selected.size() >= getIntent().getIntExtra(EXTRA_MAX_COUNT, 1)) {
			Intent result = new Intent();
			result.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selected);
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
