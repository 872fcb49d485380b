/*
 * Shows a card's transaction history as a list of rows with date, time and amount. The rows are
 * parsed from the fixed-width strings passed in the tradingRecords extra.
 */
package com.garnevio.app.nfc;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.garnevio.app.R;
import com.garnevio.app.nfc.util.TradingRecordUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TradingRecordActivity extends Activity{

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListView trade_list=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trading_record);
		trade_list = (ListView) super.findViewById(R.id.trade_list);
		// The extra must be present; a missing array fails at tradingRecords.length.
		String [] tradingRecords=this.getIntent().getStringArrayExtra("tradingRecords");
		for(int i=0;i<tradingRecords.length;i++){
			String temp=tradingRecords[i];
			// Null entries are skipped; every other entry must be at least 46 characters long, or
			// a substring call throws.
			if(tradingRecords[i]!=null){
				// Slices each entry by fixed offsets: serial 0–4, prior balance 4–10, amount
				// 10–18, type 18–20, terminal 20–32, date 32–40, time 40–46. The amount is
				// formatted together with the type code.
				Map<String,Object> map = new HashMap<String,Object>();
				//卡流水号
		    	map.put("cardSerial", temp.substring(0, 4));
		    	//交易前余额
		    	map.put("tradeBeBalance", temp.substring(4, 10));
		    	//交易额度
		    	map.put("tradeMoney", TradingRecordUtil.dealMoney(temp.substring(10, 18),temp.substring(18, 20)));
		    	//交易类型
		    	map.put("tradeType", temp.substring(18, 20));
		    	//终端机编号
		    	map.put("tradeTerminal", temp.substring(20, 32));
		    	//交易日期
		    	map.put("tradeDete", TradingRecordUtil.dealTradeDate(temp.substring(32, 40)));
		    	//交易时间
		    	map.put("tradeTime", TradingRecordUtil.dealTradeTime(temp.substring(40, 46)));
		    	list.add(map);
			}
		}
		// Only date, time and amount are bound to trade_item_layout; the other keys stay in the
		// maps.
		trade_list.setAdapter(new SimpleAdapter(this, list, R.layout.trade_item_layout, 
				new String[] {"tradeDete", "tradeTime","tradeMoney"},
				new int[] {R.id.tradeDete, R.id.tradeTime,R.id.tradeMoney}));
	}
	
}
