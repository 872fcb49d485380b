/*
 * Shared singleton that serves bike station data. Asset loads run synchronously on the caller's
 * thread: loadCitySetting stores the city setting and remembers the city code, and
 * loadBicyclesInfo then reads the stations for that code, so it needs a successful loadCitySetting
 * first. Each network call runs on a new thread and posts its result to the main looper, where
 * fetched counts are merged into the station dataset before listeners are told. Listeners register
 * in two EventListener registries, one for assets and one for HTTP, and every call notifies a
 * snapshot of its registry with a result code.
 */
package com.garnevio.app.core;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.map.Marker;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.dataset.BicycleDataset;
import com.garnevio.app.interfaces.IAssetsEvent;
import com.garnevio.app.interfaces.IAssetsService;
import com.garnevio.app.interfaces.IHttpEvent;
import com.garnevio.app.interfaces.IHttpService;
import com.garnevio.app.utils.GlobalSetting;
import com.garnevio.app.utils.NetworkUtil;
import com.garnevio.app.vo.BicycleNumberInfo;
import com.garnevio.app.vo.BicycleStationInfo;
import com.garnevio.app.vo.CitySetting;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 公共自行车服务：从assets读取城市设置和站点（IAssetsService），从服务器获取站点车辆数量（IHttpService）。
 * 结果通过注册的事件返回（主线程），结果码：0 成功，5 网络错误，其他 服务器错误
 */
public class BicycleService implements IAssetsService, IHttpService {

	/**
	 * Only these three codes are produced. Asset failures and unparseable or non-200 server
	 * replies give 1, and a missing network or an I/O error gives 5.
	 */
	private static final int RESULT_OK = 0;
	private static final int RESULT_FAILED = 1;
	private static final int RESULT_NETWORK_ERROR = 5;

	private static final String BICYCLE_URL = "http://" + BaseApplication.HOSTNAME + ":8081/HasmkServer/bicycle/";
	private static final String ALL_BICYCLES_URL = BICYCLE_URL + "getAllBicyclesInfo";
	private static final String SINGLE_BICYCLE_URL = BICYCLE_URL + "getSingleBicycleInfo?id=";
	/**
	 * Request paths append their value directly; for example, station id 12 gives
	 * getSingleBicycleInfo?id=12.
	 */
	private static final String VERSION_URL = BICYCLE_URL + "checkVersion?cityCode=";

	private static final String CITY_SETTINGS_ASSET = "city_settings.json";
	private static final String BICYCLES_ASSET = "bicycles.json";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static BicycleService mInstance = null;

	/**
	 * Bound to the main looper, so every HTTP callback runs on the UI thread, whichever thread
	 * started the request.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final EventListener<IHttpEvent> mHttpEventListener = new EventListener<IHttpEvent>();
	private final EventListener<IAssetsEvent> mAssetsEventListener = new EventListener<IAssetsEvent>();
	//已读取设置的城市
	private String mCityCode = null;

	/**
	 * synchronized, so two threads calling at the same moment cannot each create an instance.
	 */
	public static synchronized BicycleService getInstance() {
		if (mInstance == null)
			mInstance = new BicycleService();
		return mInstance;
	}

	/**
	 * Returns this same object, typed as the HTTP interface.
	 */
	public IHttpService getHttpService() {
		return this;
	}

	public EventListener<IHttpEvent> getHttpEventListener() {
		return mHttpEventListener;
	}

	public EventListener<IAssetsEvent> getAssetsEventListener() {
		return mAssetsEventListener;
	}

	/**
	 * 事件的注册表
	 */
	public static class EventListener<T> {
		/**
		 * Guarded by the registry's lock. addEvent rejects duplicates, so a listener added twice
		 * is notified once and a single removeEvent unregisters it.
		 */
		private final List<T> mEvents = new ArrayList<T>();

		public synchronized void addEvent(T event) {
			if (!mEvents.contains(event))
				mEvents.add(event);
		}

		public synchronized void removeEvent(T event) {
			mEvents.remove(event);
		}

		/**
		 * Returns a copy, so a listener can remove itself during notification without breaking the
		 * loop, as PublicBikeActivity does.
		 */
		synchronized List<T> getEvents() {
			return new ArrayList<T>(mEvents);
		}
	}

	//----------------------- assets --------------------------------------//

	/**
	 * 读取城市设置到GlobalSetting，结果通过onCitySettingLoaded返回
	 */
	@Override
	public void loadCitySetting(String cityCode) {
		// Any failure, such as a missing asset, a missing city key or a missing field, becomes
		// RESULT_FAILED and leaves mCityCode and the stored setting unchanged.
		int result = RESULT_OK;
		try {
			JSONObject city = new JSONObject(readAsset(CITY_SETTINGS_ASSET)).getJSONObject(cityCode);
			GlobalSetting.getInstance().setCitySetting(new CitySetting(
					city.getDouble("offsetLatitude"), city.getDouble("offsetLongitude"),
					city.getDouble("defaultLatitude"), city.getDouble("defaultLongitude"),
					(float) city.getDouble("defaultZoom"),
					city.getBoolean("refreshSingle"), city.getBoolean("showBicycleNumber")));
			// Recorded only after the setting is stored, so loadBicyclesInfo reads a city whose
			// setting loaded.
			mCityCode = cityCode;
		} catch (Exception e) {
			result = RESULT_FAILED;
		}
		// Listeners run synchronously on the calling thread before this method returns.
		for (IAssetsEvent event : mAssetsEventListener.getEvents())
			event.onCitySettingLoaded(result);
	}

