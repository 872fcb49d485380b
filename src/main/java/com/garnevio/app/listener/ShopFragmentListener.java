/*
 * Drives the shop list's four filter tabs through one shared popup created in the constructor. A
 * tab click records the tab in clickView, shows the popup titled with the tab's text and starts
 * the tab icon's rotation from 0 to 180. Picking a popup item relabels that tab, dismisses the
 * popup and asks the fragment to reload its shop list. Dismissal starts the rotation from 180 to
 * 360. A separate row listener opens the shop detail screen for a tapped list row, passing the
 * row's data and icon bitmap.
 */
package com.garnevio.app.listener;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.activity.ShopInfoActivity;
import com.garnevio.app.bean.ShopInfo;
import com.garnevio.app.fragment.ShopFragment;
import com.garnevio.app.ui.ShopFilterPopupWindow;
import com.garnevio.app.utils.AnimUtil;

import java.util.List;

public class ShopFragmentListener implements ShopFilterPopupWindow.OnPopItemClickListener, PopupWindow.OnDismissListener{
	
	private ShopFragment fragment;
	private ShopFilterPopupWindow popupWindow;
	private View clickView;
	
	public ShopFragmentListener(ShopFragment fragment) {
		this.fragment = fragment;
		popupWindow = new ShopFilterPopupWindow(fragment.getActivity());
		popupWindow.setOnItemClickListener(this);
		popupWindow.setOnDismissListener(this);
	}
	
	/**
	 * Maps a tab's text view id to its icon. Any id other than sort, category or around falls
	 * through to the discount icon. The fragment's view must already exist, or findViewById is
	 * called on null.
	 */
	private ImageView getImageViewFromId(int viewId){
		ImageView iv = null;
		View v = fragment.getView();
		if(viewId == R.id.tv_shop_sort){
			iv = (ImageView) v.findViewById(R.id.iv_shop_sort);
		}else if(viewId == R.id.tv_shop_category){
			iv = (ImageView) v.findViewById(R.id.iv_shop_category);
		}else if(viewId == R.id.tv_shop_arround){
			iv = (ImageView) v.findViewById(R.id.iv_shop_arround);
		}else {
			iv = (ImageView) v.findViewById(R.id.iv_shop_discount);
		}
		return iv;
	}
	
	public class ShopFragmentOnClickListener implements View.OnClickListener{


		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.tv_shop_sort:
			case R.id.tv_shop_arround:
			case R.id.tv_shop_category:
			case R.id.tv_shop_discount:
				// Saved so onItemClick and onDismiss know which tab opened the popup; both read
				// it, so a tab click must come before either callback.
				clickView = v;
				popupWindow.show(v,((TextView)v).getText().toString().trim());
				AnimUtil.startRotate(getImageViewFromId(v.getId()), 0, 180, 0, 300);
				break; 
			}
		}
	}
	
	public class ShopFragmentOnItemClickListener implements AdapterView.OnItemClickListener{
		
		List<ShopInfo> shopInfos;
		
		public ShopFragmentOnItemClickListener(List<ShopInfo> shopInfos) {
			this.shopInfos = shopInfos;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			Intent shopInfoIntent = new Intent(fragment.getActivity(),ShopInfoActivity.class);
			// The position indexes the list from the constructor or the latest updateData call, so
			// that list must match the adapter's rows or a wrong shop is shown or get throws.
			shopInfoIntent.putExtra("shop_info", shopInfos.get(position));
			Drawable drawable =  ((ImageView) view.findViewById(R.id.iv_shop_icon)).getDrawable();
			// The row icon is cast to BitmapDrawable, and its bitmap itself travels in the intent
			// extras.
			Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
			shopInfoIntent.putExtra("shop_icon", bitmap);
			fragment.getActivity().startActivity(shopInfoIntent);
		}
		
		public void updateData(List<ShopInfo> shopInfos){
			this.shopInfos = shopInfos;
		}
	}

	@Override
	public void onItemClick(String text, int type) {
		
		Resources resources = fragment.getResources();
		// Choosing the "all" entry restores the tab's default title by type: 1 sort, 2 category, 3
		// around, and any other value discount. For example, "all" with type 2 shows the category
		// title; any other text is shown as picked.
		if(resources.getString(R.string.shop_all).equals(text)){
			if(type == 1){
				text = resources.getString(R.string.shop_sort);
			}else if(type == 2){
				text = resources.getString(R.string.shop_category);
			}else if(type ==3) {
				text = resources.getString(R.string.shop_arround);
			}else{
				text = resources.getString(R.string.shop_discount);
			}
		}
		
		((TextView)clickView).setText(text);
		popupWindow.dismiss();
		
		// The fragment reloads its shop list after the label change and the dismissal.
		fragment.getShopList();
	}

	@Override
	public void onDismiss() {
		// Rotating from 180 to 360 brings the icon back to its starting orientation, the same as 0
		// degrees.
		AnimUtil.startRotate(getImageViewFromId(clickView.getId()), 180, 360, 0, 300);
	}
}
