/*
 * Shows trade records in a ListView. It reads the List of maps stored under "list" in the "bd"
 * Bundle extra and hands it to RecordListAdapter.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.garnevio.app.R;
import com.garnevio.app.adapter.RecordListAdapter;

import java.util.List;
import java.util.Map;

public class CityACardTradeRecordResultActivity extends Activity {
	private ListView lv_list;
	private int size;
	private List<Map<String, String>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_acard_trade_record_result);
		lv_list = (ListView) findViewById(R.id.lv_list);
		// getItem must run before the adapter is built, because it fills the list field the
		// adapter receives.
		getItem();
		RecordListAdapter rla = new RecordListAdapter(list, this);
		lv_list.setAdapter(rla);
	}

	private List<Map<String, String>> getItem() {
		// The cast is unchecked. It expects the "bd" Bundle and its "list" entry, which
		// CityACardTradeRecordActivity puts there.
		list = (List<Map<String, String>>) getIntent().getBundleExtra(
				"bd").getSerializable("list");
		size = list.size();
		return list;
	}
}
