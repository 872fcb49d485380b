/*
 * Looks up a card's trade records: it takes a card number, a password and a period chosen from a
 * three-entry spinner, and posts them on a worker thread to the address in
 * BaseApplication.B_JI_LU. The worker turns the JSON reply's "tqTradeRightList" array into maps
 * stored in the shared list field. It then signals the main-thread handler with what 1 on success
 * or 0 on any failure. The handler closes the progress dialog and either opens
 * CityBCardTradeRecordResultActivity with the list or shows an error toast. The button and the
 * Enter key in the password field both start the same query through go().
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.R;
import com.garnevio.app.activity.dialog.ProgressDialogInflater;
import com.garnevio.app.utils.InternetUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityBCardTradeRecordActivity extends Activity implements
        AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnKeyListener
{
    private EditText et_1,et_2;
    private Spinner sp_1;
    private Button bt_1;
    private ArrayAdapter<String> adapter;
    /**
     * The spinner labels, in order; position 0 to 2 becomes recentData "1" to "3".
     */
    private String[] data={"近二个月","近四个月","近六个月"};
    private String recentData,tqTradeRightList="";
    /**
     * Reassigned to a fresh HashMap on each loop pass, so the rows in list never share one map.
     */
    private Map<String ,String >map;
    /**
     * Replaced at each go() call, filled by the worker thread and read by the handler once the
     * success message arrives.
     */
    private List<Map<String, String>> list=null;
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_city_bcard_trade_record);
        // initWidget must run first, because initSpinner and initwidgetListener use the view
        // fields it assigns.
        initWidget ();
        initSpinner ();
        initwidgetListener ();
    }
    
    private void initwidgetListener ()
    {
        sp_1.setOnItemSelectedListener (this);
        bt_1.setOnClickListener (this);
        et_2.setOnKeyListener (this);
    }

    private void initSpinner ()
    {
        adapter=new ArrayAdapter<String > (this, android.R.layout.simple_spinner_item, data);
        adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        sp_1.setAdapter (adapter);
        sp_1.setVisibility (View.VISIBLE);

    }

    private void initWidget ()
    {
        et_1=(EditText)findViewById (R.id.et_1);
        et_2=(EditText)findViewById (R.id.et_2);
        sp_1=(Spinner)findViewById (R.id.sp_1);
        bt_1=(Button)findViewById (R.id.bt_1);
        findViewById (R.id.chat_flip).setOnClickListener (this);
        ((TextView)findViewById (R.id.TITLE_TEXT)).setText (R.string.tip_jyjlcx);
    }

    @Override
    public void onItemSelected (AdapterView< ? > parent, View view, int position,
            long id)
    {
        // Turns the zero-based position into the one-based value sent as "position"; choosing the
        // third entry (position 2) sends "3".
        recentData=String.valueOf (position+1);
        Log.e ("position", String.valueOf (position));
    }

    @Override
    public void onNothingSelected (AdapterView< ? > parent)
    {

    }

    @Override
    public void onClick (View v)
    {
        switch (v.getId ())
        {
        case R.id.bt_1:
            go ();
            break;
        case R.id.chat_flip:
            finish ();
            break;
        default:
            break;
        }
    }

    private void go ()
    {
        // checkInfo trims both fields, so a card number or password of only spaces is rejected
        // here and no request is sent.
        if (!checkInfo ())
        {
            Toast.makeText (this, "卡号和密码不能为空", Toast.LENGTH_LONG).show ();
            return;
        }
        // A new list per query, so rows from an earlier query are not added again.
        list = new ArrayList<Map<String, String>> ();
        ProgressDialogInflater.showDialog (this, "正在查询");
        // The HTTP call runs off the main thread; results come back only through handler messages.
        new Thread ()
        {
            @Override
            public void run ()
            {
                String httpUrl=BaseApplication.B_JI_LU;


                List<NameValuePair> params=new ArrayList<NameValuePair> ();
                params.add (new BasicNameValuePair ("iccardNo", et_1.getText ().toString ().trim ()));
                params.add (new BasicNameValuePair ("password", et_2.getText ().toString ().trim ()));
                params.add (new BasicNameValuePair ("position", recentData));

                try
                {
                    String result=InternetUtil.httpPost (httpUrl, params);
                    JSONObject jo=new JSONObject (result);
                    // optString yields an empty string when "resultMessage" is absent, so a reply
                    // without it takes the failure branch instead of throwing.
                    if (jo.optString ("resultMessage").equals ("success"))
                    {
                        JSONArray ja=jo.getJSONArray ("tqTradeRightList");
                        for (int i=0; i < ja.length (); i++)
                        {
                            map = new HashMap<String, String> ();
                            map.put ("where", ja.getJSONObject (i).getString ("where"));
                            // the amount arrives in hundredths
                            String trademoney=ja.getJSONObject (i).getString ("trademoney");
                            // Amounts come as whole hundredths: "1250" gives 12.5 and becomes
                            // "12.5", and "100" becomes "1.0".
                            double d=Integer.parseInt (trademoney)/100.00;
                            trademoney=String.valueOf (d);
                            map.put ("trademoney", trademoney);
                            map.put ("tradedate", ja.getJSONObject (i).getString ("tradedate"));
                            list.add (map);
                        }
                        Message msg=new Message ();
                        msg.what=1;
                        handler.sendMessage (msg);
                    }
                    else
                    {
                        Message msg=new Message ();
                        msg.what=0;
                        handler.sendMessage (msg);
                    }
                    Log.e ("result", result);
                }
                catch(ClientProtocolException e)
                {
                    e.printStackTrace ();
                    // Every caught exception sends the same what 0 as a server-side failure, so
                    // the user sees one toast for all errors.
                    handler.sendEmptyMessage (0);
                }
                catch(IOException e)
                {
                    e.printStackTrace ();
                    handler.sendEmptyMessage (0);
                }
                catch(JSONException e)
                {
                    Log.e ("json", e.toString ());
                    e.printStackTrace ();
                    handler.sendEmptyMessage (0);
                }
            }
        }.start ();
    }
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch the dialog, toasts and activities.
     */
    public Handler handler=new Handler ()
    {
        @Override
        public void handleMessage (Message msg)
        {
            switch (msg.what)
            {
            case 1:
                ProgressDialogInflater.destroyDialog ();
                Intent intent=new Intent (CityBCardTradeRecordActivity.this,
                        CityBCardTradeRecordResultActivity.class);
                Bundle bd=new Bundle ();
                // The ArrayList of HashMaps of Strings is serializable, which lets it travel in
                // the "bd" bundle under "list"; the result screen reads these same keys.
                bd.putSerializable ("list", (Serializable)list);
                intent.putExtra ("bd", bd);
                startActivity (intent);
                break;
            case 0:
                ProgressDialogInflater.destroyDialog ();
                Toast.makeText (CityBCardTradeRecordActivity.this, "请检查您的卡号和密码是否正确",
                        Toast.LENGTH_LONG).show ();
                break;
            default:
                break;
            }
        };
    };
    private boolean checkInfo ()
    {
        if (et_1.getText ().toString ().trim ().isEmpty ()
                || et_2.getText ().toString ().trim ().isEmpty ())
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean onKey (View v, int keyCode, KeyEvent event)
    {
        boolean handled=false;
        // Only the key-down half of an Enter press is acted on, so one press starts one query.
        if (keyCode==KeyEvent.KEYCODE_ENTER&&event.getAction ()==KeyEvent.ACTION_DOWN)
        {
            InputMethodManager imm=(InputMethodManager)v.getContext ().getSystemService (
                    INPUT_METHOD_SERVICE);

            if (imm.isActive ())
            {

                imm.hideSoftInputFromWindow (v.getApplicationWindowToken (), 0);

            }
            // The query starts whether or not the keyboard was showing; go() still refuses empty
            // fields.
            go();
            handled=true;
        }
        return handled;
    }
}
