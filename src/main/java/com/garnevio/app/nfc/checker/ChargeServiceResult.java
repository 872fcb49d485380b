/*
 * A mutable holder with no logic of its own, since each field has only a plain getter and setter.
 * Every field starts as null, including the boxed Long fields, so a caller must check for null
 * before unboxing errorNo or tradeMoney.
 */
package com.garnevio.app.nfc.checker;

/**
 * 充值服务端应答：定长报文的错误号/错误信息、主机时间、MAC2、金额、卡状态，XML 报文的应答码/应答描述
 */
public class ChargeServiceResult {

	/**
	 * Boxed Long rather than long, so an error number that was never set stays null and can be
	 * told apart from zero.
	 */
	private Long errorNo;
	private String errorInfo;
	private String hostDate;
	private String hostTime;
	private String mac2;
	/**
	 * Boxed like errorNo: an amount that was never set is null, not 0.
	 */
	private Long tradeMoney;
	private String respCode;
	private String respDesc;
	/**
	 * Kept as a String, not a boolean, so its value is whatever text the setter was given.
	 */
	private String cardRegistered;

	public Long getErrorNo() {
		return errorNo;
	}

	public void setErrorNo(Long errorNo) {
		this.errorNo = errorNo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getHostDate() {
		return hostDate;
	}

	public void setHostDate(String hostDate) {
		this.hostDate = hostDate;
	}

	public String getHostTime() {
		return hostTime;
	}

	public void setHostTime(String hostTime) {
		this.hostTime = hostTime;
	}

	public String getMac2() {
		return mac2;
	}

	public void setMac2(String mac2) {
		this.mac2 = mac2;
	}

	public Long getTradeMoney() {
		return tradeMoney;
	}

	public void setTradeMoney(Long tradeMoney) {
		this.tradeMoney = tradeMoney;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}

	public String getCardRegistered() {
		return cardRegistered;
	}

	public void setCardRegistered(String cardRegistered) {
		this.cardRegistered = cardRegistered;
	}
}
