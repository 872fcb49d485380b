/*
 * Reads an ISO-DEP transit card when the activity is started by an ACTION_TECH_DISCOVERED intent
 * and shows its number and balance. onCreate checks for an NFC adapter that is switched on, and
 * only then binds the views and click handlers. onResume connects to the tag from the starting
 * intent and reads base data, user info, balance and trade records through ReadCardUtil, storing
 * cardNo, asn, cardType, tag and tradingRecords. The click handlers pass these fields on to
 * TradingRecordActivity or RechargeActivity.
 */
package com.garnevio.app.nfc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.nfc.util.ReadCardUtil;

import java.io.IOException;
import java.util.Map;

public class NfcReadActivity extends Activity {
	
	private static final String TAG = "NfcReadActivity";
	
	private TextView card_no_info = null;
	private TextView card_balance_info_value = null;
	private RelativeLayout user_info_nickname_layout_praent = null;
	private RelativeLayout load_layout_praent = null;
	private RelativeLayout load_layout_praent_cz = null;
	/**
	 * Filled by readCardInfo. It stays null until a read reaches the trade records, and is passed
	 * on as it is.
	 */
	private String[] tradingRecords  =null;
	private String cardNo  =null;
	private String asn  =null;
	private String cardType  =null;
	/**
	 * Set from the starting intent in initNfcReadCard; the recharge rows use it to tell whether a
	 * card was read.
	 */
	private Tag tag = null;
	private IsoDep card = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nfc_read);
		
		// Views and listeners are set up only when an adapter exists and is enabled; in the other
		// two cases only a long toast is shown.
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// 判断是否支持NFC
		if (nfcAdapter == null) {
			Log.i(TAG,"手机支持NFC");
			Toast.makeText(getApplicationContext(), "您的手机没有NFC芯片，请使用支持NFC功能手机！", Toast.LENGTH_LONG).show();
		} else if (!nfcAdapter.isEnabled()) {// 判断NFC是否可用，也就是开关是否打开
	    	Log.i(TAG,"请在系统设置中先启用NFC功能！");
			Toast.makeText(getApplicationContext(), "请在系统设置中先启用NFC功能！", Toast.LENGTH_LONG).show();
		}else{
			card_no_info = (TextView)super.findViewById(R.id.card_no_info);
	        card_balance_info_value = (TextView)super.findViewById(R.id.card_balance_info_value);
	        user_info_nickname_layout_praent = (RelativeLayout)super.findViewById(R.id.user_info_nickname_layout_praent);
	        user_info_nickname_layout_praent.setOnClickListener(new OnClickListenerImpl());
	        load_layout_praent = (RelativeLayout)super.findViewById(R.id.load_layout_praent);
	        load_layout_praent.setOnClickListener(new OnClickListenerImpl());
	        load_layout_praent_cz = (RelativeLayout) super.findViewById(R.id.load_layout_praent_chongzhi);
	        load_layout_praent_cz.setOnClickListener(new OnClickListenerImpl());
		}
	       
		
	}
	
	
	private class OnClickListenerImpl implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		int id = v.getId();
    		if(id == R.id.user_info_nickname_layout_praent)
    		{
    			// tradingRecords is still null if no card was read.
    			Intent tradingRecordIntent = new Intent(NfcReadActivity.this,TradingRecordActivity.class);
    			tradingRecordIntent.putExtra("tradingRecords", tradingRecords);
    			startActivity(tradingRecordIntent);
    		}else if(id == R.id.load_layout_praent)
    		{
    			Intent loadIntent = new Intent(NfcReadActivity.this,RechargeActivity.class);
    			if(tag == null)
    			{
    				Toast.makeText(getApplicationContext(), "请先读卡", Toast.LENGTH_LONG).show();
    			}else{
    				loadIntent.putExtra("cardNo", cardNo);
        			loadIntent.putExtra("asn", asn);
        			loadIntent.putExtra("cardType", cardType);
        			loadIntent.putExtra("tag", tag);
        			 startActivity(loadIntent);
    			}
    		}else if(id == R.id.load_layout_praent_chongzhi)
    		{
    			Intent loadIntent = new Intent(NfcReadActivity.this,RechargeActivity.class);
    			if(tag == null)
    			{
    				Toast.makeText(getApplicationContext(), "请先读卡", Toast.LENGTH_LONG).show();
    			}else{
    				loadIntent.putExtra("cardNo", cardNo);
        			loadIntent.putExtra("asn", asn);
        			loadIntent.putExtra("cardType", cardType);
        			loadIntent.putExtra("tag", tag);
        			 startActivity(loadIntent);
    			}
    		}
    	}
    }
	
	
	@Override
	protected void onResume() {
		super.onResume();
		 //响应ACTION_TECH_DISCOVERED
        if(NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())){
        	initNfcReadCard();
        	readCardInfo();
        }
		
		else{
			
			Log.i(TAG,"未得到了ACTION_TECH_DISCOVERED触发");
		}
	}
	
	private void initNfcReadCard(){
		try{
            tag = getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            
            for (String tech : techList) {
            	Log.i(TAG, "tech: "+tech);
            	
			}
            card = IsoDep.get(tag);
            card.connect();
            // The 5000 ms timeout is set after connect and applies to the reads that follow in
            // readCardInfo. Only IOException is caught here, with a toast.
            card.setTimeout(5000);
            if (!card.isConnected()) {
                Log.e(TAG, "Failed to connect to card.");
                return;
            }

       } catch (IOException e) {
           e.printStackTrace();
           Toast.makeText(getApplicationContext(), "读卡失败", Toast.LENGTH_LONG).show();
       }
	}
	private void readCardInfo(){
		
		try {
			
			// All reads share one connection. Any failure skips the rest; the catch closes the card.
			Map<String, Object> maps = ReadCardUtil.readBaseDate(this,card);
			 // A missing key gives null, and a value of another type throws ClassCastException
			 // into the catch below.
			 cardNo = maps.get("cardNo")==null?null:(String)maps.get("cardNo");
			 asn = maps.get("asn")==null?null:(String)maps.get("asn");
			 card_no_info.setText(cardNo);
			 maps = ReadCardUtil.readUserBaseInfo(card);
			 cardType = maps.get("cardType")==null?null:(String)maps.get("cardType");
			 int balance=0;
			 maps = ReadCardUtil.readBalance(this, card);
			  // A missing balance reads as 0. The value is in hundredths, so 2550 shows as
			  // "25.50".
			  balance = maps.get("balance")==null?0:(Integer)maps.get("balance");
			 card_balance_info_value.setText( String.format("%.2f", ((float) balance / 100)));
			 tradingRecords = ReadCardUtil.readTradeRecord(this, card);
			 
       	  card.close();
			
		} catch (Exception e) {
			Log.e(TAG, "Failed to read card.",e);
			ReadCardUtil.closeCard(card);
		}
	}
}
