/*
 * Global constants and mutable static settings: two pay type codes, distinct int codes from 0 to
 * 16 plus 18, and flags, a timeout and a window size held in static fields.
 */
package com.garnevio.app.nfc;

public class Const {

	public static final String PAY_TYPE_POS = "1";
	public static final String PAY_TYPE_FAST = "2";
	public static final int PAGE_LOGIN = 18;
	public static final int ABOUT = 16;
	public static final int HELP = 15;

	public static int COUNT = 0;
	public static boolean DECODE_KSN = false;
	public static int EXIT_TIMEOUT = 0;
	public static int LOGIN_CONT = 0;
	public static boolean PRINT_HEADER = false;
	public static boolean TESTING = false;

	public static final int CREDITCARD_REPAY = 2;
	public static final int LOAN_REPAY = 3;
	public static final int FARM_WITHDRAWAL = 4;
	public static final int ACCOUNT_MANAGEMENT = 12;

	static {
		// Static initializers run in textual order, so the field initializers above run first and
		// then this block, leaving DECODE_KSN true and EXIT_TIMEOUT 2500. WINDOW_HEIGHT and
		// WINDOW_WIDTH are declared below without initializers, so the 0 written here stays.
		DECODE_KSN = true;
		PRINT_HEADER = false;
		WINDOW_HEIGHT = 0;
		WINDOW_WIDTH = 0;
		COUNT = 0;
		LOGIN_CONT = 0;
		EXIT_TIMEOUT = 2500;
	}

	public static int WINDOW_HEIGHT;
	public static int WINDOW_WIDTH;
	public static final int SEARCH_BALANCE = 0;
	public static final int TRANSFER_AND_REMIT = 1;
	public static final int PHONE_RECHARGE = 5;
	public static final int FEE_WATER = 6;
	public static final int FEE_ELECTRIC = 7;
	public static final int FEE_GAS = 8;
	public static final int FEE_CATV = 9;
	public static final int FEE_GAME_CARD = 10;
	public static final int PAY_ORDER = 11;
	public static final int DEVICE_MANAGEMENT = 13;
	public static final int DEVICE_BUY = 14;

}
