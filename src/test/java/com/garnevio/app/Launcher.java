package com.garnevio.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.garnevio.app.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in servers, launches MainActivity under Robolectric
 * and prints what its first screen shows. Not part of the test suite (excluded in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		TestSupport.startServers();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// Waits until every shown list has at least one row, so the printout holds the server's
		// data rather than an empty home tab; it fails after ten seconds.
		TestSupport.waitFor(() -> filled(root));
		StringBuilder screen = new StringBuilder("== " + activity.getTitle() + " (MainActivity) ==\n");
		print(root, screen, "");
		System.out.println(screen);
	}

	/** The home tab is shown once its lists hold what the server sent. */
	private static boolean filled(View view) {
		// A list counts as filled once it has a row, and its children are not checked, so rows
		// still being laid out do not hold up the wait.
		if (view instanceof AdapterView) {
			return ((AdapterView<?>) view).getCount() > 0;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Hidden children are skipped, so lists on tabs that are not shown never block the
				// wait.
				if (group.getChildAt(i).isShown() && !filled(group.getChildAt(i))) {
					return false;
				}
			}
		}
		return true;
	}

	private static void print(View view, StringBuilder out, String indent) {
		// A hidden view is left out together with all its children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Rows of a list are indented two spaces deeper than the list's surroundings.
				print(group.getChildAt(i), out, view instanceof AdapterView ? indent + "  " : indent);
			}
		}
	}
}
