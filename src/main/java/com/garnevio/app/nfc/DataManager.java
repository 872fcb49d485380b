/*
 * Reads an NFC card into a CardInfo. TECHLISTS and FILTERS hold the tag technologies and the
 * tech-discovered intent filter as static arrays. load wraps the tag as IsoDep, calls ReadCardUtil
 * to init, read base data, balance and user info, and then close. It fills a CardInfo from the
 * returned maps and sets static markers.
 */
package com.garnevio.app.nfc;

import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;

import com.garnevio.app.nfc.util.ReadCardUtil;

import java.util.Map;

public final class DataManager {
	private static final String TAG = "DataManager";

	/**
	 * In Android's tech-list format each inner array is matched on its own, so a tag with any one
	 * of these four technologies matches.
	 */
	public static String[][] TECHLISTS;
	static {

		try {
			TECHLISTS = new String[][] {
					new String[] { IsoDep.class.getName() },
					new String[] { NfcV.class.getName() },
					new String[] { MifareClassic.class.getName() },
					new String[] { NfcF.class.getName() }, };
		} catch (Exception ex) {
		}
	}

	public static IntentFilter[] FILTERS;
	static {

		try {
			FILTERS = new IntentFilter[] { new IntentFilter(
					NfcAdapter.ACTION_TECH_DISCOVERED, "*/*"), };
		} catch (Exception ex) {
		}
	}

	public static String card_ats = "";
	public static String card_phyno = "";
	public static String card_cashhex = "";

	/**
	 * Tags without IsoDep skip every read and return an empty CardInfo with null strings and
	 * balance 0. They leave CardIso.add_card and card_ats unchanged.
	 */
	public static CardInfo load(Parcelable tag, Context ctx) {
		CardInfo cardInfo = new CardInfo();

		IsoDep isodep = IsoDep.get((Tag) tag);
		if (isodep != null) {
			ReadCardUtil.initCard(isodep, (Tag) tag);
			Map<String, Object>map = ReadCardUtil.readBaseDate(ctx,isodep);
			cardInfo.setCard_ats(map.get("cardNo")==null?null:(String)map.get("cardNo"));
			cardInfo.setCard_name(map.get("asn")==null?null:(String)map.get("asn"));
			cardInfo.setCard_no(map.get("asn")==null?null:(String)map.get("asn"));
			cardInfo.setCard_phyno(map.get("asn")==null?null:(String)map.get("asn"));
			cardInfo.setCard_morin(map.get("asn")==null?null:(String)map.get("asn"));
			cardInfo.setCard_cash(map.get("asn")==null?null:(String)map.get("asn"));
			cardInfo.setCard_asn(map.get("asn")==null?null:(String)map.get("asn"));
			map = ReadCardUtil.readBalance(ctx,isodep);
			// A missing balance becomes 0; a value that is not an Integer throws
			// ClassCastException.
			cardInfo.setCard_balance(map.get("balance")==null?0:(Integer)map.get("balance"));

				
				map = ReadCardUtil.readUserBaseInfo(isodep);
				cardInfo.setCard_type(map.get("cardType")==null?null:(String)map.get("cardType"));

			// Closing comes after all three reads, which share the isodep set up by initCard.
			ReadCardUtil.closeCard(isodep);
			
			// Records that a card was found, for code that reads CardIso.add_card.
			CardIso.add_card = "FINDCARD";
			card_ats = "0000";
		}
		return cardInfo;

	}

	public static String loadCard() {
		return null;
	}

}
