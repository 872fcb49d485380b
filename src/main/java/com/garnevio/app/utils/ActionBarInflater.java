/*
 * Replaces an activity's action bar contents with an inflated layout, hides the home icon and
 * title, and gives the same click listener to each view id passed in.
 */
package com.garnevio.app.utils;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * 把自定义布局放进Activity的ActionBar
 */
public class ActionBarInflater {

	/**
	 * 用layout替换ActionBar的内容，并给ids对应的控件设置点击监听
	 */
	public static void inflate(Activity activity, int layout,
			View.OnClickListener listener, int... ids) {
		// getActionBar returns null when the activity's theme has no action bar, and the calls
		// below would then throw.
		ActionBar actionBar = activity.getActionBar();
		// Inflated with no parent, so the root's own layout params are lost; the MATCH_PARENT
		// params below size it instead.
		View view = activity.getLayoutInflater().inflate(layout, null);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(view, new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		for (int id : ids) {
			// Each id must exist in the layout, or findViewById returns null and this line throws.
			view.findViewById(id).setOnClickListener(listener);
		}
	}
}