	/**
	 * 读取已设置城市的站点到BicycleDataset，结果通过onBicyclesInfoLoaded返回
	 */
	@Override
	public void loadBicyclesInfo() {
		int result = RESULT_OK;
		try {
			// If no city has loaded yet, mCityCode is null and getJSONArray throws, so the result
			// is RESULT_FAILED.
			JSONArray stations = new JSONObject(readAsset(BICYCLES_ASSET)).getJSONArray(mCityCode);
			ArrayList<BicycleStationInfo> infos = new ArrayList<BicycleStationInfo>();
			for (int i = 0; i < stations.length(); i++) {
				JSONObject s = stations.getJSONObject(i);
				infos.add(new BicycleStationInfo(s.getInt("id"), s.getString("name"), s.getString("address"),
						s.getDouble("latitude"), s.getDouble("longitude"), s.getInt("capacity"), s.getInt("available")));
			}
			// The dataset is replaced only after every station parses; a single bad entry leaves
			// the previous stations in place.
			BicycleDataset.getInstance().setBicycleStationInfos(infos);
		} catch (Exception e) {
			result = RESULT_FAILED;
		}
		for (IAssetsEvent event : mAssetsEventListener.getEvents())
			event.onBicyclesInfoLoaded(result);
	}

	private String readAsset(String name) throws IOException {
		// read closes the asset stream when it finishes.
		return read(BaseApplication.getAppContext().getAssets().open(name));
	}

	//----------------------- http --------------------------------------//

	/**
	 * 获取所有站点的数量并更新BicycleDataset
	 */
	@Override
	public void getAllBicyclesInfo() {
		new Thread() {
			@Override
			public void run() {
				int result = RESULT_OK;
				// Filled on the worker thread and handed to the main thread only after the worker
				// has stopped using it.
				final List<BicycleNumberInfo> numbers = new ArrayList<BicycleNumberInfo>();
				try {
					// If a later entry fails to parse, the entries read before it stay in the list
					// and are still merged below.
					JSONArray array = new JSONArray(get(ALL_BICYCLES_URL));
					for (int i = 0; i < array.length(); i++)
						numbers.add(toNumberInfo(array.getJSONObject(i)));
				} catch (IOException e) {
					result = RESULT_NETWORK_ERROR;
				} catch (JSONException e) {
					result = RESULT_FAILED;
				}
				final int code = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread, so the dataset is changed only there.
						BicycleDataset dataset = BicycleDataset.getInstance();
						for (BicycleNumberInfo number : numbers) {
							BicycleStationInfo station = dataset.getBicycleInfo(number.getId());
							// Counts for ids missing from the loaded stations are skipped, so this
							// only refreshes stations that loadBicyclesInfo read.
							if (station != null) {
								station.setCapacity(number.getCapacity());
								station.setAvailable(number.getAvailable());
								dataset.updateBicycleInfo(number.getId(), station);
							}
						}
						for (IHttpEvent event : mHttpEventListener.getEvents())
							event.onAllBicyclesInfoReceived(code);
					}
				});
			}
		}.start();
	}

	/**
	 * 获取一个站点的数量，marker随结果返回
	 */
	@Override
	public void getSingleBicycleInfo(final int id, final Marker marker) {
		new Thread() {
			@Override
			public void run() {
				BicycleNumberInfo number = null;
				int result = RESULT_OK;
				try {
					// On failure number stays null, so listeners receive a null info together with
					// a nonzero code.
					number = toNumberInfo(new JSONObject(get(SINGLE_BICYCLE_URL + id)));
				} catch (IOException e) {
					result = RESULT_NETWORK_ERROR;
				} catch (JSONException e) {
					result = RESULT_FAILED;
				}
				final BicycleNumberInfo info = number;
				final int code = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (IHttpEvent event : mHttpEventListener.getEvents())
							event.onSingleBicycleNumberInfoReceived(info, code, marker);
					}
				});
			}
		}.start();
	}

	/**
	 * 检查城市数据是否有新版本
	 */
	@Override
	public void checkNewVersion(final String cityCode, final int versionCode) {
		new Thread() {
			@Override
			public void run() {
				boolean newVersion = false;
				int result = RESULT_OK;
				try {
					// True only when the server's versionCode is strictly higher; an equal version
					// gives false, and so does any failure.
					newVersion = new JSONObject(get(VERSION_URL + cityCode)).getInt("versionCode") > versionCode;
				} catch (IOException e) {
					result = RESULT_NETWORK_ERROR;
				} catch (JSONException e) {
					result = RESULT_FAILED;
				}
				final boolean isNewVersion = newVersion;
				final int code = result;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						for (IHttpEvent event : mHttpEventListener.getEvents())
							event.onNewVersionCheckCompleted(isNewVersion, code);
					}
				});
			}
		}.start();
	}

	private static BicycleNumberInfo toNumberInfo(JSONObject o) throws JSONException {
		return new BicycleNumberInfo(o.getInt("id"), o.getInt("capacity"), o.getInt("available"));
	}

	/**
	 * GET请求；没有网络或连不上服务器时抛出IOException，服务器返回错误时抛出JSONException
	 */
	private static String get(String url) throws IOException, JSONException {
		// Checked first, so an offline device fails at once with an IOException instead of waiting
		// out the 10-second connect timeout.
		if (!NetworkUtil.isNetworkConnect())
			throw new IOException("no network");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			// A non-200 status is raised as a JSONException, so callers report it as RESULT_FAILED
			// rather than RESULT_NETWORK_ERROR.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new JSONException("server answered " + conn.getResponseCode());
			return read(conn.getInputStream());
		} finally {
			// Runs on both the success and the exception paths.
			conn.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1 at end of stream; the bytes are decoded
			// as UTF-8 once at the end, so a multibyte character split across two chunks stays
			// intact.
			for (int n; (n = in.read(buffer)) > 0; )
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
