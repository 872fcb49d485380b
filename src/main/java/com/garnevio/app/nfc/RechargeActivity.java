/*
 * Runs one top-up of a contactless card: it reads the amount and account password, has the card
 * prepare the load, asks the charge server for its time and an authorisation code, then sends the
 * final load command back to the card. onCreate opens the server socket, and a button click drives
 * getTradeMoney and then recharge. The server call runs on a worker thread, which hands its
 * outcome to the main-thread handler through shared fields and a message code. The IsoDep
 * connection is opened in readCardInfo and kept in the card field until the load finishes or
 * fails.
 */
package com.garnevio.app.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.nfc.checker.ChargeServiceResult;
import com.garnevio.app.nfc.checker.imp.ChargeServiceSocketImpl;
import com.garnevio.app.nfc.util.ByteUtils;
import com.garnevio.app.nfc.util.IOUtil;
import com.garnevio.app.nfc.util.ReadCardUtil;
import com.garnevio.app.nfc.util.RechargeUtil;

import java.util.Map;

/**
 *   圈存操作Activity
 *
 */
public class RechargeActivity extends Activity {

	private static final String TAG = "RechargeActivity";
	
	private Button rechargebtn = null;
	private EditText rechargeValue = null;
	private EditText password_value = null;
	/**
	 * cardNo, asn and cardType come from separate extras, but a "cardinfo" parcel overrides all
	 * three in onCreate.
	 */
	private String cardNo = null;
	private String asn = null;
	private String cardType = null;
	private Tag tag = null;
	/**
	 * Connected in readCardInfo and used again from the handler in creditForLoad, so it must stay
	 * open across the server round trip.
	 */
	IsoDep card = null;
	/**
	 * Holds the raw input only briefly; after getTradeMoney succeeds it holds the amount in cents
	 * as fixed-length hex.
	 */
	private String tradeMoney = "";
	//读卡返回内容
	private String cardOldBal = null;
	private String cardTradeNo = null;
	private String keyVersion = null;
	private String arithIndex = null;
	private String rndNumber2 = null;
	private String mac1 = null;
	/**
	 * Set in recharge from the server's clock reply and reused both in the authorisation request
	 * and in the load command.
	 */
	private String hostDate = "";
	private String hostTime = "";
	/**
	 * Written by the worker thread just before message 0 is sent, so the handler reads the value
	 * of the current attempt.
	 */
	private String mac2 = "";
	private String respCode = "";
	private String respDesc = "";
	private String password = "";

	private ChargeServiceSocketImpl chargeServiceSocketImpl = null;
	/**
	 * True only when the socket initialised; while false, recharge does nothing and the click
	 * gives no feedback.
	 */
	private boolean flag = false;
	
	/**
	 * Numeric forms of the old balance and the amount, sent to the server and later compared with
	 * the balance read back from the card.
	 */
	private long cardOldBal2 ;
	private long tradeMoney2 ;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		Intent intent = this.getIntent();
		tag = getIntent().getParcelableExtra("tag");
		cardNo = intent.getStringExtra("cardNo");
		cardType = intent.getStringExtra("cardType");
		asn = intent.getStringExtra("asn");
		// When present, this parcel takes priority over the individual extras read above.
		CardInfo cardInfo = intent.getParcelableExtra("cardinfo");
		if (cardInfo != null) {
			cardNo = cardInfo.getCard_ats();
			asn = cardInfo.getCard_asn();
			cardType = cardInfo.getCard_type();
		}
		
		rechargebtn = (Button) super.findViewById(R.id.recharge_btn);
		rechargeValue = (EditText) super.findViewById(R.id.recharge_value); //充值面额
		password_value = (EditText) super.findViewById(R.id.password_value); //账户密码
		
		// The server connection is opened here, before any click, so that recharge can check flag.
		rechargebtn.setOnClickListener(new OnClickListenerImpl());
		
