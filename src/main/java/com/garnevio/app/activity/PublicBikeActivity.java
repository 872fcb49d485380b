/*
 * Offers two actions: opening the bike station map and looking up rental records by card number.
 * The map path is driven by events. The activity registers with the shared BicycleService, asks
 * for the city setting, asks for the stations once that succeeds, and unregisters when either step
 * fails or the stations arrive. The record lookup runs on a worker thread that parses the JSON
 * into a list of string maps and hands it to the handler, which refills the adapter's list on the
 * main thread.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.activity.dialog.ProgressDialogInflater;
import com.garnevio.app.adapter.RentBikeRecordAdapter;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.core.BicycleService;
import com.garnevio.app.interfaces.IAssetsEvent;
import com.garnevio.app.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共自行车：站点地图和按卡号查询租车记录
 */
public class PublicBikeActivity extends Activity implements View.OnClickListener, IAssetsEvent {
	private EditText et_card_no;
	private ListView lv_list;
	/**
	 * Backing list shared with the adapter; only the handler changes it, clearing and refilling it
	 * in place so the adapter keeps the same reference.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_bike);
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(new RentBikeRecordAdapter(this, list));
		findViewById(R.id.ll_bike_map).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.psv_public_bike);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_bike_map:
			// 先读取城市设置和站点，读取完成后打开地图
			BicycleService.getInstance().getAssetsEventListener().addEvent(this);
			// bike_city_code is the key that loadCitySetting looks up in city_settings.json.
			BicycleService.getInstance().loadCitySetting(getString(R.string.bike_city_code));
			break;
		case R.id.btn_search:
			if (et_card_no.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
			} else {
				getData(et_card_no.getText().toString().trim());
			}
			break;
		case R.id.chat_flip:
			finish();
			break;
		}
	}

	@Override
	public void onCitySettingLoaded(int result) {
		// A result of 0 means the setting was stored, so the stations for that city are read next;
		// on failure the activity unregisters, because no station load follows.
		if (result == 0)
			BicycleService.getInstance().loadBicyclesInfo();
		else
			BicycleService.getInstance().getAssetsEventListener().removeEvent(this);
	}

	@Override
	public void onBicyclesInfoLoaded(int result) {
		// Unregistered before the result is acted on, so the next map request starts from a fresh
		// registration; addEvent ignores duplicates in any case.
		BicycleService.getInstance().getAssetsEventListener().removeEvent(this);
		if (result == 0)
			startActivity(new Intent(this, BicycleMap.class));
	}

	private void getData(final String cardNo) {
		ProgressDialogInflater.showDialog(this, "正在查询");
		new Thread() {
			public void run() {
				// Built inside the worker from the final cardNo that was captured and trimmed at
				// click time.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("iccardNo", cardNo));
				try {
					JSONObject jo = new JSONObject(NetWorkUtils.httpPost(
							BaseApplication.ZUCHE_JILU, params));
					// optString gives "" when the key is missing, so a body without resultMessage
					// counts as a failure.
					if (!jo.optString("resultMessage").equals("success")) {
						handler.sendEmptyMessage(0);
						return;
					}
					// getJSONArray throws if rentBikeList is missing; the catch then sends 0 and
					// the failure toast appears.
					JSONArray ja = jo.getJSONArray("rentBikeList");
					List<Map<String, String>> records = new ArrayList<Map<String, String>>();
					for (int i = 0; i < ja.length(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						// Each record keeps only these four keys, and any missing key is stored as
						// an empty string.
						for (String key : new String[]{"rttime", "rtshed", "leasetime", "leaseshed"}) {
							map.put(key, ja.getJSONObject(i).optString(key));
						}
						records.add(map);
					}
					// Parsed records travel in msg.obj with what set to 1; every failure path
					// sends what 0 with no object.
					handler.obtainMessage(1, records).sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	public Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			ProgressDialogInflater.destroyDialog();
			if (msg.what == 1) {
				// An empty result still replaces the previous list, so old records disappear and
				// the no-record toast appears.
				list.clear();
				list.addAll((List<Map<String, String>>) msg.obj);
				((RentBikeRecordAdapter) lv_list.getAdapter()).notifyDataSetChanged();
				if (list.isEmpty()) {
					Toast.makeText(PublicBikeActivity.this, "暂无租车记录", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PublicBikeActivity.this, "查询失败，请检查卡号", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
