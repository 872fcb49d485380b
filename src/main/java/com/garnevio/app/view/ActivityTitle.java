/*
 * Inflates activity_title into itself and keeps handles to the title text and two image views.
 * setLeftImage and setRightImage share setImage to show a picture and choose its pressed
 * background, then send clicks to the caller's callback. The interfaces take no arguments, so a
 * callback learns only which side was clicked.
 */
package com.garnevio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevio.app.R;

/**
 * 标题栏：返回键(activity_title_top_button)、标题、左右两个图片按钮
 */
public class ActivityTitle extends RelativeLayout {

	public interface IActivityTitleLeftImageClickEvent {
		void onLeftImageClicked();
	}

	public interface IActivityTitleRightImageClickEvent {
		void onRightImageClicked();
	}

	private TextView mTitle;
	private ImageView mLeftImage;
	private ImageView mRightImage;

	public ActivityTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the layout's views become children of this RelativeLayout, and
		// the findViewById calls below rely on that.
		LayoutInflater.from(context).inflate(R.layout.activity_title, this, true);
		mTitle = (TextView) findViewById(R.id.activity_title_text);
		mLeftImage = (ImageView) findViewById(R.id.activity_title_left_image);
		mRightImage = (ImageView) findViewById(R.id.activity_title_right_image);
	}

	public void setActivityTitle(CharSequence title) {
		mTitle.setText(title);
	}

	/**
	 * @param pressedBackground 按下时是否显示背景
	 */
	public void setLeftImage(int resId, final IActivityTitleLeftImageClickEvent event, boolean pressedBackground) {
		// event is called on each click without a null check, so it must not be null.
		setImage(mLeftImage, resId, pressedBackground);
		mLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				event.onLeftImageClicked();
			}
		});
	}

	/**
	 * @param pressedBackground 按下时是否显示背景
	 */
	public void setRightImage(int resId, final IActivityTitleRightImageClickEvent event, boolean pressedBackground) {
		setImage(mRightImage, resId, pressedBackground);
		mRightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				event.onRightImageClicked();
			}
		});
	}

	private void setImage(ImageView image, int resId, boolean pressedBackground) {
		image.setImageResource(resId);
		// Resource 0 clears the background, so with pressedBackground false the image has no press
		// feedback.
		image.setBackgroundResource(pressedBackground ? android.R.drawable.list_selector_background : 0);
		// Forces the view visible, whatever visibility the layout gave it.
		image.setVisibility(View.VISIBLE);
	}
}
