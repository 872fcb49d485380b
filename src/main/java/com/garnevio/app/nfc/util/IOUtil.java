/*
 * Static helpers for empty checks, date and number formatting, decimal-to-hex conversion, random
 * strings, trade serial numbers and APDU status checking. The card readers use checkResp to decide
 * whether each command succeeded.
 */
package com.garnevio.app.nfc.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class IOUtil {

	private final static String TAG = "IOUtil";
	/*
	 * 判断传入的字符串是否为空
	 */
	public static boolean isNullOrEmpty(String data)
	{
		  // Only null or "" count as empty; a whitespace-only string does not.
		  if((data == null) || ("".equals(data)))
		  {
			  return true;
		  }		  
		  return false;		  
	}
	
	/**
	 * 根据模板将日期转换为字符串
	 * @param date
	 * @param template
	 * @return
	 */
	public static String getTimeStamp(Date date, String template) {
		// A new formatter is built on each call, so no formatter state is shared between threads.
		SimpleDateFormat format=new SimpleDateFormat(template, Locale.CHINA);
		
		return format.format(date);
	}
	
	/**
	 * 格式化一个数字，例如width为2，value为0，则结果是00
	 * @param width
	 * @param value
	 * @return
	 */
	public static String formatString(int width, long value) {
		return String.format("%0"+width+"d", value);
	}	
	
	/**
	 * 验证手机号，不匹配时返回true
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNum(String mobiles) {
		String telRegex = "13\\d{9}|14[57]\\d{8}|15[012356789]\\d{8}|18[01256789]\\d{8}|17[0678]\\d{8}";
		
		// matches needs the whole string to fit one alternative, so spaces or a country prefix
		// give true. A null argument throws NullPointerException.
		return !mobiles.matches(telRegex);
	} 
	
	/**
	 * 十进制转16进制
	 * @param data
	 * @return
	 */
	public static String decimalismoToHex(String data){
		// Yields lower-case hex with no leading zeros, e.g. "255" gives "ff". Non-numeric input
		// throws NumberFormatException.
		return Integer.toHexString(Integer.parseInt(data));
	}
	
	/**
	 * 十进制转固定长度的十六进制
	 * @param rechargeMoney
	 * @param len
	 * @return
	 */
	public static String decimalismofixedLengthHex(String rechargeMoney,int len ){
		String temp = IOUtil.decimalismoToHex(rechargeMoney);
		  int size = temp.length();
		  // Left-pads with zeros up to len, e.g. "144" with len 8 gives "90", then "00000090". A
		  // longer hex string is returned untruncated.
		  int length = len - size;
		  StringBuffer s = new StringBuffer();
		  for (int i = 0; i < length; i++) {
			  s.append("0");
		  }
         return (s.append(temp).toString());
		
	}
    /**
     * 生成随机数
     */
	public static String generaterandomNumber(int len){
		// 英文字母
		String base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		//数字
		base = base.concat("0123456789");
		Random random = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len; i++) {
			int number = random.nextInt(base.length());
			sb.append(base.charAt(number));
		}
		return sb.toString();
	}
    /**
     * 生成交易流水号
     * 前缀+年月日时分秒(14位)+8随机字符串+卡号从第9位起的部分
     */
	public static String generateTradeSessionId(String cardNo){
		StringBuffer sb = new StringBuffer();
		//交易流水号
		SimpleDateFormat timefromat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		//时间字符串
		String timeTamp = timefromat.format(new Date());
		//切割物理卡号
		String cardId = cardNo.substring(8);
		//产生交易流水号
		String randomId = IOUtil.generaterandomNumber(8);
		sb.append("MP").append(timeTamp).append(randomId).append(cardId); 
		return sb.toString();
	}
	
	/**
	 * 检查应答结果，只判断是否0x90 0x00
	 * @param resp
	 * @return true 应答结果正确 
	 */
	public static boolean checkResp(byte[] resp) {
		// Only the last two bytes, the status word, are checked. Null or a reply shorter than 2
		// bytes gives false.
		boolean ret = false;
		if (resp != null) {
			Log.d(TAG, ByteUtils.toHexString(resp));
			if(resp.length >= 2 
					  && (resp[resp.length - 2]  == (byte)0x90) 
					  && (resp[resp.length - 1] == (byte)0x00))
					{
				ret = true;
			}	
		}
		return ret;
	}
}
