/*
 * Drives the A-card service screens from com.garnevio.app.activity against the servers started in
 * setUp, through the static helpers of CardScreens. Judging by their use here, start builds a
 * screen, type fills a field, tapForToast taps and expects a given toast text, tapForScreen taps
 * and returns the Intent of the screen the tap started, and withAddress runs one step with a named
 * address changed, such as DOWN. Each test walks a form from missing input through wrong input to
 * a success, then builds the result screen from the returned Intent and checks what it shows.
 */
package com.garnevio.app.card;

import static com.garnevio.app.card.CardScreens.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.*;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ACardTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@Test
	public void lossReportNeedsBothFieldsAMatchingHolderAndIsTakenOnce() {
		CityACardItem2Activity loss = start(CityACardItem2Activity.class);
		type(loss, R.id.et_card_no, "21000102");
		// With only the card number filled in, the check for incomplete input fires before any
		// request.
		tapForToast(loss, R.id.btn_lose, "信息未填写完整");
		type(loss, R.id.et_id_card_num, "320802198801010011");
		// An ID number that does not belong to the card's holder fails.
		tapForToast(loss, R.id.btn_lose, "预挂失失败");
		type(loss, R.id.et_id_card_num, "320802199002020022");
		tapForToast(loss, R.id.btn_lose, "预挂失成功");
		// A second report of the same card fails, so each loss is taken only once.
		tapForToast(loss, R.id.btn_lose, "预挂失失败");
	}

	@Test
	public void accountBalanceChecksThePasswordAndShowsTheAccount() {
		// The "type" extra chooses the query and its title; "custAcct" is the account balance.
		CityACardItem4ReferActivity refer = start(CityACardItem4ReferActivity.class, new Intent().putExtra("type", "custAcct"));
		assertEquals("账户余额查询", text(refer, R.id.TITLE_TEXT));
		tapForToast(refer, R.id.bt_item3, "卡号和密码不能为空");
		type(refer, R.id.et_card_no, "21000101");
		type(refer, R.id.et_card_pass, "000000");
		// A wrong password gives the failure toast; only the right one starts the result screen.
		tapForToast(refer, R.id.bt_item3, "查询失败，请检查您的卡号和密码");
		type(refer, R.id.et_card_pass, "111111");
		Intent found = tapForScreen(refer, R.id.bt_item3, DemandResultActivity.class);
		DemandResultActivity result = start(DemandResultActivity.class, found);
		assertEquals("个人账户", text(result, R.id.tv_acctType));
		// The account query shows the row holding the account type.
		assertEquals(View.VISIBLE, result.findViewById(R.id.type).getVisibility());
		assertEquals("21000101", text(result, R.id.tv_iccardNo));
		assertEquals("125.50", text(result, R.id.tv_relBalance));
	}

	@Test
	public void walletBalanceByIdNumberHidesTheAccountType() {
		CityACardItem4ReferActivity refer = start(CityACardItem4ReferActivity.class, new Intent().putExtra("type", "qianbaoAcct"));
		assertEquals("钱包余额查询", text(refer, R.id.TITLE_TEXT));
		// The wallet query accepts the holder's ID number in the card number field.
		type(refer, R.id.et_card_no, "320802198801010011");
		type(refer, R.id.et_card_pass, "111111");
		DemandResultActivity result = start(DemandResultActivity.class, tapForScreen(refer, R.id.bt_item3, DemandResultActivity.class));
		// In the wallet result the account type field is hidden.
		assertEquals(View.GONE, result.findViewById(R.id.tv_acctType).getVisibility());
		assertEquals("30.80", text(result, R.id.tv_relBalance));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, String>> records(Intent found) {
		// The result screen receives the records as a serializable list of maps under "list",
		// inside the bundle extra "bd".
		return (List<Map<String, String>>) found.getBundleExtra("bd").getSerializable("list");
	}

	@Test
	public void tradeRecordsCoverTheChosenMonthsInYuan() throws Exception {
		CityACardTradeRecordActivity trades = start(CityACardTradeRecordActivity.class);
		tapForToast(trades, R.id.bt_1, "身份证号和密码不能为空");
		type(trades, R.id.et_1, "320802198801010011");
		type(trades, R.id.et_2, "123");
		tapForToast(trades, R.id.bt_1, "请检查您的卡号和密码是否正确");
		type(trades, R.id.et_2, "111111");
		// The spinner's default selection yields one record.
		assertEquals(1, records(tapForScreen(trades, R.id.bt_1, CityACardTradeRecordResultActivity.class)).size());
		((Spinner) trades.findViewById(R.id.sp_1)).setSelection(2);
		Intent found = tapForScreen(trades, R.id.bt_1, CityACardTradeRecordResultActivity.class);
		// Choosing the third entry widens the period, and three records come back.
		assertEquals(3, records(found).size());
		ListView list = (ListView) start(CityACardTradeRecordResultActivity.class, found).findViewById(R.id.lv_list);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("苏果超市翔宇店", ((android.widget.TextView) row.findViewById(R.id.tv_where)).getText());
		// The amount is shown in yuan, as "23.4".
		assertEquals("23.4", ((android.widget.TextView) row.findViewById(R.id.tv_money)).getText());
		// An unreachable address gives the same toast as a wrong password.
		withAddress("A_JI_LU", DOWN, () -> tapForToast(trades, R.id.bt_1, "请检查您的卡号和密码是否正确"));
	}

	@Test
	public void insuranceBalanceNeedsTheHoldersCard() throws Exception {
		CityACardhealthInsurance insurance = start(CityACardhealthInsurance.class);
		tapForToast(insurance, R.id.btn_search, "信息未填写完整");
		type(insurance, R.id.et_iccard_no, "21000101");
		type(insurance, R.id.et_num, "320802199002020022");
		// This ID number does not belong to the card's holder, so the query fails.
		tapForToast(insurance, R.id.btn_search, "查询失败");
		// An unreachable address shows the same failure toast as a mismatch.
		withAddress("YI_BAO_YU_E", DOWN, () -> tapForToast(insurance, R.id.btn_search, "查询失败"));
		type(insurance, R.id.et_num, "320802198801010011");
		Intent found = tapForScreen(insurance, R.id.btn_search, SearchResultInsuranceActivity.class);
		SearchResultInsuranceActivity result = start(SearchResultInsuranceActivity.class, found);
		// The result screen puts its own label in front of each value.
		assertEquals("身份证号:320802198801010011", text(result, R.id.tv_id));
		assertEquals("社保卡号:21000101", text(result, R.id.tv_card_no));
		assertEquals("余额:2860.00", text(result, R.id.tv_balance));
	}
}
