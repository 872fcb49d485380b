package com.garnevio.app;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Android's Toast.makeText takes a null text (CommonBaseActivity passes one); Robolectric's fails on it. Registered for every run in robolectric.properties. */
@Implements(Toast.class)
public class NullTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// A null text becomes an empty one. Every other text passes through unchanged, so the
		// tests still read the real toast messages.
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
