/*
 * Displays a shop passed as the "shop_info" Parcelable together with its "shop_icon" bitmap. It
 * fetches that shop's goods by shopId and fills the ListView through GoodsListViewAdapter. Tapping
 * a good opens ShowGoodsActivity with that HaGoods. The call icon dials the shop's number, and the
 * location icon opens MapActivity.
 */
package com.garnevio.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.adapter.GoodsListViewAdapter;
import com.garnevio.app.bean.HaGoods;
import com.garnevio.app.bean.ShopInfo;
import com.garnevio.app.utils.ActionBarInflater;
import com.garnevio.app.utils.HttpClientUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 商铺详情界面
 */
public class ShopInfoActivity extends Activity implements
		View.OnClickListener ,AdapterView.OnItemClickListener {
	private TextView tv_shop_name, tv_shop_number, tv_shop_address;
	private ImageView iv_shop_icon, iv_shop_location, iv_shop_call;
	private Bitmap icon;
	private ShopInfo info;
	ListView goodsListView;
	protected GoodsListViewAdapter adapter;
	/**
	 * Shared by the network callback and onItemClick. The adapter is built on this same list, so
	 * list positions index it directly.
	 */
	private List<HaGoods> dataList = new ArrayList<HaGoods>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopinfo);
		// Must not be null: initWidget and getShopsGoodsData both dereference it.
		info = getIntent().getParcelableExtra("shop_info");
		icon = getIntent().getParcelableExtra("shop_icon");
		initWidget();
		initWidgetListener();
		// 初始化actionbar
		ActionBarInflater.inflate(this, R.layout.actionbar_shopinfo,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						default:
							break;
						}
					}
				}, R.id.iv_title_back, R.id.iv_title_collect,
				R.id.tv_title_label);
		// Called after initWidget, because the success callback sets the adapter on goodsListView.
		getShopsGoodsData();
	}

	private void initWidgetListener() {
		iv_shop_location.setOnClickListener(this);
		iv_shop_call.setOnClickListener(this);
		goodsListView.setOnItemClickListener(this);
	}

	private void initWidget() {
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_shop_number = (TextView) findViewById(R.id.tv_shop_number);
		tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
		iv_shop_icon = (ImageView) findViewById(R.id.iv_shop_icon);
		iv_shop_location = (ImageView) findViewById(R.id.iv_shop_location);
		iv_shop_call = (ImageView) findViewById(R.id.iv_shop_call);
		goodsListView = (ListView) findViewById(R.id.goods_list);
		tv_shop_name.setText(info.getName());
		tv_shop_number.setText(info.getNumber());
		tv_shop_address.setText(info.getAddress());
		iv_shop_icon.setImageBitmap(icon);
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_likedetail);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_flip:
			finish();
			break;
		case R.id.iv_shop_call:// 拨打商铺电话
			// ACTION_CALL places the call directly instead of opening the dialer, which requires
			// the CALL_PHONE permission.
			Intent intentCall = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + info.getNumber()));
			startActivity(intentCall);
			break;
		case R.id.iv_shop_location:// 查看商铺位置
			Intent intentLocation = new Intent(this, MapActivity.class);
			ArrayList<ShopInfo> shopList = new ArrayList<ShopInfo>();
			// The map receives five references to the same shop.
			for (int i = 0; i < 5; i++) {
				shopList.add(info);
			}
			intentLocation.putExtra("longitude", info.getLongitude());
			intentLocation.putExtra("latitude", info.getLatitude());
			intentLocation.putParcelableArrayListExtra("shop_list", shopList);
			startActivity(intentLocation);
			break;
		}
	}
	private void getShopsGoodsData() {
		RequestParams params = new RequestParams();
		params.put("shopId", info.getShopId());
		HttpClientUtil.postJson(
				"view/eoop/hamk/manage/getShopsGoods.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// Integer.decode also accepts hex and octal, so "010" becomes 8. The
							// count only decides whether parsing happens; the loop runs over
							// data.length().
							int count = Integer.decode(response.get("count")
									.toString());
							// When the count is zero or less, dataList and the adapter keep their
							// previous contents.
							if (count > 0) {
								// The list is cleared before refilling, so a repeated response
								// does not duplicate goods.
								dataList.clear();
								JSONArray data = (JSONArray) response
										.get("data");

								for (int i = 0; i < data.length(); i++) {

									JSONObject messageJson = data
											.getJSONObject(i);
									// A missing key throws JSONException, and a non-numeric id or
									// shopid throws NumberFormatException. Either one stops the
									// loop and skips setting the adapter, while items already
									// added stay in dataList.
									String id = messageJson.get("id").toString();

									String shopid = messageJson.get("shopid")
											.toString();

									String name = messageJson.get("name")
											.toString();

									String ms = messageJson.get("ms")
											.toString();

									String price = messageJson.get("price")
											.toString();

									String pic = messageJson.get("pic")
											.toString();
									String content = messageJson.get("content")
											.toString();

									HaGoods haGoods = new HaGoods();
									haGoods.setId(Integer.decode(id));
									haGoods.setShopid(Integer.decode(shopid));
									haGoods.setName(name);
									haGoods.setMs(ms);
									// Price text is parsed as a double, so "12.5" becomes 12.5;
									// non-numeric text throws NumberFormatException.
									haGoods.setPrice(Double.valueOf(price));
									haGoods.setContent(content);
									haGoods.setPic(pic);

									dataList.add(haGoods);
								}

								// Each successful load replaces the adapter instead of notifying
								// the old one.
								adapter = new GoodsListViewAdapter(
										ShopInfoActivity.this, dataList);
								goodsListView.setAdapter(adapter);
							}
						} catch (NumberFormatException e1) {
							e1.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes dataList, which backs the current adapter.
		HaGoods haGoods = dataList.get(position);
		Intent intent = new Intent(this, ShowGoodsActivity.class);
		intent.putExtra("haGoods", haGoods);
		startActivity(intent);

	}

}
