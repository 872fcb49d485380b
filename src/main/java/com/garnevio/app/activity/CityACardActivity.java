/*
 * Menu screen that sends each tapped row to its own activity, reusing one Intent field for every
 * launch, while the chat_flip view closes the screen and returns to whichever activity started it.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.nfc.StartNfcActivityNew;

/**
 * 汇安一卡通: the A-card menu.
 */
public class CityACardActivity extends Activity implements View.OnClickListener {
	/**
	 * Holds the most recent launch Intent; it is rebuilt on every click, so no extras carry over
	 * from one launch to the next.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_acard);
		findViewById(R.id.ll_city_card_item1).setOnClickListener(this);
		findViewById(R.id.ll_city_card_item2).setOnClickListener(this);
		findViewById(R.id.ll_city_card_item4).setOnClickListener(this);
		findViewById(R.id.ll_city_card_item5).setOnClickListener(this);
		findViewById(R.id.ll_city_card_item6).setOnClickListener(this);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_hakt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_card_item1:
			intent = new Intent(this, StartNfcActivityNew.class);
			// Only this launch carries an extra, the boolean isFromStartActivity; the other rows
			// start their screens with a bare Intent.
			intent.putExtra("isFromStartActivity", true);
			startActivity(intent);
			break;
		case R.id.ll_city_card_item2:
			intent = new Intent(this, CityACardItem2Activity.class);
			startActivity(intent);
			break;
		case R.id.ll_city_card_item4:
			intent = new Intent(this, CityACardItem4SubItemActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_city_card_item5:
			intent = new Intent(this, CityACardTradeRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_city_card_item6:
			intent = new Intent(this, CityACardhealthInsurance.class);
			startActivity(intent);
			break;
		case R.id.chat_flip:
			finish();
			break;
		default:
			break;
		}
	}
}
