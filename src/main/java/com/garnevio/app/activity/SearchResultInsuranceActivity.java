/*
 * Shows the ID number, card number and balance passed as the "id", "cardno" and "balance" intent
 * extras, each behind a fixed label.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garnevio.app.R;

/**
 * <p>
 * 社保查询结果界面
 */
public class SearchResultInsuranceActivity extends Activity {
	private TextView tv_id, tv_card_no , tv_balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_insurance_result);
		initWidget();
	}

	private void initWidget() {
		Intent intent = getIntent();

		tv_id = (TextView) findViewById(R.id.tv_id);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		// A missing extra returns null, and string concatenation then prints "null" after the
		// label.
		tv_id.setText("身份证号:"+intent.getStringExtra("id"));
		tv_card_no.setText("社保卡号:"+intent.getStringExtra("cardno"));
		tv_balance.setText("余额:"+intent.getStringExtra("balance"));
	}

}
