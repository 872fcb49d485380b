/*
 * Reads a utility account number, posts it on a background thread, converts the XML reply to JSON,
 * and starts UtilityRecordActivity with the account fields and a list of billing records. A null
 * reply or a caught protocol, I/O or JSON exception sends message 0 to handler. The handler then
 * closes the progress dialog and shows a failure toast. On the success path the worker thread
 * closes the dialog itself, because no message is sent.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.activity.dialog.ProgressDialogInflater;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.utils.NetWorkUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * <p>
 * 公用事业查询界面
 */
public class PublicUtilityItem2Activity extends Activity implements
		View.OnClickListener {
	private Button btn_search;
	private EditText et_hu_num;
	/**
	 * Raw reply written by the worker thread and read only inside that same thread.
	 */
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_utility_item2);
		initWidget();
		initWidgetListener();
	}

	private void initWidgetListener() {
		btn_search.setOnClickListener(this);
	}

	private void initWidget() {
		btn_search = (Button) findViewById(R.id.btn_search);
		et_hu_num = (EditText) findViewById(R.id.et_hu_num);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_dfcx);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The text is trimmed first, so input made only of spaces counts as empty and no
			// request is sent.
			if (et_hu_num.getText().toString().trim().isEmpty()) {
				Toast.makeText(this, "信息未填写完整", Toast.LENGTH_SHORT).show();
			} else {
				getData();
			}

			break;
		case R.id.chat_flip:
			finish();
			break;
		}
	}

	private void getData() {
		// Closed later either on the success path or in handler, so each outcome dismisses it
		// once.
		ProgressDialogInflater.showDialog(this, "正在查询");
		new Thread() {
			public void run() {
				// The single form field "idNum" carries the trimmed input, read from the EditText
				// on the worker thread.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("idNum", et_hu_num.getText()
						.toString().trim()));
				try {
					result = NetWorkUtils.httpPost(
							BaseApplication.DIANLI_QIANFEI, params);
					if (result != null) {
						// XML.toJSONObject maps each element to a key. The reply must therefore
						// nest qianfeiResp and recordResp inside a root "power" element. Any
						// missing key throws JSONException, which is caught below.
						JSONObject siginObject = XML.toJSONObject(result);
						JSONObject jsonobject = siginObject.getJSONObject("power");
						JSONObject qianfeiResp = jsonobject
								.getJSONObject("qianfeiResp");
						JSONObject jsonobject2 = jsonobject.getJSONObject("recordResp");
						// Each powerList entry must hold DFNY, JE and SFSJ. If one is missing, the
						// JSONException aborts the whole result and reports failure, not a partial
						// list.
						JSONArray siginJsonArray = jsonobject2.getJSONArray("powerList");
						int size = siginJsonArray.length();
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						for (int i = 0; i < size; i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("DFNY", siginJsonArray.getJSONObject(i)
									.getString("DFNY"));
							map.put("JE", siginJsonArray.getJSONObject(i)
									.getString("JE"));
							map.put("SFSJ", siginJsonArray.getJSONObject(i)
									.getString("SFSJ"));
							list.add(map);
						}
						Intent intent = new Intent(PublicUtilityItem2Activity.this,UtilityRecordActivity.class);
						
						intent.putExtra("ZHH", qianfeiResp.getString("ZHH"));
						intent.putExtra("HM", qianfeiResp.getString("HM"));
						intent.putExtra("DZ", qianfeiResp.getString("DZ"));
						Bundle bundle = new Bundle();
						// The ArrayList of HashMaps is serializable, so the cast lets the record
						// list travel in the Bundle under "list".
						bundle.putSerializable("list", (Serializable) list);
						intent.putExtras(bundle);
						// Closed here because the success path never goes through handler.
						ProgressDialogInflater.destroyDialog();
						startActivity(intent);
					} else {
						// 查询失败
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				} catch (JSONException e) {
					Log.e("josn解析出错", "josn解析出错");
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	/**
	 * The handler is created as a field of the Activity on the main thread, so handleMessage runs
	 * on the UI thread. Message 0 shows a query-failure toast. Message 1 shows a password-change
	 * toast and finishes. This file only ever sends 0.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 请求完成，关闭progressdialog
			ProgressDialogInflater.destroyDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(PublicUtilityItem2Activity.this, "查询失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(PublicUtilityItem2Activity.this, "密码修改成功",
						Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

}
