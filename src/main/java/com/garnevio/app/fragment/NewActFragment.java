/*
 * Shows a screen inflated from the activity_web_hab layout, with its title label set from the
 * tip_hab string resource. getInstance hands out one shared instance.
 */
package com.garnevio.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnevio.app.R;

public class NewActFragment extends Fragment {
	
	private WebView show;// 用来显示的
	private WebSettings webSettings;// 用来设置的
	private TextView tv_title_label;
	private ProgressBar pb;
	
	private View view;
	
	private static NewActFragment fragment;
	
	/**
	 * The static field keeps the first instance for the life of the process.
	 */
	public static NewActFragment getInstance(){
		if(fragment == null){
			fragment = new NewActFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initWidget reads from this view, so the inflate must come first.
		view = inflater.inflate(R.layout.activity_web_hab, null);
		initWidget();
		return view;
	}
	
	private void initWidget(){
		tv_title_label = (TextView) view.findViewById(R.id.tv_title_label);
		tv_title_label.setText(R.string.tip_hab);
	}	
}
