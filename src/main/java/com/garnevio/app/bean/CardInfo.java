/*
 * Holds six string fields for a card trade record: place, trade amount, balance, trade date, card
 * number and account type. Each field has a plain getter and setter. Nothing parses or checks the
 * values, so amounts and dates stay in whatever text form they were given.
 */
package com.garnevio.app.bean;

public class CardInfo {

	private String where;
	private String trademoney;
	/**
	 * relBalance, iccardNo and acctType carry the same names as the fields of ReferMessage.
	 */
	private String relBalance;
	private String tradedate;
	private String iccardNo;
	private String acctType;

	public String getAcctType() {
		return acctType;
	}

	public void setAcctType(String acctType) {
		this.acctType = acctType;
	}

	public String getRelBalance() {
		return relBalance;
	}

	public void setRelBalance(String relBalance) {
		this.relBalance = relBalance;
	}

	public String getIccardNo() {
		return iccardNo;
	}

	public void setIccardNo(String iccardNo) {
		this.iccardNo = iccardNo;
	}

	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public String getTrademoney() {
		return trademoney;
	}

	public void setTrademoney(String trademoney) {
		this.trademoney = trademoney;
	}

	public String getTradedate() {
		return tradedate;
	}

	public void setTradedate(String tradedate) {
		this.tradedate = tradedate;
	}

}
