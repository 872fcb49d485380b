package com.garnevio.app.adapter;

import android.content.Context;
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

	/**
	 * Set through setFlagBusy but never read in this class.
	 */
	private boolean mBusy = false;
	
	private Context context;
	private List<ShopInfo> data;
	private ImageLoader mImageLoader;

	public ShopListAdapter(Context context, List<ShopInfo> data) {
		this.context = context;
		this.data = data;
		// One loader per adapter, exposed through getImageLoader so callers can work with it
		// directly.
		mImageLoader=new ImageLoader(context);
	}

	public void setFlagBusy(boolean flagBusy) {
		this.mBusy = flagBusy;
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
		
		holder.iv_shop_icon.load(BaseApplication.HTTP_BASE_URL
				+ info.getLogoUrl(), R.drawable.ic_launcher);
		
		holder.tv_shop_name.setText(info.getName());
		holder.tv_shop_number.setText(info.getNumber());
		holder.tv_shop_address.setText(info.getAddress());

		// The shown distance is longitude × 100 − latitude × 10. For example, longitude 1.2 and
		// latitude 3 give 120.0 − 30.0 = 90.0, shown as "90.0km".
		holder.tv_shop_distance.setText(String.valueOf(String
				.valueOf(info.getLongitude() * 100.0 - info.getLatitude() * 10.0))
				+ "km");

		return view;
	}

	/**
	 * Replaces the list reference rather than copying it, then refreshes the rows.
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
