/*
 * A WebImageView whose only change is getRounded returning 1000. Both constructors just pass
 * through to the parent.
 */
package com.garnevio.app.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.garnevio.app.component.WebImageView;

/**
 * 圆形头像：圆角半径远大于图片尺寸，RoundedBitmapDisplayer 画出来就是圆
 */
public class CircleImageView extends WebImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getRounded() {
		return 1000;
	}
}
