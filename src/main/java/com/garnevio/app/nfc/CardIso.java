/*
 * Static string holders for the nfc package; DataManager.load sets add_card after reading a card.
 */
package com.garnevio.app.nfc;

public class CardIso {

	static String card_message = "";
	public static String add_card = "";

}
