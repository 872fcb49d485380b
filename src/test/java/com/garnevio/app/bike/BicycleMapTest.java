/*
 * Exercises the BicycleMap screen for cities whose setting and stations BicycleService loads by
 * city code, with stations held in the BicycleDataset singleton and the city in GlobalSetting. The
 * user's position comes from the location.* system properties, which locateAt sets and tearDown
 * clears. A tap is a down and up touch event at a point's projected screen position, and map
 * movement is checked with centredOn through the same projection. Station numbers, place search,
 * walking routes and location fixes answer later on the main looper, so their effects are polled
 * with TestSupport.waitFor.
 */
package com.garnevio.app.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.garnevio.app.R;
import com.garnevio.app.TestSupport;
import com.garnevio.app.activity.BicycleMap;
import com.garnevio.app.core.BicycleService;
import com.garnevio.app.dataset.BicycleDataset;
import com.garnevio.app.interfaces.IHttpEvent;
import com.garnevio.app.utils.GlobalSetting;
import com.garnevio.app.vo.BicycleNumberInfo;
import com.garnevio.app.vo.BicycleStationInfo;
import com.garnevio.app.vo.CitySetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BicycleMapTest {

	@Before
	public void setUp() {
		TestSupport.startServers();
	}

	@After
	public void tearDown() {
		// System properties live for the whole JVM, so without this a test that never calls
		// locateAt would still see an earlier test's position.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.city");
	}

	/** Loads the city's setting and stations from the assets, then opens the map. */
	private static Activity open(String cityCode) {
		// Both loads run before the activity is built, so the map finds the city and its stations
		// when it sets up.
		BicycleService.getInstance().loadCitySetting(cityCode);
		BicycleService.getInstance().loadBicyclesInfo();
		return Robolectric.buildActivity(BicycleMap.class).setup().get();
	}

	private static void locateAt(double latitude, double longitude) {
		System.setProperty("location.latitude", String.valueOf(latitude));
		System.setProperty("location.longitude", String.valueOf(longitude));
		// The city name is the same whatever coordinates are passed.
		System.setProperty("location.city", "淮安市");
	}

	private static MapView mapOf(Activity a) {
		return (MapView) a.findViewById(R.id.bicycle_mapview);
	}

	/** Where the station's marker stands: its coordinates moved by the city's offset. */
	private static LatLng markerOf(int id) {
		BicycleStationInfo s = BicycleDataset.getInstance().getBicycleInfo(id);
		CitySetting city = GlobalSetting.getInstance().getCitySetting();
		// Adds the city's offset to the station's coordinates; with a latitude of 34.0000 and an
		// offset of 0.0060 the marker stands at 34.0060.
		return new LatLng(s.getLatitude() + city.getOffsetLatitude(), s.getLongitude() + city.getOffsetLongitude());
	}

	private static void tap(Activity a, LatLng at) {
		MapView map = mapOf(a);
		// Turns coordinates into screen pixels with the map's current projection, so the tap
		// follows wherever the camera is.
		Point p = map.getMap().getProjection().toScreenLocation(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			map.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y - 4, 0));
	}

	private static boolean centredOn(Activity a, LatLng at) {
		MapView map = mapOf(a);
		Point p = map.getMap().getProjection().toScreenLocation(at);
		// Centred means within one pixel of the middle on each axis; with integer division a width
		// of 481 puts the middle at 240.
		return Math.abs(p.x - map.getWidth() / 2) <= 1 && Math.abs(p.y - map.getHeight() / 2) <= 1;
	}

	private static LatLng middle(LatLng a, LatLng b) {
		// Plain average of both coordinates; the route tests expect the camera centred there
		// between the user and the destination.
		return new LatLng((a.latitude + b.latitude) / 2, (a.longitude + b.longitude) / 2);
	}

	private static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// Returns null both when the pop-up is absent and when a field in it is hidden, so a
		// single assertNull covers either case.
		return v == null || v.getVisibility() != View.VISIBLE ? null : ((TextView) v).getText().toString();
	}

	private static String toast(int id) {
		// Resolves the string resource through the application so it can be compared with the text
		// of the latest toast.
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void opensOnTheCityWithAMarkerPerStationAndHidesCountsWhenTheCitySaysSo() {
		Activity a = open("0518");
		// A width of zero would mean the map was never laid out, making every projected tap
		// position meaningless.
		assertTrue(mapOf(a).getWidth() > 0);
		// The map opens on the city's centre shifted by the same kind of offset that markerOf adds
		// to stations.
		assertTrue(centredOn(a, new LatLng(34.5960 + 0.0060, 119.2210 + 0.0065)));
		assertEquals(2, BicycleDataset.getInstance().getBicycleStationInfos().size());
		String[][] stations = {{"21", "苍梧绿园", "海连中路66号"}, {"22", "连云港站", "朝阳东路1号"}};
		for (String[] s : stations) {
			tap(a, markerOf(Integer.parseInt(s[0])));
			assertEquals(s[1], text(a, R.id.map_pop_name));
			assertEquals(s[2], text(a, R.id.map_pop_address));
			// This city hides the bike and parking counts, so both fields are not visible.
			assertNull(text(a, R.id.map_pop_available_bicycles));
			assertNull(text(a, R.id.map_pop_available_parks));
		}
		tap(a, new LatLng(34.5800, 119.2000));
		// Tapping away from every marker removes the pop-up from the view tree.
		assertNull(a.findViewById(R.id.map_pop_name));
	}

	@Test
	public void fetchesEveryStationsNumbersAndShowsTheStoredOnesWithoutRefresh() {
		Activity a = open("0527");
		// Opening this city fetches the numbers of all stations; the poll waits for station 11's
		// value to arrive.
		TestSupport.waitFor(() -> BicycleDataset.getInstance().getBicycleInfo(11).getAvailable() == 31);
		// Station 12 needs no wait of its own, since the same fetch covers every station.
		assertEquals(2, BicycleDataset.getInstance().getBicycleInfo(12).getAvailable());
		tap(a, markerOf(12));
		assertEquals("项王故里", text(a, R.id.map_pop_name));
		// The pop-up shows the stored numbers without a request of its own.
		assertEquals("2", text(a, R.id.map_pop_available_bicycles));
		assertEquals("16", text(a, R.id.map_pop_available_parks));
	}

	@Test
	public void tappingAStationFetchesItsNumbersWhenTheCityRefreshesSingly() {
		Activity a = open("0517");
		tap(a, markerOf(2));
		// In this city a tap first shows the progress line while the station's own request runs.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bicycle_map_progress_line).getVisibility());
		TestSupport.waitFor(() -> "市政府".equals(text(a, R.id.map_pop_name)));
		assertEquals("翔宇大道2号", text(a, R.id.map_pop_address));
		assertEquals("3", text(a, R.id.map_pop_available_bicycles));
		assertEquals("17", text(a, R.id.map_pop_available_parks));
		// The progress line is hidden again once the answer has filled the pop-up.
		assertEquals(View.GONE, a.findViewById(R.id.bicycle_map_progress_line).getVisibility());
	}

	@Test
	public void aSecondStationTappedBeforeTheFirstAnswersKeepsBothStations() {
		Activity a = open("0517");
		// A one-element array, because the anonymous listener can only change state that it
		// reaches through a final reference.
		int[] answers = {0};
		IHttpEvent counter = new IHttpEvent() {
			public void onAllBicyclesInfoReceived(int code) {
			}

			public void onSingleBicycleNumberInfoReceived(BicycleNumberInfo info, int code, Marker marker) {
				answers[0]++;
			}

			public void onNewVersionCheckCompleted(boolean isNewVersion, int code) {
			}
		};
		// The listener list belongs to the BicycleService singleton, so the counter is removed
		// afterwards and does not outlive this test.
		BicycleService.getInstance().getHttpEventListener().addEvent(counter);
		tap(a, markerOf(1));
		tap(a, markerOf(2));
		// Both answers must arrive; the names below show that the second answer did not overwrite
		// the first station.
		TestSupport.waitFor(() -> answers[0] == 2);
		BicycleService.getInstance().getHttpEventListener().removeEvent(counter);
		assertEquals("淮海广场", BicycleDataset.getInstance().getBicycleInfo(1).getName());
		assertEquals("市政府", BicycleDataset.getInstance().getBicycleInfo(2).getName());
	}

	@Test
	public void networkAndServerFailuresAreToasted() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection; the saved info is put back below.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = open("0517");
		// Opening the map already shows the network error toast while offline.
		TestSupport.waitFor(() -> toast(R.string.toast_msg_network_error).equals(ShadowToast.getTextOfLatestToast()));
		// Clears the latest toast, so the next poll needs a new toast, not the one from opening.
		ShadowToast.reset();
		tap(a, markerOf(1));
		TestSupport.waitFor(() -> toast(R.string.toast_msg_network_error).equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(cm).setActiveNetworkInfo(connected);
		// With the network back, a station unknown to the server yields the server error toast and
		// no pop-up.
		tap(a, markerOf(4)); // a station the server has no numbers for
		TestSupport.waitFor(() -> toast(R.string.toast_msg_server_unavailable).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(a.findViewById(R.id.map_pop_name));
	}

	@Test
	public void searchesPlacesNearTheUserAndWalksToTheTappedOne() {
		locateAt(33.6150, 119.0200);
		Activity a = open("0517");
		View bar = a.findViewById(R.id.bicycle_map_search_bar);
		a.findViewById(R.id.activity_title_left_image).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		EditText input = (EditText) a.findViewById(R.id.bicycle_map_search_input);
		// Spaces around the word still find matches.
		input.setText(" 广场 ");
		a.findViewById(R.id.bicycle_map_search_btn).performClick();
		// nearest match first: 中央新亚广场; 万达广场 is farther, 新街口广场 (Nanjing) is out of reach
		LatLng place = new LatLng(33.6190, 119.0240);
		// The camera jumps to the first result, the nearest match to the user.
		TestSupport.waitFor(() -> centredOn(a, place));
		assertEquals(View.GONE, bar.getVisibility());
		tap(a, place);
		assertEquals("中央新亚广场", text(a, R.id.poi_bubble_name));
		assertEquals("淮安市清江浦区淮海北路1号", text(a, R.id.poi_bubble_address));
		a.findViewById(R.id.poi_bubble_btn_to).performClick();
		// The searching toast appears at once on the tap, before any route answer.
		assertEquals(toast(R.string.toast_msg_searching_router), ShadowToast.getTextOfLatestToast());
		// The route view centres on the midpoint between the user's position and the place, and
		// the bubble is closed.
		TestSupport.waitFor(() -> centredOn(a, middle(new LatLng(33.6150, 119.0200), place)));
		assertNull(a.findViewById(R.id.poi_bubble_name));
	}

	@Test
	public void aSecondSearchReplacesThePlacesOfTheFirst() {
		locateAt(33.6150, 119.0200);
		Activity a = open("0517");
		EditText input = (EditText) a.findViewById(R.id.bicycle_map_search_input);
		for (String key : new String[] {"广场", "图书馆"}) {
			a.findViewById(R.id.activity_title_left_image).performClick();
			input.setText(key);
			a.findViewById(R.id.bicycle_map_search_btn).performClick();
			// Waits for each search to finish by the bar hiding, so the second one cannot overlap
			// the first.
			TestSupport.waitFor(() -> a.findViewById(R.id.bicycle_map_search_bar).getVisibility() == View.GONE);
		}
		Canvas canvas = new Canvas();
		mapOf(a).draw(canvas);
		// Each place mark drawn counts as one circle in the shadow canvas's history, so a single
		// circle means the first search's marks are gone.
		assertEquals(1, shadowOf(canvas).getCirclePaintHistoryCount()); // 淮安市图书馆 only
	}

	@Test
	public void aSearchWithoutMatchesIsToastedAndBlankInputIgnored() {
		locateAt(33.6150, 119.0200);
		Activity a = open("0517");
		a.findViewById(R.id.activity_title_left_image).performClick();
		EditText input = (EditText) a.findViewById(R.id.bicycle_map_search_input);
		input.setText("   ");
		a.findViewById(R.id.bicycle_map_search_btn).performClick();
		// A condition that always holds idles the looper once, so a toast posted by the blank
		// search would have shown by now.
		TestSupport.waitFor(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		input.setText("宿迁市图书馆"); // in the place list, but beyond the search radius
		a.findViewById(R.id.bicycle_map_search_btn).performClick();
		TestSupport.waitFor(() -> toast(R.string.toast_msg_no_poi_result).equals(ShadowToast.getTextOfLatestToast()));
		// The bar stays open after a search that found nothing, so the user can try again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.bicycle_map_search_bar).getVisibility());
	}

	@Test
	public void theStationPopUpsButtonLocatesTheUserAndDrawsAWalkingRoute() {
		locateAt(33.9700, 118.2700);
		Activity a = open("0527");
		tap(a, markerOf(11));
		// The pop-up's route button first locates the user, then asks for a walking route to the
		// station.
		a.findViewById(R.id.map_pop_btn_to).performClick();
		assertEquals(toast(R.string.toast_msg_searching_router), ShadowToast.getTextOfLatestToast());
		TestSupport.waitFor(() -> centredOn(a, middle(new LatLng(33.9700, 118.2700), markerOf(11))));
		assertNull(a.findViewById(R.id.map_pop_name));
	}

	@Test
	public void aFixArrivingAfterTheMapClosedLeavesItAlone() {
		locateAt(33.6000, 119.0300);
		BicycleService.getInstance().loadCitySetting("0517");
		BicycleService.getInstance().loadBicyclesInfo();
		ActivityController<BicycleMap> map = Robolectric.buildActivity(BicycleMap.class).setup();
		map.get().findViewById(R.id.activity_title_right_image).performClick();
		// The map is destroyed before the looper runs, so the fix that the tap asked for can only
		// arrive afterwards.
		map.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// Delivering that late fix must not move the camera of the closed map.
		assertFalse(centredOn(map.get(), new LatLng(33.6000, 119.0300)));
	}

	@Test
	public void theLocateImageMovesTheMapToTheUser() {
		locateAt(33.6000, 119.0300);
		Activity a = open("0517");
		// The locate image, without any search, moves the camera to the user's position.
		a.findViewById(R.id.activity_title_right_image).performClick();
		TestSupport.waitFor(() -> centredOn(a, new LatLng(33.6000, 119.0300)));
	}
}
