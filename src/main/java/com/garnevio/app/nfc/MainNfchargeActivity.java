/*
 * Shows the main_nfcharge layout and does nothing else: it reads no card and keeps no state.
 */
package com.garnevio.app.nfc;

import android.app.Activity;
import android.os.Bundle;

import com.garnevio.app.R;

/**
 * StartNfcActivity 的“充值”选项卡：提示贴卡，读到的卡由 StartNfcActivity 转到充值页面
 */
public class MainNfchargeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_nfcharge);
	}
}
