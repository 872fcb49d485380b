/*
 * Immutable shop record that moves between activities as a Parcelable, for example in the
 * "shop_list" extra that the map screen reads for marker positions. The constructor sets every
 * field, and the class only reads them afterwards.
 */
package com.garnevio.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商户信息：编号、名称、电话、地址、经纬度和图标路径
 */
public class ShopInfo implements Parcelable {

	private int shopId;
	private String name;
	private String number;
	private String address;
	private double longitude;
	private double latitude;
	private String logoUrl;

	public ShopInfo(int shopId, String name, String number, String address,
			double longitude, double latitude, String logoUrl) {
		this.shopId = shopId;
		this.name = name;
		this.number = number;
		this.address = address;
		this.longitude = longitude;
		this.latitude = latitude;
		this.logoUrl = logoUrl;
	}

	public int getShopId() {
		return shopId;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getAddress() {
		return address;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in createFromParcel; swapping longitude and
	 * latitude on one side would put every marker in the wrong place without any error.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(shopId);
		dest.writeString(name);
		dest.writeString(number);
		dest.writeString(address);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(logoUrl);
	}

	public static final Parcelable.Creator<ShopInfo> CREATOR = new Parcelable.Creator<ShopInfo>() {

		@Override
		public ShopInfo createFromParcel(Parcel source) {
			// Java evaluates the arguments left to right, so the reads consume the parcel in the
			// order writeToParcel wrote it, longitude before latitude as the constructor expects.
			return new ShopInfo(source.readInt(), source.readString(),
					source.readString(), source.readString(),
					source.readDouble(), source.readDouble(),
					source.readString());
		}

		@Override
		public ShopInfo[] newArray(int size) {
			return new ShopInfo[size];
		}
	};
}
