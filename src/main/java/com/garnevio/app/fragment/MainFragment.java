/*
 * Builds the home screen: an advert carousel with page dots, a guess-you-like list filled from the
 * server, and buttons that open the card loss, NFC recharge and bike screens. Both lists come from
 * JSON posts. Their success handlers refill mAdvertList or dataList, then rebuild the pager or the
 * list adapter. onCreateView sends both requests and wires the widgets, and onResume sends them
 * again. A Handler advances the pager on a timer while isRunning is true. The host activity must
 * implement CallBack, whose drawer the drawer icon opens.
 */
package com.garnevio.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnevio.app.R;
import com.garnevio.app.activity.CityACardItem2Activity;
import com.garnevio.app.activity.PublicBikeActivity;
import com.garnevio.app.activity.WebActivity;
import com.garnevio.app.adapter.AdvertPagerAdapter;
import com.garnevio.app.adapter.GuessYouLikeAdapter;
import com.garnevio.app.application.BaseApplication;
import com.garnevio.app.bean.HaAdvert;
import com.garnevio.app.bean.HaLike;
import com.garnevio.app.listener.ViewPagerListener;
import com.garnevio.app.nfc.StartNfcActivityNew;
import com.garnevio.app.ui.DrawerControllerImageView;
import com.garnevio.app.utils.HttpClientUtil;
import com.garnevio.app.utils.ListViewUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The same list object is cleared and refilled on each successful load, and the pager adapter
	 * is built over it.
	 */
	private List<HaAdvert>	mAdvertList	= new ArrayList<HaAdvert>();
	/**
	 * Backs both the list adapter and onItemClick, so a row position indexes it directly.
	 */
	private List<HaLike> dataList = new ArrayList<HaLike>();
	private ViewPager mViewPager;
	private LinearLayout mPointGroup;

	private DrawerControllerImageView iv_drawer_controller;
	private CallBack callBack;
	private ViewPagerListener mListener;
	
	protected GuessYouLikeAdapter adapter;
	
	private View mView;
	private ListView mLv_guess_you_like;
	
	private Button btnRecharge;			//充值
	private Button btn_loss;			// 挂失和恢复卡
	private Button btnBike;				// 自助取车
	
	private static MainFragment fragment;
	
	/**
	 * A static field keeps one instance for the process, so every caller gets the same fragment,
	 * with its lists and handler.
	 */
	public static MainFragment getInstance(){
		if(fragment == null){
			fragment = new MainFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getAdvertAllData runs before initWidget. Its success handler reaches initAdvertWidget,
		// which needs mPointGroup and mViewPager from initWidget. initListener reads callBack,
		// which onAttach sets earlier in the fragment lifecycle.
		mView = inflater.inflate(R.layout.fragment_main, null);
		
		// 获取广告数据
		getAdvertAllData();
		// 初始化控件
		initWidget(mView);
		// 初始话监听器
		initListener();
		// 开启广告轮播
		startAdvertScroll();
		
		// 初始化猜你喜欢列表
		initGuessYouLikeListView();
		// 获取猜你喜欢数据
		getLikeAllData();

		return mView;
	}
	
	private void getAdvertAllData() {
		HttpClientUtil.postJson("view/eoop/hamk/manage/getAdvertAllData.action", null, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Integer.decode also accepts signed and 0x forms. A count of 0 or less leaves
					// the old adverts and dots in place.
					int count = Integer.decode(response.get("count").toString());
					if (count > 0) {
						mAdvertList.clear();
						JSONArray data = (JSONArray) response.get("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject messageJson = data.getJSONObject(i);

							String id = messageJson.get("id").toString();
							String title = messageJson.get("title").toString();
							String pic = messageJson.get("pic").toString();
							String content = messageJson.get("content").toString();
							HaAdvert haAdvert = new HaAdvert();
							// A non-numeric id throws NumberFormatException, caught below. The
							// list then keeps the adverts read so far, and the dots and pager are
							// not rebuilt.
							haAdvert.setId(Integer.decode(id));
							haAdvert.setContent(content);
							haAdvert.setTitle(title);
							haAdvert.setPic(pic);
							mAdvertList.add(haAdvert);
						}
						// Dots and pager are rebuilt only after the whole array has been read.
						initAdvertWidget();
					}

				} catch (NumberFormatException | JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initGuessYouLikeListView() {
		mLv_guess_you_like.setFocusable(false);
		mLv_guess_you_like.setOnItemClickListener(this);
	}

	private void getLikeAllData() {
		HttpClientUtil.postJson("view/eoop/hamk/manage/getLikeAllData.action", null, new JsonHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// As with adverts, a count of 0 or less keeps the current list and adapter.
					int count = Integer.decode(response.get("count").toString());
					if (count > 0) {
						dataList.clear();
						JSONArray data = (JSONArray) response.get("data");
						for (int i = 0; i < data.length(); i++) {
							JSONObject messageJson = data.getJSONObject(i);

							String id = messageJson.get("id").toString();
							String title = messageJson.get("title").toString();
							String salesnum = messageJson.get("salesnum").toString();
							String price = messageJson.get("price").toString();
							String content = messageJson.get("content").toString();
							String pic = messageJson.get("pic").toString();
							String yhxx = messageJson.get("yhxx").toString();
							String beiz = messageJson.get("beiz").toString();

							HaLike haLike = new HaLike();
							haLike.setId(Integer.decode(id));
							haLike.setTitle(title);
							// price goes through Double.valueOf and salesnum through
							// Integer.decode. A bad value in either ends the loop with the earlier
							// rows kept and no new adapter set.
							haLike.setPrice(Double.valueOf(price));
							haLike.setSalesnum(Integer.decode(salesnum));
							haLike.setContent(content);
							haLike.setPic(pic);
							haLike.setYhxx(yhxx);
							haLike.setBeiz(beiz);

							dataList.add(haLike);
						}
						// Each load makes a new adapter over the same dataList. The list height is
						// then set from its rows.
						adapter = new GuessYouLikeAdapter(getActivity(), dataList);
						mLv_guess_you_like.setAdapter(adapter);
						
						ListViewUtils.setListViewHeightBasedOnChildren(mLv_guess_you_like);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The first page change comes after 2 s; handleMessage then repeats every 3 s while isRunning
	 * is true. A chain still queued from an earlier view is dropped, so only one runs.
	 */
	private void startAdvertScroll() {
		isRunning = true;
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, 2000);
	}

	private void initWidget(View view) {
		// Fills the fields that initListener and initAdvertWidget read later, so it must run
		// before them.
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		mPointGroup = (LinearLayout) view.findViewById(R.id.ll_point_group);
		iv_drawer_controller = (DrawerControllerImageView) view.findViewById(R.id.iv_drawer_controller);
		mLv_guess_you_like = (ListView) view.findViewById(R.id.lv_guess_you_like);

		mViewPager.setCurrentItem(1073741823);

		btnRecharge = (Button) view.findViewById(R.id.btn_recharge);
		btn_loss = (Button) view.findViewById(R.id.btn_loss);
		btnBike = (Button) view.findViewById(R.id.btn_bike);
	}
	
	/**
	 * Draws one dot per advert with only the first enabled; a new ViewPagerListener is handed the
	 * dot group to switch them on page changes, starting from the first dot, as a new adapter starts
	 * the pager on page 0. The dots come before the adapter, since on a revisit the pager selects its
	 * restored page as soon as the adapter is set.
	 */
	private void initAdvertWidget() {
		// 初始化原点
		mPointGroup.removeAllViews();		// 先移除所有点
		for (int i = 0; i < mAdvertList.size(); i++) {
			ImageView point = new ImageView(BaseApplication.getAppContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins in LayoutParams are in pixels, so the dots sit 20 px apart whatever the
			// screen density.
			params.leftMargin = 20;
			point.setLayoutParams(params);// 设置宽高
			point.setBackgroundResource(R.drawable.point_selector);// 设置图片
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			mPointGroup.addView(point);// 添加原点
		}
		mListener = new ViewPagerListener(getActivity(), mViewPager, mPointGroup);
		mViewPager.setOnPageChangeListener(mListener);
		mViewPager.setAdapter(new AdvertPagerAdapter(getActivity(), mAdvertList));
	}

	private void initList() {

	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// All three buttons share this fragment's onClick, which tells them apart by id.
		btn_loss.setOnClickListener(this);

		// The drawer image view is registered as the drawer's listener, so it must implement
		// DrawerLayout.DrawerListener.
		callBack.getDrawerLayout().setDrawerListener(iv_drawer_controller);

		btnRecharge.setOnClickListener(this);
		btnBike.setOnClickListener(this);
		
		iv_drawer_controller.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.getDrawerLayout().openDrawer(Gravity.START);
			}
		});
	}

	/**
	 * Set by startAdvertScroll and cleared by onDestroy. The handler checks it only after moving
	 * the page, so one queued message still advances the pager once more.
	 */
	private boolean	isRunning	= false;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, and
	 * handleMessage runs there.
	 */
	private Handler	handler		= new Handler() {

									@Override
									public void handleMessage(Message msg) {
										// 切换到下一个页面
										mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
										// Re-posting only while isRunning is true is what ends the
										// chain after onDestroy.
										if (isRunning) {
											handler.sendEmptyMessageDelayed(0, 3000);/* 每隔3秒切换页面 */
										}
									}
								};

	@Override
	public void onDestroy() {
		/* 停止广告轮播 */
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the host activity implements CallBack.
		callBack = (CallBack) activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_loss) {// 点击挂失和恢复卡
			Intent intent = new Intent(getActivity(), CityACardItem2Activity.class);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_recharge) {
			Intent intent = new Intent(getActivity(), StartNfcActivityNew.class);
			// Tells the NFC screen it was opened from here.
			intent.putExtra("isFromStartActivity", true);
			startActivity(intent);
		}else if (v.getId() == R.id.btn_bike) {
			Intent intent = new Intent(getActivity(), PublicBikeActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 回调函数，用于打开或者关闭DrawerLayout
	 */
	public interface CallBack {

		/**
		 * Supplies the host's drawer layout, used once for the listener and on each tap of the
		 * drawer icon.
		 */
		public DrawerLayout getDrawerLayout();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes dataList, which backs the adapter currently set.
		HaLike haLike = dataList.get(position);
		Intent intent = new Intent(getActivity(), WebActivity.class);
		// Passing the object as an extra requires HaLike to be Serializable or Parcelable.
		intent.putExtra("haLike", haLike);
		startActivity(intent);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads both lists each time the fragment resumes, including right after onCreateView.
		getLikeAllData();
		getAdvertAllData();
	}

}
