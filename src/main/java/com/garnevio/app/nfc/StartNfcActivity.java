/*
 * Hosts two tabs, one for the load flow and one for the charge flow, and routes each detected NFC
 * tag to the activity that matches the tab last clicked. onCreate leaves at once without NFC, and
 * fills the tabs only when launched with isFromStartActivity; otherwise onActivityResult fills
 * them later. Foreground dispatch is enabled in onResume and disabled in onPause, and the
 * single-top PendingIntent delivers tag intents to onNewIntent. There, DataManager.load turns the
 * tag into a CardInfo, and when CardIso.add_card equals "FINDCARD" the card info and tag are
 * passed on as extras.
 */
package com.garnevio.app.nfc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;

public class StartNfcActivity extends TabActivity {
	
	private static final String SUPPORT_PHONE_OBJ_ID="YOUR_SUPPORT_PHONE_OBJECT_ID";
	
	//init start param
	public void saveInitParams(Intent intent) {
	}
			
	public static final String DEF_TAB_INDEX = "def_tab_index";
	
	/**
	 * Index of the tab selected right after the tabs are filled.
	 */
	public int mtabIndex = 0; //初始化tab
	
	private Context mContext = this;
	private static final String TAG = "StartNfcActivity";
	private static IntentFilter[] mFilters;
	private PendingIntent pendingIntent;
	private NfcAdapter nfc_adapter;
	private Handler handler;
	private Resources res;
	private SharedPreferences sp_for_neverAlert;
	
	//仅用于消息传递时判断退出程序时使用
	public static boolean isExit = false;
	public static boolean isShowUpdateCount = false;
	
	
	
	LayoutInflater inflater;
	
	TabHost mTabHost;

	//选项卡子项个数
	private static final int TABHOST_CHILD_NUM = 2;
	
	public static final int TABHOST_CHILD_CARDCHARGE = 0;
	public static final int TABHOST_CHILD_CARDRECHAR = 1;

	private final String TABS_SPEC_NAME_CARDCHARGE = "CARDCHARGE";//圈存卡
	private final String TABS_SPEC_NAME_CARDRECHAR = "CARDRECHAR";//充值卡
	
	/**
	 * Counts the calls to fillTabHost; onActivityResult fills the tabs only while this is 0, so
	 * they are not added twice.
	 */
	private int count = 0;
	private boolean isFromStart = false;
	String model_id;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		saveInitParams(getIntent());
		
		setContentView(R.layout.mainactivity);
		
		// When false, the tab host stays empty until onActivityResult fills it.
		isFromStart = getIntent().getBooleanExtra("isFromStartActivity", false);
		
		
				WindowManager wm = (WindowManager) mContext
						.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics metrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(metrics);
		
		inflater = LayoutInflater.from(this);
				
