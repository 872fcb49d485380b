/*
 * Builds the public-services screen: onCreateView inflates the layout, initWidget looks up the
 * eight service rows and the title views, and initWidgetListener then makes this fragment the
 * click listener of every row. onClick picks a destination from the clicked view's id. Two rows
 * open their own activities with no extras, two open the same item activity and differ only in a
 * "type" extra, and four open a web activity with a "url" and a "type" extra. initWidget must run
 * before initWidgetListener, because the listeners are set on the fields it fills.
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
import com.garnevio.app.activity.PublicBikeActivity;
import com.garnevio.app.activity.PublicBikeItem3Activity;
import com.garnevio.app.activity.PublicUtilityActivity;
import com.garnevio.app.activity.WebActivity;

/**
 * 公共服务Fragment
 */
public class PublicServiceFragment extends Fragment implements View.OnClickListener {

	// 视图、点击处理
	private View view;
	/**
	 * Reused by every click; each branch of onClick builds a fresh Intent, so nothing carries over
	 * from one click to the next.
	 */
	private Intent intent;

	// 公共服务
	private LinearLayout ll_public_bike, ll_tramcar, ll_share_bills,
			ll_library, ll_wisdom_medical, ll_online_ticket, ll_contact_us,
			ll_contact_us_o;

	// 标题栏
	private ImageView iv_drawer_controller;
	private TextView tv_title_label;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Passing null as the parent means the layout is inflated detached, and the framework
		// attaches the returned view itself.
		view = inflater.inflate(R.layout.fragement_public_service, null);

		initWidget();
		// Runs after initWidget; on unset fields these calls would throw NullPointerException.
		initWidgetListener();
		return view;
	}

	private void initWidgetListener() {
		ll_public_bike.setOnClickListener(this);
		ll_tramcar.setOnClickListener(this);
		ll_share_bills.setOnClickListener(this);
		ll_library.setOnClickListener(this);
		ll_wisdom_medical.setOnClickListener(this);
		ll_online_ticket.setOnClickListener(this);
		ll_contact_us.setOnClickListener(this);
		ll_contact_us_o.setOnClickListener(this);
	}

	private void initWidget() {
		ll_public_bike = (LinearLayout) view.findViewById(R.id.ll_public_bike);
		ll_tramcar = (LinearLayout) view.findViewById(R.id.ll_tramcar);
		ll_share_bills = (LinearLayout) view.findViewById(R.id.ll_share_bills);
		ll_library = (LinearLayout) view.findViewById(R.id.ll_library);
		ll_wisdom_medical = (LinearLayout) view
				.findViewById(R.id.ll_wisdom_medical);
		ll_online_ticket = (LinearLayout) view
				.findViewById(R.id.ll_online_ticket);
		ll_contact_us = (LinearLayout) view.findViewById(R.id.ll_contact_us);
		ll_contact_us_o = (LinearLayout) view.findViewById(R.id.ll_contact_us_o);
		tv_title_label = (TextView) view.findViewById(R.id.tv_title_label);
		iv_drawer_controller = (ImageView) view
				.findViewById(R.id.iv_drawer_controller);
		// The title text is fixed here rather than taken from the layout.
		tv_title_label.setText("公共服务");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_public_bike:

				intent = new Intent(getActivity(), PublicBikeActivity.class);
				startActivity(intent);

				break;
			case R.id.ll_tramcar:
				
				// The same activity serves the row at 107; the "type" extra ("6" here, "7" there)
				// is the only thing that tells the two apart.
				intent = new Intent(getActivity(), PublicBikeItem3Activity.class);
				intent.putExtra("type", "6");
				startActivity(intent);
				
				break;
			case R.id.ll_share_bills:

				intent = new Intent(getActivity(), PublicUtilityActivity.class);
				startActivity(intent);

				break;
			case R.id.ll_library:
				// WebActivity receives the page to load in "url" and a short tag in "type"; the
				// three other web rows follow the same pattern with their own values.
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", "http://wx.hatsg.com/smk/index.php");
				intent.putExtra("type", "tsg");
				startActivity(intent);

				break;
			case R.id.ll_wisdom_medical:
				intent = new Intent(getActivity(), PublicBikeItem3Activity.class);
				intent.putExtra("type", "7");
				startActivity(intent);
				break;
			case R.id.ll_online_ticket:
			
				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", "http://m.ly.com/flightnew/?refid=YOUR_REF_ID");
				intent.putExtra("type", "zxpw");
				startActivity(intent);
				

				break;
			case R.id.ll_contact_us:

				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", "http://w.huainet.com/wzcx/");
				intent.putExtra("type", "wzcx");
				startActivity(intent);

				break;
			case R.id.ll_contact_us_o:

				intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("url", "http://www.hagjj.com/office/geren/gjjzhcx.asp");
				intent.putExtra("type", "gjjcx");
				startActivity(intent);

				break;
		// Only the eight rows have this fragment as their listener, so this branch does nothing in
		// practice.
		default:
			break;
		}
	}

}
