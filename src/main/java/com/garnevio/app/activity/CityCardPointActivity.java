/*
 * Shows a fixed list of seven card service points that are built in code rather than fetched. Each
 * point is a map with the keys "name", "phone" and "address", and the address value puts location
 * and opening hours in one string, split into lines with newlines. The maps are added in display
 * order and handed to a CityPointListAdapter. The title-bar back control closes the screen.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.adapter.CityPointListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 市民卡网点
 */
public class CityCardPointActivity extends Activity implements View.OnClickListener
{
    private ListView mCityPointList;

	@Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_city_point);
        init ();
    }

	/**
	 * Wires the back control and title, then fills the list; the list view must be looked up
	 * before initCityPointListView uses it.
	 */
	private void init ()
    {
		findViewById (R.id.chat_flip).setOnClickListener (this);
		((TextView)findViewById (R.id.TITLE_TEXT)).setText (R.string.tip_citypoint);
		mCityPointList=(ListView)findViewById (R.id.cityPoint_list);
		// The list view itself is made non-focusable.
		mCityPointList.setFocusable (false);
		initCityPointListView ();
    }

    private void initCityPointListView ()
    {
    	// Values are typed Object, matching the map type CityPointListAdapter is constructed with;
    	// every entry fills the same three keys.
    	List<Map< String, Object >> data=new ArrayList<Map< String, Object >> ();
    	
        Map<String, Object> pointMap1=new HashMap<String, Object> ();
        pointMap1.put ("name", "淮安市市民卡网点");
        pointMap1.put ("phone", "0517-83916661");
        // Lines after the first hold the office building in brackets, then the working hours; this
        // first point alone adds a second line of hours.
        pointMap1.put ("address", "淮安市翔宇中道150号\n（淮安市政务服务中心）\n工作时间:\n周一至周五:8:30-11:45 14:00-17:30\n周 六:9:00-11:00 15:00-17:00");
    	data.add(pointMap1);
    	
    	Map<String, Object> pointMap2=new HashMap<String, Object> ();
    	pointMap2.put("name", "清河区市民卡服务网点 ");
    	pointMap2.put("phone", "0517-83653670");
    	pointMap2.put("address", "清河区北京北路100号\n（清河区政务服务中心）\n工作时间:\n周一至周五:8:30-11:45 14:00-17:30");
    	data.add(pointMap2);
    	
    	Map<String, Object> pointMap3=new HashMap<String, Object> ();
    	pointMap3.put("name", "清浦区市民卡服务网点");
    	pointMap3.put("phone", "0517-80771176");
    	pointMap3.put("address", "清浦区延安西路200号\n（清浦区政务服务中心）\n工作时间:\n周一至周五:8:30-11:45 14:00-17:30");
    	data.add(pointMap3);
    	
    	Map<String, Object> pointMap4=new HashMap<String, Object> ();
    	pointMap4.put("name", "开发区市民卡服务网点 ");
    	pointMap4.put("phone", "0517-80169619");
    	pointMap4.put("address", "淮安市韩泰南路16号\n（开发区人力资源市场）\n工作时间:\n周一至周五:8:30-11:45 14:00-17:30");
    	data.add(pointMap4);
    	
    	Map<String, Object> pointMap5=new HashMap<String, Object> ();
    	pointMap5.put("name", "淮阴区市民卡服务网点 ");
    	pointMap5.put("phone", "0517-83919799");
    	pointMap5.put("address", "淮阴区长江东路10号\n（淮阴区政务服务中心）\n工作时间:\n周一至周五:8:30-11:45 14:00-17:30");
    	data.add(pointMap5);
    	
    	Map<String, Object> pointMap6=new HashMap<String, Object> ();
    	pointMap6.put("name", "淮安区市民卡服务网点 ");
    	pointMap6.put("phone", "0517-80776895");
    	pointMap6.put("address", "淮安区城东乡华西路28号\n（淮安区政务服务中心）\n工作时间:\n周一至周五:8:30-11:45 14:00-17:30");
    	data.add(pointMap6);
    	
    	Map<String, Object> pointMap7=new HashMap<String, Object> ();
    	pointMap7.put("name", "淮安区市民卡服务网点（勺湖公园）");
    	pointMap7.put("phone", "0517-80770801");
    	pointMap7.put("address", "淮安区西长街398号\n（淮安区社会管理服务中心）\n工作时间:\n周一至周五:8:30-11:45 14:00-17:30");
    	data.add(pointMap7);
    	// The adapter is set once, after all seven maps are in data, so the list shows them in the
    	// order they were added.
    	mCityPointList.setAdapter (new CityPointListAdapter(this, data));
    }

    @Override
    public void onClick (View v)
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
