/*
 * A menu screen that opens CityBCardItem4ReferActivity with the "type" extra set to "qianbaoAcct"
 * for the first row and "custAcct" for the second; the back control finishes it. These strings
 * must match the ones CityBCardItem4ReferActivity compares against, because that screen picks its
 * title and endpoint from them.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnevio.app.R;

public class CityBCardItem4SubItemActivity extends Activity implements View.OnClickListener {

	private LinearLayout ll_city_card_item4_subitem1;
	private LinearLayout ll_city_card_item4_subitem2;
	/**
	 * Replaced on each row tap; it keeps nothing between taps.
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_bcard_item4_sub_item);

		initWidget();
		initWidgetListener();
	}

	private void initWidgetListener() {
		ll_city_card_item4_subitem1.setOnClickListener(this);
		ll_city_card_item4_subitem2.setOnClickListener(this);
	}

	private void initWidget() {
		ll_city_card_item4_subitem1 = (LinearLayout) findViewById(R.id.ll_city_card_item4_subitem1);
		ll_city_card_item4_subitem2 = (LinearLayout) findViewById(R.id.ll_city_card_item4_subitem2);
		
		// The back control goes through the same onClick as the two rows.
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_qbzhyecx);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_city_card_item4_subitem1:
			intent = new Intent(this, CityBCardItem4ReferActivity.class);
			intent.putExtra("type", "qianbaoAcct");
			startActivity(intent);
			break;
		case R.id.ll_city_card_item4_subitem2:
			intent = new Intent(this, CityBCardItem4ReferActivity.class);
			intent.putExtra("type", "custAcct");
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
