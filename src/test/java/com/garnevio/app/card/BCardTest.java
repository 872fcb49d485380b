/*
 * Drives the B-card service screens against the servers started in setUp, with the CardScreens
 * helpers that ACardTest uses as well. Loss reporting runs over two screens: the first looks up a
 * holder's cards by ID number, and the Intent it returns builds the screen where one card is
 * picked and reported. The password test changes a card's password and then checks on the balance
 * screen that only the new one is accepted. Several steps also run with an address that is DOWN or
 * has "Missing" appended, and must show the same toast as a wrong input.
 */
package com.garnevio.app.card;

import static com.garnevio.app.card.CardScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.*;
import com.garnevio.app.application.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BCardTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void lossReportFindsTheHoldersCardsAndReportsThePickedOne() throws Exception {
		CityBCardItem2Activity byId = start(CityBCardItem2Activity.class);
		tapForToast(byId, R.id.btn_next, "信息未填写完整");
		type(byId, R.id.et_id_card_num, "320899000000000000");
		// An ID number with no cards gives the not-found toast.
		tapForToast(byId, R.id.btn_next, "查询不到您的卡号");
		type(byId, R.id.et_id_card_num, "320803198503030033");
		// An unreachable lookup address gives the same not-found toast.
		withAddress("B_CHAXUN_KA_HAO", DOWN, () -> tapForToast(byId, R.id.btn_next, "查询不到您的卡号"));
		// The lookup address with "Missing" appended also ends in the not-found toast.
		withAddress("B_CHAXUN_KA_HAO", BaseApplication.B_CHAXUN_KA_HAO + "Missing", () -> tapForToast(byId, R.id.btn_next, "查询不到您的卡号"));
		Intent found = tapForScreen(byId, R.id.btn_next, CityBCardItem2SubItemActivity.class);
		CityBCardItem2SubItemActivity pick = start(CityBCardItem2SubItemActivity.class, found);
		assertEquals("身份证：320803198503030033", text(pick, R.id.tv_id_num));
		Spinner cards = (Spinner) pick.findViewById(R.id.sp_card_num);
		// This holder has two cards; picking the second reports 31000202.
		assertEquals(2, cards.getCount());
		cards.setSelection(1);
		assertEquals("31000202", cards.getSelectedItem());
		// An unreachable report address fails without using up the report.
		withAddress("B_GUASHI", DOWN, () -> tapForToast(pick, R.id.btn_lose, "预挂失失败"));
		tapForToast(pick, R.id.btn_lose, "预挂失成功");
		// A second report of the same card fails.
		tapForToast(pick, R.id.btn_lose, "预挂失失败");
	}

	@Test
	public void passwordChangeChecksTheOldPasswordAndTheNewOneLogsIn() throws Exception {
		CityBCardItem3Activity change = start(CityBCardItem3Activity.class);
		type(change, R.id.et_id_num, "320804197704040044");
		type(change, R.id.et_id_card_num, "31000301");
		type(change, R.id.et_id_old_psw, "444444");
		// Without a new password the form stops at the incomplete-input check.
		tapForToast(change, R.id.btn_change_psw, "信息未填写完整");
		type(change, R.id.et_id_new_psw, "654321");
		type(change, R.id.et_id_num, "320803198503030033");
		// An ID number that does not match the card makes the change fail.
		tapForToast(change, R.id.btn_change_psw, "密码修改失败");
		type(change, R.id.et_id_num, "320804197704040044");
		withAddress("B_XIUGAI_MIMA", DOWN, () -> tapForToast(change, R.id.btn_change_psw, "密码修改失败"));
		tapForToast(change, R.id.btn_change_psw, "密码修改成功");
		// A successful change also finishes the screen.
		assertTrue(change.isFinishing());

		CityBCardItem4ReferActivity refer = start(CityBCardItem4ReferActivity.class, new Intent().putExtra("type", "custAcct"));
		type(refer, R.id.et_card_no, "31000301");
		type(refer, R.id.et_card_pass, "444444");
		// The old password no longer opens the account.
		tapForToast(refer, R.id.bt_item3, "查询失败，请检查您的卡号和密码");
		type(refer, R.id.et_card_pass, "654321");
		DemandResultActivity result = start(DemandResultActivity.class, tapForScreen(refer, R.id.bt_item3, DemandResultActivity.class));
		// The B-card account query labels its account type differently from the A-card one.
		assertEquals("市民卡账户", text(result, R.id.tv_acctType));
		assertEquals("20.00", text(result, R.id.tv_relBalance));
	}

	@Test
	public void walletBalanceShowsNoAccountTypeAndAFailedRequestIsAFailedQuery() throws Exception {
		CityBCardItem4ReferActivity refer = start(CityBCardItem4ReferActivity.class, new Intent().putExtra("type", "qianbaoAcct"));
		assertEquals("钱包余额查询", text(refer, R.id.TITLE_TEXT));
		type(refer, R.id.et_card_no, "31000201");
		type(refer, R.id.et_card_pass, "333333");
		DemandResultActivity result = start(DemandResultActivity.class, tapForScreen(refer, R.id.bt_item3, DemandResultActivity.class));
		// The wallet result hides the whole row holding the type, while ACardTest checks only the
		// type field.
		assertEquals(View.GONE, result.findViewById(R.id.type).getVisibility());
		assertEquals("31000201", text(result, R.id.tv_iccardNo));
		assertEquals("15.60", text(result, R.id.tv_relBalance));

		// A request to a changed path is reported as a failed query, with the same toast as a
		// wrong password.
		withAddress("B_QIAN_BAO", BaseApplication.B_QIAN_BAO + "Missing",
				() -> tapForToast(refer, R.id.bt_item3, "查询失败，请检查您的卡号和密码"));
	}

	@Test
	public void tradeRecordsTakeThePeriodFromTheSpinnerInYuan() throws Exception {
		CityBCardTradeRecordActivity trades = start(CityBCardTradeRecordActivity.class);
		// Empty fields are caught before any request.
		tapForToast(trades, R.id.bt_1, "卡号和密码不能为空");
		type(trades, R.id.et_1, "31000201");
		type(trades, R.id.et_2, "000000");
		tapForToast(trades, R.id.bt_1, "请检查您的卡号和密码是否正确");
		type(trades, R.id.et_2, "333333");
		// An unreachable address gives the same toast as a wrong password.
		withAddress("B_JI_LU", DOWN, () -> tapForToast(trades, R.id.bt_1, "请检查您的卡号和密码是否正确"));
		((Spinner) trades.findViewById(R.id.sp_1)).setSelection(1);
		Intent found = tapForScreen(trades, R.id.bt_1, CityBCardTradeRecordResultActivity.class);
		ListView list = (ListView) start(CityBCardTradeRecordResultActivity.class, found).findViewById(R.id.lv_list);
		// The second spinner entry yields two records.
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("市图书馆", ((android.widget.TextView) row.findViewById(R.id.tv_where)).getText());
		// The amount is shown in yuan, as "5.0".
		assertEquals("5.0", ((android.widget.TextView) row.findViewById(R.id.tv_money)).getText());
		((Spinner) trades.findViewById(R.id.sp_1)).setSelection(2);
		// Idles the main looper so that work posted by the new selection has run before the next
		// tap.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The third entry widens the period to three records.
		assertEquals(3, ((java.util.List<?>) tapForScreen(trades, R.id.bt_1, CityBCardTradeRecordResultActivity.class)
				.getBundleExtra("bd").getSerializable("list")).size());
	}
}
