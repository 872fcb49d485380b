/*
 * Rotates the icon in step with the DrawerLayout it listens to, and only turns once it is
 * registered as that drawer's listener. Slide offsets from 0 to 1 map linearly to 0–90 degrees, so
 * a drawer at 0.5 gives 45.
 */
package com.garnevio.app.ui;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 标题栏上打开抽屉的图标，随抽屉拉出的程度转动（全开时转 90 度）
 */
public class DrawerControllerImageView extends ImageView implements DrawerLayout.DrawerListener {

	public DrawerControllerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		setRotation(90 * slideOffset);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		// The open and closed callbacks set the exact end angles, so the icon settles at 90 or 0
		// even when the last slide offset fell short.
		setRotation(90);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		setRotation(0);
	}

	@Override
	public void onDrawerStateChanged(int newState) {
	}
}
