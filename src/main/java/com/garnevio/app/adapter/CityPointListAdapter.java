/*
 * List adapter for city points, each row built from a map with "name", "phone" and "address"
 * entries. Rows reuse recycled views through a ViewHolder kept in the view's tag. Each row then
 * gets an icon chosen by position and the three texts. Its phone area gets a click handler that
 * calls that row's number.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnevio.app.R;

import java.util.List;
import java.util.Map;

public class CityPointListAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> list;

	public CityPointListAdapter(Context context, List<Map<String, Object>> list) {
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
		// The "phone" and "address" values are read with toString(), so a row missing either key
		// throws NullPointerException. A present "name" must be a CharSequence, or the cast fails.
		final Map<String, Object> data = list.get(pos);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_city_point, null);

			holder.iv_item_icon = (ImageView) convertView
					.findViewById(R.id.iv_item_icon);
			holder.tv_item_desc1 = (TextView) convertView
					.findViewById(R.id.tv_item_desc1);
			holder.tv_item_desc2 = (TextView) convertView
					.findViewById(R.id.tv_item_desc2);
			holder.tv_item_desc3 = (TextView) convertView
					.findViewById(R.id.tv_item_desc3);
			holder.ll__div_phone = (RelativeLayout) convertView
					.findViewById(R.id.ll__div_phone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only positions 0 to 6 set an icon, one drawable each. A later row sets none here, so it
		// shows whatever background its view already had.
		if (pos == 0) {
			holder.iv_item_icon.setBackgroundResource(R.drawable.wdkf1);
		} else if (pos == 1) {
			holder.iv_item_icon.setBackgroundResource(R.drawable.wdkf2);
		} else if (pos == 2) {
			holder.iv_item_icon.setBackgroundResource(R.drawable.wdkf3);
		} else if (pos == 3) {
			holder.iv_item_icon.setBackgroundResource(R.drawable.wdkf4);
		} else if (pos == 4) {
			holder.iv_item_icon.setBackgroundResource(R.drawable.wdkf5);
		} else if (pos == 5) {
			holder.iv_item_icon.setBackgroundResource(R.drawable.wdkf6);
		} else if (pos == 6) {
			holder.iv_item_icon.setBackgroundResource(R.drawable.wdkf7);
		}
		holder.tv_item_desc1.setText((CharSequence) data.get("name"));
		holder.tv_item_desc2.setText(context.getString(R.string.tip_citypoint_phone, data.get("phone").toString()));
		holder.tv_item_desc3.setText(context.getString(R.string.tip_citypoint_add, data.get("address").toString()));
		holder.ll__div_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, so it relies
				// on the app holding the phone-call permission. The listener is set on every bind,
				// so a recycled row calls its current number.
				Intent intentCall = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + data.get("phone").toString()));
				context.startActivity(intentCall);
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_icon;
		TextView tv_item_desc1;
		TextView tv_item_desc2;
		TextView tv_item_desc3;
		RelativeLayout ll__div_phone;

	}

}
