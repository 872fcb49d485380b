package com.garnevio.app.nfc.util;

/**
 * IC卡银行交易记录工具类
 */
public class TradingRecordUtil {
	
	/**
	 * deal with trade date
	 * 
	 * @param tradeDate
	 * @return tradeDate include the dot
	 */
	public static String dealTradeDate(String tradeDate){
		// Expects at least 8 characters in yyyyMMdd order and gives yyyy.MM.dd. Shorter input
		// throws StringIndexOutOfBoundsException.
		String date_year = tradeDate.substring(0, 4);
		String date_month = tradeDate.substring(4, 6);
		String date_day = tradeDate.substring(6, 8);
		return date_year + "." +  date_month + "." + date_day;
	}
	
	/**
	 * deal with trade time
	 * 
	 * @param tradeTime
	 * @return
	 */
	public static String dealTradeTime(String tradeTime) {
		// Uses the first 4 characters as HHmm and gives HH:mm; anything after them, such as
		// seconds, is dropped.
		String time_hour = tradeTime.substring(0, 2);
		String time_min = tradeTime.substring(2, 4);
		return time_hour + ":" +  time_min;
	}
	/**
	 * deal with trade money
	 * 
	 * @param tradeMoney
	 * @param tradeType 01-充值 02-圈存 03-刷卡 06-充值冲正 07-圈存退款 08-刷卡冲正 0A-修改限额 0F-卡片状态    
	 * @return
	 */
	public static String dealMoney(String tradeMoney, String tradeType){
		String trade_money = "";
		if("02".endsWith(tradeType)){
			// tradeMoney is hex cents, e.g. "000003E8" is 1000, shown as "+10.00". Hex above
			// 7FFFFFFF throws NumberFormatException.
			trade_money = "+" + String.format("%.2f", (float)Integer.parseInt(tradeMoney, 16)/100);
		} else if("06".endsWith(tradeType)) {
			trade_money = "-" + String.format("%.2f", (float)Integer.parseInt(tradeMoney, 16)/100);
		}
		// Trade types not matched above return an empty string.
		return trade_money;
	}
}
