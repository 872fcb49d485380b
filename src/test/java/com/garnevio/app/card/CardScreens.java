package com.garnevio.app.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garnevio.app.TestSupport;
import com.garnevio.app.application.BaseApplication;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the card tests share: starting screens, typing, tapping, waiting for toasts and screens. */
final class CardScreens {

	private CardScreens() {
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views are laid out and
	 * can be tapped on return.
	 */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the view and waits for this toast. */
	static void tapForToast(Activity a, int id, String toast) {
		// Cleared first so an earlier toast with the same text cannot end the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A closed port: a request to it fails to connect. */
	static final String DOWN = "http://127.0.0.1:1/";

	/** Runs the taps with this BaseApplication address field set to url. */
	static void withAddress(String field, String url, Runnable taps) throws Exception {
		// getField finds only public fields, and get and set use null, so the named address must
		// be a public static field of BaseApplication.
		Field address = BaseApplication.class.getField(field);
		String kept = (String) address.get(null);
		address.set(null, url);
		try {
			taps.run();
		} finally {
			// Restored in finally so a failing tap leaves no changed address for later tests.
			address.set(null, kept);
		}
	}

	/** Taps the view and returns the screen it starts (waiting for it), checking its class. */
	static Intent tapForScreen(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		// Any started screen not yet taken satisfies this wait, so screens started earlier must
		// have been taken before tapping.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}
}
