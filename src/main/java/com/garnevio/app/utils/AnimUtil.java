/*
 * Rotates a view with a view animation that can be delayed and timed, and keeps it at the final
 * angle.
 */
package com.garnevio.app.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 动画工具
 */
public class AnimUtil {

	/**
	 * 让图片绕自身中心从fromDegrees转到toDegrees，并停在结束的角度
	 */
	public static void startRotate(ImageView view, float fromDegrees,
			float toDegrees, long startOffset, long duration) {
		// The pivots of 0.5 relative to the view put the turn centre at its middle.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setStartOffset(startOffset);
		rotate.setDuration(duration);
		// Without fillAfter the view would snap back to its starting angle when the animation
		// ends.
		rotate.setFillAfter(true);
		view.startAnimation(rotate);
	}
}
