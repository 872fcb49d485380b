/*
 * List adapter for shops showing logo, name, number, address and distance from a position set
 * through setLocation. updateData swaps in a new list and notifies the attached views. getView
 * recomputes each row's distance with Location.distanceBetween on every bind.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.R;
import com.garnevio.app.bean.ShopInfo;
import com.garnevio.app.component.WebImageView;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	private boolean mBusy = false;
	
	private Context context;
	private List<ShopInfo> data;
	private ImageLoader mImageLoader;
	// 用户的位置，商户距离从这里算起
	private double longitude;
	/**
	 * Both stay 0 until setLocation is called, so setLocation has to run before rows are drawn for
	 * distances to start from the user.
	 */
	private double latitude;

	public ShopListAdapter(Context context, List<ShopInfo> data) {
		this.context = context;
		this.data = data;
		mImageLoader=new ImageLoader(context);
	}

	public void setFlagBusy(boolean flagBusy) {
		this.mBusy = flagBusy;
	}
	
	/**
	 * Takes longitude first, while distanceBetween below takes latitude first; getView passes the
	 * fields in that order.
	 */
	public void setLocation(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public ImageLoader getImageLoader(){
		return mImageLoader;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;
		ViewHoler holder;
		// A new row view is inflated only when no recycled one is offered; otherwise its ViewHoler
		// comes back from the tag.
		if (convertView == null) {
			holder = new ViewHoler();
			view = View.inflate(context, R.layout.item_shop_list, null);

			holder.iv_shop_icon = (WebImageView) view
					.findViewById(R.id.iv_shop_icon);
			holder.tv_shop_name = (TextView) view
					.findViewById(R.id.tv_shop_name);
			holder.tv_shop_number = (TextView) view
					.findViewById(R.id.tv_shop_number);
			holder.tv_shop_address = (TextView) view
					.findViewById(R.id.tv_shop_address);
			holder.tv_shop_distance = (TextView) view
					.findViewById(R.id.tv_shop_distance);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHoler) view.getTag();
		}
		ShopInfo info = data.get(pos);
		
		// The logo URL is the application base URL followed by the shop's logo path, with
		// ic_launcher given as the drawable argument.
		holder.iv_shop_icon.load(BaseApplication.HTTP_BASE_URL
				+ info.getLogoUrl(), R.drawable.ic_launcher);
		
		holder.tv_shop_name.setText(info.getName());
		holder.tv_shop_number.setText(info.getNumber());
		holder.tv_shop_address.setText(info.getAddress());

		// The shown distance runs from the user's position to the shop, in km to one decimal; for
		// example a shop 80 m away shows as "0.1km".
		float[] distance = new float[1];
		Location.distanceBetween(latitude, longitude, info.getLatitude(), info.getLongitude(), distance);
		// A larger example: 1250 m gives Math.round(12.5) = 13, shown as "1.3km".
		holder.tv_shop_distance.setText(Math.round(distance[0] / 100) / 10.0 + "km");

		return view;
	}

	/**
	 * Stores the given list reference itself, then asks attached views to redraw with it.
	 */
	public void updateData(List<ShopInfo> list){
		this.data = list;
		this.notifyDataSetChanged();
	}
	
	static class ViewHoler {
		WebImageView iv_shop_icon;
		TextView tv_shop_name;
		TextView tv_shop_number;
		TextView tv_shop_address;
		TextView tv_shop_distance;
	}
}
