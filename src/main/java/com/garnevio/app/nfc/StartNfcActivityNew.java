/*
 * Reads a contactless card tapped on the phone, shows its balance, and hands the card data to a
 * charge or recharge screen. onCreate closes the activity when the device has no NFC adapter or
 * NFC is off; otherwise it binds the balance view and buttons and passes the launch intent to
 * onNewIntent. onResume turns on foreground dispatch with a single-top PendingIntent and onPause
 * turns it off, so tags seen while this screen is in front arrive through onNewIntent on the same
 * instance. Each accepted read stores the card info and tag in cardBundle, which the button
 * listener requires before it starts another activity.
 */
package com.garnevio.app.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;

/**
 * 主活动
 */
public class StartNfcActivityNew extends Activity {
    private static final String TAG = "StartNfcActivityNew";
    private NfcAdapter nfc_adapter;
    private PendingIntent pendingIntent;
    /**
     * Static, so the array is shared by every instance of this activity for the life of the
     * process.
     */
    private static IntentFilter[] mFilters;
    private Handler handler;
    private Context mContext = this;

    public static final String DEF_TAB_INDEX = "def_tab_index";
    LayoutInflater inflater;
    TabHost mTabHost;
    private Resources res;

    private SharedPreferences sp_for_neverAlert;

    private static final String SUPPORT_PHONE_OBJ_ID = "54926c90e4b0718021541113";

    /**
     * Public and static, so other code can set it; onResume checks it, clears it and finishes this
     * activity.
     */
    public static boolean isExit = false;

    public static boolean isShowUpdateCount = false;
    public int mtabIndex = 0;
    String model_id;

    public void saveInitParams(final Intent intent) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveInitParams(getIntent());
        setContentView(R.layout.mainactivity2);

        // True when the launching intent carries isFromStartActivity; the button listener then
        // uses startActivityForResult instead of startActivity.
        isFromStart = getIntent().getBooleanExtra("isFromStartActivity", false);

