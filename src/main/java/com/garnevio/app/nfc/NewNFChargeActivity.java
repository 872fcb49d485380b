/*
 * Shows a transit card's number and balance and hands the card, with its NFC tag, to
 * RechargeActivity. The card data either arrives in the starting intent or, when it is absent, is
 * loaded by DataManager from a tag read in onNewIntent once onResume has enabled foreground
 * dispatch. The signfc flag sets the order: it is "on" until the first onResume, so the
 * onNewIntent call made from onCreate uses the "tag" extra rather than a dispatched tag. Server
 * result codes arrive as Message.obj strings on the handler, which shows a toast and in most cases
 * closes the screen.
 */
package com.garnevio.app.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;

/**
 * Shows a card passed in as "cardinfo" and forwards it, with the NFC tag, to
 * RechargeActivity; without card data it sets up NFC foreground dispatch instead.
 */
public class NewNFChargeActivity extends Activity implements View.OnClickListener {
	/**
	 * Card being shown and forwarded; it is replaced by the result of DataManager.load whenever a
	 * tag is read.
	 */
	private CardInfo mData;
	private TextView tv_card_no,tv_card_balance,tv_none_hist,tv_card_city;
	private LinearLayout layout_hist_list;
	private Button btn_do_recharge;
	private ImageView one_back;
	private static final String TAG="NewNFCardActivity";
	private static final String EXCEPTION_CITY_OBJ_ID = "54598477e4b0ff80ce2ee8b9";
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private Resources res;

	String backabc = "";
	private String cash=null;
	private String date=null;
	/**
	 * Tag passed on to RechargeActivity: it comes from the "tag" extra in onCreate and from each
	 * dispatched intent's EXTRA_TAG once signfc is "off".
	 */
	Tag tag=null;
	/**
	 * Built during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, and messages posted from worker threads are handled there. msg.obj
	 * is read as a String result code, and empty messages give null.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String code;
			try {
				// A non-String obj throws ClassCastException, which the catch below swallows
				// before any toast is shown.
				code=(String) msg.obj;
				UIUtil.dismissConnectDialog();
				switch (msg.what) {
				case 402:
					// Only code "000000" under what 402 returns early; every other combination
					// falls through to the code checks below.
					if (code != null && code.equals("000000")) {
						Log.i(TAG,"验卡已经完成,这里进行跳转");
						Intent jumpit = new Intent();
						Bundle mkBundle = new Bundle();
						mkBundle.putParcelable("cardinfo", mData);
						jumpit.putExtras(mkBundle);
						startActivity(jumpit);
						finish();
						return;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// Codes are matched here whatever the value of what. Any code not listed, null
			// included, reaches the final else and closes the screen.
			if (code != null && code.equals("500005")) {
				Toast.makeText(NewNFChargeActivity.this, "请求数据超时，请稍后重试",
						Toast.LENGTH_SHORT).show();
				finish();

			} else if (code != null && code.equals("500006")) {
				Toast.makeText(NewNFChargeActivity.this, "服务暂时不可用，请稍后再试",
						Toast.LENGTH_SHORT).show();
				finish();
			}
			else if (code != null && code.equals("111000")) {
				Toast.makeText(NewNFChargeActivity.this, "查询成功",
						Toast.LENGTH_SHORT).show();
			}
			else if (code != null && code.equals("101010")) {
				// nothing to show for this code
			}
			else if (code != null && code.equals("011125")) {
				Toast.makeText(NewNFChargeActivity.this, "输入查询密码错误!",
						Toast.LENGTH_SHORT).show();
				
				// A wrong query password keeps the screen open and only redraws the card.
				showData();

			}else if (code != null && code.equals("012099")) {
				Toast.makeText(NewNFChargeActivity.this, "该卡当日充值达到上限！",
						Toast.LENGTH_SHORT).show();
				finish();

			}
			
			else {
				Toast.makeText(NewNFChargeActivity.this, "服务暂时不可用，请稍后再试",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	};
	private SharedPreferences sp_for_phone_model;
	/**
	 * Nothing in this class sets it to false, so the recharge button always forwards.
	 */
	private boolean recharge_can = true;
	/**
	 * Gates onNewIntent: until the first onResume, only the tag from the starting intent is used.
	 */
	private String signfc = "on";
	private String time = null;

	private void addListItem(String[] trxRecords, LinearLayout cashinfo) {
		// Starts at index 1, so the record at index 0 never becomes a row.
		for (int i = 1; i < trxRecords.length; i++) {
			if(trxRecords!=null)
			{
				Log.i(TAG,"取得的数据长度"+trxRecords.length);
				View v = getItemView(trxRecords, i);
			if (v != null) {
				cashinfo.addView(v);
			}
			}
			}

	}

	private void getCheackThread() {

		UIUtil.showConnectDialog(NewNFChargeActivity.this, getResources()
				.getString(2131296370));
		
        // The card name with "00" appended is only logged here.
        final String mCardNo=mData.getCard_name()+"00";
        Log.i(TAG, "当前城市号=="+mCardNo);
	}

