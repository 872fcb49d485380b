/*
 * Displays one HaGoods taken from the serializable "haGoods" extra: its name as the title, its
 * picture, its description, its price and its details. Every view is filled from that one object,
 * so the extra has to be present.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.HaGoods;
import com.garnevio.app.component.WebImageView;

/**
 * 商品详情：显示传入的"haGoods"的名称、图片、简介、价格和详情
 */
public class ShowGoodsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_goods);
		HaGoods haGoods = (HaGoods) getIntent().getSerializableExtra("haGoods");
		// The picture URL is HTTP_BASE_URL with the item's pic path appended, and the price is put
		// into tip_like_price through Double.toString; for example, 12.5 becomes "12.5".
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(haGoods.getName());
		((WebImageView) findViewById(R.id.goods_pic)).load(
				BaseApplication.HTTP_BASE_URL + haGoods.getPic(), R.drawable.default_bad_pic);
		((TextView) findViewById(R.id.goods_intro)).setText(haGoods.getMs());
		((TextView) findViewById(R.id.goods_price)).setText(getString(
				R.string.tip_like_price, haGoods.getPrice().toString()));
		((TextView) findViewById(R.id.goods_content)).setText(haGoods.getContent());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
