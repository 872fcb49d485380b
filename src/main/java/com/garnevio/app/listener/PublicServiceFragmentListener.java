/*
 * Holds a fragment and offers a click listener whose switch on the view id has only a default
 * branch, so every click just returns.
 */
package com.garnevio.app.listener;

import android.app.Fragment;
import android.view.View;

public class PublicServiceFragmentListener {

	private Fragment fragment;
	
	public PublicServiceFragmentListener(Fragment fragment) {
		this.fragment = fragment;
	}
	
	public class PublicServiceFragmentOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				return;
			}
		}
	}
}
