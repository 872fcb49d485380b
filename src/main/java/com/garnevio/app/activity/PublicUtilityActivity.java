/*
 * Menu screen of utilities to query: only the electricity row is wired, opening
 * PublicUtilityItem2Activity, and chat_flip closes the screen.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnevio.app.R;

/**
 * 公用事业缴费：选择要查询的事业（电费）
 */
public class PublicUtilityActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_utility);
		findViewById(R.id.ll_electricity).setOnClickListener(this);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.psv_share_bills);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_electricity:
			startActivity(new Intent(this, PublicUtilityItem2Activity.class));
			break;
		case R.id.chat_flip:
			finish();
			break;
		}
	}
}
