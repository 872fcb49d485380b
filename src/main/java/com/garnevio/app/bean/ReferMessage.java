/*
 * Holds a card's balance, card number and account type as unparsed strings with plain getters and
 * setters. These three fields share their names with fields of CardInfo.
 */
package com.garnevio.app.bean;

public class ReferMessage {
	
	private String relBalance;
	private String acctType;
	private String iccardNo;
	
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
	
	
}
