/*
 * Collects an ID number, a card number, and old and new passwords, then posts them to
 * B_XIUGAI_MIMA on a worker thread to change the card password. The button checks all four fields
 * first. getData shows a dialog and sends the trimmed values. It posts what=1 when the body equals
 * "success", and what=0 for any other body or an exception. handler runs on the main thread,
 * closes the dialog, shows a toast, and finishes the screen only on success.
 */
package com.garnevio.app.activity;

import android.app.Activity;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings("deprecation")
public class CityBCardItem3Activity extends Activity implements View.OnClickListener {

	private EditText et_id_num;
	private EditText et_id_card_num;
	private EditText et_id_old_psw;
	private EditText et_id_new_psw;
	private Button btn_change_psw;
	private String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_bcard_item3);

		initWidget();
		initWidgetListener();
	}

	private void initWidgetListener() {
		btn_change_psw.setOnClickListener(this);
	}

	private void initWidget() {
		et_id_num = (EditText) findViewById(R.id.et_id_num);
		et_id_card_num = (EditText) findViewById(R.id.et_id_card_num);
		et_id_old_psw = (EditText) findViewById(R.id.et_id_old_psw);
		et_id_new_psw = (EditText) findViewById(R.id.et_id_new_psw);
		btn_change_psw = (Button) findViewById(R.id.btn_change_psw);
		
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_mmxg);
	}

	/**
	 * Returns true when any of the four fields trims to empty; one blank field is enough to block
	 * the request.
	 */
	private boolean checkInfo() {
		if (et_id_card_num.getText().toString().trim().isEmpty()
				|| et_id_num.getText().toString().trim().isEmpty()
				|| et_id_old_psw.getText().toString().trim().isEmpty()
				|| et_id_new_psw.getText().toString().trim().isEmpty()) {
			return true;

		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_psw:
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

	private void getData() {
		ProgressDialogInflater.showDialog(this, "正在修改密码");
		new Thread() {
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 使用NameValuePair来保存要传递的Post参数
				params.add(new BasicNameValuePair("idNum", et_id_num.getText()
						.toString().trim()));
				// Values are trimmed, so leading or trailing spaces in either password are dropped
				// before sending; the keys are idNum, cardnum, oldpwd and newpwd.
				params.add(new BasicNameValuePair("cardnum", et_id_card_num
						.getText().toString().trim()));
				params.add(new BasicNameValuePair("oldpwd", et_id_old_psw
						.getText().toString().trim()));
				params.add(new BasicNameValuePair("newpwd", et_id_new_psw
						.getText().toString().trim()));
				try {
					result = InternetUtil.httpPost(BaseApplication.B_XIUGAI_MIMA,
							params);
					Log.e("result", result);
					// The match is exact, so any other body, including "success" with surrounding
					// whitespace, reports failure.
					if (result.equals("success")) {
						sendMessage(1);
					}
					else {
						sendMessage(0);
					}

				} catch (ClientProtocolException e) {
					// An exception reports failure too, so the handler closes the dialog.
					e.printStackTrace();
					sendMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					sendMessage(0);
				}
			}
			
			// Wraps the result code in a Message so that handler, not the worker thread, touches
			// the UI.
			private void sendMessage(int i) {
				Message msg=new Message();
				msg.what=i;
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Built on the main thread during construction, so it uses the main looper.
	 */
	public Handler handler=new Handler(){
		public void handleMessage(Message msg){
			ProgressDialogInflater.destroyDialog();
			switch (msg.what) {
			case 0:
				Toast.makeText(CityBCardItem3Activity.this, "密码修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(CityBCardItem3Activity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
				// The screen closes only on success; after a failure the user keeps the filled
				// fields and can retry.
				finish();
				break;

			default:
				break;
			}
		}
	};
}
