/*
 * Shows an electricity query result passed in by extras. The ZHH, HM and DZ strings fill three
 * labelled header lines, and the serializable "list" of maps becomes one three-line row per record
 * in a plain ArrayAdapter list.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 电费查询结果：户号、户名、地址和缴费记录
 */
public class UtilityRecordActivity extends Activity implements View.OnClickListener {

	/**
	 * Covers the unchecked cast of the "list" extra to List<Map<String, String>>.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_utility_record);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.psv_utility_record);
		((TextView) findViewById(R.id.tv_zhh)).setText("户号：" + getIntent().getStringExtra("ZHH"));
		((TextView) findViewById(R.id.tv_hm)).setText("户名：" + getIntent().getStringExtra("HM"));
		((TextView) findViewById(R.id.tv_dz)).setText("地址：" + getIntent().getStringExtra("DZ"));

		List<Map<String, String>> list = (List<Map<String, String>>) getIntent()
				.getSerializableExtra("list");
		List<String> items = new ArrayList<String>();
		// Each row joins DFNY, JE and SFSJ with newlines, and a missing key prints as "null"; for
		// example, JE "35.2" shows as 金额：35.2元.
		for (Map<String, String> map : list) {
			items.add("电费年月：" + map.get("DFNY") + "\n金额：" + map.get("JE")
					+ "元\n缴费时间：" + map.get("SFSJ"));
		}
		((ListView) findViewById(R.id.lv_list)).setAdapter(new ArrayAdapter<String>(
				this, android.R.layout.simple_list_item_1, items));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
