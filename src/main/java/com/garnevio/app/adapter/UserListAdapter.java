/*
 * Supplies rows for a list view, each row showing one string from the given list beside the icon
 * at the same index in a fixed resource array. getView inflates a row layout only when no recycled
 * row is offered, and otherwise reuses the holder stored in the row's tag. As a result,
 * findViewById runs once per created row rather than on every scroll.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnevio.app.R;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

	private Context context;
	private List<String> data;
	/**
	 * getView indexes this array by row position, so the data list can hold at most five entries.
	 */
	private int icons[] = {R.drawable.ic_perm_identity_white_24dp,
			R.drawable.ic_assignment_white_24dp, R.drawable.ic_message_white_24dp,
			R.drawable.ic_favorite_outline_white_24dp, R.drawable.ic_reply_white_24dp};

	public UserListAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself as a boxed Integer, not the string stored in data.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;

		// A null convertView means the list has no recycled row to offer, so a new one is inflated
		// and its holder is attached as the tag.
		if (convertView == null) {
			viewHoler = new ViewHoler();
			convertView = View.inflate(context, R.layout.item_user, null);
			viewHoler.tv_item_desc = (TextView) convertView.findViewById(R.id.tv_item_desc);
			viewHoler.iv_item_icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			convertView.setTag(viewHoler);
		} else {
			viewHoler = (ViewHoler) convertView.getTag();
		}
		
		viewHoler.tv_item_desc.setText(data.get(position));
		// The icon is picked by position alone, independent of the text.
		viewHoler.iv_item_icon.setImageDrawable(context.getResources().getDrawable(icons[position]));
		return convertView;
	}

	static class ViewHoler {
		TextView tv_item_desc;
		ImageView iv_item_icon;
	}
}
