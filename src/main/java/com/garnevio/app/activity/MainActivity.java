/*
 * Hosts five bottom tabs and a drawer that shows the user's avatar, the account and a user menu.
 * showTab swaps tab fragments inside one container: it hides the visible fragment, then adds the
 * target the first time or shows it on later visits, using addedTabs and shownTab to keep track.
 * The drawer header is redrawn on every resume and after sign-out through showUser, which relies
 * on signedInUser. Tapping the header and tapping menu row 0 both lead to openProfile.
 */
package com.garnevio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.adapter.UserListAdapter;
import com.garnevio.app.app.Global;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.User;
import com.garnevio.app.fragment.CardServiceFragment;
import com.garnevio.app.fragment.MainFragment;
import com.garnevio.app.fragment.NewActFragment;
import com.garnevio.app.fragment.PublicServiceFragment;
import com.garnevio.app.fragment.ShopFragment;
import com.garnevio.app.ui.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 启动页：底部五个标签切换首页、卡服务、公共服务、商户和新活动，侧滑菜单显示头像、账号和用户菜单
 */
public class MainActivity extends FragmentActivity implements MainFragment.CallBack,
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * View ids of the tab buttons; onCreate wires each one to onClick, and showTab marks only the
	 * requested one as selected.
	 */
	private static final int[] TABS = {R.id.tab_home, R.id.tab_card, R.id.tab_public, R.id.tab_shop, R.id.tab_new};

	private DrawerLayout drawerLayout;
	private CircleImageView iv_user_avatar;
	private TextView tv_user_name;
	/** 标签页只加入一次，之后只显示或隐藏，请求返回时页面仍连着本页 */
	private final List<Fragment> addedTabs = new ArrayList<Fragment>();
	/**
	 * Fragment currently visible in main_content, or null until the first showTab; it is compared
	 * by reference so redundant transactions are skipped.
	 */
	private Fragment shownTab;
	/**
	 * Unlike the other tabs, this fragment is created here rather than by a getInstance call, and
	 * it is kept so that repeat taps reuse the same instance.
	 */
	private PublicServiceFragment publicServiceFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不从保存的状态恢复标签页：它们是单例，恢复出的副本会叠在重新加入的首页下
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		iv_user_avatar = (CircleImageView) findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		iv_user_avatar.setOnClickListener(this);
		tv_user_name.setOnClickListener(this);
		ListView lv_user_menu = (ListView) findViewById(R.id.lv_user_menu);
		lv_user_menu.setAdapter(new UserListAdapter(this,
				Arrays.asList(getResources().getStringArray(R.array.user_menu))));
		lv_user_menu.setOnItemClickListener(this);
		for (int tab : TABS) {
			findViewById(tab).setOnClickListener(this);
		}
		// Home opens first; shownTab is still null, so the transaction only adds MainFragment.
		showTab(R.id.tab_home);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so changes made in the login or profile screens appear when
		// the user returns.
		showUser();
	}

	@Override
	public DrawerLayout getDrawerLayout() {
		return drawerLayout;
	}

	/** 已登录的用户：退出登录只清掉密码和头像，留下账号给登录页，没有密码即未登录 */
	private static User signedInUser() {
		User user = Global.getCurrentUser();
		// A null user and a user with a null password both give null, so callers need only one
		// null check.
		return user == null || user.getPassword() == null ? null : user;
	}

	/** 头像和账号：未登录时显示默认头像 */
	private void showUser() {
		User user = signedInUser();
		if (user == null) {
			iv_user_avatar.setImageResource(R.drawable.icon_head_default);
			tv_user_name.setText(R.string.drawer_not_logged_in);
		} else {
			// The avatar URL is HTTP_BASE_URL, then AVATARIMAGES_URL, then the user's avatar file
			// name, joined by plain concatenation.
			iv_user_avatar.load(BaseApplication.HTTP_BASE_URL + BaseApplication.AVATARIMAGES_URL + user.getAvatar(),
					R.drawable.icon_head_default);
			tv_user_name.setText(user.getAccount());
		}
	}

	private void showTab(int tab) {
		Fragment fragment;
		// Any id not matched below, tab_home included, falls back to MainFragment.
		if (tab == R.id.tab_card) {
			fragment = CardServiceFragment.getInstance();
		} else if (tab == R.id.tab_public) {
			if (publicServiceFragment == null) {
				publicServiceFragment = new PublicServiceFragment();
			}
			fragment = publicServiceFragment;
		} else if (tab == R.id.tab_shop) {
			fragment = ShopFragment.getInstance();
		} else if (tab == R.id.tab_new) {
			fragment = NewActFragment.getInstance();
		} else {
			fragment = MainFragment.getInstance();
		}
		// Selection is updated before the early return, so tapping the visible tab again still
		// leaves exactly one tab highlighted.
		for (int each : TABS) {
			findViewById(each).setSelected(each == tab);
		}
		// Tapping the tab that is already shown commits no transaction.
		if (fragment == shownTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (shownTab != null) {
			transaction.hide(shownTab);
		}
		// Each fragment is added to the container only once; after that it is only hidden or
		// shown.
		if (addedTabs.contains(fragment)) {
			transaction.show(fragment);
		} else {
			addedTabs.add(fragment);
			transaction.add(R.id.main_content, fragment);
		}
		shownTab = fragment;
		// The hide and the show-or-add are committed as one transaction.
		transaction.commit();
	}

	/** 点头像或账号：未登录去登录，已登录去个人资料 */
	private void openProfile() {
		if (signedInUser() == null) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			startActivity(new Intent(this, SettingCenterFragment.class));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_user_avatar || v == tv_user_name) {
			openProfile();
		} else {
			// Every other view given this listener is a tab button, so its id goes straight to
			// showTab.
			showTab(v.getId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the order of the user_menu string array, and any position from 4 upward
		// signs the user out.
		switch (position) {
		case 0:
			openProfile();
			break;
		case 1:
			startActivity(new Intent(this, CityBCardTradeRecordActivity.class));
			break;
		case 2:
			Intent intent = new Intent(this, PublicBikeItem3Activity.class);
			// With type "5", PublicBikeItem3Activity subtracts 1 and shows index 4 of its title
			// and text arrays.
			intent.putExtra("type", "5");
			startActivity(intent);
			break;
		case 3:
			startActivity(new Intent(this, FavoriteSettingActivity.class));
			break;
		default:
			// showUser redraws the header right away instead of waiting for the next resume.
			Global.clearCurrentUser();
			showUser();
			break;
		}
	}
}
