/*
 * Card data holder passed between Android components as a Parcelable: ten string fields plus an
 * int balance, each with a getter and setter. writeToParcel and CREATOR must use the same order:
 * name, data, no, cash, morin, ats, cashhex, phyno, balance, type, asn. A Parcel is read by
 * position, so the declaration order in the class does not matter.
 */
package com.garnevio.app.nfc;

import android.os.Parcel;
import android.os.Parcelable;

public class CardInfo implements Parcelable {

	/**
	 * Strings start null and the balance 0 until set; CREATOR also builds instances through this
	 * constructor.
	 */
	public CardInfo() {
	}

	String card_name;
	String card_data;
	public String getCard_asn() {
		return card_asn;
	}

	public void setCard_asn(String card_asn) {
		this.card_asn = card_asn;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	/**
	 * The only non-string field, written with writeInt between phyno and type.
	 */
	int card_balance;

	public int getCard_balance() {
		return card_balance;
	}

	public void setCard_balance(int card_balance) {
		this.card_balance = card_balance;
	}

	String card_type;
	String card_no;
	String card_cash;
	String card_morin;
	String card_ats;
	String card_cashhex;
	String card_phyno;
	String card_asn;
	
	public String getCard_ats() {
		return card_ats;
	}

	public String getCard_cash() {
		return card_cash;
	}

	public String getCard_cashhex() {
		return card_cashhex;
	}

	public String getCard_data() {
		return card_data;
	}

	public String getCard_morin() {
		return card_morin;
	}

	public String getCard_name() {
		return card_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public String getCard_phyno() {
		return card_phyno;
	}

	public void setCard_ats(String card_ats) {
		this.card_ats = card_ats;
	}

	public void setCard_cash(String card_cash) {
		this.card_cash = card_cash;
	}

	public void setCard_cashhex(String card_cashhex) {
		this.card_cashhex = card_cashhex;
	}

	public void setCard_data(String card_data) {
		this.card_data = card_data;
	}

	public void setCard_morin(String card_morin) {
		this.card_morin = card_morin;
	}

	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public void setCard_phyno(String card_phyno) {
		this.card_phyno = card_phyno;
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
	 * same position in both, or every later field is read shifted.
	 */
	public static final Parcelable.Creator<CardInfo> CREATOR = new Parcelable.Creator<CardInfo>() {

		@Override
		public CardInfo createFromParcel(Parcel source) {

			CardInfo cardInfo = new CardInfo();

			cardInfo.card_name = source.readString();
			cardInfo.card_data = source.readString();
			cardInfo.card_no = source.readString();
			cardInfo.card_cash = source.readString();
			cardInfo.card_morin = source.readString();
			cardInfo.card_ats = source.readString();
			cardInfo.card_cashhex = source.readString();
			cardInfo.card_phyno = source.readString();
			cardInfo.card_balance = source.readInt();
			cardInfo.card_type = source.readString();
			cardInfo.card_asn = source.readString();

			return cardInfo;
		}

		@Override
		public CardInfo[] newArray(int size) {
			return new CardInfo[size];
		}

	};

	public static Parcelable.Creator<CardInfo> getCreator() {
		return CREATOR;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.card_name);
		dest.writeString(this.card_data);
		dest.writeString(this.card_no);
		dest.writeString(this.card_cash);
		dest.writeString(this.card_morin);
		dest.writeString(this.card_ats);
		dest.writeString(this.card_cashhex);
		dest.writeString(this.card_phyno);
		dest.writeInt(this.card_balance);
		dest.writeString(this.card_type);
		dest.writeString(this.card_asn);
	}
}
