/*
 * Talks to a contactless card over IsoDep by sending hex APDU commands and slicing the hex
 * replies. It opens the connection, reads the basic data file with a validity-date check, the user
 * info file, the balance and up to ten trade records, and compares balances around a recharge.
 * Each reader sends its commands in order and goes on only while IOUtil.checkResp accepts the
 * reply. Failures show up as log lines, Toasts or a null result, not as thrown exceptions. The
 * readers need an already connected IsoDep, such as the one initCard returns.
 */
package com.garnevio.app.nfc.util;

import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 *	读卡实现
 */

public class ReadCardUtil {
	private final static String TAG = "ReadCardUtil";
	/*
	 * 关闭卡连接通道
	 */
	public static boolean closeCard(IsoDep card)
	{
		  boolean flag = false;
        try {
            // An IOException from close is swallowed and reported as false.
            card.close();
             flag = true;
          } catch (IOException e) {
        }			
        return flag;
	}
	/**
	 * 判断充值前后余额是否一致，以及卡上新的余额对不对
	 * @param balacne (初始化的时候获取的)
	 * @param cardOldBal2 (交易后再次读取的卡片余额)
	 * @param tradeMoney2 （充值的金额）
	 * @return
	 */
	public static boolean balanceisEquality(Long balacne, Long cardOldBal2, Long tradeMoney2) {
		Log.i("ReadCardUtil","----------------------------------------------------------------------------");
		Log.i("ReadCardUtil","balacne2 :" + balacne);
		Log.i("ReadCardUtil","cardOldBal2 :" + cardOldBal2);
		Log.i("ReadCardUtil","tradeMoney2 :" + tradeMoney2);
		Log.i("ReadCardUtil","----------------------------------------------------------------------------");
		// The re-read balance plus the trade amount must equal the init balance, e.g. 900 + 100
		// against 1000 gives true. A null argument throws NullPointerException on unboxing.
		Long balacne2 = (cardOldBal2 + tradeMoney2);
		return balacne2.equals(balacne);
	}
	/**
	 *充值初始化
	 * @param context
	 * @param card
	 * @param tag
	 * @param rechargeMoney
	 * @return
	 */
	public static Map<String, String> creditForLoadInit(Context context,IsoDep card,Tag tag,String rechargeMoney) {
		IsoDep  card_temp = null;
		Map<String, String> map =null;
		byte[] resp = null;
		try {	           
	           card_temp = IsoDep.get(tag);
	           card_temp.connect();
	           // Each later transceive waits at most 5000 ms, and a slower reply fails with an
	           // IOException.
	           card_temp.setTimeout(5000);
	           if(!card_temp.isConnected()) {
	               Log.e(TAG, "Failed to connect to card.");                 
	           }
			// resp is still null here, so the result map comes entirely from
			// RechargeUtil.initRecharge.
			map = RechargeUtil.initRecharge(resp, card_temp,rechargeMoney);
		} catch (Exception e) {
			// Any failure, whether in connect or in the recharge init, shows this Toast and
			// returns null.
			Toast.makeText(context, "读卡失败，请将卡片放置到手机背面NFC区域！", Toast.LENGTH_LONG).show();
		}
		return map;
	}
	
	
	/*
	 * 读取卡片余额
	 * @ Long
	 */
	public static Long readBalanceForCharge(Context context,IsoDep card) {
		Long balance = null;
		Integer temp = 0 ;
        //读卡余额
	    Map<String, Object>  map = readBalance(context,card);
	    if(null != map) {	    	
	    	// readBalance stores an Integer, and a missing key counts as 0, so null comes back
	    	// only when readBalance returned null.
	    	temp = map.get("balance") == null? 0:(Integer) map.get("balance");
	    	balance = Long.valueOf(temp.toString());	    	
	    } 
		return balance;
	}
	
