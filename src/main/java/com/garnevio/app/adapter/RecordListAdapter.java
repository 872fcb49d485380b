/*
 * List adapter for records held as string maps, whose "where", "trademoney" and "tradedate" values
 * fill three text views of record_item. Recycled rows are reused through a ViewHoler kept in the
 * view's tag.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnevio.app.R;

import java.util.List;
import java.util.Map;

public class RecordListAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	// 构造函数
	public RecordListAdapter(List<Map<String, String>> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/*
	 * 此处返回列表的数目。
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/*
	 * 获取某一位置的数据。
	 */
	@Override
	public Object getItem(int poirttion) {
		return poirttion;
	}

	/*
	 * 获取唯一标志
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Not static, so every holder keeps a reference to its adapter.
	 */
	class ViewHoler {
		TextView tv_where;
		TextView tv_money;
		TextView tv_time;
	}

	/*
	 * 获取某一位置的视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;

		if (convertView == null) {
			holer = new ViewHoler();
			convertView = View.inflate(context, R.layout.record_item, null);
			holer.tv_where = (TextView) convertView.findViewById(R.id.tv_where);
			holer.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holer.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		
		// Each value is read with toString(), so a map missing any of the three keys throws
		// NullPointerException for that row.
		holer.tv_where.setText(list.get(position).get("where").toString());
		holer.tv_money.setText(list.get(position).get("trademoney").toString());
		holer.tv_time.setText(list.get(position).get("tradedate").toString());

		return convertView;
	}
}
