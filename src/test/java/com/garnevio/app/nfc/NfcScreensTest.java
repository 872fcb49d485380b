/*
 * Drives the NFC card screens under Robolectric, with NFC reported present and enabled. Cards are
 * supplied as SimCard objects whose tag is put into ACTION_TECH_DISCOVERED intents. A tap reaches
 * a running screen through controller.newIntent, as foreground dispatch would deliver it, or
 * starts a screen directly as its launching intent. Card data passes from the reading screens to
 * the recharge and load screens as a CardInfo parcelable plus the raw tag. The load screen talks
 * to the charge server started before each test and changes the card's balance and records. Shadow
 * overrides let the real tab classes run so that the tab screen's child activities exist.
 */
package com.garnevio.app.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SimCard.CardIsoDep.class, NfcScreensTest.RealTabActivity.class, NfcScreensTest.RealTabHost.class,
		NfcScreensTest.RealTabSpec.class, NfcScreensTest.NoSdkSandbox.class})
public class NfcScreensTest {

	// Robolectric's tab shadows keep tabs without views; these let the real TabActivity and TabHost run,
	// whose tab contents start through ActivityThread.startActivityNow and its SDK-sandbox check
	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	// With no @Implementation methods, this shadow replaces Robolectric's own TabHost shadow and
	// lets the framework's methods run.
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	// The same approach for TabSpec, which needs no shadow base class.
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	// isInAndroidSdk = false lets the shadow match this class by name even though it is not part
	// of the public SDK.
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Treats every intent as an ordinary activity intent, so tab contents start normally.
			return false;
		}
	}

	// card number, ASN and load key as the charge server's accounts hold them
	static SimCard card(int n, int balance) {
		// Only n = 1 or 2 works, because the key array has two entries. The numbers are built by
		// appending the single digit, so n = 2 gives card 3100000000000002 and ASN
		// 00000000000000000002.
		return new SimCard("310000000000000" + n, "0000000000000000000" + n, "20991231",
				new String[]{"0123456789ABCDEF0123456789ABCDEF", "11111111111111112222222222222222"}[n - 1], balance);
	}

	@Before
	public void setUp() {
		TestSupport.startServers();
		// Both the package feature and the adapter's enabled flag are set. The first test turns
		// each of them off in turn to reach the two refusal toasts.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
	}

	/** What the system does when a card comes near an activity that asked for foreground dispatch. */
	private static void tap(ActivityController<? extends Activity> controller, SimCard card) {
		// Fails early if the screen did not enable foreground dispatch, since a real card would
		// not be delivered to it otherwise.
		assertSame(controller.get(), shadowOf(NfcAdapter.getDefaultAdapter(controller.get())).getEnabledActivity());
		controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag));
	}

	private static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Consumes the started intent. The result is null when the click started nothing, which
		// shows that a button does nothing before a card is read.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static CardInfo read(SimCard card) {
		// Reads the card the way the app does, producing the CardInfo that the recharge and load
		// screens expect as their cardinfo extra.
		return DataManager.load(card.tag, RuntimeEnvironment.getApplication());
	}

	@Test
	public void cardScreenWithoutNfcOrWithNfcOffToastsAndCloses() {
		// Missing hardware is a static setting. It is set back to true before the second case, so
		// that only the enabled flag differs there.
		ShadowNfcAdapter.setNfcHardwareExists(false);
		Activity activity = Robolectric.buildActivity(StartNfcActivityNew.class).setup().get();
		assertEquals("(⊙_⊙)您的手机木有NFC功能", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(false);
		activity = Robolectric.buildActivity(StartNfcActivityNew.class).setup().get();
		assertEquals("(^o^)请先启用NFC功能！", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cardScreenReadsATappedCardAndOpensRechargeAndLoad() {
		ActivityController<StartNfcActivityNew> controller = Robolectric.buildActivity(StartNfcActivityNew.class).setup();
		StartNfcActivityNew activity = controller.get();
		assertNull(click(activity, R.id.btn_do_recharge));
		assertNull(click(activity, R.id.btn_do_quancun));
		// Both buttons refuse without a card. The toast checked here is the latest one, from the
		// second button.
		assertEquals("请先读卡", ShadowToast.getTextOfLatestToast());

		tap(controller, card(1, 1234));
		// The balance is kept in cents and shown in yuan, so 1234 shows as 12.34.
		assertEquals("12.34", text(activity, R.id.smk_card_balance));
		Intent recharge = click(activity, R.id.btn_do_recharge);
		assertEquals(NewNFChargeActivity.class.getName(), recharge.getComponent().getClassName());
		CardInfo info = recharge.getParcelableExtra("cardinfo");
		assertEquals("3100000000000001", info.getCard_ats());
		assertEquals("00000000000000000001", info.getCard_asn());
		assertEquals("01", info.getCard_type());
		Intent load = click(activity, R.id.btn_do_quancun);
		assertEquals(RechargeActivity.class.getName(), load.getComponent().getClassName());
		assertEquals(info.getCard_ats(), ((CardInfo) load.getParcelableExtra("cardinfo")).getCard_ats());

		// a card that starts the screen is read at once
		Intent launch = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card(2, 4200).tag);
		// A card in the launching intent is read during setup with no newIntent call: 4200 shows
		// as 42.00.
		assertEquals("42.00", text(Robolectric.buildActivity(StartNfcActivityNew.class, launch).setup().get(), R.id.smk_card_balance));
	}

	@Test
	public void anExpiredCardIsNotRead() {
		ActivityController<StartNfcActivityNew> controller = Robolectric.buildActivity(StartNfcActivityNew.class).setup();
		// An expiry date already past makes the read fail, and the screen then behaves as if no
		// card were read.
		tap(controller, new SimCard("3100000000000009", "00000000000000000009", "20200101", "00", 500));
		assertEquals("读卡失败", ShadowToast.getTextOfLatestToast());
		assertNull(click(controller.get(), R.id.btn_do_quancun));
		assertEquals("请先读卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rechargeScreenShowsTheCardOrClosesOnAnUnsupportedOne() {
		SimCard card = card(1, 250);
		Intent intent = new Intent().putExtra("cardinfo", read(card)).putExtra("tag", card.tag);
		NewNFChargeActivity activity = Robolectric.buildActivity(NewNFChargeActivity.class, intent).setup().get();
		assertEquals("卡号：3100000000000001", text(activity, R.id.tv_card_no));
		// A balance of 250 shows as 2.50 in the labelled yuan form.
		assertEquals("余额：2.50元", text(activity, R.id.tv_card_balance));
		Intent next = click(activity, R.id.btn_do_recharge);
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		// The tag handed on is the very same object that came in.
		assertSame(card.tag, next.getParcelableExtra("tag"));

		// A CardInfo with no fields set counts as unsupported, so the screen toasts and finishes.
		activity = Robolectric.buildActivity(NewNFChargeActivity.class, new Intent().putExtra("cardinfo", new CardInfo())).setup().get();
		assertEquals("暂不支持的卡片", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rechargeScreenWithoutCardDataWaitsForATappedCard() {
		ActivityController<NewNFChargeActivity> controller = Robolectric.buildActivity(NewNFChargeActivity.class).setup();
		// Without a cardinfo extra the screen stays open and waits for a tap instead of finishing.
		assertFalse(controller.get().isFinishing());
		SimCard card = card(2, 4200);
		tap(controller, card);
		assertEquals("余额：42.00元", text(controller.get(), R.id.tv_card_balance));
		assertSame(card.tag, click(controller.get(), R.id.btn_do_recharge).getParcelableExtra("tag"));
	}

	@Test
	public void toastAndBigConnectDialogShowTheirText() {
		Activity activity = Robolectric.buildActivity(NewNFChargeActivity.class).setup().get();
		UIUtil.ShowToast(activity, "请稍候");
		// The custom toast view shows the message in dialog_tv.
		assertEquals("请稍候", text(ShadowToast.getLatestToast().getView(), R.id.dialog_tv));
		UIUtil.showConnectDialogBig(activity, "正在连接");
		assertTrue(UIUtil.dialog.isShowing());
		assertEquals("正在连接", text(UIUtil.dialog.getWindow().getDecorView(), R.id.dialog_tv));
		// a dialog theme floats over the screen
		assertTrue(UIUtil.dialog.getWindow().isFloating());
		// With the dialog showing, dismissConnectDialog reports true.
		assertTrue(UIUtil.dismissConnectDialog());
	}

	// Builds the load screen for the card, fills in the amount in yuan and the password, and
	// presses load. Validation toasts appear at once, while server results arrive later.
	private static RechargeActivity load(SimCard card, String amount, String password) {
		Intent intent = new Intent().putExtra("cardinfo", read(card)).putExtra("tag", card.tag);
		RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.recharge_value)).setText(amount);
		((EditText) activity.findViewById(R.id.password_value)).setText(password);
		activity.findViewById(R.id.recharge_btn).performClick();
		return activity;
	}

	@Test
	public void loadAsksTheChargeServerAndWritesTheLoadToTheCard() {
		SimCard card = card(1, 1000);
		load(card, "20", "");
		// Each missing field has its own toast, shown without waiting for any server.
		assertEquals("请输入账户密码", ShadowToast.getTextOfLatestToast());
		load(card, "", "123456");
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

		RechargeActivity activity = load(card, "20", "123456");
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("圈存成功", ShadowToast.getTextOfLatestToast());
		// An entry of 20 yuan is 2000 cents, so 1000 + 2000 = 3000, and the load adds exactly one
		// record to the card.
		assertEquals(3000, card.balance);
		assertEquals(1, card.records.size());
	}

	@Test
	public void loadShowsTheChargeServersRefusal() {
		SimCard card = card(1, 1000);
		load(card, "20", "000000");
		// The server refuses a wrong account password. Its message arrives asynchronously, so it
		// is polled for.
		TestSupport.waitFor(() -> "账户密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// the other account holds 5.00
		SimCard poor = card(2, 0);
		load(poor, "10", "123456");
		// Asking 10 from that account is refused as insufficient, and afterwards neither card's
		// balance has changed.
		TestSupport.waitFor(() -> "账户余额不足".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1000, card.balance);
		assertEquals(0, poor.balance);
	}

	@Test
	public void tappedCardShowsBalanceAndRecordsAndOpensTheLoad() {
		Activity before = Robolectric.buildActivity(NfcReadActivity.class).setup().get();
		assertNull(click(before, R.id.load_layout_praent));
		assertNull(click(before, R.id.load_layout_praent_chongzhi));
		assertEquals("请先读卡", ShadowToast.getTextOfLatestToast());

		SimCard card = card(2, 4200);
		// serial, overdraft, amount 20.00, type 02 (load), terminal, date, time
		card.records.add("0001" + "000000" + "000007D0" + "02" + "112233445566" + "20150105" + "123000");
		Intent tech = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag);
		Activity activity = Robolectric.buildActivity(NfcReadActivity.class, tech).setup().get();
		assertEquals("3100000000000002", text(activity, R.id.card_no_info));
		assertEquals("42.00", text(activity, R.id.card_balance_info_value));

		Intent records = click(activity, R.id.user_info_nickname_layout_praent);
		Activity list = Robolectric.buildActivity(TradingRecordActivity.class, records).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.trade_list);
		assertEquals(1, rows.getAdapter().getCount());
		// The record's amount field shows with a plus sign in yuan, and its date field shows with
		// dots.
		assertEquals("+20.00", text(rows.getAdapter().getView(0, null, rows), R.id.tradeMoney));
		assertEquals("2015.01.05", text(rows.getAdapter().getView(0, null, rows), R.id.tradeDete));

		// Both load entries open the load screen and pass the card's ASN as a plain string extra.
		for (int id : new int[]{R.id.load_layout_praent, R.id.load_layout_praent_chongzhi}) {
			Intent load = click(activity, id);
			assertEquals(RechargeActivity.class.getName(), load.getComponent().getClassName());
			assertEquals("00000000000000000002", load.getStringExtra("asn"));
		}
	}

	@Test
	public void tabScreenShowsBothTabsAndSendsACardToTheChosenOne() {
		ActivityController<StartNfcActivity> controller = Robolectric.buildActivity(StartNfcActivity.class,
				new Intent().putExtra("isFromStartActivity", true)).setup();
		StartNfcActivity activity = controller.get();
		// Opened with isFromStartActivity, the screen builds both tabs and shows the
		// MainNfcActivity tab first.
		assertEquals(2, activity.getTabWidget().getTabCount());
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof MainNfcActivity);
		// In the first tab, a tapped card leads to RechargeActivity.
		tap(controller, card(1, 100));
		assertEquals(RechargeActivity.class.getName(), shadowOf((Activity) activity).getNextStartedActivity().getComponent().getClassName());

		// Clicking the second tab indicator makes MainNfchargeActivity current, and the same tap
		// then leads to NewNFChargeActivity carrying the card's data.
		activity.getTabWidget().getChildAt(1).performClick();
		assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof MainNfchargeActivity);
		tap(controller, card(1, 100));
		Intent next = shadowOf((Activity) activity).getNextStartedActivity();
		assertEquals(NewNFChargeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3100000000000001", ((CardInfo) next.getParcelableExtra("cardinfo")).getCard_ats());

		// opened without tabs, the screen fills them when a result comes back
		activity = Robolectric.buildActivity(StartNfcActivity.class).setup().get();
		// Request code 1 with no data is enough to make the screen build both tabs.
		activity.onActivityResult(1, Activity.RESULT_OK, null);
		assertEquals(2, activity.getTabWidget().getTabCount());
	}

	// An overload for plain views, used for toast and dialog windows that sit outside any
	// activity's layout.
	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
