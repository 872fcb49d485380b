/*
 * Drives MainActivity under Robolectric against the servers that TestSupport.startServers starts,
 * checking the tab bar, the home tab's carousel and list, and the drawer's entries and sign-in
 * state. setUp only builds the controller, so each test picks how far to move the lifecycle, and
 * tearDown walks it down afterwards. A screen the activity starts is caught with
 * shadowOf(activity).getNextStartedActivity and built from that Intent by open, so a tap is
 * followed through to the title of the screen it opens. Answers from the network reach the main
 * looper as posted work, so tests either idle the looper or poll through TestSupport.waitFor.
 */
package com.garnevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.activity.CityBCardTradeRecordActivity;
import com.garnevio.app.activity.FavoriteSettingActivity;
import com.garnevio.app.activity.LoginActivity;
import com.garnevio.app.activity.MainActivity;
import com.garnevio.app.activity.PublicBikeItem3Activity;
import com.garnevio.app.activity.RegisterActivity;
import com.garnevio.app.activity.SettingCenterFragment;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can run lifecycle steps one at a time, and so tearDown and signIn can pause
	 * and resume the same instance.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		TestSupport.startServers();
		controller = Robolectric.buildActivity(MainActivity.class);
		// get returns the instance before onCreate has run; findViewById only finds views after a
		// test has called setup or create.
		activity = controller.get();
	}

	@After
	public void tearDown() {
		// Moves the activity down through pause, stop and destroy after each test.
		controller.pause().stop().destroy();
	}

	/**
	 * performClick runs the click listener at once; work that the listener posts needs the main
	 * looper idled before its effect shows.
	 */
	private void tap(int tab) {
		activity.findViewById(tab).performClick();
	}

	/** Only this tab's screen shows, of the tab screens added once each to the content area. */
	private void assertShows(int tab, int view, int added) {
		assertTrue(activity.findViewById(tab).isSelected());
		assertTrue(activity.findViewById(view).isShown());
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.main_content);
		assertEquals(added, content.getChildCount());
		int shown = 0;
		for (int i = 0; i < added; i++) {
			shown += content.getChildAt(i).isShown() ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void startsOnHomeAndEachTabShowsItsScreenOnce() {
		controller.setup();
		assertShows(R.id.tab_home, R.id.viewpager, 1);
		// tabs tapped quickly, one of them again before it is added
		tap(R.id.tab_card);
		tap(R.id.tab_home);
		tap(R.id.tab_card);
		// Runs the work the three taps posted; if the card screen were added once per tap, the
		// count below would be 3 instead of 2.
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(R.id.tab_card, R.id.ll_huian_city_card, 2);
		// Tabs and their views are paired by index, in the order the screens are first added.
		int[] tabs = {R.id.tab_public, R.id.tab_shop, R.id.tab_new, R.id.tab_home, R.id.tab_card};
		int[] views = {R.id.ll_public_bike, R.id.lv_shop_list, R.id.wv_web, R.id.viewpager, R.id.ll_huian_city_card};
		for (int i = 0; i < tabs.length; i++) {
			tap(tabs[i]);
			// The second tap on the same tab checks that reselecting it adds no second copy of its
			// screen.
			tap(tabs[i]);
			shadowOf(Looper.getMainLooper()).idle();
			// The child count grows by one for each new tab: public gives 3, shop 4, new 5; home
			// and card were added already, so Math.min keeps the count at 5 for i = 3 and i = 4.
			assertShows(tabs[i], views[i], Math.min(i + 3, 5));
		}
	}

	@Test
	public void aTabTappedBeforeTheHomeAnswersShowsAndHomeFillsMeanwhile() {
		// Stops after start so that the tap lands before postCreate and resume, while the home
		// tab's request may still be pending.
		controller.create().start();
		tap(R.id.tab_shop);
		controller.postCreate(null).resume().visible();
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_point_group);
		ListView likes = (ListView) activity.findViewById(R.id.lv_guess_you_like);
		// Three dots and a list adapter mean the home tab's data has been filled in while the shop
		// tab was the one in front.
		TestSupport.waitFor(() -> dots.getChildCount() == 3 && likes.getAdapter() != null);
		assertShows(R.id.tab_shop, R.id.lv_shop_list, 2);

		tap(R.id.tab_home);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(R.id.tab_home, R.id.viewpager, 2);
		// The home list holds the two items the server sent.
		assertEquals(2, likes.getAdapter().getCount());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		int page = pager.getCurrentItem();
		// Advancing the looper's clock by 3000 ms must move the carousel exactly one page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(page + 1, pager.getCurrentItem());
	}

	@Test
	public void aRecreatedScreenStartsOnHomeWithOnlyItsOwnTabScreens() {
		controller.setup();
		tap(R.id.tab_card);
		shadowOf(Looper.getMainLooper()).idle();
		// recreate destroys the instance and builds a new one; the field is reassigned so that
		// tap, name and assertShows look at the new views.
		activity = controller.recreate().get();
		ListView likes = (ListView) activity.findViewById(R.id.lv_guess_you_like);
		LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ll_point_group);
		TestSupport.waitFor(() -> likes.getAdapter() != null && dots.getChildCount() == 3);
		// Although the card tab was selected before, the new instance starts on home with one
		// child, so tab screens of the old instance do not carry over.
		assertShows(R.id.tab_home, R.id.viewpager, 1);
		assertEquals(2, likes.getAdapter().getCount());
		// the carousel still moves one page a step (after the home tab's second ask has landed)
		long end = System.currentTimeMillis() + 500;
		// A wall-clock wait, because the answer comes from outside the main thread; waitFor keeps
		// idling the looper while it waits.
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		int page = pager.getCurrentItem();
		// One page in 2100 ms of looper time: a second running carousel timer would move it
		// further.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals(page + 1, pager.getCurrentItem());
		tap(R.id.tab_shop);
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(R.id.tab_shop, R.id.lv_shop_list, 2);
	}

	private Intent clickMenu(int position) {
		ListView menu = (ListView) activity.findViewById(R.id.lv_user_menu);
		// Builds the row view through the adapter and clicks it, passing the position as both the
		// position and the id.
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		// Returns null when the click started no screen; each call takes the started Intent off
		// the shadow's queue, so it is not seen twice.
		return shadowOf(activity).getNextStartedActivity();
	}

	private TextView name() {
		return (TextView) activity.findViewById(R.id.tv_user_name);
	}

	/** Builds the screen that the last tap started, as Android would. */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Fails early if the tap started a different screen than expected.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private LoginActivity tapNameWhileSignedOut() {
		// The label for not signed in is how these tests tell the signed-out state; the helper
		// fails if the user is still signed in.
		assertEquals(activity.getString(R.string.drawer_not_logged_in), name().getText().toString());
		name().performClick();
		LoginActivity login = open(LoginActivity.class, shadowOf(activity).getNextStartedActivity());
		assertEquals(login.getString(R.string.tip_login), text(login, R.id.TITLE_TEXT));
		return login;
	}

	private void signIn(LoginActivity login) {
		((EditText) login.findViewById(R.id.edt_account)).setText("lisi");
		((EditText) login.findViewById(R.id.edt_password)).setText("ls654321");
		login.findViewById(R.id.btn_login).performClick();
		// The login screen finishes only after the server has accepted the account and password,
		// so this polls rather than idling once.
		TestSupport.waitFor(login::isFinishing);
		// MainActivity is expected to show the new name only after a pause and resume cycle, as
		// happens when the login screen closes on a device.
		controller.pause().resume();
		assertEquals("lisi", name().getText().toString());
	}

	@Test
	public void drawerEntriesOpenTheirScreens() {
		controller.setup();
		activity.findViewById(R.id.iv_user_avatar).performClick();
		LoginActivity login = open(LoginActivity.class, shadowOf(activity).getNextStartedActivity());
		// The account field is empty before anyone has signed in.
		assertEquals("", text(login, R.id.edt_account));
		login.findViewById(R.id.TOP_RIGHT_REGBUTTON).performClick();
		RegisterActivity register = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		assertEquals(register.getString(R.string.tip_reg), text(register, R.id.TITLE_TEXT));
		// Signed out, the drawer's first entry leads to the login screen instead of the profile.
		assertEquals(LoginActivity.class.getName(), clickMenu(0).getComponent().getClassName());
		assertEquals(CityBCardTradeRecordActivity.class.getName(), clickMenu(1).getComponent().getClassName());
		Intent contact = clickMenu(2);
		assertEquals(PublicBikeItem3Activity.class.getName(), contact.getComponent().getClassName());
		// The contact entry opens PublicBikeItem3Activity with "5" as its type extra.
		assertEquals("5", contact.getStringExtra("type"));
		assertEquals(FavoriteSettingActivity.class.getName(), clickMenu(3).getComponent().getClassName());
	}

	@Test
	public void signOutKeepsTheAccountForTheLoginScreen() {
		controller.setup();
		signIn(tapNameWhileSignedOut());
		name().performClick();
		// Once signed in, tapping the name opens the profile screen instead of the login screen.
		SettingCenterFragment profile = open(SettingCenterFragment.class, shadowOf(activity).getNextStartedActivity());
		assertEquals(profile.getString(R.string.label_setting_modify_profile), text(profile, R.id.TITLE_TEXT));
		profile.findViewById(R.id.logoutButton).performClick();
		assertTrue(profile.isFinishing());
		controller.pause().resume();
		LoginActivity login = tapNameWhileSignedOut();
		// After sign-out the login screen comes up with the last account already filled in.
		assertEquals("lisi", text(login, R.id.edt_account));

		signIn(login);
		assertEquals(SettingCenterFragment.class.getName(), clickMenu(0).getComponent().getClassName());
		// Entry 4 starts no screen, yet the next line finds the drawer signed out with the account
		// kept, so this entry signs the user out in place.
		assertNull(clickMenu(4));
		assertEquals("lisi", text(tapNameWhileSignedOut(), R.id.edt_account));
		// After that sign-out the first entry leads back to the login screen.
		assertEquals(LoginActivity.class.getName(), clickMenu(0).getComponent().getClassName());
	}
}
