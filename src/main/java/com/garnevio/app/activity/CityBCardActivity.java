/*
 * A card service menu with six rows and a back view. A click is routed by view id. The first row
 * opens StartNfcActivityNew with the "isFromStartActivity" flag set to true. Rows two to five open
 * their own screens: item2, item3, the item4 sub-menu and the trade-record query. The back view
 * closes the menu. Screens are started without finishing this one, so the menu stays on the back
 * stack beneath them.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.nfc.StartNfcActivityNew;

public class CityBCardActivity extends Activity implements View.OnClickListener {
	private LinearLayout ll_city_card_item1, ll_city_card_item2,
			ll_city_card_item3, ll_city_card_item4, ll_city_card_item5,
			ll_city_card_item6;
	/**
	 * This field is shared by rows two to five and replaced on each click. The NFC row uses its
	 * own local Intent instead.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_bcard);
		initWidget();
		initWidgetListener();
	}

	private void initWidgetListener() {
		ll_city_card_item1.setOnClickListener(this);
		ll_city_card_item2.setOnClickListener(this);
		ll_city_card_item3.setOnClickListener(this);
		ll_city_card_item4.setOnClickListener(this);
		ll_city_card_item5.setOnClickListener(this);
		// ll_city_card_item6 gets this listener, but onClick has no case for its id, so a tap
		// falls through to default.
		ll_city_card_item6.setOnClickListener(this);
	}

	private void initWidget() {
		ll_city_card_item1 = (LinearLayout) findViewById(R.id.ll_city_card_item1);
		ll_city_card_item2 = (LinearLayout) findViewById(R.id.ll_city_card_item2);
		ll_city_card_item3 = (LinearLayout) findViewById(R.id.ll_city_card_item3);
		ll_city_card_item4 = (LinearLayout) findViewById(R.id.ll_city_card_item4);
		ll_city_card_item5 = (LinearLayout) findViewById(R.id.ll_city_card_item5);
		ll_city_card_item6 = (LinearLayout) findViewById(R.id.ll_city_card_item6);
		// The back view shares this activity's onClick and reaches the chat_flip case.
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT))
				.setText(R.string.tip_smkbk);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_card_item1:
		    Intent nfcIntent = new Intent(this,StartNfcActivityNew.class);
            // This boolean extra is the only data passed to StartNfcActivityNew; the other rows
            // pass none.
            nfcIntent.putExtra("isFromStartActivity", true);
            startActivity(nfcIntent);
			break;
		case R.id.ll_city_card_item2:
			intent = new Intent(this, CityBCardItem2Activity.class);
			startActivity(intent);
			break;
		case R.id.ll_city_card_item4:
			intent = new Intent(this, CityBCardItem4SubItemActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_city_card_item5:
			intent = new Intent(this, CityBCardTradeRecordActivity.class);
			startActivity(intent);
			break;
		// Case order does not matter because the switch matches exact ids. Item3 can come after
		// item5 with no change in behavior.
		case R.id.ll_city_card_item3:
			intent = new Intent(this, CityBCardItem3Activity.class);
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
