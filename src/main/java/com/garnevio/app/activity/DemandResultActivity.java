/*
 * Shows the result of a card balance query. It reads the string extras "acctType", "iccardNo" and
 * "relBalance" from the starting intent and writes them into three text views. The account-type
 * row is shown only when its value is not the text "null". onCreate must read the extras and look
 * up the views before setWidget binds them.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnevio.app.R;

public class DemandResultActivity extends Activity implements View.OnClickListener 
{
	private String str_acctType,str_iccardNo,str_relBalance;
	private TextView tv_acctType,tv_iccardNo,tv_relBalance;
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_demand_result);
        getItem ();
        initWidget ();
        setWidget();
    }
    
    private void setWidget ()
    {
    	// The literal text "null" counts as no account type: the type label and value then keep
    	// the visibility the layout gives them; any other value makes both visible.
    	if(!str_acctType.equals ("null"))
    	{
    		tv_acctType.setText (str_acctType);
    		((TextView)findViewById (R.id.type)).setVisibility (View.VISIBLE);
    		((TextView)findViewById (R.id.tv_acctType)).setVisibility (View.VISIBLE);
    	}
    	tv_iccardNo.setText (str_iccardNo);
    	tv_relBalance.setText (str_relBalance);
    	
    }

    /**
     * Only copies the extras into fields; binding happens later in setWidget.
     */
    private void getItem ()
    {
		Intent intent=getIntent ();
		str_acctType=intent.getStringExtra ("acctType");
		str_iccardNo=intent.getStringExtra ("iccardNo");
		str_relBalance=intent.getStringExtra ("relBalance");
    }

	private void initWidget() 
	{
		findViewById (R.id.chat_flip).setOnClickListener (this);
		((TextView)findViewById (R.id.TITLE_TEXT)).setText (R.string.tip_cxjg);
		tv_acctType=(TextView)findViewById (R.id.tv_acctType);
		tv_iccardNo=(TextView)findViewById (R.id.tv_iccardNo);
		tv_relBalance=(TextView)findViewById (R.id.tv_relBalance);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId ())
        {
        case R.id.chat_flip:
            finish ();
            break;
        default:
            break;
        }
	}
}