		//连接服务端
		getBalanceOfAccount();
		
	}
	
	/**
	 * Message codes from recharge's worker: 0 means authorised, so the load is sent to the card; 1
	 * means the server declined, and its respDesc is shown; 2 means any other failure. Codes 1 and
	 * 2 close the card.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) 
                {case 0:
                	creditForLoad(card, mac2, hostDate, hostTime);
                	break;
		        case 1:
		        	Toast.makeText(getApplication(),respDesc, Toast.LENGTH_LONG).show();
		        	ReadCardUtil.closeCard(card);
		        	break;
                case 2:
                	Toast.makeText(getApplication(),"圈存失败", Toast.LENGTH_LONG).show();
                	ReadCardUtil.closeCard(card);
                }
        }
	};
	
	
	private void getBalanceOfAccount() {
		chargeServiceSocketImpl = new ChargeServiceSocketImpl();
		// The host comes from the charge.host system property with a built-in fallback, and the
		// port is fixed at 9900.
		flag = chargeServiceSocketImpl.initialize(System.getProperty("charge.host", "10.0.4.107"), 9900);
		
	}
	
	 //按键监听类
    private class OnClickListenerImpl implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                    if (v.getId() == R.id.recharge_btn) 
                    {try {
						// A false return means a toast has already been shown, so nothing further
						// happens.
						if (getTradeMoney()) {
							recharge();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RechargeActivity.this, "圈存失败", Toast.LENGTH_SHORT).show();
					}
                    }
            }
    }
	
	//获取充值金额，输入不完整时返回false
	private boolean getTradeMoney() {
		tradeMoney = rechargeValue.getText().toString().trim();
		password = password_value.getText().toString().trim();
		// The password is checked first, so if both fields are empty only the password prompt
		// appears.
		if(IOUtil.isNullOrEmpty(password)){
			Toast.makeText(RechargeActivity.this, "请输入账户密码", Toast.LENGTH_SHORT).show();
			return false;
		}else if(IOUtil.isNullOrEmpty(tradeMoney)) {
			Toast.makeText(RechargeActivity.this, "请输入金额", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			//1、转为分
			tradeMoney = Integer.parseInt(tradeMoney) * 100 + "";
			// Input 50 becomes 5000 cents. Non-numeric or decimal input throws
			// NumberFormatException, which onClick catches and reports as a failed top-up.
			Log.d("RechargeActivity", "输入的金额(分)： " + tradeMoney);
			//2、转为16进制
			tradeMoney = IOUtil.decimalismofixedLengthHex(tradeMoney, 8);
			Log.d("RechargeActivity", "充值的金额转为16进制： " + tradeMoney);
		}
		return true;
	}
	
	// 圈存实现方法
	private void recharge() {
		if(flag) {
			//调读卡接口
			Map<String, String> map = readCardInfo(tradeMoney);
			// If the card read failed, map is null and the exception is reported by onClick's
			// catch.
			cardOldBal = map.get("cardOldBal");
			cardTradeNo = map.get("cardTradeNo");
			keyVersion = map.get("keyVersion");
			arithIndex = map.get("arithIndex");
			rndNumber2 = map.get("rndNumber2");
			mac1 = map.get("mac1");
			
			//查询主机返回时间
			ChargeServiceResult result = null;
			try {
				result = chargeServiceSocketImpl.now();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A non-zero error code aborts before the card is debited, and message 2 closes the
			// card.
			if (result.getErrorNo()==0L){
				hostDate = result.getHostDate();
				hostTime = result.getHostTime();
			} else {
				handler.sendEmptyMessage(2);
				return;
			}
			Log.d(TAG, "hostDate： " + hostDate);
			Log.d(TAG, "hostTime： " + hostTime);
			//调本地服务端接口修改金额
			cardOldBal2 = Integer.parseInt(cardOldBal,16);
			tradeMoney2 = Integer.parseInt(tradeMoney,16);
			// Both strings are read as base 16; for example, "00001388" gives 5000 cents.
			Log.d(TAG, "8位长16进制的原有金额: " + cardOldBal2);
			Log.d(TAG, "8位长16进制的充值金额: " + tradeMoney2);
			// The authorisation call goes over the socket off the main thread. Its result comes
			// back only through the fields and handler messages.
			Thread t =  new Thread(){
				public void run() {
					try {
						//生成交易流水号
						String tradeSessionId = IOUtil.generateTradeSessionId(cardNo);
						// Combines the card's challenge data (random number, trade counter, mac1,
						// key version and algorithm index) with the host time and password. A
						// "0000" response carries mac2 for the final load.
						ChargeServiceResult chargeServiceResult = RechargeUtil.mobGroupAuth(chargeServiceSocketImpl,
								"BANKGROUPAUTH", "0001", 
								tradeSessionId, "99ZX", "112233445566", "99ZX01", cardNo,
								asn, cardType, 
								password, rndNumber2, 
								cardTradeNo, cardOldBal2, 
								tradeMoney2, "02", 
								keyVersion, arithIndex, 
								mac1, hostDate, hostTime);
						if(chargeServiceResult!=null){
							if("0000".equals(chargeServiceResult.getRespCode())){
								mac2 = chargeServiceResult.getMac2();
								Log.i(TAG, "mac2 : " + mac2);
								handler.sendEmptyMessage(0);
							}else {
								respDesc = chargeServiceResult.getRespDesc();
								Log.i(TAG, "respDesc : " + respDesc);
								handler.sendEmptyMessage(1);
							}
						}else{
							handler.sendEmptyMessage(2);
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(2);
					}
				};
			};
			t.start();
		}
		
	}

	//调用radio提供接口进行读卡
	private Map<String, String> readCardInfo(String tradeMoney) {
		byte[] resp = null;
				Map<String, String> map = null;
				try {
					// Stored in the field rather than locally so that creditForLoad can reuse the
					// same connection.
					card = IsoDep.get(tag);
					card.connect();
					card.setTimeout(5000);
					if (card.isConnected() == false) {
						Log.e(TAG, "Failed to connect to card.");
					}
					
					// Sends the amount to the card and returns the card's reply fields under the
					// keys that recharge reads.
					map = RechargeUtil.initRecharge(resp, card, tradeMoney);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return map;

	}
	
	
	//圈存
	private void creditForLoad( IsoDep card, String mac2, String hostDate, String hostTime){
        try {
                byte[] resp = null;
                // The host date, host time and mac2 are appended in this order to the fixed
                // command prefix, as one hex string.
                String commond = "805200000B" + hostDate + hostTime + mac2;
                Log.e(TAG, "圈存命令 ： " + commond);
                resp = card.transceive(ByteUtils.toBytes(commond));
                if (!IOUtil.checkResp(resp)) 
                {
                        Log.e(TAG, "Failed to credit For Load");
                        // A failed reply does not prove the load failed, so the balance is read
                        // again to decide which message to show.
                        Long balance = readBalance(card);
                        // 余额已含本次金额时圈存实际已完成
                        Toast.makeText(this, balanceisEquality(balance,cardOldBal2,tradeMoney2) ? "圈存成功" : "圈存失败", Toast.LENGTH_SHORT).show();
                        ReadCardUtil.closeCard(card);
                } else {
                       Toast.makeText(this, "圈存成功", Toast.LENGTH_SHORT).show();
                    	// The activity finishes before the card is closed. A close that throws is
                    	// caught below and closes the card again through ReadCardUtil.
                    	finish();
                        card.close();
                }
        } catch (Exception e) {
                e.printStackTrace();
                ReadCardUtil.closeCard(card);
        }
    }
	
	  //读卡接口，验证卡片余额
    private Long readBalance(IsoDep card) {
		Long balance  = null;
		 Integer temp ;
		 Map<String, Object> balanceInfo = ReadCardUtil.readBalance(this, card);
         if(balanceInfo != null)
         {       
                 // A missing "balance" entry counts as 0. A null map leaves the result null, which
                 // balanceisEquality then treats as unequal.
                 temp = (Integer) (balanceInfo.get("balance") == null ? 0 : balanceInfo.get("balance"));
                 balance = Long.valueOf(temp.toString());
         }
         return balance ;
    }
    
    //原有金额+充值金额  是否等于 读卡返回的金额
    private boolean balanceisEquality(Long balacne , Long cardOldBal2 , Long tradeMoney2){
    	Log.i(TAG, "----------------------------------------------------------------------------" );
    	Log.i(TAG, "balacne2 :" + balacne );
    	Log.i(TAG, "cardOldBal2 :" + cardOldBal2 );
    	Log.i(TAG, "tradeMoney2 :" + tradeMoney2 );
    	Log.i(TAG, "----------------------------------------------------------------------------" );
    	// For example, an old balance of 1000 plus 5000 gives 6000, which matches a read-back of
    	// 6000. A null read-back never matches.
    	Long balacne2 = cardOldBal2 + tradeMoney2 ;
		return balacne2.equals(balacne);
    }
    
}