        WindowManager manager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);

        inflater = LayoutInflater.from(this);
        res = getResources();
        nfc_adapter = NfcAdapter.getDefaultAdapter(this);
        if (nfc_adapter == null)// 如果为null, 说明设备木有nfc功能
        {
            Toast.makeText(this, "(⊙_⊙)您的手机木有NFC功能", Toast.LENGTH_SHORT).show();
            // On both failure paths the views and pendingIntent stay unset, so nothing may rely on
            // them while the activity closes.
            finish();
        }
        else if (!nfc_adapter.isEnabled())
        {
            Log.i(TAG, "请在系统设置中先启用NFC功能！");
            Toast.makeText(getApplicationContext(), "(^o^)请先启用NFC功能！", Toast.LENGTH_LONG).show();
            finish();
        }
        else
        {
            IntentFilter techDetected = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
            IntentFilter tagDetected = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
            try
            {
                // Lets the tech filter match any MIME type; addDataType declares the checked
                // MalformedMimeTypeException, which is why this setup sits inside try.
                techDetected.addDataType("*/*");
                mFilters = new IntentFilter[]{techDetected, tagDetected};
                // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag intent reach this running
                // instance through onNewIntent instead of starting a new copy. If addDataType
                // threw, this line is skipped and pendingIntent stays null.
                pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
            }
            catch (IntentFilter.MalformedMimeTypeException e)
            {

            }

            // Views are looked up only on the NFC-ready path; setListeners and onNewIntent below
            // expect them to be non-null.
            balanceView = (TextView) this.findViewById(R.id.smk_card_balance);
            buttonCharge = (Button) this.findViewById(R.id.btn_do_recharge);
            buttonQuancun = (Button) this.findViewById(R.id.btn_do_quancun);
            chatFlip = (ImageView) this.findViewById(R.id.chat_flip);
            setListeners();
            // Feeds the launch intent through the tag handler once the views are bound, so a tag that
            // started the activity is read at once; an intent without EXTRA_TAG does nothing there.
            onNewIntent(this.getIntent());
        }
    }


    private void setListeners()
    {
        // Both action buttons share one listener that branches on the view id.
        buttonCharge.setOnClickListener(mClickListener);
        buttonQuancun.setOnClickListener(mClickListener);

        chatFlip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only chat_flip is handled, and it behaves like the back key.
                switch (view.getId()) {
                    case R.id.chat_flip:
                        onBackPressed();
                        break;
                }
            }
        });
    }

    public void check()
    {
        // Only reports missing connectivity with a toast; when AssistUtil.isConnect returns true
        // the method returns without further action.
        if (!AssistUtil.isConnect(this))
        {
            Toast.makeText(this, "当前没有网络！无法检测版本", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * 获得输出
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Screens started with request code 3 from the button listener get only the default
        // handling here.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 新增的指示器
     *
     * @param labelId
     * @param imageResId
     * @return
     */
    @SuppressLint("InflateParams")
    private View perpareIndicator(int labelId, int imageResId) {
        // Inflated with a null parent, so layout params on the indicator layout's root are not
        // applied until a container adds the view.
        View view = inflater.inflate(R.layout.mainactivity_tabindicatore, null);

        ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

        ivIcon.setImageResource(imageResId);
        tvTitle.setText(labelId);

        return view;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (nfc_adapter != null)
        {
            // Pairs with enableForegroundDispatch in onResume; Android requires dispatch to be
            // turned off before the activity leaves the foreground. The null check covers devices
            // without an adapter.
            nfc_adapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Intents without a tag, such as an ordinary launch, leave the screen unchanged.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag != null)
        {
            try
            {
                // If load throws, the 读卡失败 toast is shown and cardBundle and the balance text keep
                // their earlier values.
                CardInfo cardInfo = DataManager.load(tag, getApplicationContext());
                // The read is accepted only when CardIso.add_card equals FINDCARD;
                // TextUtils.isEmpty first keeps a null value away from equals.
                if (!TextUtils.isEmpty(CardIso.add_card) && CardIso.add_card.equals("FINDCARD"))
                {
                    Log.i(TAG, "卡类型标识 : " + cardInfo.getCard_ats());
                    Log.i(TAG, "职工标识: " + cardInfo.getCard_phyno());
                    // A fresh bundle replaces the previous card's data, so the buttons pass the
                    // most recent accepted read.
                    cardBundle = new Bundle();
                    cardBundle.putParcelable("cardinfo", cardInfo);
                    cardBundle.putParcelable("tag", tag);
                    // card_balance is divided by 100 and shown with two decimals, e.g. 1234
                    // becomes 12.34; String.format uses the default locale, so the decimal
                    // separator follows it.
                    balanceView.setText(String.format("%.2f", cardInfo.card_balance / 100f));
                }
            }
            catch (Exception e)
            {
                Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 准备好 adapter, 以便interactive communication with NFC tag
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i(TAG, "onResume");
        // Clearing the flag before finish means one resume consumes one request; the rest of
        // onResume still runs in this call.
        if (isExit)
        {
            isExit = false;
            finish();
        }

        if (nfc_adapter != null)
        {
            // While resumed, tags matching DataManager.FILTERS and TECHLISTS are delivered to
            // pendingIntent and so reach onNewIntent here.
            nfc_adapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
        }

        // Strips underscores, hyphens, every LG and spaces from the model string, e.g. AB_C-1 2
        // becomes ABC12; the result is only logged.
        String model = Build.MODEL;
        model = model.replaceAll("_", "");
        model = model.replaceAll("-", "");
        model = model.replaceAll("LG", "");
        model = model.replaceAll(" ", "");
        Log.i(TAG, "获得手机型号:" + model);
    }

    private void refreshStatus()
    {
        Resources res = this.res;
        String status = null;
        if (nfc_adapter == null)
        {
            status = res.getString(R.string.tip_nfc_enabled);
        }
        // The title becomes app_name, then two spaces, two dashes, two spaces and the status text;
        // status is set only when there is no adapter.
        StringBuilder sb = new StringBuilder(res.getString(R.string.app_name));
        sb.append("  --  ").append(status);
        this.setTitle(sb);
        if (nfc_adapter.isEnabled())
        {
            res.getString(R.string.tip_nfc_enabled);
        }
        res.getString(R.string.tip_nfc_disabled);
    }




    //是否从启动页进入
    public boolean isFromStart = false;
    //页
    private int currentTab = 0;
    // Tab的名称
    private final String TABS_SPEC_NAME_CARDCHARGE = "CARDCHARGE";
    private final String TABS_SPEC_NAME_CARDRECHAR = "CARDRECHAR";
    private TextView balanceView = null;
    private Button buttonCharge = null, buttonQuancun = null;
    /**
     * Null until a tag read is accepted; then holds cardinfo and tag for the next screen.
     */
    private Bundle cardBundle = null;
    private Intent targetIntent = null;
    private int count = 0;
    //翻转
    private ImageView chatFlip =null;
    /**
     * Without a card read it only shows 请先读卡; otherwise it starts NewNFChargeActivity for
     * btn_do_recharge or RechargeActivity for btn_do_quancun, with cardBundle as extras.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(cardBundle == null){
                Toast.makeText(StartNfcActivityNew.this, "请先读卡", Toast.LENGTH_SHORT).show();
                return;
            }

            if (cardBundle != null && v.getId() == R.id.btn_do_recharge) {
                targetIntent = new Intent(StartNfcActivityNew.this, NewNFChargeActivity.class);
                targetIntent.putExtras(cardBundle);
                // When launched from the start screen, the result is requested with code 3, which
                // onActivityResult leaves to the default handling.
                if(!isFromStart){
                    startActivity(targetIntent);
                }else{
                    startActivityForResult(targetIntent, 3);
                }
            } else
            if (cardBundle != null && v.getId() == R.id.btn_do_quancun) {
                targetIntent = new Intent(StartNfcActivityNew.this, RechargeActivity.class);
                targetIntent.putExtras(cardBundle);
                if(!isFromStart){
                    startActivity(targetIntent);
                }else{
                    startActivityForResult(targetIntent, 3);
                }
            }
        }
    };

    /**
     * Tab indices for the two card screens; TABHOST_CHILD_NUM counts them.
     */
    public static final int TABHOST_CHILD_CARDCHARGE = 0;
    public static final int TABHOST_CHILD_CARDRECHAR = 1;
    private static final int TABHOST_CHILD_NUM = 2;
}
