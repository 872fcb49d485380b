/*
 * Drives the card section of the app under Robolectric. Each test builds a screen, taps a row, and
 * checks which activity the tap starts and which "type" extra it carries, using the shared start,
 * tapForScreen and text helpers. Local servers are started before every test so that screens which
 * fetch data get answers. Only the tab test keeps an ActivityController in the field, and teardown
 * runs the pause, stop and destroy steps on it when it is set.
 */
package com.garnevio.app.card;

import static com.garnevio.app.card.CardScreens.start;
import static com.garnevio.app.card.CardScreens.tapForScreen;
import static com.garnevio.app.card.CardScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.*;
import com.garnevio.app.activity.base.CommonBaseActivity;
import com.garnevio.app.nfc.StartNfcActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CardMenuTest {

	/**
	 * Set only by the tab test. JUnit makes a new instance per test, so the field stays null in
	 * the other tests, which is why tearDown checks it.
	 */
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Runs pause, stop and destroy in the order a real shutdown takes. Each call returns
			// the controller, so they chain.
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Checks a tapped row twice: by the class it starts (inside tapForScreen) and by its "type"
	 * string extra. Passing null asserts the extra is absent, since getStringExtra gives null for
	 * a missing key.
	 */
	private static void assertOpens(Activity a, int row, Class<?> screen, String type) {
		assertEquals(type, tapForScreen(a, row, screen).getStringExtra("type"));
	}

	@Test
	public void everyRowOfTheCardTabOpensItsScreen() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity host = controller.get();
		host.findViewById(R.id.tab_card).performClick();
		// Idles the main looper so that anything the tab click queued runs before the card rows
		// are tapped.
		shadowOf(host.getMainLooper()).idle();
		assertOpens(host, R.id.ll_huian_city_card, CityACardActivity.class, null);
		assertOpens(host, R.id.ll_city_B_card, CityBCardActivity.class, null);
		// Five information rows open the same screen and differ only by type, "1" to "5".
		// eachInfoTypeShowsItsOwnTitleAndText covers what each type then shows.
		assertOpens(host, R.id.ll_rapid_search_card, PublicBikeItem3Activity.class, "1");
		assertOpens(host, R.id.ll_open_get_card, PublicBikeItem3Activity.class, "2");
		assertOpens(host, R.id.ll_city_card_send, PublicBikeItem3Activity.class, "3");
		assertOpens(host, R.id.ll_make_personality_city_card, PublicBikeItem3Activity.class, "4");
		assertOpens(host, R.id.ll_contact_us, PublicBikeItem3Activity.class, "5");
		assertOpens(host, R.id.ll_city_point, CityCardPointActivity.class, null);
	}

	@Test
	public void cardMenusOpenTheirScreens() {
		CityACardActivity a = start(CityACardActivity.class);
		assertEquals(true, tapForScreen(a, R.id.ll_city_card_item1, StartNfcActivityNew.class).getBooleanExtra("isFromStartActivity", false));
		tapForScreen(a, R.id.ll_city_card_item2, CityACardItem2Activity.class);
		tapForScreen(a, R.id.ll_city_card_item4, CityACardItem4SubItemActivity.class);
		tapForScreen(a, R.id.ll_city_card_item5, CityACardTradeRecordActivity.class);
		tapForScreen(a, R.id.ll_city_card_item6, CityACardhealthInsurance.class);
		// The balance submenu is started separately, because tapForScreen only returns the started
		// intent and never creates that screen.
		CityACardItem4SubItemActivity aBalance = start(CityACardItem4SubItemActivity.class);
		assertOpens(aBalance, R.id.ll_city_card_item4_subitem1, CityACardItem4ReferActivity.class, "custAcct");
		assertOpens(aBalance, R.id.ll_city_card_item4_subitem2, CityACardItem4ReferActivity.class, "qianbaoAcct");

		CityBCardActivity b = start(CityBCardActivity.class);
		tapForScreen(b, R.id.ll_city_card_item1, StartNfcActivityNew.class);
		tapForScreen(b, R.id.ll_city_card_item2, CityBCardItem2Activity.class);
		tapForScreen(b, R.id.ll_city_card_item3, CityBCardItem3Activity.class);
		tapForScreen(b, R.id.ll_city_card_item4, CityBCardItem4SubItemActivity.class);
		tapForScreen(b, R.id.ll_city_card_item5, CityBCardTradeRecordActivity.class);
		CityBCardItem4SubItemActivity bBalance = start(CityBCardItem4SubItemActivity.class);
		// City B passes the two account types in the opposite order to City A: subitem1 is
		// qianbaoAcct here but custAcct there.
		assertOpens(bBalance, R.id.ll_city_card_item4_subitem1, CityBCardItem4ReferActivity.class, "qianbaoAcct");
		assertOpens(bBalance, R.id.ll_city_card_item4_subitem2, CityBCardItem4ReferActivity.class, "custAcct");
	}

	@Test
	public void eachInfoTypeShowsItsOwnTitleAndText() {
		java.util.Set<String> seen = new java.util.HashSet<String>();
		// Types 1 to 7 are tried, two more than the tab's rows use.
		for (int type = 1; type <= 7; type++) {
			Activity page = start(PublicBikeItem3Activity.class,
					new Intent().putExtra("type", String.valueOf(type)));
			assertNotEquals("", text(page, R.id.tv_content));
			seen.add(text(page, R.id.TITLE_TEXT));
			seen.add(text(page, R.id.tv_content));
		}
		// Seven pages each add a title and a content text. 14 distinct strings means no two pages
		// share a title or a content, and no title equals any content.
		assertEquals(14, seen.size());
		Activity contact = start(PublicBikeItem3Activity.class, new Intent().putExtra("type", "5"));
		assertEquals("联系我们", text(contact, R.id.TITLE_TEXT));
	}

	@Test
	public void aProgressDialogShownTwiceIsHiddenByOneHide() {
		CommonBaseActivity screen = start(CommonBaseActivity.class);
		screen.showProgressDialog("1");
		screen.showProgressDialog("2");
		screen.hideProgressDialog();
		// get(0) is the first dialog Robolectric saw shown. It must be closed after a single hide,
		// even though show was called twice.
		assertEquals(false, ShadowDialog.getShownDialogs().get(0).isShowing());
	}

	@Test
	public void servicePointsListSevenPointsAndAPhoneRowDials() {
		CityCardPointActivity points = start(CityCardPointActivity.class);
		ListView list = (ListView) points.findViewById(R.id.cityPoint_list);
		// The adapter holds exactly seven service points; position 2 below is the third of them.
		assertEquals(7, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(2, null, list);
		assertEquals("清浦区市民卡服务网点", ((android.widget.TextView) row.findViewById(R.id.tv_item_desc1)).getText());
		assertEquals("电话：0517-80771176", ((android.widget.TextView) row.findViewById(R.id.tv_item_desc2)).getText().toString());
		// Tapping the phone area of that row must start an ACTION_CALL intent whose tel: URI
		// carries the same number the row shows after its label.
		row.findViewById(R.id.ll__div_phone).performClick();
		Intent call = shadowOf(points).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0517-80771176", call.getDataString());
	}
}
