/*
 * Shows a list of nearby shops that is driven by the device location. onCreateView initialises the
 * Baidu map SDK, binds widgets and listeners, starts the Baidu location client and attaches an
 * empty list to the adapter. Each location fix reaches onReceiveLocation, which stores longitude
 * and latitude and calls getShopList. getShopList turns the four filter labels and the keyword
 * into request values and starts a GetShopsThread. The thread reports back through
 * GetShopsCallBack, which switches to the UI thread and replaces the list through updateListView.
 * The coordinates, shopList and onceLoad are shared across these steps, and the search button
 * reruns getShopList with the current filters.
 */
package com.garnevio.app.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.geniuseoe2012.lazyloaderdemo.cache.ImageLoader;
import com.garnevio.app.R;
import com.garnevio.app.activity.MapActivity;
import com.garnevio.app.activity.dialog.ProgressDialogInflater;
import com.garnevio.app.adapter.ShopListAdapter;
import com.garnevio.app.app.ConnectConfig;
import com.garnevio.app.bean.ShopInfo;
import com.garnevio.app.listener.ShopFragmentListener;
import com.garnevio.app.thread.BaseThread;
import com.garnevio.app.thread.GetShopsThread;

import java.util.ArrayList;

/**
 * 商户列表的Fragment
 */
