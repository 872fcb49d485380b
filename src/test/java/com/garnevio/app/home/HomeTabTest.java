/*
 * Checks the home tab of MainActivity: the advert carousel with its dot indicators, the
 * guess-you-like list, the three quick buttons, and the web screen that adverts and list items
 * open. setUp starts the servers and then builds a fresh MainActivity for each test, and tearDown
 * destroys it. The data-driven tests first wait until the views fill, then wait a further half
 * second for the tab's second request. After that they move the main looper's clock by hand to
 * drive the carousel's timed page changes.
 */
package com.garnevio.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.CityACardItem2Activity;
import com.garnevio.app.activity.MainActivity;
import com.garnevio.app.activity.PublicBikeActivity;
import com.garnevio.app.activity.WebActivity;
import com.garnevio.app.adapter.AdvertPagerAdapter;
import com.garnevio.app.bean.HaAdvert;
import com.garnevio.app.bean.HaLike;
import com.garnevio.app.nfc.StartNfcActivityNew;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	private ActivityController<MainActivity> controller;
	private MainActivity host;

	@Before
	public void setUp() {
		TestSupport.startServers();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		host = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	/** The tab asks for its data twice (create and resume): gives the second answer time to land. */
	private static void waitForTheSecondAsk() {
		// The condition can only become true with the passage of time, so waitFor keeps polling
		// until half a second of wall-clock time has passed.
		long end = System.currentTimeMillis() + 500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
	}

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void advertsAndGuessYouLikeFillPageOnAndOpenWebScreen() {
		ViewPager pager = (ViewPager) host.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) host.findViewById(R.id.ll_point_group);
		ListView list = (ListView) host.findViewById(R.id.lv_guess_you_like);
		// Three dots means three adverts have arrived, and a set adapter means the like list has
		// arrived too.
		TestSupport.waitFor(() -> dots.getChildCount() == 3 && list.getAdapter() != null);
		waitForTheSecondAsk();

		android.view.View row = list.getAdapter().getView(0, null, list);
		assertEquals("老街汤包", text(row, R.id.tv_item_desc1));
		assertEquals("刷市民卡九折", text(row, R.id.tv_item_desc2));
		assertEquals("每日限量", text(row, R.id.tv_item_desc3));
		assertEquals("￥12.5", text(row, R.id.tv_item_desc4));
		assertEquals("已售 320", text(row, R.id.tv_item_desc5));
		assertEquals(2, list.getAdapter().getCount());

		// Only the dot of the page currently shown is enabled.
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());
		// the first page, shown now, opens its advert
		ShadowActivity shadow = shadowOf(host);
		// Drops intents started earlier, such as during setup, so the next intent read is the one
		// from the advert click.
		shadow.clearNextStartedActivities();
		pager.getChildAt(0).performClick();
		Intent advert = shadow.getNextStartedActivity();
		assertEquals("市民卡充值满百送十", ((HaAdvert) advert.getSerializableExtra("haAdvert")).getTitle());
		int first = pager.getCurrentItem();
		// 2100 ms of looper time gives exactly one automatic page change, and the further 3000 ms
		// below gives exactly one more.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(first + 1, pager.getCurrentItem());
		// The current item keeps growing past the advert count while the dots wrap, so the enabled
		// dot is the item modulo 3. For example, item 4 lights dot 1.
		assertTrue(dots.getChildAt((first + 1) % 3).isEnabled());
		assertFalse(dots.getChildAt(first % 3).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(first + 2, pager.getCurrentItem());

		// Position 1 selects the second of the two liked items. The row view passed is just the
		// clicked view and does not choose the item.
		list.performItemClick(row, 1, 1);
		Intent like = shadow.getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), like.getComponent().getClassName());
		WebActivity web = Robolectric.buildActivity(WebActivity.class, like).setup().get();
		assertEquals("城东影城观影券", ((TextView) web.findViewById(R.id.tv_title_label)).getText().toString());
		ShadowWebView webView = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web));
		// The web screen shows the item's title and loads its content as HTML data rather than as
		// a URL.
		assertEquals(((HaLike) like.getSerializableExtra("haLike")).getContent(),
				webView.getLastLoadDataWithBaseURL().data);
		assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("有效期三个月"));
	}

	@Test
	public void carouselKeepsOnlyThePagesBesideTheShownOneAndAnEmptyListShowsNone() {
		ViewPager pager = (ViewPager) host.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) host.findViewById(R.id.ll_point_group);
		TestSupport.waitFor(() -> dots.getChildCount() == 3);
		waitForTheSecondAsk();
		// After the first change and five more at 3 s each, the pager holds three child views: the
		// shown page and one on each side.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000 + 5 * 3000));
		assertEquals(3, pager.getChildCount());
		// With an empty advert list the pager has no child views.
		pager.setAdapter(new AdvertPagerAdapter(host, new ArrayList<HaAdvert>()));
		assertEquals(0, pager.getChildCount());
	}

	@Test
	public void quickButtonsOpenRechargeLossAndBike() {
		ShadowActivity shadow = shadowOf(host);
		host.findViewById(R.id.btn_recharge).performClick();
		Intent recharge = shadow.getNextStartedActivity();
		assertEquals(StartNfcActivityNew.class.getName(), recharge.getComponent().getClassName());
		// The recharge button flags the NFC screen as opened from the start screen.
		assertTrue(recharge.getBooleanExtra("isFromStartActivity", false));
		host.findViewById(R.id.btn_loss).performClick();
		assertEquals(CityACardItem2Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		host.findViewById(R.id.btn_bike).performClick();
		assertEquals(PublicBikeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void webScreenOpensTheUrlItIsGiven() {
		// When given a url extra, the web screen loads that address directly.
		Intent intent = new Intent(host, WebActivity.class).putExtra("url", "http://127.0.0.1:5213/haeoop/x.html").putExtra("type", "tsg");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("http://127.0.0.1:5213/haeoop/x.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
