package com.garnevio.app.listener;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

public class ViewPagerListener implements ViewPager.OnPageChangeListener{

	private int nowPosition;
	private int mLastPosition = 0;
	private Context mContext;
	private ViewPager mViewPager;
	private LinearLayout mPointGroup;
	
	public ViewPagerListener(Context context, ViewPager viewpager, LinearLayout pointGroup) {
		mContext = context;
		mViewPager = viewpager;
		mPointGroup = pointGroup;
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Modulo the dot count lets page indexes run past the number of dots; with 3 dots, page 7
		// lights dot 1.
		nowPosition = arg0 % mPointGroup.getChildCount();
		// The old dot is disabled before the new one is enabled, so a reselected page keeps its
		// dot lit.
		(mPointGroup.getChildAt(mLastPosition)).setEnabled(false);
		mPointGroup.getChildAt(nowPosition).setEnabled(true);
		mLastPosition = nowPosition;
	}
}
