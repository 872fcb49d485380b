/*
 * Submits a pre-loss report for a card. Once both fields are filled, getData posts the trimmed
 * card number and ID number from a background thread, and the handler reports the outcome on the
 * main thread. A progress dialog covers the request: getData shows it and the handler dismisses
 * it. Only a response body exactly equal to "success" counts as reported; anything else, including
 * an exception, shows the failure toast.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.activity.dialog.ProgressDialogInflater;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 汇安一卡通预挂失: posts the card number and the ID number, a "success" body means reported.
 */
public class CityACardItem2Activity extends Activity implements View.OnClickListener {
	private EditText et_card_no, et_id_card_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_acard_item2);
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		et_id_card_num = (EditText) findViewById(R.id.et_id_card_num);
		findViewById(R.id.btn_lose).setOnClickListener(this);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_kygs);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lose:
			// Both fields are checked after trimming, so input made only of spaces counts as empty
			// and no request is sent.
			if (et_card_no.getText().toString().trim().isEmpty()
					|| et_id_card_num.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "信息未填写完整", Toast.LENGTH_SHORT).show();
			} else {
				getData();
			}
			break;
		case R.id.chat_flip:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData() {
		ProgressDialogInflater.showDialog(this, "正在挂失");
		// Built on the UI thread before the worker starts, so the worker never reads the
		// EditTexts; it is final so the anonymous thread can capture it.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("iccardNo", et_card_no.getText().toString().trim()));
		params.add(new BasicNameValuePair("idNum", et_id_card_num.getText().toString().trim()));
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// what starts at 0, so if httpPost throws, the message still goes out with 0;
					// a body such as "success " with a trailing space also gives 0 because equals
					// is exact.
					msg.what = "success".equals(NetWorkUtils.httpPost(BaseApplication.A_GUA_SHI, params)) ? 1 : 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent on both the success and exception paths, so the dialog opened in getData is
				// always dismissed.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there and may show toasts and close the
	 * dialog.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			ProgressDialogInflater.destroyDialog();
			if (msg.what == 1) {
				Toast.makeText(CityACardItem2Activity.this, "预挂失成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CityACardItem2Activity.this, "预挂失失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
