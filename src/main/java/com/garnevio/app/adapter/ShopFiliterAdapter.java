/*
 * Adapter for a list of strings that marks the entry equal to the chosen item in red, rebinding
 * text and colour on each getView call.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnevio.app.R;

public class ShopFiliterAdapter extends BaseAdapter {
	
	private String[]data ;
	private Context context;
	private String choosedItem;
	

	public ShopFiliterAdapter(Context context, String[] data,String chooseItem) {
		this.context = context;
		this.data =data;
		this.choosedItem = chooseItem;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int pos) {
		return data[pos];
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder;
		if (convertView==null) {
			view = View.inflate(context, R.layout.item_shop_filiter, null);
			holder = new ViewHolder();
			holder.tv_shop_filter_text = (TextView)view.findViewById(R.id.tv_shop_filter_text);
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
			// A recycled view may come from the highlighted row, so its colour is reset to grey
			// before the check below. A freshly inflated view keeps the layout's own colour.
			holder.tv_shop_filter_text.setTextColor(Color.parseColor("#666666"));
		}
		holder.tv_shop_filter_text.setText(data[pos]);
		// Exact string match: with data {"A","B"} and chosen "B", only row B turns red. A null
		// chosen item marks no row.
		if(data[pos].equals(choosedItem)){
			holder.tv_shop_filter_text.setTextColor(Color.parseColor("#FF6566"));
		}
		return view;
	}
	
	
	static class ViewHolder{
		TextView tv_shop_filter_text;
	}

}
