package com.garnevio.app.nfc;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DebugTabTest.RealTabHost.class, DebugTabTest.RealTabSpec.class, DebugTabTest.RealTabActivity.class})
public class DebugTabTest {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}
	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends org.robolectric.shadows.ShadowActivity {
	}
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
	@Test public void t() {
		StartNfcActivity a = Robolectric.buildActivity(StartNfcActivity.class, new Intent().putExtra("isFromStartActivity", true)).setup().get();
		System.out.println("DEBUG tabs " + a.getTabWidget().getTabCount() + " cur " + a.getLocalActivityManager().getCurrentActivity());
		a.getTabWidget().getChildAt(1).performClick();
		System.out.println("DEBUG cur " + a.getLocalActivityManager().getCurrentActivity() + " " + a.getTabHost().getCurrentView());
	}
}
