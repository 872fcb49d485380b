/*
 * List adapter for HaLike items. Each row shows a remote picture, a title, two further text
 * fields, a formatted price and a sales count. Rows are recycled through a ViewHolder stored in
 * the view's tag, and every field is rebound on each getView call. The rows set no click handling
 * here.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.R;
import com.garnevio.app.bean.HaLike;
import com.garnevio.app.component.WebImageView;

import java.util.List;

public class GuessYouLikeAdapter extends BaseAdapter {

	private Context context;
	private List<HaLike> list;

	public GuessYouLikeAdapter(Context context, List<HaLike> list) {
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
		final HaLike hlike = list.get(pos);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_guess_you_like, null);

			holder.iv_item_icon = (WebImageView) convertView
					.findViewById(R.id.iv_item_icon);
			holder.tv_item_desc1 = (TextView) convertView
					.findViewById(R.id.tv_item_desc1);
			holder.tv_item_desc2 = (TextView) convertView
					.findViewById(R.id.tv_item_desc2);
			holder.tv_item_desc3 = (TextView) convertView
					.findViewById(R.id.tv_item_desc3);
			holder.tv_item_desc4 = (TextView) convertView
					.findViewById(R.id.tv_item_desc4);
			holder.tv_item_desc5 = (TextView) convertView
					.findViewById(R.id.tv_item_desc5);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The image address is the application base URL followed by the item's picture path, so
		// getPic is joined as a path under that base.
		holder.iv_item_icon.load(BaseApplication.HTTP_BASE_URL
				+ hlike.getPic(), R.drawable.default_bad_pic);
		holder.tv_item_desc1.setText(hlike.getTitle());
		holder.tv_item_desc2.setText(hlike.getYhxx());
		holder.tv_item_desc3.setText(hlike.getBeiz());
		// Price and sales count are filled into the tip_like_price and tip_like_salesnum format
		// strings; a null value for either throws NullPointerException on toString().
		holder.tv_item_desc4.setText(context.getString(R.string.tip_like_price, hlike.getPrice().toString()));
		holder.tv_item_desc5.setText(context.getString(R.string.tip_like_salesnum, hlike.getSalesnum().toString()));

		return convertView;
	}

	static class ViewHolder {
		WebImageView iv_item_icon;
		TextView tv_item_desc1;
		TextView tv_item_desc2;
		TextView tv_item_desc3;
		TextView tv_item_desc4;
		TextView tv_item_desc5;

	}

}
