/*
 * Shows the trade records sent by CityBCardTradeRecordActivity. It reads the list from the "bd"
 * bundle extra under "list" and hands it to a RecordListAdapter bound to the list view.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.garnevio.app.R;
import com.garnevio.app.adapter.RecordListAdapter;

import java.util.List;
import java.util.Map;

public class CityBCardTradeRecordResultActivity extends Activity
{
    private ListView lv_list;
    private List<Map<String, String>> list;
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_city_bcard_trade_record_result);
        lv_list=(ListView)findViewById (R.id.lv_list);
        // Must run before the adapter is built, because it fills the list field the adapter is
        // given.
        getItem();
        RecordListAdapter adapter=new RecordListAdapter(list, this);
        lv_list.setAdapter (adapter);
    }

    private List<Map< String, String >> getItem ()
    {
        // The extra name "bd" and the key "list" must match what the sending activity puts in the
        // intent.
        list=(List<Map< String, String >>) getIntent ().getBundleExtra ("bd").getSerializable ("list");
        return list;
    }

}
