/*
 * Robolectric tests of the shop tab. The user's position is fed through the location.latitude and
 * location.longitude system properties, the tab loads nearby shops from servers started through
 * TestSupport, and each step waits for the toast that ends a load before reading the list. Helpers
 * open the app, wrap reloads, read row texts and pick popup choices. The long test walks list, map
 * markers, shop page, goods, search and filters in one visit, since later steps depend on the
 * filters and list the earlier ones leave.
 */
package com.garnevio.app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.MainActivity;
import com.garnevio.app.activity.MapActivity;
import com.garnevio.app.activity.ShopInfoActivity;
import com.garnevio.app.activity.ShowGoodsActivity;
import com.garnevio.app.bean.HaGoods;
import com.garnevio.app.bean.ShopInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private ActivityController<MainActivity> controller;
	private MainActivity host;

	@Before
	public void setUp() {
		TestSupport.startServers();
		System.setProperty("location.latitude", "33.61");
		// 33.61 N, 119.02 E is the user's spot that the shop distances below are measured from.
		System.setProperty("location.longitude", "119.02");
	}

	@After
	public void tearDown() {
		// Both tests call open, so controller is always set here; the properties are cleared so
		// they cannot leak into other tests.
		controller.pause().stop().destroy();
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	/** Starts the app and opens the shop tab; {@code toast} ends the tab's first load. */
	private void open(String toast) {
		// Cleared first so the awaited toast cannot be one left from an earlier test.
		ShadowToast.reset();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		host = controller.get();
		host.findViewById(R.id.tab_shop).performClick();
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs a user action and waits for the toast that ends the list's reload. */
	private void reload(Runnable action) {
		// Any toast counts because a reload ends in either a success or an empty-result toast.
		ShadowToast.reset();
		action.run();
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
	}

	private ListView list() {
		return (ListView) host.findViewById(R.id.lv_shop_list);
	}

	private View row(ListView list, int pos) {
		return list.getAdapter().getView(pos, null, list);
	}

	private String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Names in adapter order, one fresh row view per position.
	 */
	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list().getAdapter().getCount(); i++) {
			names.add(text(row(list(), i), R.id.tv_shop_name));
		}
		return names;
	}

	private PopupWindow popup() {
		// The latest popup shown anywhere in the application, which is the one the last tab click
		// opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens a filter tab and picks one of its choices. */
	private void choose(int tab, String choice) {
		host.findViewById(tab).performClick();
		// The popup content is a ListView whose items are the choice labels.
		ListView items = (ListView) popup().getContentView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (choice.equals(items.getAdapter().getItem(i))) {
				// Copied into a final local so the lambda can use it.
				final int pos = i;
				reload(() -> items.performItemClick(null, pos, pos));
				return;
			}
		}
		// A label not in the popup fails with the label as message.
		throw new AssertionError(choice);
	}

	/**
	 * The shop tab is one fragment for the whole process and forces the first radius only on its first
	 * located load, so the cases that follow that load share one visit.
	 */
	@Test
	public void shopTabListsFiltersSearchesAndOpensShops() {
		// This toast ends the first located load, after which the radius label is forced to 200 m.
		open("获取附近商户成功");
		// the first located load lists the shops within 200 m
		assertEquals("200米", text(host.findViewById(android.R.id.content), R.id.tv_shop_arround));
		assertEquals(Arrays.asList("淮扬菜馆", "清江浦超市"), names());
		View first = row(list(), 0);
		assertEquals("0517-83310011", text(first, R.id.tv_shop_number));
		assertEquals("淮海东路12号", text(first, R.id.tv_shop_address));
		assertEquals("0.1km", text(first, R.id.tv_shop_distance)); // 80 m north of the user

		// the location button opens the map with the listed shops as markers
		host.findViewById(R.id.iv_location).performClick();
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
		ArrayList<ShopInfo> shops = intent.getParcelableArrayListExtra("shop_list");
		assertEquals(2, shops.size());

		Activity map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		MapView mapView = (MapView) map.findViewById(R.id.shop_mapview);
		// Drawing onto a bitmap of the view's size makes the shadow canvas record each draw call
		// as text.
		Canvas canvas = new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888));
		mapView.draw(canvas);
		String drawn = shadowOf(canvas).getDescription();
		Bitmap marker = BitmapFactory.decodeResource(map.getResources(), R.drawable.ic_marker);
		// Splitting on the marker text gives one more piece than markers, so two markers give
		// three pieces.
		assertEquals(shops.size(), drawn.split("drawable/ic_marker at").length - 1);
		for (ShopInfo shop : shops) {
			// each marker image stands on its shop's point
			Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(shop.getLatitude(), shop.getLongitude()));
			// Markers are anchored bottom-centre: a point at (100,200) with a 20x30 image is drawn
			// at (90,170).
			assertTrue(drawn, drawn.contains("ic_marker at (" + (p.x - marker.getWidth() / 2) + "," + (p.y - marker.getHeight()) + ")"));
		}

		// a row opens the shop page with its goods, call and map
		list().performItemClick(row(list(), 0), 0, 0);
		intent = shadowOf(host).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getParcelableExtra("shop_icon") instanceof Bitmap);

		Activity info = Robolectric.buildActivity(ShopInfoActivity.class, intent).setup().get();
		assertTrue(info.getActionBar().getCustomView().findViewById(R.id.iv_title_back) != null);
		assertEquals("淮扬菜馆", text(info.findViewById(android.R.id.content), R.id.tv_shop_name));
		ListView goods = (ListView) info.findViewById(R.id.goods_list);
		// The goods list loads asynchronously, so the adapter may still be null when first read.
		TestSupport.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);

		// Clicking a row itself sends the goods in the "haGoods" extra; the buy button on row 1
		// opens its goods page.
		goods.performItemClick(null, 0, 0);
		Intent show = shadowOf(info).getNextStartedActivity();
		assertEquals("软兜长鱼", ((HaGoods) show.getSerializableExtra("haGoods")).getName());
		row(goods, 1).findViewById(R.id.iv_buy).performClick();
		show = shadowOf(info).getNextStartedActivity();
		assertEquals(ShowGoodsActivity.class.getName(), show.getComponent().getClassName());
		Activity goodsPage = Robolectric.buildActivity(ShowGoodsActivity.class, show).setup().get();
		assertEquals("平桥豆腐", text(goodsPage.findViewById(android.R.id.content), R.id.TITLE_TEXT));
		assertEquals("￥28.5", text(goodsPage.findViewById(android.R.id.content), R.id.goods_price));

		// The call button dials the same number shown on the list row.
		info.findViewById(R.id.iv_shop_call).performClick();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0517-83310011", call.getDataString());
		info.findViewById(R.id.iv_shop_location).performClick();
		Intent shopMap = shadowOf(info).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), shopMap.getComponent().getClassName());
		// 0.00072 degrees of latitude above the user is about 80 m, the offset behind the 0.1km on
		// the row.
		assertEquals(33.61072, shopMap.getDoubleExtra("latitude", 0), 1e-9);

		// a keyword search reloads the list; no match empties it with a toast
		EditText keyword = (EditText) host.findViewById(R.id.et_keyword);
		keyword.setText("超市");
		reload(() -> host.findViewById(R.id.iv_search).performClick());
		assertEquals(Arrays.asList("清江浦超市"), names());

		keyword.setText("书店");
		reload(() -> host.findViewById(R.id.iv_search).performClick());
		// A keyword with no match empties the list and ends the reload with this toast.
		assertEquals("该范围内无商户", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list().getAdapter().getCount());
		// Emptied so the filter reloads below are not narrowed by the keyword.
		keyword.setText("");

		// a filter tab's popup turns its arrow, sets its label and reloads
		TextView sort = (TextView) host.findViewById(R.id.tv_shop_sort);
		sort.performClick();
		PopupWindow popup = popup();
		ListView items = (ListView) popup.getContentView();
		assertTrue(popup.isShowing());
		// The sort popup has five choices; index 3 is the one clicked below.
		assertEquals(5, items.getAdapter().getCount());
		assertEquals("人均最高", items.getAdapter().getItem(1));
		// Opening the popup starts a rotation on the tab's arrow.
		assertTrue(host.findViewById(R.id.iv_shop_sort).getAnimation() instanceof RotateAnimation);
		reload(() -> items.performItemClick(null, 3, 3));
		// Picking a choice closes the popup, puts its label on the tab and reloads in the new
		// order.
		assertFalse(popup.isShowing());
		assertEquals("口味最佳", sort.getText().toString());
		assertEquals(Arrays.asList("清江浦超市", "淮扬菜馆"), names());

		choose(R.id.tv_shop_sort, "全部");
		// Choosing 全部 brings back the default label and the first order.
		assertEquals("智能排序", sort.getText().toString());
		assertEquals(Arrays.asList("淮扬菜馆", "清江浦超市"), names());

		// the filter labels map to radius, type and discount
		choose(R.id.tv_shop_arround, "2000米");
		assertEquals(Arrays.asList("淮扬菜馆", "清江浦超市", "星光影城", "老街面馆", "便民洗衣店"), names());
		choose(R.id.tv_shop_category, "美食");
		choose(R.id.tv_shop_discount, "有优惠券");
		// Category and discount filters combine, leaving one shop.
		assertEquals(Arrays.asList("淮扬菜馆"), names());
		choose(R.id.tv_shop_category, "全部");
		choose(R.id.tv_shop_arround, "全部");
		assertEquals("附近", text(host.findViewById(android.R.id.content), R.id.tv_shop_arround));
		// With radius 全部 the label reads 附近 and the list is not a superset of the 2000 m one:
		// 清江浦超市 and 老街面馆 drop out and a fourth shop appears.
		assertEquals(Arrays.asList("淮扬菜馆", "星光影城", "便民洗衣店", "万达广场"), names());

	}

	@Test
	public void withoutPositionToastsLocateFailed() {
		// Only latitude is cleared; that is enough for the tab to end its load with the failure
		// toast.
		System.clearProperty("location.latitude");
		open("定位失败");
		// A failed location leaves the list empty.
		assertEquals(0, list().getAdapter().getCount());
	}
}
