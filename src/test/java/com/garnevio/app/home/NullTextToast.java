package com.garnevio.app.home;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Android's Toast.makeText takes a null text (CommonBaseActivity passes one); Robolectric's fails on it. */
@Implements(Toast.class)
public class NullTextToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		return ShadowToast.makeText(context, text == null ? "" : text, duration);
	}
}