	/**
	 * 初始化rfid卡
	 * @param card
	 * @param tag
	 * @return
	 */
	public static IsoDep  initCard(IsoDep card,Tag tag) {
		IsoDep card_temp = null;		
		try {
         card_temp = IsoDep.get(tag);
         card_temp.connect();
         card_temp.setTimeout(5000);
         if(!card_temp.isConnected()){
             Log.e(TAG, "Failed to connect to card.");                 
         }
		} catch (IOException e) {
			// Only IOException is caught, and the caller must check for null before sending
			// commands.
			card_temp = null;
		}
		return card_temp;
	}
	/**
	 * 初始化rfid卡
	 * @param context
	 * @param card
	 * @param tag
	 * @return
	 */
	public static IsoDep  initCard(Context context,IsoDep card,Tag tag) {
		IsoDep card_temp = null;
		try {
         card_temp = IsoDep.get(tag);
         card_temp.connect();
         //设置超时时间
         card_temp.setTimeout(5000);
         if(!card_temp.isConnected()){
             Log.e(TAG, "Failed to connect to card.");                 
         }
		} catch (IOException e) {
			// Like the other initCard, but it also shows a short Toast when the connection fails.
			Toast.makeText(context, "卡初始化失败", Toast.LENGTH_SHORT).show();
			card_temp = null;
		}
		return card_temp;
	}
	/**
	 * 读公共应用基本数据信息
	 * @param context
	 * @param card
	 */
	public static Map<String, Object> readBaseDate(Context context,IsoDep card) {
		byte[] resp = null;		
		Map<String, Object> map = null;
		try {
			 // 0. 选择应用DF01
               resp = card.transceive(ByteUtils.toBytes("00A4000002DF01"));
               if (IOUtil.checkResp(resp)) {
	            // 1. 选择公共应用基本数据文件0015
	               resp = card.transceive(ByteUtils.toBytes("00A40000020015"));
	         	   // Every failure from here returns early, so map stays null unless all steps
	         	   // pass.
	         	   if (!IOUtil.checkResp(resp)) {
	         		    Log.e(TAG, "Failed to select file 0015.");
	         		    Toast.makeText(context, "选择应用出错", Toast.LENGTH_SHORT).show();
	         		   return map;
	         	   }	
	         	   // 2. 读取0015文件的数据
	               resp = card.transceive(ByteUtils.toBytes("00B095001E"));
	               if (IOUtil.checkResp(resp)) {
	                   // The card number is bytes 0 to 7 and the ASN is bytes 10 to 19. The start
	                   // and end dates are 4 bytes each. A reply that is too short throws into the
	                   // catch.
	                   String respstr = ByteUtils.toHexString(resp);
	                   Log.i(TAG, "卡号 CardNo: " + respstr.substring(0, 16));                   
	                   Log.i(TAG, "应用版本号 AppTypeNo: " + respstr.substring(16, 18));
	                   Log.i(TAG, "应用版本 AppType: " + respstr.substring(18, 20));	                  
	                   Log.i(TAG, "应用序列号 ASN: " + respstr.substring(20, 40));	                   
	                   Log.i(TAG, " 应用启动日期  StartDate: " + respstr.substring(40, 48));
	                   Log.i(TAG, "应用有效日期 EndDate: " + respstr.substring(48, 56));
	                   String startDate = respstr.substring(40, 48);
	                   String endDate = respstr.substring(48, 56);
	                   //当前日期 
	                   String curDate = IOUtil.getTimeStamp(new Date(), "yyyyMMdd");
	                   // The dates are compared as yyyyMMdd integers, inclusive at both ends, so a
	                   // card whose end date is today still passes. Non-digit characters throw
	                   // NumberFormatException, which the catch turns into a Toast.
	                   if((Integer.parseInt(curDate) >= Integer.parseInt(startDate))
	               			  && (Integer.parseInt(curDate) <= Integer.parseInt(endDate)))
	                   {
	                	    //存储应用基本信息
		                    map = new HashMap<>();
		                    // Only the card number and the ASN are kept from the logged fields.
		                    map.put("cardNo", respstr.substring(0,16));
		                    map.put("asn", respstr.substring(20,40));
		                    
	                   }else {
	             		   Toast.makeText(context, "卡片已过有效期", Toast.LENGTH_SHORT).show();
		  				   return map;
					   }
	         	  } else {
	                      Log.e(TAG, "Failed to read 0015.");
	                      Toast.makeText(context, "读取公共应用基本数据出错", Toast.LENGTH_SHORT).show();
	             	   return map;
	               }	
               } else {
                  Log.e(TAG, "Failed to select file DF01.");
                  return map;
              }
		} catch (Exception e) {
			   Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return map;
	}
	
	/*
	 * 返回用户基本信息
	 * 
	 */
	public static Map<String, Object> readUserBaseInfo(IsoDep card){
		byte[] resp = null;
		Map<String, Object> map = null;
		try {
              // 0. 选择应用DF01
              resp = card.transceive(ByteUtils.toBytes("00A4000002DF01"));
              if (IOUtil.checkResp(resp)) {
            	   //读取用户基本信息0016文件信息
                  resp = card.transceive(ByteUtils.toBytes("00B0960050"));
                  if (IOUtil.checkResp(resp)) {
                      String respstr = ByteUtils.toHexString(resp);
                      Log.i(TAG, "卡类型标识 : " + respstr.substring(0, 2));
                      Log.i(TAG, "职工标识: " + respstr.substring(2, 4));
                      Log.i(TAG, "持卡人姓名: " + respstr.substring(4, 44));
                      Log.i(TAG, "持卡人证件号码: " + respstr.substring(44, 80));
                      Log.i(TAG, "持卡人证件类型: " + respstr.substring(80, 82));
                      // The map is created only after every substring has succeeded and holds just
                      // the card type. A short reply leaves null through the catch.
                      map = new HashMap<>();
                      map.put("cardType", respstr.substring(0,2));
                  } else {
                      Log.e(TAG, "Failed to read 0016.");
                      return null;
                  }
              } else {
                  Log.e(TAG, "Failed to select file DF01.");
                  return null;
              }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	/*
	 * 读取当前余额
	 */
	public static Map<String, Object> readBalance(Context context,IsoDep card){
		byte[] resp = null;
		Map<String, Object> map = null;	
		try {			
              // 1. 检查密码
              resp = card.transceive(ByteUtils.toBytes("0020000003123456"));//此处密码为固定密码                 
              if (!IOUtil.checkResp(resp)) {
            	  Log.e(TAG, "Failed to verify pin.");
            	  Toast.makeText(context, "验证安全性失败", Toast.LENGTH_SHORT).show();
                 return map;
            } 
 	        // 读余额
            resp = card.transceive(ByteUtils.toBytes("805C000204"));
            if (!IOUtil.checkResp(resp)) {
            	Toast.makeText(context, "读取用户余额失败", Toast.LENGTH_SHORT).show();
                return map;
            }
            // The first four reply bytes form a big-endian int, and each is masked with 0xff to
            // stop sign extension. For example, 00 00 03 E8 gives 1000, logged as 10.0. A top byte
            // of 0x80 or more gives a negative value.
            int balance = ((resp[0] & 0xff) << 24) + ((resp[1] & 0xff) << 16) + ((resp[2] & 0xff) << 8) + (resp[3] & 0xff);		
            Log.i(TAG, "balance: " + balance / 100.0f);
            map = new HashMap<>();
            map.put("balance", balance);                  
		} catch (Exception e) {
			e.printStackTrace();
		}
            return map;
	}
	/**
	 * 读取交易记录
	 * @param context
	 * @param card
	 * @return
	 */
	public static String[] readTradeRecord(Context context,IsoDep card) {
		byte[] resp = null;
		String[] tradingRecords = null;
		try {
			// 0. 选择应用DF01
			resp = card.transceive(ByteUtils.toBytes("00A4000002DF01"));
			if(!IOUtil.checkResp(resp))
			{
				Log.e(TAG, "Failed to select file DF01.");
				Toast.makeText(context, "选择应用出错", Toast.LENGTH_SHORT).show();
				return null;
			}
			// 1. 检查PIN
			resp = card.transceive(ByteUtils.toBytes("0020000003951246"));//此处密码为固定密码    
			if (!IOUtil.checkResp(resp)) {
				Log.e(TAG, "Failed to verify pin.");
				Toast.makeText(context, "验证安全性失败", Toast.LENGTH_SHORT).show();
				return null;
			} 
			// Slots after the first failed read stay null, so callers get a partly filled array.
			tradingRecords = new  String[10];
			//循环读取前10条交易记录，读取失败时停止
			for (int i = 1; i <= 10;i++) {
				String command;
				if (i < 10) {
					// i is appended as a decimal digit, which equals one hex digit only for 1 to
					// 9, so record 10 uses the literal below. For example, i = 3 gives 00B203C417.
					command = "00B" + "20"+ i + "C4" + "17";
 				} else {
					command = "00B20AC417";
				}		  		
				resp = card.transceive(ByteUtils.toBytes(command));
				if (IOUtil.checkResp(resp)) {
				    tradingRecords [i-1] = ByteUtils.toHexString(resp);
				} else {
					 Log.e(TAG, "Failed to read 0018.");
					 break;
				}
			}
			
		} catch (Exception e) {
			// An exception in the loop keeps the records already read. The result is null only if
			// the failure came before the array was allocated.
			e.printStackTrace();
		}
		return tradingRecords;
	}
	
}
