/*
 * Simulates a contactless city e-purse card for Robolectric tests. A shadow of IsoDep routes each
 * transceive to the SimCard whose card number is the tag's id, and that card answers hex APDUs
 * from its own balance, trade counter and record list. A load takes two steps: the init command
 * stores a pending trade and returns a MAC, then a credit command with a matching MAC adds the
 * amount, puts a record first and bumps the counter. Every received command is kept, in order, in
 * commands.
 */
package com.garnevio.app.nfc;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import com.garnevio.app.nfc.util.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A city card (PBOC e-purse over IsoDep) that answers the app's APDUs from its own state. */
final class SimCard {

	/**
	 * Registry keyed by card number, static so it outlives single tests; a later SimCard with the
	 * same number replaces the earlier one.
	 */
	private static final Map<String, SimCard> CARDS = new HashMap<String, SimCard>();

	/** Sends IsoDep.transceive of a tag to its SimCard. */
	@Implements(IsoDep.class)
	public static class CardIsoDep extends ShadowIsoDep {
		/**
		 * Saved by the constructor shadow so transceive can find the card from the tag's id.
		 */
		private Tag tag;

		@Override
		@Implementation
		protected void __constructor__(Tag tag) {
			this.tag = tag;
		}

		@Override
		@Implementation
		protected byte[] transceive(byte[] apdu) {
			// The tag id holds the card number's ASCII bytes, so decoding it gives back the CARDS
			// key.
			return CARDS.get(new String(tag.getId(), StandardCharsets.US_ASCII)).answer(ByteUtils.toHexString(apdu));
		}
	}

	final String cardNo, asn, endDate, key;
	/**
	 * tradeNo starts at 1 and rises only when a credit is accepted.
	 */
	int balance, tradeNo = 1;
	final List<String> records = new ArrayList<String>(), commands = new ArrayList<String>();
	/**
	 * Load-init fields waiting for the credit command; null means no load is in progress.
	 */
	private String pending;
	final Tag tag;

	SimCard(String cardNo, String asn, String endDate, String key, int balance) {
		this.cardNo = cardNo;
		this.asn = asn;
		this.endDate = endDate;
		this.key = key;
		this.balance = balance;
		// Registered before the tag is built, so transceive on this tag can reach the card.
		CARDS.put(cardNo, this);
		// 3 = TagTechnology.ISO_DEP
		tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
				ClassParameter.from(byte[].class, cardNo.getBytes(StandardCharsets.US_ASCII)),
				ClassParameter.from(int[].class, new int[]{3}), ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
				ClassParameter.from(long.class, 1L));
	}

	/**
	 * Compares on hex strings; a handled command gets 9000 appended to its data, and the other
	 * outcomes return their two-byte status alone.
	 */
	private byte[] answer(String c) {
		commands.add(c);
		String r;
		if (c.startsWith("00A40000") || c.startsWith("00200000")) {
			r = ""; // select DF01/0015; the PIN is not modelled
		} else if (c.equals("00B095001E")) {
			r = cardNo + "0100" + asn + "20150101" + endDate + "0000";
		} else if (c.equals("00B0960050")) {
			// "01" padded with zeros to 160 hex chars, which is 80 bytes, the 0x50 the command
			// asks for.
			r = String.format("%-160s", "01").replace(' ', '0');
		} else if (c.equals("805C000204")) {
			// For example a balance of 1000 is sent as 000003E8.
			r = String.format("%08X", balance);
		} else if (c.startsWith("00B2")) {
			// Hex chars 4-5 give the 1-based record number, so 01 reads the newest record; a
			// number past the list answers 6A83.
			int n = Integer.parseInt(c.substring(4, 6), 16);
			if (n > records.size()) {
				return ByteUtils.toBytes("6A83");
			}
			r = records.get(n - 1);
		} else if (c.startsWith("805000020B") || c.startsWith("805001020B")) {
			// Hex chars 10-11 are skipped; amount is chars 12-19 and term chars 20-31.
			String amount = c.substring(12, 20), term = c.substring(20, 32), rnd = String.format("%08X", (int) (Math.random() * 1e9));
			// For example balance 1000 and tradeNo 1 give 000003E80001.
			String head = String.format("%08X%04X", balance, tradeNo);
			if (c.startsWith("805001")) {
				// The consume branch keeps no pending state, so a following credit command is
				// refused.
				r = head + "0000000100" + rnd; // consume init
			} else {
				// Layout read back later: rnd at 0-7, tradeNo at 8-11, amount at 12-19, "02" at
				// 20-21, term from 22.
				pending = rnd + String.format("%04X", tradeNo) + amount + "02" + term;
				r = head + "0100" + rnd + mac(rnd, String.format("%04X", tradeNo), String.format("%08X", balance), amount, "02", term);
			}
		} else if (c.startsWith("805200000B") && pending != null && mac(pending, c.substring(10, 18), c.substring(18, 24)).equals(c.substring(24, 32))) {
			int amount = Integer.parseInt(pending.substring(12, 20), 16);
			// Inserted at index 0 so record 1 is always the latest credit; it ends with the 7
			// bytes sent in the credit command.
			records.add(0, String.format("%04X000000%08X02", tradeNo, amount) + pending.substring(22) + c.substring(10, 24));
			balance += amount;
			tradeNo++;
			pending = null;
			r = "00000000";
		} else {
			// A credit command with no pending load or a wrong MAC gets 9302; any other unknown
			// command gets 6D00.
			return ByteUtils.toBytes(c.startsWith("805200") ? "9302" : "6D00");
		}
		return ByteUtils.toBytes(r + "9000");
	}

	/** First 4 bytes of HmacSHA256 with the card's load key, as the charge server computes them. */
	private String mac(String... fields) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The key is hex-decoded; the fields are joined and hashed as ASCII, and 8 hex chars
			// are kept.
			mac.init(new SecretKeySpec(ByteUtils.toBytes(key), "HmacSHA256"));
			return ByteUtils.toHexString(mac.doFinal(String.join("", fields).getBytes(StandardCharsets.US_ASCII))).substring(0, 8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
