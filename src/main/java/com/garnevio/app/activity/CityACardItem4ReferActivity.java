/*
 * Runs a card balance lookup for one of two account kinds, chosen by the "type" Intent extra. The
 * user enters a card number and password, then taps the button or presses Enter. go() shows a
 * progress dialog and calls CardNetWorkUtils on a new thread. The worker posts 1 or 0 to handler,
 * which runs on the main thread, closes the dialog, and either shows a toast or opens
 * DemandResultActivity. The worker stores its result in mCardInfo before posting 1, and handler
 * reads it from there.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.activity.dialog.ProgressDialogInflater;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.CardInfo;
import com.garnevio.app.utils.CardNetWorkUtils;

public class CityACardItem4ReferActivity extends Activity implements View.OnClickListener,View.OnKeyListener{
	private EditText et_1,et_2;
	private Button bt_1;
	private CardInfo mCardInfo=null;
	/**
	 * The order matters: run() builds paramValues in the same order, card number first as "ID" and
	 * password second.
	 */
	private String[] paramNames = { "ID", "password" };
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_acard_item4_refer);
		// initWidget compares type, so getType must run first, and the launching Intent must carry
		// a "type" extra.
		getType();
		initWidget();
		initWidgetListener();
	}
	private void initWidgetListener() {
		et_2.setOnKeyListener(this);
		bt_1.setOnClickListener(this);
	}
	private void getType() {
		type = getIntent().getStringExtra("type");
	}
	private void initWidget() {
		et_1 = (EditText) findViewById(R.id.et_card_no);
		et_2 = (EditText) findViewById(R.id.et_card_pass);
		bt_1 = (Button) findViewById(R.id.bt_item3);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		// Only "custAcct" and "qianbaoAcct" change the title; any other value keeps the layout's
		// own title text.
		if(type.equals("custAcct")){
			((TextView)findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_zhyecx);
		}else if(type.equals("qianbaoAcct")){
			((TextView)findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_qbyecx);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_item3:
			go();
			break;
		case R.id.chat_flip:
			finish();
			break;
		default:
			break;
		}
	}
	private boolean checkInfo(){
		// Both fields are trimmed, so a field holding only spaces counts as empty.
		return !(et_1.getText().toString().trim().isEmpty() || et_2.getText().toString().trim().isEmpty());
	}
	private void go() {
		if(!checkInfo()){
			Toast.makeText(this, "卡号和密码不能为空", Toast.LENGTH_LONG).show();
		}else{
			ProgressDialogInflater.showDialog(this, "正在查询");
			new Thread() {
				@Override
				public void run() {
					// The field text is read on the worker thread when run() starts, so it is the
					// text present at that moment.
					String[] paramValues = {et_1.getText().toString().trim(),et_2.getText().toString().trim()};
					CardNetWorkUtils mCardNetWorkUtils = new CardNetWorkUtils();
					CardInfo cardInfo;
					// Any type other than "custAcct" goes to the A_QIAN_BAO endpoint, with the
					// same parameter names and the type passed through.
					if(type.equals("custAcct")){
						cardInfo = mCardNetWorkUtils
								.getCardInfoNetWork(BaseApplication.A_ZHANG_HU,
										paramNames, paramValues,type);
					}else {
						cardInfo = mCardNetWorkUtils
								.getCardInfoNetWork(BaseApplication.A_QIAN_BAO,
										paramNames, paramValues,type);
					}
					// A null CardInfo counts as failure. mCardInfo is assigned before message 1 is
					// posted, so the handler finds it set.
					if(cardInfo!=null){
						mCardInfo = cardInfo;
						sendMessage(1);
					}else {
						sendMessage(0);
					}
				}
				// Posts a bare result code to handler: 1 means success, 0 means failure.
				private void sendMessage(int what) {
					Message msg = new Message();
					msg.what = what;
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	/**
	 * The handler is created with the activity on the main thread, so handleMessage can touch
	 * views. Both codes close the dialog opened in go().
	 */
	public Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				ProgressDialogInflater.destroyDialog();
				Toast.makeText(CityACardItem4ReferActivity.this,
						"查询失败，请检查您的卡号和密码", Toast.LENGTH_LONG).show();
				break;
			case 1:
				ProgressDialogInflater.destroyDialog();
				Intent intent = new Intent(CityACardItem4ReferActivity.this,
						DemandResultActivity.class);
				intent.putExtra("acctType", mCardInfo.getAcctType());
				intent.putExtra("iccardNo", mCardInfo.getIccardNo());
				intent.putExtra("relBalance", mCardInfo.getRelBalance());
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an Enter key-down is handled: it hides the soft keyboard and runs the same go()
		// path as the button. It returns true to consume the event; every other key returns false
		// and goes to the EditText as usual.
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_ENTER)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			go();
			flag = true;
		}
		return flag;
	}
}
