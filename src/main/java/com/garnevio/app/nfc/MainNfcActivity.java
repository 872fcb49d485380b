/*
 * Shows the main_nfc layout and does nothing else: it reads no card and keeps no state.
 */
package com.garnevio.app.nfc;

import android.app.Activity;
import android.os.Bundle;

import com.garnevio.app.R;

/**
 * StartNfcActivity 的“圈存”选项卡：提示贴卡，读到的卡由 StartNfcActivity 转到圈存页面
 */
public class MainNfcActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_nfc);
	}
}
