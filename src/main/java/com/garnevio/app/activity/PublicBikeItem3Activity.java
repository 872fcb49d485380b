package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnevio.app.R;

/**
 * Info page chosen by the "type" extra: "1" fast card search, "2" open a card, "3" volunteer card,
 * "4" personal card, "5" contact us, "6" tram, "7" medical.
 */
public class PublicBikeItem3Activity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_bike_item3);
		// type is 1-based: "5" gives index 4 in both card_info_titles and card_info_texts, so the
		// two arrays must keep the same order.
		int index = Integer.parseInt(getIntent().getStringExtra("type")) - 1;
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(getResources().getStringArray(R.array.card_info_titles)[index]);
		((TextView) findViewById(R.id.tv_content)).setText(getResources().getStringArray(R.array.card_info_texts)[index]);
		findViewById(R.id.chat_flip).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
