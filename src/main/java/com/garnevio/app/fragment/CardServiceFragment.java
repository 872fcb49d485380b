/*
 * Shows the card-service menu, a grid of tiles that each open another screen. onCreateView
 * inflates the layout, then finds the tiles and attaches this fragment as their click listener.
 * onClick picks the target activity by the tapped view's id. Five of the tiles share
 * PublicBikeItem3Activity and differ only in a "type" extra.
 */
package com.garnevio.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.activity.CityACardActivity;
import com.garnevio.app.activity.CityBCardActivity;
import com.garnevio.app.activity.CityCardPointActivity;
import com.garnevio.app.activity.PublicBikeItem3Activity;

public class CardServiceFragment extends Fragment implements View.OnClickListener {

	private LinearLayout	ll_huian_city_card;				// 汇安一卡通
	private LinearLayout	ll_rapid_search_card;			// 快速寻卡
	private LinearLayout	ll_open_get_card;				// 开卡领卡
	private LinearLayout	ll_city_card_send;				// 城市一卡通雷锋卡
	private LinearLayout	ll_make_personality_city_card;	// 制作属于个性的城市一卡通
	private LinearLayout	ll_contact_us;					// 联系我们
	private LinearLayout	ll_city_B_card;					// 市民卡
	private LinearLayout	ll_city_point;					// 城市卡网点
	private TextView		tv_title_label;					// 标题
	private ImageView		iv_drawer_controller;			// 导航
	private MainFragment.CallBack	callBack;

	/**
	 * Shared by every branch of onClick; each tap builds a fresh Intent into it.
	 */
	private Intent			intent;

	private View			view;
	private static CardServiceFragment fragment;
	
	/**
	 * The instance sits in a static field, so the first one is returned for the life of the
	 * process. Its views are rebuilt on each onCreateView.
	 */
	public static CardServiceFragment getInstance(){
		if(fragment == null){
			fragment = new CardServiceFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the fragment manager attaches the returned view.
		view = inflater.inflate(R.layout.fragment_card_service, null);
		// initWidget must come first, because widgetListener sets listeners on the fields it
		// fills; in the other order they would still be null.
		initWidget();
		widgetListener();
		return view;
	}

	private void widgetListener() {
		// Only the eight tiles route to onClick; the title label and drawer icon get no listener
		// here.
		ll_huian_city_card.setOnClickListener(this);
		ll_city_B_card.setOnClickListener(this);
		ll_rapid_search_card.setOnClickListener(this);
		ll_open_get_card.setOnClickListener(this);
		ll_city_card_send.setOnClickListener(this);
		ll_make_personality_city_card.setOnClickListener(this);
		ll_contact_us.setOnClickListener(this);
		ll_city_point.setOnClickListener(this);
	}

	private void initWidget() {
		ll_huian_city_card = (LinearLayout) view.findViewById(R.id.ll_huian_city_card);
		ll_city_B_card = (LinearLayout) view.findViewById(R.id.ll_city_B_card);
		ll_rapid_search_card = (LinearLayout) view.findViewById(R.id.ll_rapid_search_card);
		ll_open_get_card = (LinearLayout) view.findViewById(R.id.ll_open_get_card);
		ll_city_card_send = (LinearLayout) view.findViewById(R.id.ll_city_card_send);
		ll_make_personality_city_card = (LinearLayout) view.findViewById(R.id.ll_make_personality_city_card);
		ll_contact_us = (LinearLayout) view.findViewById(R.id.ll_contact_us);
		ll_city_point = (LinearLayout) view.findViewById(R.id.ll_city_point);
		tv_title_label = (TextView) view.findViewById(R.id.tv_title_label);
		iv_drawer_controller = (ImageView) view.findViewById(R.id.iv_drawer_controller);
		// The title comes from code rather than the layout, so the layout's own text is replaced.
		tv_title_label.setText("卡服务");
	}

	@Override
	public void onClick(View v) {
		// Matching is by view id, and an id with no case does nothing.
		switch (v.getId()) {
			case R.id.ll_city_point:// 点击城市卡网点
				intent = new Intent(getActivity(), CityCardPointActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_contact_us:// 联系我们
				intent = new Intent(getActivity(), PublicBikeItem3Activity.class);
				// PublicBikeItem3Activity serves five tiles, told apart by this extra: 1 rapid
				// search, 2 open/get card, 3 card send, 4 personality card, 5 contact us. For
				// example, tapping ll_open_get_card sends "2". The value is a String, so the
				// receiver must read it as one.
				intent.putExtra("type", "5");
				startActivity(intent);
				break;
			case R.id.ll_huian_city_card:// 点击汇安一卡通
				intent = new Intent(getActivity(), CityACardActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_city_B_card:// 点击市民卡
				intent = new Intent(getActivity(), CityBCardActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_rapid_search_card:// 点击快速寻卡
				intent = new Intent(getActivity(), PublicBikeItem3Activity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;
			case R.id.ll_open_get_card:// 点击开卡领卡
				intent = new Intent(getActivity(), PublicBikeItem3Activity.class);
				intent.putExtra("type", "2");
				startActivity(intent);
				break;
			case R.id.ll_city_card_send:// 点击城市雷锋卡
				intent = new Intent(getActivity(), PublicBikeItem3Activity.class);
				intent.putExtra("type", "3");
				startActivity(intent);
				break;
			case R.id.ll_make_personality_city_card:// 点击制作属于你的个性化城市卡
				intent = new Intent(getActivity(), PublicBikeItem3Activity.class);
				intent.putExtra("type", "4");
				startActivity(intent);
				break;

		}
	}

}
