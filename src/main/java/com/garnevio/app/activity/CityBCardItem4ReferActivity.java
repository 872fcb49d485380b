/*
 * Queries a card balance from a card number and password, for the account kind passed in the
 * "type" extra. The button and Enter on the password field both call go. go validates the input
 * and then runs CardNetWorkUtils.getCardInfoNetWork on a worker thread, against B_ZHANG_HU for
 * custAcct and B_QIAN_BAO otherwise. A non-null CardInfo is stored in mCardInfo, and handler then
 * opens DemandResultActivity with three of its fields on the main thread; a null result shows a
 * failure toast.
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

@SuppressWarnings("deprecation")
public class CityBCardItem4ReferActivity extends Activity implements
		View.OnClickListener, View.OnKeyListener {

	private EditText et_card_no;
	private EditText et_card_pass;
	private Button bt_chaxun;
	/**
	 * Set by getType before initWidget, which calls equals on it, so getType must run first.
	 * CityBCardItem4SubItemActivity sends "qianbaoAcct" or "custAcct".
	 */
	private String type;
	/**
	 * Written by the worker thread before it posts what=1; only handler case 1 reads it.
	 */
	private CardInfo mCardInfo = null;
	/**
	 * Paired by index with the values array in go: keys[0] goes with the card number and keys[1]
	 * with the password.
	 */
	private String keys[] = { "iccardNo", "password" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_bcard_item4_refer);
		getType();
		initWidget();
		initWidgetListener();
	}

	private void initWidgetListener() {
		bt_chaxun.setOnClickListener(this);
		et_card_pass.setOnKeyListener(this);
	}

	private void initWidget() {
		et_card_no = (EditText) findViewById(R.id.et_card_no);
		et_card_pass = (EditText) findViewById(R.id.et_card_pass);
		bt_chaxun = (Button) findViewById(R.id.bt_item3);

		findViewById(R.id.chat_flip).setOnClickListener(this);
		// Any other type leaves the title set by the layout.
		if (type.equals("qianbaoAcct")) {
			((TextView) findViewById(R.id.TITLE_TEXT))
					.setText(R.string.tip_qbyecx);
		} else if (type.equals("custAcct")) {
			((TextView) findViewById(R.id.TITLE_TEXT))
					.setText(R.string.tip_zhyecx);
		}
	}

	private void getType() {
		type = getIntent().getStringExtra("type");
	}

	/**
	 * Unlike the other screens, this returns true when input is complete; fields holding only
	 * spaces count as empty.
	 */
	private boolean checkInfo() {
		if (et_card_no.getText().toString().trim().isEmpty()
				|| et_card_pass.getText().toString().trim().isEmpty()) {
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_item3:
			go();
			break;
		case R.id.chat_flip:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Shared by the button and the Enter key, so both paths run the same validation.
	 */
	private void go() {
		if (!checkInfo()) {
			Toast.makeText(this, "卡号和密码不能为空", Toast.LENGTH_LONG).show();
		} else {
			ProgressDialogInflater.showDialog(this, "正在查询");
			new Thread() {
				public void run() {
					String values[] = { et_card_no.getText().toString().trim(),
							et_card_pass.getText().toString().trim() };

					CardNetWorkUtils mCardNetWorkUtils = new CardNetWorkUtils();
					CardInfo cardInfo;

					// Only the exact string "custAcct" selects B_ZHANG_HU; "qianbaoAcct" and any
					// other value use B_QIAN_BAO, and type is passed on as well.
					if (type.equals("custAcct")) {
						cardInfo = mCardNetWorkUtils.getCardInfoNetWork(
								BaseApplication.B_ZHANG_HU, keys, values, type);
					} else {
						cardInfo = mCardNetWorkUtils.getCardInfoNetWork(
								BaseApplication.B_QIAN_BAO, keys, values, type);
					}

					// A null result from the network helper is treated as a failed lookup,
					// whatever the reason; only a found card replaces mCardInfo.
					if (cardInfo != null) {
						mCardInfo = cardInfo;
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * Uses the main looper because it is built on the main thread; case 1 reads mCardInfo, which
	 * the worker set before posting.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				ProgressDialogInflater.destroyDialog();
				Intent intent = new Intent(CityBCardItem4ReferActivity.this,
						DemandResultActivity.class);

				intent.putExtra("acctType", mCardInfo.getAcctType());
				intent.putExtra("iccardNo", mCardInfo.getIccardNo());
				intent.putExtra("relBalance", mCardInfo.getRelBalance());

				startActivity(intent);
				break;
			case 0:
				ProgressDialogInflater.destroyDialog();
				Toast.makeText(CityBCardItem4ReferActivity.this, "查询失败，请检查您的卡号和密码",
						Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;

		// Only ACTION_DOWN triggers, so the ACTION_UP of the same press does not start a second
		// query.
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			InputMethodManager imm = (InputMethodManager) v.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard before the query so the progress dialog is not covered.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}

			go();

			// Returning true consumes Enter so the field does not handle it too; other keys return
			// false and get their default handling.
			handled = true;
		}

		return handled;
	}
}