	private void go_check(int sign) {
	}
	private View getItemView(String[] trxRecords, int i) {
		View v = null;
		TextView tv_date, tv_time, tv_type, tv_money;
		ImageView iv_right_arrow;
		// Each record is cut at fixed positions: characters 0–9 are the date, 11–15 the time, and
		// 17 up to 14 before the end the amount, so a record needs at least 31 characters. For a
		// 40-character record the amount is characters 17–25. The parts go into the shared fields
		// date, time and cash, which keep the values of the last parsed item.
		date=trxRecords[i].substring(0, 10);
	    time=trxRecords[i].substring(11,16);
        cash=trxRecords[i].substring(17,trxRecords[i].length()-14);
        Log.i(TAG, "交易记录i==="+trxRecords[i]+"year"+date+"time"+time+"cash"+cash);
		v = View.inflate(this, R.layout.activity_login, null);
		tv_date = (TextView) v.findViewById(R.string.done_with_count);
		tv_time = (TextView) v.findViewById(R.string.label_user_icon);
		tv_type = (TextView) v.findViewById(R.string.label_setting_modify_profile);
		tv_money = (TextView) v.findViewById(R.string.label_setting_logout);
		iv_right_arrow = (ImageView) v
				.findViewById(R.string.tb_munion_tip_download_prefix);
		if (i == 1) {
			iv_right_arrow.setVisibility(View.GONE);
			// Only the first row shows an amount, with its first bracketed part removed, so
			// "12.50[x]" becomes "12.50元". This cash must contain "[" followed by "]", or
			// substring throws.
			int start=cash.indexOf("[");
			int end=cash.indexOf("]")+1;	
			if (start==-1) {
			Log.i(TAG, "start = "+ start +"end = "+ end);				
			}
			Log.i(TAG, "括号部分："+ cash.substring(start,end));
			String has_money=cash.replace(cash.substring(start,end), "");
			tv_money.setText(has_money+"元");
			
		}
		if (date != null) {
			tv_date.setText(date);
		}
		if (time != null) {
			tv_time.setText(time);
		}
		return v;
	}
	public static boolean getServerVerCode() {
		return false;

	}

	/**
	 * Runs getServerVerCode off the UI thread and reports through the handler with what 0 for true
	 * and 1 for false. Since getServerVerCode returns false, message 1 with a null obj is sent,
	 * and the handler treats it as an unknown code and finishes the activity.
	 */
	private void getUpdataThread() {
		new Thread() {
			public void run() {
				Looper.prepare();
				if (getServerVerCode()) {
					handle.sendEmptyMessage(0);
				} else {

					handle.sendEmptyMessage(1);

				}
			}
		}.start();
	}

	
	private void showData() {
		// card_balance is in hundredths, so 1234 shows as "余额：12.34元". The division is done in
		// float and formatted with the default locale.
		tv_card_balance.setText("余额："
				+ String.format("%.2f", ((float) mData.card_balance / 100))
				+ "元");
		tv_card_no.setText("卡号：" + mData.card_ats);

	}
	
	public void check(){
		// Without a network it only shows a toast. With one, the check ends through
		// getUpdataThread and the handler in a toast and finish.
		if (AssistUtil.isConnect(this)) {

			getUpdataThread();

		} else {
			Toast.makeText(this, "当前没有网络！无法进行充值", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.chat_flip:
			finish();
			overridePendingTransition(0, R.anim.roll_down);
			break;
		case R.id.btn_do_recharge:

			if (recharge_can == true) {
				// Sends the current card and tag under "cardinfo" and "tag". The tag is null when
				// the card came from an intent without one.
				Intent it = new Intent();
				it.setClass(this, RechargeActivity.class);
				Bundle mkBundle = new Bundle();
				mkBundle.putParcelable("cardinfo", mData);
				mkBundle.putParcelable("tag", tag);
				it.putExtras(mkBundle);
				startActivity(it);
				finish();
			}

			break;
		default:
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_nfc_charge);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);

		// A null here selects the NFC branch below.
		mData = this.getIntent().getParcelableExtra("cardinfo");

		btn_do_recharge = (Button) findViewById(R.id.btn_do_recharge);
		tv_card_no = (TextView) findViewById(R.id.tv_card_no);
		tv_card_balance = (TextView) findViewById(R.id.tv_card_balance);
		tv_none_hist = (TextView) findViewById(R.id.tv_none_hist);
		layout_hist_list = (LinearLayout) findViewById(R.id.layout_hist_list);
		one_back = (ImageView) findViewById(R.id.chat_flip);
		tv_card_city = (TextView) findViewById(R.id.tv_card_city);
		one_back.setOnClickListener(this);
		btn_do_recharge.setOnClickListener(this);

		res = getResources();
		tag=this.getIntent().getParcelableExtra("tag");
		if (mData != null) {

			// showData runs only when the card name is set and the card number is longer than six
			// characters.
			if (mData.getCard_name() != null && mData.getCard_no().length() > 6) {

				showData();

			}
			// A null or empty cash field marks the card as unsupported and closes the screen, even
			// if showData has already run.
			if (TextUtils.isEmpty(mData.getCard_cash())) {
				Toast.makeText(this, "暂不支持的卡片", Toast.LENGTH_SHORT).show();
				finish();
				overridePendingTransition(0, R.anim.roll_down);

			}

		} else {
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			// FLAG_ACTIVITY_SINGLE_TOP delivers dispatched tag intents to this instance through
			// onNewIntent instead of starting a new one.
			pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			// Without card data the screen waits for a card; a "tag" passed in is read at once.
			onNewIntent(getIntent());
			overridePendingTransition(0, R.anim.roll_down);

		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		// After the first onResume, every dispatched intent replaces the tag, even with null.
		if (signfc.equals("off")) {
			tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		}
		// 没有卡片时等待贴卡
		if (tag == null) {
			return;
		}
		try {
			// Any failure in loading or showing, including a null result, shows a read-failed
			// toast and closes the screen.
			mData = DataManager.load(tag, getApplicationContext());
			Log.i(TAG, "取得卡片交易记录"+mData.getCard_morin());
			showData();

		} catch (Exception e1) {
			Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks later onNewIntent calls as dispatched, then enables dispatch only on the NFC
		// branch where nfcAdapter was set, using DataManager's filters and tech lists.
		signfc = "off";

		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,DataManager.FILTERS, DataManager.TECHLISTS);
		}
	}

}
