/*
 * Stand-in for the Baidu map SDK's MapView: renders its BaiduMap (markers and lines over a plain
 * background, the info window as a child view standing on its point) and turns taps into
 * marker and map clicks.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX, mDownY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFF2EFE9);
		mPaint.setStrokeWidth(6);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/** Nothing runs in the background while paused: the stand-in draws only in onDraw. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		InfoWindow window = mMap.mInfoWindow;
		if (window != null) {
			View view = window.mView;
			Point p = mMap.getProjection().toScreenLocation(window.mPosition);
			int x = p.x - view.getMeasuredWidth() / 2;
			int y = p.y - window.mYOffset - view.getMeasuredHeight();
			view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = mMap.getProjection();
		for (Overlay overlay : mMap.mOverlays) {
			if (overlay instanceof Polyline) {
				mPaint.setColor(Color.BLUE);
				List<LatLng> points = ((Polyline) overlay).mPoints;
				for (int i = 1; i < points.size(); i++) {
					Point a = projection.toScreenLocation(points.get(i - 1));
					Point b = projection.toScreenLocation(points.get(i));
					canvas.drawLine(a.x, a.y, b.x, b.y, mPaint);
				}
			} else {
				Marker marker = (Marker) overlay;
				Point p = projection.toScreenLocation(marker.mPosition);
				if (marker.mIcon != null) {
					canvas.drawBitmap(marker.mIcon, p.x - marker.width() / 2, p.y - marker.height(), null);
				} else {
					mPaint.setColor(Color.RED);
					canvas.drawCircle(p.x, p.y - marker.height() / 2, marker.width() / 2, mPaint);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Only taps are handled here; dragging and pinching, which pan and zoom the SDK's map,
			// do nothing in this stub.
			if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop)
				mMap.onTap((int) event.getX(), (int) event.getY());
		}
		return true;
	}
}
