/*
 * Looks up a health-insurance balance from a card number and an ID number. Tapping search with
 * both fields filled starts a worker thread that posts them to YI_BAO_YU_E. On a "success"
 * resultMessage, the worker starts SearchResultInsuranceActivity with the balance, id and cardno,
 * and closes the progress dialog itself. Every failure instead posts 0 to handler, which closes
 * the dialog and shows a toast on the main thread.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import org.json.JSONException;
import org.json.JSONObject;

public class CityACardhealthInsurance extends Activity implements
		View.OnClickListener {
	private Button btn_search;
	private EditText et_iccard_no, et_num;
	/**
	 * Holds the raw text of the latest response, written by the worker thread.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_insurance);
		initWidget();
		initWidgetListener();
	}

	private void initWidgetListener() {
		btn_search.setOnClickListener(this);
	}

	private void initWidget() {
		btn_search = (Button) findViewById(R.id.btn_search);
		et_iccard_no = (EditText) findViewById(R.id.et_iccard_no);
		et_num = (EditText) findViewById(R.id.et_num);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_ybyecx);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// Both fields are trimmed, so spaces alone do not count as filled in.
			if (!et_iccard_no.getText().toString().trim().isEmpty()
					&& !et_num.getText().toString().trim().isEmpty())
				getData();
			else
				Toast.makeText(this, "信息未填写完整", Toast.LENGTH_SHORT)
						.show();
			break;
		case R.id.chat_flip:
			finish();
			break;
		default:
			break;
		}
	}

	private void getData() {
		ProgressDialogInflater.showDialog(this, "正在查询");
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The parameter names are crossed with the field order: et_num is sent as "idNum"
				// and et_iccard_no as "iccardNo".
				params.add(new BasicNameValuePair("idNum", et_num.getText()
						.toString().trim()));
				params.add(new BasicNameValuePair("iccardNo", et_iccard_no
						.getText().toString().trim()));
				try {
					result = InternetUtil.httpPost(BaseApplication.YI_BAO_YU_E,
							params);
					JSONObject jo = new JSONObject(result);
					// getString throws JSONException when resultMessage is missing, and the catch
					// turns that into message 0. The same happens if socialInsurance or any of its
					// three fields is absent.
					if (jo.getString("resultMessage").equals("success")) {
						Intent intent = new Intent(
								CityACardhealthInsurance.this,
								SearchResultInsuranceActivity.class);
						JSONObject socialInsurance = jo
								.getJSONObject("socialInsurance");
						intent.putExtra("balance",
								socialInsurance.getString("balance"));
						intent.putExtra("id", socialInsurance.getString("id"));
						intent.putExtra("cardno",
								socialInsurance.getString("cardno"));
						// The success path never goes through handler. The worker starts the next
						// screen and then closes the dialog directly.
						startActivity(intent);
						ProgressDialogInflater.destroyDialog();
					} else {
						sendMessage(0);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					sendMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage(0);
				} catch (JSONException e) {
					e.printStackTrace();
					sendMessage(0);
				}
			}

			// Posts a result code to handler; this thread only ever sends 0.
			private void sendMessage(int what) {
				Message msg = new Message();
				msg.what = what;
				handler.sendMessage(msg);
			}
		}.start();
	}

	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so every message code, including unknown
			// ones, closes it.
			ProgressDialogInflater.destroyDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(CityACardhealthInsurance.this, "查询失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(CityACardhealthInsurance.this, "密码修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			default:
				break;
			}
		}
	};
}
