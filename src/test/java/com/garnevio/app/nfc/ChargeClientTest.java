/*
 * Calls charge-service operations through ChargeServiceSocketImpl and RechargeUtil against the
 * charge server that TestSupport starts, found at the charge.host system property on port 9900.
 * The account test runs recharges, a reversal, balance and record queries in an order where each
 * balance depends on the steps before it. The load test joins card and server: the card shadowed
 * through IsoDep produces MAC1, the server checks it and returns MAC2, and sending MAC2 back to
 * the card changes its balance.
 */
package com.garnevio.app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.nfc.tech.IsoDep;

import com.garnevio.app.TestSupport;
import com.garnevio.app.nfc.checker.ChargeServiceResult;
import com.garnevio.app.nfc.checker.imp.ChargeServiceSocketImpl;
import com.garnevio.app.nfc.util.ByteUtils;
import com.garnevio.app.nfc.util.ConsumeUtil;
import com.garnevio.app.nfc.util.RechargeUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each ChargeServiceSocket operation against the charge server stand-in (card 3 holds 200.00, password 654321). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SimCard.CardIsoDep.class)
public class ChargeClientTest {

	/**
	 * CARD and ASN name the same account and are always sent together.
	 */
	private static final String CARD = "3100000000000003", ASN = "00000000000000000003";
	private ChargeServiceSocketImpl client;

	@Before
	public void setUp() {
		TestSupport.startServers();
		client = new ChargeServiceSocketImpl();
		client.initialize(System.getProperty("charge.host"), 9900);
	}

	@Test
	public void cardStatusOnTheFixedWidthPort() throws Exception {
		assertTrue(RechargeUtil.checkCardStatus(client, "CHECKCARDSTATUS", CARD));
		assertFalse(RechargeUtil.checkCardStatus(client, "CHECKCARDSTATUS", "3100000000000004"));
		// A number the server does not know still yields a result object, with registered flag
		// "00" and an error text, rather than an exception.
		ChargeServiceResult unknown = client.checkCardStatus("CHECKCARDSTATUS", "3199999999999999");
		assertEquals("00", unknown.getCardRegistered());
		assertEquals("card not registered", unknown.getErrorInfo());
	}

	@Test
	public void groupVerifySendsTheEncryptedPassword() throws Exception {
		ChargeServiceResult ok = RechargeUtil.groupVerify(client, "GROUPVERIFY", ASN, "0001", "654321");
		assertEquals(Long.valueOf(0), ok.getErrorNo());
		// Trade money is in cents, so 20000 is 200.00.
		assertEquals(Long.valueOf(20000), ok.getTradeMoney());
		ChargeServiceResult wrong = RechargeUtil.groupVerify(client, "GROUPVERIFY", ASN, "0001", "123456");
		assertEquals("password error", wrong.getErrorInfo());
	}

	/** The shape shared by RechargeUtil's account operations. */
	interface AccountOp {
		/**
		 * Matches the parameter list of getDiscountBalance, chargeDiscount, chargeDiscountReverse
		 * and getRecord in RechargeUtil, so each can be passed to account as a method reference.
		 */
		ChargeServiceResult run(ChargeServiceSocketImpl client, String methodName, String acctType, String tradeId, String deptNo,
				String termNo, String operNo, String cardNo, String asn, String cardType, String password, String rndNumber2,
				String cardTradeNo, long cardOldBal, long tradeMoney, String tradeType, String keyVersion, String arithIndex, String mac1,
				String hostDate, String hostTime);
	}

	/** An operation on the account for {@code money} at 2026-01-01 {@code hostTime}. */
	private ChargeServiceResult account(AccountOp op, String cardNo, String password, long money, String hostTime) {
		// Fixes every field except card number, password, amount and host time. The host time is
		// what lets a later reversal name the recharge it undoes.
		return op.run(client, "", "0001", "", "99ZX", "112233445566", "99ZX01", cardNo, ASN, "01", password, "", "", 0L, money, "", "", "", "",
				"20260101", hostTime);
	}

