/*
 * Runs a consume-initialization exchange with an IsoDep card: it selects application DF01,
 * verifies a fixed PIN, sends an init command built from a provider code, an amount and a terminal
 * number, and logs fields sliced from the hex reply. Each step runs only if IOUtil.checkResp
 * accepts the previous reply, and failures are only logged.
 */
package com.garnevio.app.nfc.util;

import android.nfc.tech.IsoDep;
import android.util.Log;

/**
 * 消费
 *
 */
public class ConsumeUtil {
	private final static String TAG = "ConsumeUtil";

	/**
	  * 消费初始化
	  */
	  public static void initConsume(byte[] resp,IsoDep card){
		  String ProviderCode ="01";
		  String monery = "00000090";//金额
         String TerminalNo = "112233445566";//终端机编号  
         // Plain hex concatenation: keep each field at its current width, because the header
         // before the fields is a fixed string.
         String init_cmd = "805001020B" +ProviderCode + monery + TerminalNo + "0F";
		  try {
			  // 1. 选择应用DF01
			  resp = card.transceive(ByteUtils.toBytes("00A4000002DF01"));
			  if (IOUtil.checkResp(resp)) {
			    	// 2. 检查密码
				    resp = card.transceive(ByteUtils.toBytes("0020000003951246"));
					if(IOUtil.checkResp(resp)) {
						Log.i(TAG, "Succeed to 验证PIN");
						// 3. 消费初始化
						Log.i(TAG, "command : " + init_cmd);
					    resp = card.transceive(ByteUtils.toBytes(init_cmd));
					    if (IOUtil.checkResp(resp)) {
					    	Log.i(TAG, "Succeed to Init For Consume.");
					    	// Offsets count hex characters, two per byte. A reply shorter than 30
					    	// characters makes substring throw into the catch below.
					    	String respstr = ByteUtils.toHexString(resp);
					    	Log.i(TAG, "交易前余额: " + respstr.substring(0, 8));
					    	Log.i(TAG, "脱机交易序号: " + respstr.substring(8, 12));
					    	Log.i(TAG, "透支限额: " + respstr.substring(12, 18));
					    	Log.i(TAG, "秘钥版本号(DPK): " + respstr.substring(18, 20));
					    	Log.i(TAG, "算法标识(DPK): " + respstr.substring(20, 22));
					    	Log.i(TAG, "伪随机数: " + respstr.substring(22, 30));
					    	
					    } else {
					    	 Log.e(TAG, "Failed to Init For Consume.");
					    }
					} else {
						Log.e(TAG, "Failed to verify pin.");
					}
			   } else {
			     Log.e(TAG, "Failed to select file DF01.");
		    }	
	  } catch (Exception e) {
		    // IOException from transceive and index errors both end here, and the method returns
		    // normally.
		    e.printStackTrace();	    	
	    }
	  }
	    
}