		res = getResources();
		nfc_adapter = NfcAdapter.getDefaultAdapter(this);
		// Without an adapter, the rest of setup, including the PendingIntent, is skipped.
		if (null == nfc_adapter) {
			onBackPressed();
			Toast.makeText(this, "(⊙_⊙)您的手机木有NFC功能", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// finish() does not return here, so the setup below still runs.
		if (!nfc_adapter.isEnabled()) {
			Log.i(TAG, "请在系统设置中先启用NFC功能！");
			Toast.makeText(getApplicationContext(), "(^o^)请先启用NFC功能！", Toast.LENGTH_LONG).show();
			finish();
		}
		
		
		
		if (isFromStart) {
			fillTabHost();
			setListeners();
			mTabHost.setCurrentTab(mtabIndex);	
			check();
		}
		
		IntentFilter filter1 = new IntentFilter(
				NfcAdapter.ACTION_TECH_DISCOVERED);
		IntentFilter filter2 = new IntentFilter(
				NfcAdapter.ACTION_TAG_DISCOVERED);
		try {
			filter1.addDataType("*/*");
			mFilters = new IntentFilter[] { filter1, filter2 };
			// SINGLE_TOP lets a tag that arrives while this activity is on top reach onNewIntent
			// instead of starting a new instance.
			pendingIntent = PendingIntent
					.getActivity(this, 0, new Intent(this, getClass())
							.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			// Handles a tag carried by the intent that launched the activity, the same way as tags
			// that arrive later.
			onNewIntent(this.getIntent());
		} catch (IntentFilter.MalformedMimeTypeException e) {
		}

		
	}
	

	private void setListeners() {
		getTabWidget().getChildAt(TABHOST_CHILD_CARDCHARGE).setOnClickListener(mClickListener);
		getTabWidget().getChildAt(TABHOST_CHILD_CARDRECHAR).setOnClickListener(mClickListener);
	}
	
	public void check(){
		
		
		if(!AssistUtil.isConnect(this)){
			Toast.makeText(this, "当前没有网络！无法检测版本", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Decides which activity a tag opens in onNewIntent; 0 until a tab indicator is clicked.
	 */
	private int currentTab = 0;

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Indicator ids are the tab index plus 1, so clicking the second tab (id 2) gives
			// index 1.
			currentTab = v.getId() - 1;
			onTabClick(currentTab);
		}
	};

	private void onTabClick(int tabIndex) {
		getTabHost().setCurrentTab(tabIndex);
	}

	

		private void fillTabHost() {
				count++;
				Intent intent;
				
				mTabHost = this.getTabHost(); //父activity
				// The loop header has no increment; i advances only through setId(++i). Case 0
				// falls through into case 1, so a single pass adds both tabs with ids 1 and 2 and
				// leaves i at 2, which ends the loop.
				for (int i = 0; i < TABHOST_CHILD_NUM; ) {
					TabHost.TabSpec spec;
					View indicatorView;
					switch (i) {
					case TABHOST_CHILD_CARDCHARGE:
						//初始化指定Activity需要展示的Child
						spec = mTabHost.newTabSpec("charge");
						indicatorView = perpareIndicator(R.string.quancun, R.drawable.tab_card);
						indicatorView.setId(++i);
						spec.setIndicator(indicatorView);
						
						intent = new Intent(StartNfcActivity.this, MainNfcActivity.class);
						spec.setContent(intent);
						
						mTabHost.addTab(spec);
					case TABHOST_CHILD_CARDRECHAR:
							spec = mTabHost.newTabSpec("recharge");
							indicatorView = perpareIndicator(R.string.charge, R.drawable.tab_card);
							indicatorView.setId(++i);
							spec.setIndicator(indicatorView);
							
							intent = new Intent(StartNfcActivity.this, MainNfchargeActivity.class);
							spec.setContent(intent);
						
							mTabHost.addTab(spec);
						}
					}
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			Log.i(TAG, "=======onActivityResult=======");
		}
		
		// Request code 3 keeps the current tab; any other code asks for index TABHOST_CHILD_NUM,
		// which is 2.
		switch (requestCode) {
		case 3:
			
			break;
		
		default:
			getTabHost().setCurrentTab(TABHOST_CHILD_NUM);
			break;
		}

		//选项卡尚未初始化时进行初始化
		if(count==0){
			// Covers a launch without isFromStartActivity, where onCreate skipped filling the
			// tabs.
			fillTabHost();
			setListeners();
			mTabHost.setCurrentTab(mtabIndex);
		}
	}

	
	@SuppressLint("InflateParams") 
	private View perpareIndicator(int textResId, int drawableResId) {
		View item = inflater.inflate(R.layout.mainactivity_tabindicatore,
				null);
		ImageView icon = (ImageView) item.findViewById(R.id.ivIcon);
		TextView title = (TextView) item.findViewById(R.id.tvTitle);

		icon.setImageResource(drawableResId);
		title.setText(textResId);
		return item;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
					// Pairs with the enable in onResume, because foreground dispatch may only be
					// active while the activity is resumed.
					if (null != nfc_adapter) {
				nfc_adapter.disableForegroundDispatch(this);
			}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		//处理该intent
		Parcelable tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		
		try {					
				if(null != tag){
					// A load failure throws into the catch below and shows the read-failure toast.
					CardInfo cardInfo= DataManager.load(tag, getApplicationContext());
					
					if(!TextUtils.isEmpty(CardIso.add_card)){
						// Only a card that DataManager has marked "FINDCARD" starts a follow-up
						// screen; other tags are ignored.
						if (CardIso.add_card.equals("FINDCARD")) {
							Log.i(TAG, "卡类型标识 : "+cardInfo.getCard_ats());
							Log.i(TAG, "职工标识: "+cardInfo.getCard_phyno());
							
							Intent i = null;
							// Tab 0 opens the load screen and tab 1 the charge screen.
							if (currentTab==TABHOST_CHILD_CARDCHARGE) {
								i = new Intent(StartNfcActivity.this, RechargeActivity.class);
							}else if(currentTab==TABHOST_CHILD_CARDRECHAR) {
								i = new Intent(StartNfcActivity.this, NewNFChargeActivity.class);
							}
							
							// The keys "cardinfo" and "tag" are the ones RechargeActivity reads in
							// its onCreate.
							Bundle bundle = new Bundle();
	    					bundle.putParcelable("cardinfo", cardInfo);
	    					bundle.putParcelable("tag", tag);
	    					i.putExtras(bundle);
	    					startActivity(i);
						}
					}
				}
			} catch (Exception e) {
				Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
			}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		
		//<---------用于消息传递时判断退出程序时使用
		if(isExit){		
			isExit=false;
			finish();
		}				
		
		//接受NFC消息
		if (null != nfc_adapter) {
			// Dispatch uses DataManager's filter and tech lists rather than the mFilters built in
			// onCreate.
			nfc_adapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
		}
	    
	    //<---------手机型号转换程序
		String phonemodel=Build.MODEL.replaceAll("_", "").replaceAll("-", "").replaceAll("LG", "").replaceAll(" ", "");
		// For example, "LG-D855" becomes "D855". The result is only logged.
		Log.i(TAG, "获得手机型号:"+phonemodel);
		
	}
	

	private void refreshStatus() {
		Resources resources = res;
		
		String subtitle = null;
		if (null == nfc_adapter) {
			subtitle = resources.getString(R.string.tip_nfc_enabled);
		}
		
		final StringBuilder sb = new StringBuilder(
				resources.getString(R.string.app_name));
		sb.append("  --  ").append(subtitle);
		setTitle(sb);
		
		
				if (nfc_adapter.isEnabled()) {
					String text = resources.getString(R.string.tip_nfc_enabled);
				} else {
					String text = resources.getString(R.string.tip_nfc_disabled);
					}
				
	}
	
}