	@Test
	public void accountRechargeReversalBalanceAndRecords() {
		// These account operations return the balance, in cents, in the MAC2 field: 20000, then
		// 20000 + 300 = 20300, then 20300 + 500 = 20800.
		assertEquals("20000", account(RechargeUtil::getDiscountBalance, CARD, "", 0L, "120000").getMac2());
		assertEquals("20300", account(RechargeUtil::chargeDiscount, CARD, "654321", 300L, "120000").getMac2());
		assertEquals("20800", account(RechargeUtil::chargeDiscount, CARD, "654321", 500L, "120100").getMac2());
		// a reversal names the recharge by the recharge's host date and time
		assertEquals("20500", account(RechargeUtil::chargeDiscountReverse, CARD, "", 0L, "120000").getMac2());
		// Undoing the 300 recharge gave 20800 - 300 = 20500. A second reversal of that same
		// recharge is refused, because the original is no longer found.
		assertEquals("原交易不存在", account(RechargeUtil::chargeDiscountReverse, CARD, "", 0L, "120000").getRespDesc());
		// refusals carry no MAC2
		assertEquals("1002", account(RechargeUtil::chargeDiscount, CARD, "111111", 300L, "120200").getRespCode());
		assertEquals("1001", account(RechargeUtil::getDiscountBalance, "3199999999999999", "", 0L, "120000").getRespCode());
		// the client asks for 2015-01-01 to today
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// The server's two older records come first, then today's two recharges, then the reversal
		// as type 06 for 300.
		assertEquals("20150105,01,5000;20150320,02,2000;" + today + ",01,300;" + today + ",01,500;" + today + ",06,300",
				account(RechargeUtil::getRecord, CARD, "", 0L, "120000").getMac2());
	}

	@Test
	public void loadAuthorisationsCheckTheCardsMac1() throws Exception {
		// A card with a balance of 700, holding the load key the server expects for this account.
		SimCard card = new SimCard(CARD, ASN, "20991231", "A1A2A3A4A5A6A7A8B1B2B3B4B5B6B7B8", 700);
		IsoDep iso = IsoDep.get(card.tag);
		iso.connect();
		Map<String, String> m = RechargeUtil.initRecharge(null, iso, "000003E8");
		// The card reports its old balance as hex, which is parsed to a long before it is sent.
		long old = Long.parseLong(m.get("cardOldBal"), 16);
		ChargeServiceResult mac = client.mac1Auth("MAC1AUTH", "T1", "99ZX", "112233445566", "0001", CARD, ASN, m.get("rndNumber2"),
				m.get("cardTradeNo"), old, 1000, "02", m.get("keyVersion"), m.get("arithIndex"), m.get("mac1"), "20260101", "120000");
		assertEquals(Long.valueOf(0), mac.getErrorNo());
		ChargeServiceResult bank = RechargeUtil.mobGroupAuthBank(client, "", "0001", "T1", "99ZX", "112233445566", "99ZX01", CARD, ASN, "01",
				"654321", m.get("rndNumber2"), m.get("cardTradeNo"), old, 1000, "02", m.get("keyVersion"), m.get("arithIndex"), m.get("mac1"),
				"20260101", "120000");
		// The bank path returns the same MAC2 as the plain MAC1 authorisation for identical
		// inputs.
		assertEquals(mac.getMac2(), bank.getMac2());
		ChargeServiceResult legal = RechargeUtil.checkCardStatus(client, "", "0001", "T1", "99ZX", "112233445566", "99ZX01", CARD, ASN, "01",
				"", m.get("rndNumber2"), m.get("cardTradeNo"), old, 1000, "02", m.get("keyVersion"), m.get("arithIndex"), m.get("mac1"),
				"20260101", "120000");
		assertEquals("0000", legal.getRespCode());
		iso.transceive(ByteUtils.toBytes("805200000B20260101120000" + mac.getMac2()));
		// Sending MAC2 back to the card completes the load: 700 + 1000 = 1700.
		assertEquals(1700, card.balance);

		// refusals: a MAC1 the card did not make, a lost card
		ChargeServiceResult forged = client.mac1Auth("MAC1AUTH", "T1", "99ZX", "112233445566", "0001", CARD, ASN, m.get("rndNumber2"),
				m.get("cardTradeNo"), old, 100000, "02", m.get("keyVersion"), m.get("arithIndex"), m.get("mac1"), "20260101", "120000");
		assertEquals("mac1 error", forged.getErrorInfo());
		// Card 4 is refused with response code 1004.
		assertEquals("1004", RechargeUtil.checkCardStatus(client, "", "0001", "T1", "99ZX", "112233445566", "99ZX01", "3100000000000004",
				ASN, "01", "", "", "", 0L, 0L, "02", "", "", "", "", "").getRespCode());

		ConsumeUtil.initConsume(null, iso);
		// The card records every command it receives. The consume set-up must send both listed
		// commands and end with one starting 805001020B.
		assertTrue(card.commands.containsAll(Arrays.asList("00A4000002DF01", "0020000003951246")));
		assertTrue(card.commands.get(card.commands.size() - 1).startsWith("805001020B"));
		// The client still answers afterwards: now() returns error number 0.
		assertEquals(Long.valueOf(0), client.now().getErrorNo());
	}
}
