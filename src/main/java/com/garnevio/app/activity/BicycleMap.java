/*
 * Shows the city's bicycle stations as markers on a Baidu map, opens a details bubble when a
 * station is tapped, and plans walking routes from the user's location to a station or to a
 * searched place. Station data comes from the shared BicycleDataset, and a single-station refresh
 * goes through the HTTP service, whose reply arrives in onSingleBicycleNumberInfoReceived.
 * Location fixes, nearby place searches and route plans each return through a callback. The flags
 * mMyLocationAnimationEnabled, mNeedUpdateMyGeo and isPoi are set before the location client
 * starts, and they decide what the next fix triggers.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.garnevio.app.R;
import com.garnevio.app.core.BicycleService;
import com.garnevio.app.dataset.BicycleDataset;
import com.garnevio.app.interfaces.IHttpEvent;
import com.garnevio.app.interfaces.IHttpService;
import com.garnevio.app.utils.GlobalSetting;
import com.garnevio.app.view.ActivityTitle;
import com.garnevio.app.vo.BicycleNumberInfo;
import com.garnevio.app.vo.BicycleStationInfo;
import com.garnevio.app.vo.CitySetting;

import java.util.ArrayList;

/**
 * Acts as the listener for HTTP events, place-search results and route-plan results; init
 * registers it for each of these.
 */
public class BicycleMap extends Activity implements IHttpEvent, OnGetPoiSearchResultListener, OnGetRoutePlanResultListener {
	
	private CitySetting mCitySetting = null;
	private BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	
	private BicycleDataset mDataset = null;
	
	private BitmapDescriptor mIconMaker = null;
	
	private View mBicyclePopView = null;
	private TextView mBicyclePopName = null;
	private TextView mBicyclePopAvailBicycles = null;
	private TextView mBicyclePopAvailParks = null;
	private TextView mBicyclePopAddress = null;
	private Button mBicyclePopBtnTo = null;
	private TextView mBicyclePopAvailBicycleLabel = null;
	private TextView mBicyclePopAvailParkLabel = null;
	
	/**
	 * Marker sizes are read from the same drawable used for the marker icon; the height lifts both
	 * kinds of bubble above the tapped point.
	 */
	private int mMarkerWidth = 0;
	private int mMarkerHeight = 0;
	
	private LinearLayout mProgressbarLine = null;
	
	/**
	 * Stays -1 until a station marker is tapped, and is then the id passed to the single-station
	 * request.
	 */
	private int mSelectedId = -1;

	private IHttpService mHttpService = null;
	
	/**
	 * Tracks the search bar's state so toggleSearchBar knows whether to show it or hide it.
	 */
	private boolean mSearchBarShown = false;
	private RelativeLayout mSearchBar = null;
	private PoiSearch mPoiSearch = null;
	/**
	 * Empty until a location fix sets it from getCity(); the route and search methods check for
	 * empty to decide whether they must locate first.
	 */
	private String mCityName = "";
	private EditText mSearchInput = null;
	
	public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Latest fix; it is the start node of every walking route and the centre of every nearby place
     * search.
     */
    private LatLng mMyPoint = null;
    /**
     * When true, the next fix only pans the map to the user and starts no search.
     */
    private boolean mMyLocationAnimationEnabled = false;
    /**
     * Trimmed search text, kept so the location callback can run the place search once a fix
     * arrives.
     */
    private String mSearchKey = "";
    
    private View mPoiPopview = null;
    private TextView mPoiPopName = null;
    private TextView mPoiPopAddress = null;
    private Button mPoiPopBtn = null;
    
    //标识定位完成后是否需要进行路线规划
    private boolean mNeedUpdateMyGeo = false;
    /**
     * Destination for station routes; set when a marker is tapped or when a single-station refresh
     * succeeds.
     */
    private BicycleStationInfo mSelectedBicycleInfo = null;
    RoutePlanSearch mSearch = null; //规划路线
    
    /**
     * Last walking route drawn; it is removed before a new route, a place search or a locate
     * request.
     */
    OverlayManager routeOverlay = null;
    PoiOverlay poiOverlay = null; //上一次搜索的POI标注
    
