/*
 * Pager adapter that shows advert images in an endless loop over a list and opens an advert in
 * WebActivity when its image is tapped. Each page is a new WebImageView whose URL is the base URL
 * joined with the advert's picture path. The view itself is the page key, so isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.garnevio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.R;
import com.garnevio.app.activity.WebActivity;
import com.garnevio.app.bean.HaAdvert;
import com.garnevio.app.component.WebImageView;

import java.util.List;

public class AdvertPagerAdapter extends PagerAdapter {

    private Context context;
    private List<HaAdvert> list;

    public AdvertPagerAdapter(Context context, List<HaAdvert> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Reports an effectively endless page count so the pager can keep scrolling;
        // instantiateItem maps each position back onto the list. An empty list has no pages.
        return list.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * Removes the page from the container when the pager discards it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Wraps the pager's huge position onto the list. With 3 adverts, position 7 maps to 1. A
        // negative -1 gives -1 % 3 = -1, which the step below raises to 2.
        int pos = position % list.size();
        // 修正负数position的位置
        if (pos < 0) {
            pos += list.size();
        }
        
       final HaAdvert haAdvert = list.get(pos);
       WebImageView web = new WebImageView(context);
       web.setScaleType(ImageView.ScaleType.FIT_XY);
       web.load(BaseApplication.HTTP_BASE_URL+haAdvert.getPic(), R.drawable.default_bad_pic);
       // Each page gets its own listener bound to its own advert, which goes to WebActivity as the
       // "haAdvert" extra.
       web.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,WebActivity.class);
			intent.putExtra("haAdvert", haAdvert);
			context.startActivity(intent);
			
		}
	});

        ViewParent vp = web.getParent();

        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(web);
        }

        container.addView(web);
        return web;
    }

	

}
