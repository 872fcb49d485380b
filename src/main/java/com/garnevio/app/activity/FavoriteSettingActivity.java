/*
 * Shows the favorite_setting layout and sets up nothing else, since init has an empty body.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;

import com.garnevio.app.R;

public class FavoriteSettingActivity extends Activity
{

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.favorite_setting);
        init ();
    }
    
    private void init ()
    {
	}

}
