/*
 * Shows a map centred on the latitude and longitude extras at zoom 15, with one marker for each
 * ShopInfo in the "shop_list" extra, all using a single icon. The activity forwards its own
 * resume, pause and destroy calls to the MapView.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garnevio.app.R;
import com.garnevio.app.bean.ShopInfo;

import java.util.ArrayList;

/**
 * 商户地图：以传入的经纬度为中心，把"shop_list"中的商户标注在地图上
 */
public class MapActivity extends Activity implements View.OnClickListener {

	private MapView mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.shop_mapview);
		BaiduMap baiduMap = mMapView.getMap();

		// If the extras are missing they default to 0, which centres the map at latitude 0,
		// longitude 0.
		LatLng center = new LatLng(getIntent().getDoubleExtra("latitude", 0),
				getIntent().getDoubleExtra("longitude", 0));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(center).zoom(15).build()));

		// One descriptor is reused for every marker instead of decoding the drawable once per
		// shop.
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
		ArrayList<ShopInfo> shopList = getIntent().getParcelableArrayListExtra("shop_list");
		// An empty list leaves the map centred with no markers.
		for (ShopInfo shop : shopList) {
			baiduMap.addOverlay(new MarkerOptions().position(
					new LatLng(shop.getLatitude(), shop.getLongitude())).icon(icon));
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The map view is torn down before super.onDestroy, the reverse of onResume, where super
		// runs first.
		mMapView.onDestroy();
		super.onDestroy();
	}
}
