package com.garnevio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.activity.CityBCardTradeRecordActivity;
import com.garnevio.app.activity.FavoriteSettingActivity;
import com.garnevio.app.activity.LoginActivity;
import com.garnevio.app.activity.MainActivity;
import com.garnevio.app.activity.PublicBikeItem3Activity;
import com.garnevio.app.activity.SettingCenterFragment;
import com.garnevio.app.app.Global;
import com.garnevio.app.bean.User;
import com.garnevio.app.fragment.CardServiceFragment;
import com.garnevio.app.fragment.MainFragment;
import com.garnevio.app.fragment.NewActFragment;
import com.garnevio.app.fragment.PublicServiceFragment;
import com.garnevio.app.fragment.ShopFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() {
		TestSupport.startServers();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
	}

	private Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
	}

	@Test
	public void startsOnHomeAndEachTabShowsItsFragment() {
		assertTrue(shown() instanceof MainFragment);
		assertTrue(activity.findViewById(R.id.tab_home).isSelected());
		int[] tabs = {R.id.tab_card, R.id.tab_public, R.id.tab_shop, R.id.tab_new, R.id.tab_home};
		Class<?>[] fragments = {CardServiceFragment.class, PublicServiceFragment.class, ShopFragment.class,
				NewActFragment.class, MainFragment.class};
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(fragments[i], shown().getClass());
			assertTrue(shown().getView().isShown());
		}
	}

	private Intent clickMenu(int position) {
		ListView menu = (ListView) activity.findViewById(R.id.lv_user_menu);
		menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void drawerEntriesOpenTheirScreens() {
		Global.clearCurrentUser();
		activity.findViewById(R.id.iv_user_avatar).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), clickMenu(0).getComponent().getClassName());
		assertEquals(CityBCardTradeRecordActivity.class.getName(), clickMenu(1).getComponent().getClassName());
		Intent contact = clickMenu(2);
		assertEquals(PublicBikeItem3Activity.class.getName(), contact.getComponent().getClassName());
		assertEquals("5", contact.getStringExtra("type"));
		assertEquals(FavoriteSettingActivity.class.getName(), clickMenu(3).getComponent().getClassName());
	}

	@Test
	public void signedInUserOpensProfileAndSignsOut() {
		User user = new User();
		user.setAccount("drawer-user");
		user.setPassword("pw");
		user.setAvatar("a.png");
		Global.setCurrentUser(user);
		controller.pause().resume();
		TextView name = (TextView) activity.findViewById(R.id.tv_user_name);
		assertEquals("drawer-user", name.getText().toString());
		name.performClick();
		assertEquals(SettingCenterFragment.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertNull(clickMenu(4));
		assertNull(Global.getCurrentUser());
		assertEquals(activity.getString(R.string.drawer_not_logged_in), name.getText().toString());
	}
}
