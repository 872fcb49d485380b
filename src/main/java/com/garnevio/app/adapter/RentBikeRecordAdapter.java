/*
 * List adapter for bike rental records, each a string map holding when and where a bike was rented
 * and returned. Rows are inflated from record_rent_bike_item once and then reused through a
 * ViewHolder in the view's tag. getView writes the four values after fixed Chinese labels.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnevio.app.R;

import java.util.List;
import java.util.Map;

public class RentBikeRecordAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public RentBikeRecordAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.record_rent_bike_item, null);
			holder.tv_rent_time = (TextView) convertView
					.findViewById(R.id.tv_rent_time);
			holder.tv_rent_address = (TextView) convertView
					.findViewById(R.id.tv_rent_address);
			holder.tv_return_time = (TextView) convertView
					.findViewById(R.id.tv_return_time);
			holder.tv_return_address = (TextView) convertView
					.findViewById(R.id.tv_return_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// rttime and rtshed fill the rent time and place, and leasetime and leaseshed fill the
		// return time and place. A missing key is joined as the text "null" instead of throwing.
		holder.tv_rent_time.setText("租车时间：" + list.get(pos).get("rttime"));
		holder.tv_rent_address.setText("租车地点：" + list.get(pos).get("rtshed"));
		holder.tv_return_time.setText("还车时间：" + list.get(pos).get("leasetime"));
		holder.tv_return_address.setText("还车地点："
				+ list.get(pos).get("leaseshed"));
		return convertView;
	}

	/**
	 * Inner, not static, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		TextView tv_rent_time;
		TextView tv_rent_address;
		TextView tv_return_time;
		TextView tv_return_address;
	}

}
