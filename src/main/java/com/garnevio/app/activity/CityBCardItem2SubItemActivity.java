/*
 * Shows the ID number and the card numbers passed in by CityBCardItem2Activity, lets the user pick
 * one in a spinner, and posts a loss report for it to B_GUASHI. The spinner keeps id_card_num in
 * step with the selection. The button starts getData, whose worker thread posts what=1 or what=2
 * to handler on the main thread; handler closes the dialog and shows the outcome as a toast.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.activity.dialog.ProgressDialogInflater;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.utils.InternetUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class CityBCardItem2SubItemActivity extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	private TextView tv_id_num;
	private Spinner sp_card_num;
	private Button btn_lose;
	/**
	 * Card number that goes into the report; it starts as the first list entry and then follows
	 * the spinner selection.
	 */
	private String id_card_num;
	private ArrayAdapter<String> adapter;
	private List<String> list = null;
	private String idNum;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_bcard_item2_sub_item);

		// Order matters: initData fills list and idNum and initWidget finds the views before
		// initSpinner uses both, and listeners are attached only once the views exist.
		initData();
		initWidget();
		initSpinner();
		initWidgetListener();
	}

	private void initWidgetListener() {
		sp_card_num.setOnItemSelectedListener(this);
		btn_lose.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = this.getIntent();
		// Reads the extras written by CityBCardItem2Activity under "list" and "idNum"; get(0)
		// needs at least one entry, and that screen only opens this one after finding one.
		list = (List<String>) intent.getExtras().getSerializable("list");
		idNum = intent.getStringExtra("idNum");
		id_card_num = list.get(0);
	}

	private void initSpinner() {
		tv_id_num.setText("身份证：" + idNum);
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		sp_card_num.setAdapter(adapter);
		// 显示下拉列表
		sp_card_num.setVisibility(View.VISIBLE);
	}

	private void initWidget() {
		tv_id_num = (TextView) findViewById(R.id.tv_id_num);
		sp_card_num = (Spinner) findViewById(R.id.sp_card_num);
		btn_lose = (Button) findViewById(R.id.btn_lose);
	}

	@Override
	public void onClick(View v) {
		// Only btn_lose registers this listener, so no view id check is needed.
		getData();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Position indexes the same list the adapter shows; picking the second row sets
		// id_card_num to list.get(1).
		id_card_num = list.get(position);
		Log.e("ooooooooo", id_card_num);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	/**
	 * Posts the loss report: an exact "success" body maps to what=1 and any other body or a failed
	 * request to what=2.
	 */
	private void getData() {
		ProgressDialogInflater.showDialog(this, "正在挂失");
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// 使用NameValuePair来保存要传递的Post参数
				params.add(new BasicNameValuePair("idNum", idNum));
				// The card number is read when the thread runs, so it is the selection at that
				// moment.
				params.add(new BasicNameValuePair("iccardNo", id_card_num));
				try {
					result = InternetUtil.httpPost(BaseApplication.B_GUASHI, params);
					Log.e("result", result);
					// The match is exact and case-sensitive, so "SUCCESS" or "success" with
					// trailing whitespace goes to what=2.
					if (result.equals("success")) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
					else {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}

				} catch (ClientProtocolException e) {
					// An exception posts what=2, so the dialog is closed and the failure shown.
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the main looper; every what other than 1 is shown as failure, and the dialog is
	 * closed for each message.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg){
			ProgressDialogInflater.destroyDialog();
			if (msg.what == 1) {
				Toast.makeText(CityBCardItem2SubItemActivity.this, "预挂失成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CityBCardItem2SubItemActivity.this, "预挂失失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