    /**
     * Set when a search result is tapped; searchPoiRouter does nothing while it is null.
     */
    private PoiInfo mSelectedPoiItem = null;
    
    /**
     * Chooses the destination of a route deferred until a fix: "0" means the selected station and
     * "1" means the selected search result.
     */
    private String isPoi = "0"; 
    
    private Button activity_title_top_button = null; //返回键
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bicycle_map);
		init();
	}
	
	private void init(){
		
		// Registers for HTTP events before any request is issued below, so this activity is
		// already listening when the first request goes out.
		addEvent();
		
		ActivityTitle activityTitle = (ActivityTitle)findViewById(R.id.bicycle_title);
		activityTitle.setActivityTitle(getText(R.string.title_map));
		activityTitle.setRightImage(R.drawable.ic_titlebar_locate, new ActivityTitle.IActivityTitleRightImageClickEvent() {
			@Override
			public void onRightImageClicked() {
                toggleMyLocation(); //我的位置
			}
		},true);
		
		activityTitle.setLeftImage(R.drawable.ic_titlebar_search, new ActivityTitle.IActivityTitleLeftImageClickEvent() {
			@Override
			public void onLeftImageClicked() {
                toggleSearchBar(); //显示搜索栏
			}
		},false);
		
		mSearchBar = (RelativeLayout)findViewById(R.id.bicycle_map_search_bar);
		
		mCitySetting = GlobalSetting.getInstance().getCitySetting();
		
		mHttpService = BicycleService.getInstance().getHttpService();
		// Only onAllBicyclesInfoReceived reacts to this request, and only by showing a toast; the
		// markers are drawn from whatever the dataset holds during init.
		mHttpService.getAllBicyclesInfo();
		
		mDataset = BicycleDataset.getInstance();
		
		mIconMaker = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker);
		mMarkerHeight = getResources().getDrawable(R.drawable.ic_marker).getIntrinsicHeight();
		mMarkerWidth = getResources().getDrawable(R.drawable.ic_marker).getIntrinsicWidth();
		
		mProgressbarLine = (LinearLayout)findViewById(R.id.bicycle_map_progress_line);
		
		mMapView = (MapView)findViewById(R.id.bicycle_mapview);
		mBaiduMap = mMapView.getMap();
		
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		
		// The bubble view is inflated once and reused for every station tap; only its texts and
		// visibility change.
		mBicyclePopView = getLayoutInflater().inflate(R.layout.map_pop,null);
		mBicyclePopName = (TextView) mBicyclePopView.findViewById(R.id.map_pop_name);
		mBicyclePopAvailBicycles = (TextView) mBicyclePopView.findViewById(R.id.map_pop_available_bicycles);
		mBicyclePopAvailParks = (TextView) mBicyclePopView.findViewById(R.id.map_pop_available_parks);
		mBicyclePopAddress = (TextView) mBicyclePopView.findViewById(R.id.map_pop_address);
		mBicyclePopBtnTo = (Button) mBicyclePopView.findViewById(R.id.map_pop_btn_to);
		mBicyclePopAvailBicycleLabel = (TextView) mBicyclePopView.findViewById(R.id.map_pop_available_bicycles_label);
		mBicyclePopAvailParkLabel = (TextView) mBicyclePopView.findViewById(R.id.map_pop_available_parks_label);
		
		mBicyclePopBtnTo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onMapPopBtnToClicked();//我的位置到目的地
			}
		});
		
		
		mPoiPopview = getLayoutInflater().inflate(R.layout.poi_bubble,null);
		mPoiPopName = (TextView)mPoiPopview.findViewById(R.id.poi_bubble_name);
		mPoiPopAddress = (TextView)mPoiPopview.findViewById(R.id.poi_bubble_address);
		mPoiPopBtn = (Button)mPoiPopview.findViewById(R.id.poi_bubble_btn_to);
		mPoiPopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPoiRouter();
			}
		});
		
		// Centres the map before the markers are added, using the city's default point and zoom.
		setMapSenter(); //定位到制定的点
		
		addAllBicycleMarkers(); //所有自行车站点
		
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 点击自行车标注
			 */
			public boolean onMarkerClick(Marker marker) {
				// Markers without a "bicycleInfo" extra, such as those drawn by route overlays,
				// fall through and are ignored.
				if (marker.getExtraInfo() != null) {
					BicycleStationInfo bicycleInfo = (BicycleStationInfo) marker.getExtraInfo().get("bicycleInfo");
					if(bicycleInfo!=null){
						
						mSelectedBicycleInfo = bicycleInfo;
						mSelectedId = bicycleInfo.getId();
						
						// In refresh-single mode the bubble is not shown here; it is shown from
						// onSingleBicycleNumberInfoReceived once fresh counts arrive, and the
						// progress line stays visible until then.
						if(mCitySetting.isRefreshSingle()){
							mProgressbarLine.setVisibility(View.VISIBLE);
							mHttpService.getSingleBicycleInfo(mSelectedId,marker);
						} else {
							showBicyclePopContent(bicycleInfo, marker);// 显示自行车气泡
						}
					}
				}
				// Returns true for every marker to consume the click, including markers that carry
				// no station.
				return true;
			}
			
		});
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping empty map closes any open bubble.
				mBaiduMap.hideInfoWindow();
			}
		});
		
		
		//搜索栏
		
		mSearchInput = (EditText)findViewById(R.id.bicycle_map_search_input);
		ImageButton searchBtn = (ImageButton)findViewById(R.id.bicycle_map_search_btn);
		ImageButton hideBtn = (ImageButton)findViewById(R.id.bicycle_map_search_btn_hide);
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPoi();
			}
		});
		
		hideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchBar();
			}
		});
		
		// 定位初始化  
        mLocationClient = new LocationClient(getApplicationContext());   
        mLocationClient.registerLocationListener(myListener);    
        // Sets the location options once; each later call to addMyLocation only restarts the
        // client.
        initLocation();
        
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // Route results come back in onGetWalkingRouteResult.
        mSearch.setOnGetRoutePlanResultListener(this);
        
        activity_title_top_button = (Button)findViewById(R.id.activity_title_top_button);
        activity_title_top_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BicycleMap.this.finish();
			}
		});
	}
	
	
	//----------------------- 我的位置--------------------------------------//
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {
	    
	    /**
	     * Null fixes are ignored and leave the client running. The branches are checked in order:
	     * panning wins over route planning, and the place search is the fallback when neither flag
	     * is set.
	     */
	    @Override
	    public void onReceiveLocation(BDLocation location) {
	        //Receive Location 
	        if (location != null && mMapView != null) {
	        	
	        	LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
	        	mMyPoint = ll;
	        	mCityName = location.getCity();
	        	
	        	if(mMyLocationAnimationEnabled){
	        		//带动画的
	        		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
	        		mBaiduMap.animateMapStatus(u);
	        		
	        	} else if(mNeedUpdateMyGeo){
	        		//路线规划
	        		mProgressbarLine.setVisibility(View.VISIBLE);
	        		
	        		PlanNode enNode = null;
	        		// isPoi picks the destination. The station's coordinates get the same city
	        		// offset as its marker, so the route ends at the drawn point.
	        		if(isPoi.equals("0")){
	        			LatLng bicycleLatLng = new LatLng(
		        				mSelectedBicycleInfo.getLatitude()+mCitySetting.getOffsetLatitude(),
		        				mSelectedBicycleInfo.getLongitude()+mCitySetting.getOffsetLongitude());	        			
	        			enNode = PlanNode.withLocation(bicycleLatLng);
	        		}else if(isPoi.equals("1")){
	        			enNode = PlanNode.withLocation(mSelectedPoiItem.location);
	        		}	        		
	        		PlanNode stNode = PlanNode.withLocation(mMyPoint);
	        		mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
	        		
	        	} else {
		        	//搜索POI
		        	mProgressbarLine.setVisibility(View.VISIBLE);
					// Same nearby search as in searchPoi: radius 50000, first page, keyword saved
					// from the input.
					mPoiSearch.searchNearby(new PoiNearbySearchOption()
							.location(mMyPoint)
							.keyword(mSearchKey)
							.radius(50000)
							.pageNum(0));	        		
	        	}
	        	
	        	// Stopping after handling one fix means each addMyLocation call serves a single
	        	// request; a later request must start the client again.
	        	mLocationClient.stop();
	        }
	    }
	}
	
	/**
	 * 定位
	 */
	private void initLocation(){
        // Asks for high-accuracy fixes using GPS and for address data; the address data is what
        // lets getCity() fill mCityName.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        mLocationClient.setLocOption(option);
	}
	
	
	//----------------------- 我的位置结束----------------------------------//
	
	/**
	 * 显示自行车气泡
	 */
	private void showBicyclePopContent(BicycleStationInfo bicycleInfo, Marker marker){
		// A null station does nothing, so any earlier bubble stays as it was.
		if (bicycleInfo != null) {
			//设置文字信息
			mBicyclePopName.setText(bicycleInfo.getName());
			mBicyclePopAddress.setText(bicycleInfo.getAddress());
			
			//是否显示数量信息
			if(mCitySetting.isShowBicycleNumber()){
				mBicyclePopAvailBicycles.setText(String.valueOf(bicycleInfo.getAvailable()));
				// Free parking spaces are derived as capacity minus available; for example
				// capacity 20 with 7 bicycles available shows 13.
				mBicyclePopAvailParks.setText(String.valueOf(bicycleInfo.getCapacity()-bicycleInfo.getAvailable()));
				mBicyclePopAvailBicycleLabel.setVisibility(View.VISIBLE);
				mBicyclePopAvailBicycles.setVisibility(View.VISIBLE);
				mBicyclePopAvailParkLabel.setVisibility(View.VISIBLE);
				mBicyclePopAvailParks.setVisibility(View.VISIBLE);
			}else{
				mBicyclePopAvailBicycleLabel.setVisibility(View.GONE);
				mBicyclePopAvailBicycles.setVisibility(View.GONE);
				mBicyclePopAvailParkLabel.setVisibility(View.GONE);
				mBicyclePopAvailParks.setVisibility(View.GONE);
			}
			
			// 先临时显示再隐藏信息窗口，然后将其显示在标注的上方
			LatLng markerLatLng = marker.getPosition(); 
			Point point = mBaiduMap.getProjection().toScreenLocation(markerLatLng);
			LatLng llInfo_tmp= mBaiduMap.getProjection().fromScreenLocation(point);
			InfoWindow mInfoWindow_tmp = new InfoWindow(mBicyclePopView, llInfo_tmp, 0);
			mBaiduMap.showInfoWindow(mInfoWindow_tmp);
			mBaiduMap.hideInfoWindow();
			
			// Moves the bubble right by half its width minus 22 pixels and up by the marker
			// height; a 300-pixel-wide bubble, for example, shifts x by 128.
			point.x += mBicyclePopView.getWidth()/2-20-2;
			point.y -= mMarkerHeight;
			
			LatLng llInfo= mBaiduMap.getProjection().fromScreenLocation(point);
			InfoWindow mInfoWindow = new InfoWindow(mBicyclePopView, llInfo, 0);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}
	
	private void setMapSenter(){
		// The city offset is added to the default point just as it is to every station, e.g.
		// latitude 30.000 with offset 0.005 centres on 30.005.
		LatLng cenpt = new LatLng(
			mCitySetting.getDefaultLatitude()+mCitySetting.getOffsetLatitude(),
			mCitySetting.getDefaultLongitude()+mCitySetting.getOffsetLongitude());
		
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt)
				.zoom(mCitySetting.getDefaultZoom()).build();
		
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}
	
	private void addAllBicycleMarkers(){
		//获取自行车信息
		ArrayList<BicycleStationInfo> bicycleInfos = mDataset.getBicycleStationInfos();
		//清空地图
		mBaiduMap.clear();
		
		int count = bicycleInfos.size();		
		//创建标注
		for (int i = 0; i < count; i++) {
			BicycleStationInfo bicycleInfo = bicycleInfos.get(i);
			// Each station's stored coordinates get the city offset before being placed, matching
			// the offset used for route destinations.
			LatLng latLng = new LatLng(
				bicycleInfo.getLatitude()+mCitySetting.getOffsetLatitude(),
				bicycleInfo.getLongitude()+mCitySetting.getOffsetLongitude());
			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions overlayOptions = new MarkerOptions().position(latLng)
					.icon(mIconMaker);
			// 在地图上添加Marker，并显示
			Marker marker = (Marker) mBaiduMap.addOverlay(overlayOptions);

			// The station object rides on the marker under the key "bicycleInfo", which is how the
			// click listener in init gets it back.
			Bundle bundle = new Bundle();
			bundle.putSerializable("bicycleInfo", bicycleInfo);
			marker.setExtraInfo(bundle);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The activity unregisters from HTTP events and stops locating before the map and searches
		// are destroyed, so a late reply or fix cannot touch destroyed views.
		removeEvent();
		mLocationClient.stop();
		mMapView.onDestroy();
		
		mPoiSearch.destroy();
		mSearch.destroy();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// activity 恢复时同时恢复地图控件
		mMapView.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// activity 暂停时同时暂停地图控件
		mMapView.onPause();
	}
	
	//所有需要注册的事件
	private void addEvent(){
		// Paired with removeEvent, which onDestroy calls, so the activity is registered only for
		// its own lifetime.
		BicycleService.getInstance().getHttpEventListener().addEvent(this);
	}
	private void removeEvent(){
		BicycleService.getInstance().getHttpEventListener().removeEvent(this);
	}
	
	@Override
	public void onAllBicyclesInfoReceived(int resultCode) {
		// Only result code 5 shows the network-error toast; any other code passes silently here.
		if (resultCode == 5) {
			Toast.makeText(this,R.string.toast_msg_network_error,Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onSingleBicycleNumberInfoReceived(BicycleNumberInfo bicycleNumberInfo,
			int resultCode, Marker marker) {
		// The progress line shown on the marker tap is hidden for every result code, success or
		// not.
		mProgressbarLine.setVisibility(View.GONE);
		if (resultCode == 0) {//获取数据成功
			//更新自行车数据
			int id = bicycleNumberInfo.getId();
			BicycleStationInfo bicycleStationInfo = mDataset.getBicycleInfo(id);
			// Copies the fresh counts into the dataset's station object before showing it, so the
			// bubble shows the refreshed numbers.
			bicycleStationInfo.setCapacity(bicycleNumberInfo.getCapacity());
			bicycleStationInfo.setAvailable(bicycleNumberInfo.getAvailable());
			//显示自行车气泡，气泡的按钮规划到这个站点
			mSelectedBicycleInfo = bicycleStationInfo;
			showBicyclePopContent(bicycleStationInfo, marker);
			//更新
			mDataset.updateBicycleInfo(id, bicycleStationInfo);
			
		} else if (resultCode == 5) {// 网络错误
			Toast.makeText(this,R.string.toast_msg_network_error, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this,R.string.toast_msg_server_unavailable,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Left empty; this activity does not react to version checks.
	 */
	@Override
	public void onNewVersionCheckCompleted(boolean needUpdate, int resultCode) {
		
	}
	
	/**
	 * Uses mSelectedBicycleInfo, which the marker tap sets before the bubble holding this button
	 * can be shown.
	 */
	private void onMapPopBtnToClicked(){
		//规划从我的位置到自行车站点的路线
		if(routeOverlay!=null)
			routeOverlay.removeFromMap();
		
		Toast.makeText(this,R.string.toast_msg_searching_router,Toast.LENGTH_SHORT).show();
		
        // With no fix yet, the flags are set so the next fix plans the route to the station ("0")
        // instead of panning or searching.
        if ("".equals(mCityName)) {// 定位我的位置
        	mNeedUpdateMyGeo = true;
        	mMyLocationAnimationEnabled = false;
        	isPoi = "0";
        	addMyLocation();
        } else {
        	mProgressbarLine.setVisibility(View.VISIBLE);
    		LatLng bicycleLatLng = new LatLng(
    				mSelectedBicycleInfo.getLatitude()+mCitySetting.getOffsetLatitude(),
    				mSelectedBicycleInfo.getLongitude()+mCitySetting.getOffsetLongitude());
    		PlanNode stNode = PlanNode.withLocation(mMyPoint);
    		PlanNode enNode = PlanNode.withLocation(bicycleLatLng);
    		mSearch.walkingSearch((new WalkingRoutePlanOption())
    				.from(stNode).to(enNode));
        }
	}
	
	/**
	 * Shows the bar with a slide-down animation, or hides it if it is already shown.
	 */
	private void toggleSearchBar(){
		if(mSearchBarShown)
			hideSearchBar();
		else {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
			mSearchBar.setVisibility(View.VISIBLE);
			mSearchBar.startAnimation(animation);
			mSearchBarShown = true;
		}
	}
	
	private void hideSearchBar(){
		// Starts the slide-up animation, then sets the bar to GONE.
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
		mSearchBar.startAnimation(animation);
		mSearchBar.setVisibility(View.GONE);
		mSearchBarShown = false;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		//不用的方法
	}


	@Override
	public void onGetPoiResult(PoiResult result) {
		// Hides the progress line shown by searchPoi or by the location callback.
		mProgressbarLine.setVisibility(View.GONE);
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this,R.string.toast_msg_no_poi_result,Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
	        // With zero results the overlay is left untouched, but the search bar and keyboard are
	        // still hidden below.
	        if(result.getTotalPoiNum() > 0){				
				if (poiOverlay != null)
					poiOverlay.removeFromMap();
				PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
				poiOverlay = overlay;
				// After this call, marker clicks are handed to this overlay, which routes taps on
				// results to MyPoiOverlay.onPoiClick.
				mBaiduMap.setOnMarkerClickListener(overlay);
				overlay.setData(result);
				overlay.addToMap();
				overlay.zoomToSpan();				
		        // 修改地图位置
				MapStatus mMapStatus = new MapStatus.Builder()
						.target(result.getAllPoi().get(0).location)
						.zoom(mCitySetting.getDefaultZoom()).build();
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
						.newMapStatus(mMapStatus);
				mBaiduMap.setMapStatus(mMapStatusUpdate);        
	        }
			hideSearchBar();
			hideKeyBoard();			
			return;
		}
		// Reached for error codes other than not-found; the search bar stays open so the user can
		// edit the text.
		hideKeyBoard();
		Toast.makeText(this,R.string.toast_msg_no_poi_result,Toast.LENGTH_SHORT).show();
	}

	private void searchPoi(){
		String searchKey = mSearchInput.getText().toString();
		// Empty or whitespace-only text is ignored without changing any state.
		if("".equals(searchKey.trim()))
			return;
		//首先查找是否已存在路线，存在则取消
		if(routeOverlay!=null)
			routeOverlay.removeFromMap();
		//其次，保存查询key
		mSearchKey = searchKey.trim();
		//最后判断是否已经定位成功，如果定位过则使用原来的定位结果，否则进行定位（回调函数中进行实际的poi查询）
		if ("".equals(mCityName)) {// 定位我的位置
			mMyLocationAnimationEnabled = false;
			mNeedUpdateMyGeo = false;
        	addMyLocation();
        } else {//经纬度搜索
        	mProgressbarLine.setVisibility(View.VISIBLE);
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
					.location(mMyPoint)
					.keyword(mSearchKey)
					.radius(50000)
					.pageNum(0));
        }
	}


	/**
	 * Reads the tapped entry from the result that setData stored, by the index the base class
	 * passes in.
	 */
	private class MyPoiOverlay extends PoiOverlay {

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			// Calls the base handler first, then records the selection so the bubble's button can
			// route to it.
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);

			mSelectedPoiItem = poi;

			//显示POI弹框 (POI名称、地址、GO)
			showPoiPopContent(poi);
			// Returns true to mark the click as handled.
			return true;
		}
	}


	/**
	 * Left empty because only walking routes are requested here.
	 */
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}


	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
	}


	/**
	 * 获取规划的路线
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		
		// Hides the progress line for every outcome, including failure.
		mProgressbarLine.setVisibility(View.GONE);
		// Any error other than NO_ERROR ends here with the failure toast.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this,R.string.toast_msg_warking_router_search_failed,Toast.LENGTH_SHORT).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			// 起终点或途经点地址有岐义
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			WalkingRouteOverlay walk = new WalkingRouteOverlay(mBaiduMap);
			routeOverlay = walk;
			// Draws only the first route line returned and replaces routeOverlay, so the next
			// request removes this one.
			walk.setData(result.getRouteLines().get(0));
			walk.addToMap();
			walk.zoomToSpan();
			// Closes the bubble whose button asked for the route.
			mBaiduMap.hideInfoWindow();
		}
	}

    /**
     * 显示弹出Poi泡泡
     */
	private void showPoiPopContent(PoiInfo poi) {
		// Same two-step placement as the station bubble, but with a 25-pixel correction; a
		// 250-pixel-wide bubble, for example, shifts x by 100.
		if (poi != null) {
			//设置文字信息
			String name = poi.name;
			String address = poi.address;
			
			mPoiPopName.setText(name);
			mPoiPopAddress.setText(address);

			LatLng markerLatLng = poi.location;
			Point point = mBaiduMap.getProjection().toScreenLocation(markerLatLng);//获取目标点的屏幕坐标
			//下面的操作的主要目的是修复利用 showInfoWindow() 方法会导致信息窗口第一次出现时无文字显示的问题
			LatLng llInfo_tmp= mBaiduMap.getProjection().fromScreenLocation(point);//获取目标点的地理坐标
			InfoWindow mInfoWindow_tmp = new InfoWindow(mPoiPopview, llInfo_tmp, 0);//临时显示一下信息窗口
			mBaiduMap.showInfoWindow(mInfoWindow_tmp);//显示信息窗口
			mBaiduMap.hideInfoWindow();//隐藏掉
			
			point.x += mPoiPopview.getWidth()/2-25;//重新设定信息窗口的屏幕坐标X轴（将信息窗口显示在标注的上方中间）
			point.y -= mMarkerHeight;//重新设定信息窗口的屏幕坐标Y轴
			
			LatLng llInfo= mBaiduMap.getProjection().fromScreenLocation(point);//根据信息窗口的屏幕坐标获取此点的地理坐标
			InfoWindow mInfoWindow = new InfoWindow(mPoiPopview, llInfo, 0);//重新设定信息窗口的位置
			mBaiduMap.showInfoWindow(mInfoWindow);//显示信息窗
		}
	}
	
	
	
	/**
     * 隐藏键盘
     */
	 private void hideKeyBoard(){
		 ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).
		 	hideSoftInputFromWindow(
		 			mSearchInput.getWindowToken(),
		 			0);
	 }
	
	
	//---------- 查询我的位置 ----------//
	
	private void toggleMyLocation(){
		if (routeOverlay != null)
			routeOverlay.removeFromMap();
		// 下面的点击定位事件和往返服务规划事件，回调函数处理程序相同，但是转到的地方不同
		mMyLocationAnimationEnabled = true;//需要飞过去
		addMyLocation();
	}
	
	/**
	 * The result is handled in MyLocationListener, which stops the client again after one fix.
	 */
	private void addMyLocation(){
		mLocationClient.start();
	}
	
	/**
	 * 规划从我的位置到选中POI的路线
	*/
	private void searchPoiRouter(){

		if(mSelectedPoiItem!=null ){
			
			if (routeOverlay != null)
				routeOverlay.removeFromMap();
			
			Toast.makeText(this,R.string.toast_msg_searching_router,Toast.LENGTH_SHORT).show();
			
			if ("".equals(mCityName)) {// 定位我的位置
	        	mNeedUpdateMyGeo = true;
	        	mMyLocationAnimationEnabled = false;
	        	isPoi = "1";
	        	addMyLocation();
	        	
	        } else {
	        	mProgressbarLine.setVisibility(View.VISIBLE);
				PlanNode stNode = PlanNode.withLocation(mMyPoint);
				PlanNode enNode = PlanNode.withLocation(mSelectedPoiItem.location);
				mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
	        }
		}
	}
	//---------- 查询我的位置结束 ----------//
}
