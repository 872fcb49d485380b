/*
 * A dropdown list whose contents are chosen on each show. show picks a category number and a
 * string array from the anchor's id, puts a new ShopFiliterAdapter on the list, and drops it below
 * the anchor. A tap sends the tapped text and that category to the listener. items and type are
 * the state shared between show and onItemClick, so a tap always reflects the last show.
 */
package com.garnevio.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garnevio.app.R;
import com.garnevio.app.adapter.ShopFiliterAdapter;

/**
 * 商户筛选分类的下拉选择框：按点击的分类（排序、类型、附近、优惠）列出它的选项
 */
public class ShopFilterPopupWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	/**
	 * 选中一项的回调：text为选项文字，type为分类（1排序 2类型 3附近 4优惠）
	 */
	public interface OnPopItemClickListener {
		void onItemClick(String text, int type);
	}

	private Context context;
	private ListView listView;
	/**
	 * Null until show is first called.
	 */
	private String[] items;
	private int type;
	private OnPopItemClickListener listener;

	public ShopFilterPopupWindow(Context context) {
		super(context);
		this.context = context;
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, with a background drawable set, so that a touch outside
		// the popup or the back key dismisses it. The background is transparent, so only the white
		// list shows.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnItemClickListener(OnPopItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * 在anchor下方列出它所属分类的选项，current为当前选中的文字
	 */
	public void show(View anchor, String current) {
		int arrayId;
		if (anchor.getId() == R.id.tv_shop_sort) {
			type = 1;
			arrayId = R.array.shop_sort_items;
		} else if (anchor.getId() == R.id.tv_shop_category) {
			type = 2;
			arrayId = R.array.shop_category_items;
		} else if (anchor.getId() == R.id.tv_shop_arround) {
			type = 3;
			arrayId = R.array.shop_arround_items;
		} else {
			type = 4;
			arrayId = R.array.shop_discount_items;
		}
		items = context.getResources().getStringArray(arrayId);
		listView.setAdapter(new ShopFiliterAdapter(context, items, current));
		showAsDropDown(anchor);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no listener the tap is ignored. The popup never dismisses itself here, so closing
		// it is up to the listener.
		if (listener != null) {
			listener.onItemClick(items[position], type);
		}
	}
}
