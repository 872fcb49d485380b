/*
 * Exercises the login and registration screens against servers started before each test. Helpers
 * fill the account and password fields, click a button, and read the message from the app's custom
 * toast layout. Results are judged by the toast text and by Global's current user, which a
 * successful login or registration sets and a refused one leaves null. Field checks are asserted
 * at once, while server answers are polled for with TestSupport.waitFor.
 */
package com.garnevio.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.LoginActivity;
import com.garnevio.app.activity.RegisterActivity;
import com.garnevio.app.app.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		// The app's toasts carry a custom view, so the message is read from its toaskMessage
		// TextView. When no toast has been shown yet this returns an empty string, so waitFor can
		// compare without null checks.
		return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.toaskMessage)).getText().toString();
	}

	static void waitForToast(Activity activity, int id, Object... args) {
		// Formats the resource with args first. For example, the not-unique message is compared
		// with the account name already filled in.
		String expected = activity.getString(id, args);
		TestSupport.waitFor(() -> expected.equals(toast()));
	}

	static void submit(Activity activity, String account, String password, int button) {
		((EditText) activity.findViewById(R.id.edt_account)).setText(account);
		((EditText) activity.findViewById(R.id.edt_password)).setText(password);
		activity.findViewById(button).performClick();
	}

	@Test
	public void loginChecksFieldsAndPasswordThenStoresUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty fields are refused before any request is made, so the toast is asserted
		// immediately, without waiting.
		submit(login, "", "x", R.id.btn_login);
		assertEquals(login.getString(R.string.tip_required_account), toast());
		submit(login, "lisi", "", R.id.btn_login);
		assertEquals(login.getString(R.string.tip_required_password), toast());

		submit(login, "lisi", "wrong", R.id.btn_login);
		waitForToast(login, R.string.tip_account_or_password_error);
		assertEquals(null, Global.getCurrentUser());

		submit(login, "lisi", "ls654321", R.id.btn_login);
		TestSupport.waitFor(login::isFinishing);
		assertEquals("lisi", Global.getCurrentUser().getAccount());
		// The stored preferences must not hold the plain password as any of their values.
		assertFalse(org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER", Context.MODE_PRIVATE)
				.getAll().containsValue("ls654321"));
	}

	@Test
	public void loginWithoutNetworkAsksNothing() {
		ConnectivityManager manager = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, login must refuse straight away with the register-fail toast and
		// leave no current user.
		shadowOf(manager).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, "lisi", "ls654321", R.id.btn_login);
		assertEquals(login.getString(R.string.tip_register_fail), toast());
		assertEquals(null, Global.getCurrentUser());
	}

	@Test
	public void registerButtonOpensRegisterScreen() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.TOP_RIGHT_REGBUTTON).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerRefusesTakenAccountThenNewOneCanLogIn() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(register, "", "", R.id.btn_reg);
		assertEquals(register.getString(R.string.tip_required_account), toast());
		submit(register, "zhangsan", "abc", R.id.btn_reg);
		waitForToast(register, R.string.tip_account_not_unique, "zhangsan");
		assertEquals(null, Global.getCurrentUser());

		// nanoTime gives a fresh name, so the registration is not refused as taken the way
		// zhangsan is.
		String name = "u" + System.nanoTime();
		submit(register, name, "pw1", R.id.btn_reg);
		TestSupport.waitFor(register::isFinishing);
		assertEquals(register.getString(R.string.tip_register_complete), toast());
		assertEquals(name, Global.getCurrentUser().getAccount());

		// Cleared so that the login that follows, not the registration, is what sets the current
		// user again.
		Global.clearCurrentUser();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, name, "pw1", R.id.btn_login);
		TestSupport.waitFor(login::isFinishing);
		assertNotNull(Global.getCurrentUser().getPassword()); // signed in
		// A freshly registered user's avatar comes back as the literal string "null", not a Java
		// null.
		assertEquals("null", Global.getCurrentUser().getAvatar());
	}
}
