/*
 * Robolectric UI tests for the public-services screens: they click rows and buttons, read the
 * Intent each click starts, and run card and account queries, waiting for the lists, dialogs and
 * toasts that result. Servers are started through TestSupport before each test. Only the first
 * test builds MainActivity through the controller field, which tearDown then winds down; the other
 * tests build their activities directly.
 */
package com.garnevio.app.publicsvc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.BicycleMap;
import com.garnevio.app.activity.MainActivity;
import com.garnevio.app.activity.PublicBikeActivity;
import com.garnevio.app.activity.PublicBikeItem3Activity;
import com.garnevio.app.activity.PublicUtilityActivity;
import com.garnevio.app.activity.PublicUtilityItem2Activity;
import com.garnevio.app.activity.UtilityRecordActivity;
import com.garnevio.app.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublicServiceTest {

	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		// The search tests wait on replies, so this runs before each test.
		TestSupport.startServers();
	}

	@After
	public void tearDown() {
		// JUnit makes a fresh instance per test, so controller is null in every test that does not
		// build MainActivity through it.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	/**
	 * getNextStartedActivity removes the Intent it returns and gives null when the click started
	 * nothing, so each call sees the Intent of its own click only if none was left over.
	 */
	private static Intent clickAndNext(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void everyRowOfThePublicTabOpensItsScreen() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.tab_public).performClick();
		// Lets the tab switch finish before the rows are clicked.
		shadowOf(main.getMainLooper()).idle();
		// Drops any Intent started during setup and the tab switch, so the first clickAndNext gets
		// the public-bike one.
		shadowOf(main).clearNextStartedActivities();

		assertEquals(PublicBikeActivity.class.getName(), clickAndNext(main, R.id.ll_public_bike).getComponent().getClassName());
		assertEquals(PublicUtilityActivity.class.getName(), clickAndNext(main, R.id.ll_share_bills).getComponent().getClassName());
		// Tram and medical rows open the same screen and differ only by the "type" extra, 6 and 7
		// in the same order.
		int[] info = {R.id.ll_tramcar, R.id.ll_wisdom_medical};
		String[] types = {"6", "7"};
		for (int i = 0; i < info.length; i++) {
			Intent intent = clickAndNext(main, info[i]);
			assertEquals(PublicBikeItem3Activity.class.getName(), intent.getComponent().getClassName());
			assertEquals(types[i], intent.getStringExtra("type"));
		}
		// Each web row opens WebActivity with its own type code and an http URL.
		int[] web = {R.id.ll_library, R.id.ll_online_ticket, R.id.ll_contact_us, R.id.ll_contact_us_o};
		String[] webTypes = {"tsg", "zxpw", "wzcx", "gjjcx"};
		for (int i = 0; i < web.length; i++) {
			Intent intent = clickAndNext(main, web[i]);
			assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(webTypes[i], intent.getStringExtra("type"));
			assertEquals(true, intent.getStringExtra("url").startsWith("http://"));
		}
	}

	@Test
	public void publicBikeOpensTheMapAndListsRentRecordsOfACard() {
		PublicBikeActivity bike = Robolectric.buildActivity(PublicBikeActivity.class).setup().get();
		assertEquals(BicycleMap.class.getName(), clickAndNext(bike, R.id.ll_bike_map).getComponent().getClassName());

		final ListView list = (ListView) bike.findViewById(R.id.lv_list);
		((EditText) bike.findViewById(R.id.et_card_no)).setText("31040001");
		bike.findViewById(R.id.btn_search).performClick();
		// The search answers asynchronously, so the rows are read only once the adapter holds the
		// two records.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
		// Passing null as convertView makes the adapter build the row afresh.
		TextView shed = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_rent_address);
		assertEquals("租车地点：市政府站", shed.getText().toString());

		// a card the server does not know
		((EditText) bike.findViewById(R.id.et_card_no)).setText("99990000");
		bike.findViewById(R.id.btn_search).performClick();
		TestSupport.waitFor(() -> "查询失败，请检查卡号".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void electricityBillOfAnAccountIsShown() {
		PublicUtilityActivity bills = Robolectric.buildActivity(PublicUtilityActivity.class).setup().get();
		Intent toPower = clickAndNext(bills, R.id.ll_electricity);
		assertEquals(PublicUtilityItem2Activity.class.getName(), toPower.getComponent().getClassName());

		final PublicUtilityItem2Activity power = Robolectric.buildActivity(PublicUtilityItem2Activity.class, toPower).setup().get();
		((EditText) power.findViewById(R.id.et_hu_num)).setText("5100478");
		power.findViewById(R.id.btn_search).performClick();
		// peekNextStartedActivity does not remove the Intent, so the next line can still take it.
		TestSupport.waitFor(() -> shadowOf(power).peekNextStartedActivity() != null);
		Intent toRecord = shadowOf(power).getNextStartedActivity();
		// Idling the looper lets pending dismissal run before the dialog is checked.
		shadowOf(power.getMainLooper()).idle();
		assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
		assertEquals(UtilityRecordActivity.class.getName(), toRecord.getComponent().getClassName());

		// Built from the Intent the search started, so the fields checked below come from the
		// query result.
		UtilityRecordActivity record = Robolectric.buildActivity(UtilityRecordActivity.class, toRecord).setup().get();
		assertEquals("户号：5100478", ((TextView) record.findViewById(R.id.tv_zhh)).getText().toString());
		assertEquals("户名：李秀英", ((TextView) record.findViewById(R.id.tv_hm)).getText().toString());
		assertEquals("地址：淮海南路6号1单元201", ((TextView) record.findViewById(R.id.tv_dz)).getText().toString());
		ListView list = (ListView) record.findViewById(R.id.lv_list);
		assertEquals(3, list.getAdapter().getCount());
		// Each list item is a single multi-line string of month, amount and payment time.
		assertEquals("电费年月：2026-10\n金额：54.10元\n缴费时间：2026-11-12 10:15:30", list.getAdapter().getItem(0));
	}

	@Test
	public void electricityEmptyFieldShowsTipAndUnknownAccountFails() {
		final PublicUtilityItem2Activity power = Robolectric.buildActivity(PublicUtilityItem2Activity.class).setup().get();
		// With the account field empty the tip is shown at once, so no wait is needed.
		power.findViewById(R.id.btn_search).performClick();
		assertEquals("信息未填写完整", ShadowToast.getTextOfLatestToast());

		((EditText) power.findViewById(R.id.et_hu_num)).setText("5999999");
		power.findViewById(R.id.btn_search).performClick();
		TestSupport.waitFor(() -> "查询失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed query starts no record screen.
		assertEquals(null, shadowOf(power).getNextStartedActivity());
	}
}
