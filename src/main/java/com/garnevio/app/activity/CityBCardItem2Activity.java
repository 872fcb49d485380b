/*
 * Lets the user enter an ID number, looks up the card numbers linked to it and opens
 * CityBCardItem2SubItemActivity with the results. onCreate binds the views and listeners. The next
 * button validates the field, and getData then shows a progress dialog and posts the ID to
 * B_CHAXUN_KA_HAO on a worker thread. That thread fills the shared list field and posts what=1 or
 * what=0 to handler, which runs on the main thread, closes the dialog, and either shows a toast or
 * starts the next screen with the list and the ID number as extras.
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
import com.garnevio.app.utils.InternetUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressWarnings("deprecation")
public class CityBCardItem2Activity extends Activity implements View.OnClickListener {

	private EditText et_id_card_num;
	private Button btn_next;
	/**
	 * Raw response body of the latest lookup; it is written on the worker thread.
	 */
	private String result;
	/**
	 * Stays null until a lookup returns at least one entry; each successful lookup replaces it
	 * with a new list, and handler case 1 reads it.
	 */
	private List<String> list = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_bcard_item2);

		initWidget();
		initWidgetListener();
	}

	private void initWidgetListener() {
		btn_next.setOnClickListener(this);
	}

	private void initWidget() {
		et_id_card_num = (EditText) findViewById(R.id.et_id_card_num);
		btn_next = (Button) findViewById(R.id.btn_next);

		// The back control shares onClick with the button; its case only finishes the screen.
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_kygs);
	}

	/**
	 * Returns true when the field is missing, so true means stop; a field holding only spaces
	 * counts as empty after trim.
	 */
	private boolean checkInfo() {
		if (et_id_card_num.getText().toString().trim().isEmpty()) {
			return true;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The check is negated because checkInfo returns true for missing input.
			if (!checkInfo()) {
				 getData();
			} else {
				Toast.makeText(this, "信息未填写完整", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.chat_flip:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the lookup off the main thread and reports back through handler: what=1 means cards
	 * were found and what=0 means none were or the lookup failed.
	 */
	private void getData() {
		ProgressDialogInflater.showDialog(this, "正在查询您的卡号");
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 使用NameValuePair来保存要传递的Post参数
				params.add(new BasicNameValuePair("idNum", et_id_card_num
						.getText().toString().trim()));
				try {
					result = InternetUtil.httpPost(BaseApplication.B_CHAXUN_KA_HAO, params);
					Log.e("result", result);
					// The body must be a JSON array; an object or plain text throws JSONException,
					// which ends in what=0. Example: [{"iccardNo":"A"},{"iccardNo":"B"}] gives
					// list ["A","B"] and what=1, while [] gives what=0.
					JSONArray ja=new JSONArray(result);
					if(ja.length()>=1){
						list = new ArrayList<String>();
						for (int i = 0; i < ja.length(); i++) {
							// optString returns an empty string when the key is absent, so an
							// element without iccardNo still adds an entry.
							list.add(ja.getJSONObject(i).optString("iccardNo"));
						}
						sendMessage(1);
					}else{
						sendMessage(0);
					}
				} catch (ClientProtocolException e) {
					// A network or parse failure posts what=0, so the handler closes the dialog
					// shown by getData.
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
			
			private void sendMessage(int i) {
				Message msg=new Message();
				msg.what=i;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * The handler is built during construction on the main thread, so it uses the main looper and
	 * may show toasts and start activities; it closes the dialog before it looks at what.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg){
			ProgressDialogInflater.destroyDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(CityBCardItem2Activity.this, "查询不到您的卡号", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Intent intent = new Intent(CityBCardItem2Activity.this, CityBCardItem2SubItemActivity.class);
					Bundle bundle = new Bundle(); 
	                // The cast works because list is an ArrayList; CityBCardItem2SubItemActivity
	                // reads it back under the key "list".
	                bundle.putSerializable("list", (Serializable) list); 
	                intent.putExtras(bundle);
					intent.putExtra("idNum", et_id_card_num.getText().toString().trim());
					startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
}