public class ShopFragment extends Fragment implements View.OnClickListener,
		BDLocationListener {
	// 单例该Fragment
	private static ShopFragment fragment = null;

	/**
	 * Lazily creates one shared instance, so every caller of this method gets the same fragment
	 * together with its list, coordinates and onceLoad state.
	 */
	public static ShopFragment getInstance() {
		if (fragment == null) {
			fragment = new ShopFragment();
		}
		return fragment;
	}

	// Fragment视图
	private View view;
	// 商户列表
	private ListView lv_shop_list;
	// 四个筛选分类
	private TextView tv_shop_sort, tv_shop_category, tv_shop_arround,
			tv_shop_discount;
	// 搜索框
	private EditText et_keyword;
	// 搜索按钮
	private Button iv_search;

	// 抽屉开关
	private ImageView iv_drawer_controller;
	private TextView tv_title_label;

	// 百度定位服务
	private LocationClient mLocClient;// 定位服务的客户端。宿主程序在客户端声明此类，并调用，目前只支持在主线程中启动
	private Resources res;// fragment获取资源的根元素
	private ImageView iv_location; // 定位按钮

	// 后台线程回调监听器
	private GetShopsCallBack threadCallBack;

	// 商户List、适配器
	private ArrayList<ShopInfo> shopList;;
	/**
	 * The item click listener keeps its own reference to the list, so any list replacement must
	 * reach both objects.
	 */
	private ShopListAdapter adapter;
	private ShopFragmentListener.ShopFragmentOnItemClickListener listItemListener;

	// 获取附近商户的经纬度
	private double longitude;
	/**
	 * Both coordinates stay 0 until the first fix; they are then sent with every shop request and
	 * passed to the adapter and to MapActivity.
	 */
	private double latitude;

	// 默认的商户列表页码（搜索后的结果另算）
	private int page = 1;
	// 附近分类是否是第一次加载
	private boolean onceLoad = true;

	// 监听器、吐丝
	private ShopFragmentListener listener;
	private Toast mToast;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 使用百度地图必须首先初始化
		SDKInitializer.initialize(getActivity().getApplicationContext());
		view = inflater.inflate(R.layout.fragment_shoplist, null);
		res = getResources();
		// Created before locate() so that any getShopList call started by a location fix already
		// has a callback to report to.
		threadCallBack = new GetShopsCallBack();
		initWidget();
		initListener();
		locate();
		initListView();
		return view;
	}

	/**
	 * 初始化商家列表控件
	 */
	private void initListView() {
		shopList = new ArrayList<ShopInfo>();
		adapter = new ShopListAdapter(getActivity(), shopList);
		// The inner-class creation needs listener to be non-null, so initListener must run before
		// this method, as it does in onCreateView.
		listItemListener = listener.new ShopFragmentOnItemClickListener(
				shopList);
		lv_shop_list.setOnItemClickListener(listItemListener);
		lv_shop_list.setAdapter(adapter);
		lv_shop_list.setOnScrollListener(mScrollListener);
	}

	/**
	 * LazyLoad加载适配器的回调滑动监听器
	 */
	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		/**
		 * 滑动状态的监听回调
		 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A fling sets the adapter's busy flag, and idle or touch scrolling clears it; the
			// notifyDataSetChanged call below makes the list rebind its rows under the new flag.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				adapter.setFlagBusy(false);
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				adapter.setFlagBusy(true);
				break;
			default:
				break;
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	/**
	 * 开启定位
	 */
	private void locate() {
		// This dialog stays open until onReceiveLocation closes it.
		ProgressDialogInflater.showDialog(getActivity(), "正在定位...");
		// 视图重建时先停掉上一个视图的定位客户端
		if (mLocClient != null) {
			// Stops the client left over from an earlier view before a new one replaces it.
			mLocClient.stop();
		}
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		// The scan span is in milliseconds: 1 800 000 ms is 30 minutes. Each periodic fix runs
		// onReceiveLocation again and so reloads the list.
		option.setScanSpan(1800000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// Asks for a fix right away instead of waiting for the first scan interval.
		mLocClient.requestLocation();

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		listener = new ShopFragmentListener(this);
		ShopFragmentListener.ShopFragmentOnClickListener onClickListener = listener.new ShopFragmentOnClickListener();
		// 筛选分类的监听器
		tv_shop_sort.setOnClickListener(onClickListener);
		tv_shop_category.setOnClickListener(onClickListener);
		tv_shop_arround.setOnClickListener(onClickListener);
		tv_shop_discount.setOnClickListener(onClickListener);
		// 搜索按钮监听器
		iv_search.setOnClickListener(this);
		iv_location.setOnClickListener(this);
	}

	/**
	 * 初始化Fragment控件视图
	 */
	private void initWidget() {
		tv_shop_sort = (TextView) view.findViewById(R.id.tv_shop_sort);
		tv_shop_category = (TextView) view.findViewById(R.id.tv_shop_category);
		tv_shop_arround = (TextView) view.findViewById(R.id.tv_shop_arround);
		tv_shop_discount = (TextView) view.findViewById(R.id.tv_shop_discount);
		et_keyword = (EditText) view.findViewById(R.id.et_keyword);
		lv_shop_list = (ListView) view.findViewById(R.id.lv_shop_list);
		iv_search = (Button) view.findViewById(R.id.iv_search);
		iv_location = (ImageView) view.findViewById(R.id.iv_location);
		tv_title_label = (TextView) view.findViewById(R.id.tv_title_label);

		iv_drawer_controller = (ImageView) view
				.findViewById(R.id.iv_drawer_controller);

		tv_title_label.setText("商户");
	}

	/**
	 * 在UI线程上更新ListView上的内容
	 */
	private void updateListView(ArrayList<ShopInfo> shopList) {

		// Replaces the reference instead of filling the old list, so the adapter and the item
		// listener have to be handed the new list as well. The location is set first, so rows are
		// rebound with current coordinates.
		this.shopList = shopList;
		adapter.setLocation(longitude, latitude);
		adapter.updateData(this.shopList);
	    listItemListener.updateData(this.shopList);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_search:
				getShopList();
				break;
			case R.id.iv_location:
				Intent intent = new Intent(getActivity(),MapActivity.class);
				intent.putExtra("longitude",longitude);
				intent.putExtra("latitude",latitude);
				// Before the first result arrives, this is the empty list created in initListView.
				intent.putParcelableArrayListExtra("shop_list",shopList);
				startActivity(intent);
			     break;
		default:
			break;
		}

	}

	/**
	 * 根据不同的筛选分类选择开启线程获取商户列表
	 */
	public void getShopList() {

		// The filter TextViews hold the label the user picked, and those labels are parsed back
		// into request values below.
		String arround = tv_shop_arround.getText().toString().trim();
		String category = tv_shop_category.getText().toString().trim();
		String discount = tv_shop_discount.getText().toString().trim();
		String sort = tv_shop_sort.getText().toString().trim();
		String keyWord = et_keyword.getText().toString().trim();
		// An empty or whitespace-only keyword is sent as null.
		if (TextUtils.isEmpty(keyWord)) {
			keyWord = null;
		}

		// 解析各个筛选分类的名称，并转换为字段名称，以方便后台解析
		switch (arround) {
		case "附近":
			arround = "0";
			break;
		case "200米":
			arround = "200";
			break;
		case "500米":
			arround = "500";
			break;
		case "1500米":
			arround = "1500";
			break;
		case "2000米":
			arround = "2000";
			break;
		default:
			break;
		}

		// The placeholder label "优惠" means no filter and is sent as null; the two explicit choices
		// map to "0" and "1".
		switch (discount) {
		case "优惠":
			discount = null;
			break;
		case "无优惠券":
			discount = "0";
			break;
		case "有优惠券":
			discount = "1";
			break;
		default:
			break;
		}

		// Each sort label maps to a field name, and "智能排序" becomes null.
		switch (sort) {
		case "人均最高":
			sort = "type";
			break;
		case "人气最高":
			sort = "name";
			break;
		case "口味最佳":
			sort = "number";
			break;
		case "智能排序":
			sort = null;
			break;
		case "评价最好":
			sort = "address";
			break;
		default:
			break;
		}

		// Only the placeholder "类型" becomes null; any chosen category is sent as its label text.
		switch (category) {
		case "类型":
			category = null;
			break;
		default:
			break;
		}

		// On the first call only, this overrides the radius found above, including "0" from "附近".
		// The label is also rewritten, so later calls parse "200米" and get "200".
		if (onceLoad) {
			onceLoad = false;
			arround = "200";
			tv_shop_arround.setText("200米");
		}

		// Each call starts a new thread, and its result arrives asynchronously through
		// threadCallBack.
		new GetShopsThread(page, keyWord, arround, category, discount, sort,
				longitude, latitude, threadCallBack).start();
	}

	/*----------------------------------------------------------------------
	 * 定位的回调
	 *----------------------------------------------------------------------
	 */
	@Override
	public void onDestroy() {
		// Clears the adapter's image cache and stops the location client, so no further fixes
		// arrive after destruction.
		ImageLoader imageLoader = adapter.getImageLoader();
		if (imageLoader != null) {
			imageLoader.clearCache();
		}
		if(mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A fix can arrive after the fragment is detached; in that case getActivity() is null and
		// the fix is ignored.
		if (this.getActivity() != null) {
			// Closes the locating dialog and opens a second one for the shop request, which
			// GetShopsCallBack closes.
			ProgressDialogInflater.destroyDialog();
			if (location != null) {
				showToast("定位成功");
				ProgressDialogInflater.showDialog(getActivity(), "正在获取附近商户");
				longitude = location.getLongitude();//定位的经度
				latitude = location.getLatitude();//定位的纬度
				getShopList();
			} else {
				showToast("定位失败");
			}
		}
	}

	/**
	 * getActivity()返回的是当前显示的Fragment对应的Activity
	 * 
	 * @param text 提示文字
	 */
	private void showToast(String text) {
		// One Toast is reused, so a new message replaces the text already shown instead of queuing
		// behind it.
		if (mToast == null) {
			mToast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	/*--------------------------------------------------------------------
	 * 后台线程回调
	 *--------------------------------------------------------------------
	 */
	private class GetShopsCallBack implements BaseThread.CallBack {
		@Override
		public void onResult(final boolean isSucceed, final int code,
				final String reason, final Bundle data) {
			// onResult runs on the worker thread. It returns early if the fragment is detached;
			// otherwise it posts the view updates to the UI thread.
			if (ShopFragment.this.getActivity() == null) {
				return;
			}
			ShopFragment.this.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ProgressDialogInflater.destroyDialog();
					// newList starts empty, so any failure clears the list. Three known codes show
					// the same message, and any other failure code clears the list without a
					// message.
					ArrayList<ShopInfo> newList = new ArrayList<ShopInfo>();
					String msg = "该范围内无商户";
					if (isSucceed) {
						showToast("获取附近商户成功");
						newList = data.getParcelableArrayList("shop_list");
					} else if (code == ConnectConfig.Code.CODE_CONNECTED) {
						showToast(msg);
					} else if (code == ConnectConfig.Code.CODE_INTERNET_ERROR) {
						showToast(msg);
					} else if (code == ConnectConfig.Code.CODE_SERVER_ERROR) {
						showToast(msg);
					}
					ShopFragment.this.updateListView(newList);
				}
			});
		}
	}

}
