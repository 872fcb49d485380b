/*
 * Declares the calls to the charge service. Every method returns a ChargeServiceResult and may
 * throw any Exception, so a caller must handle both a failed call and a result that carries an
 * error. Amounts (cardOldBal, tradeMoney) are passed as long, and all other values as strings. The
 * authorisation calls share one block of card values: random number, card trade number, old
 * balance, amount, trade type, key version, algorithm index, MAC1, and host date and time.
 */
package com.garnevio.app.nfc.checker;

/**
 * 充值服务端接口（圈存鉴权、卡状态、账户充值与查询）
 */
public interface ChargeServiceSocket {

	ChargeServiceResult now() throws Exception;

	/**
	 * Unlike checkCardStatusNew, which takes the same card block, this call also takes methodName
	 * and tradeId.
	 */
	ChargeServiceResult mac1Auth(String methodName, String tradeId, String deptNo, String termNo, String operNo, String cardNo, String asn,
			String rndNumber2, String cardTradeNo, long cardOldBal, long tradeMoney, String tradeType, String keyVersion, String arithIndex, String mac1,
			String hostDate, String hostTime) throws Exception;

	ChargeServiceResult groupVerify(String methodName, String asn, String acctType, String password) throws Exception;

	ChargeServiceResult checkCardStatusNew(String cardNo, String deptNo, String termNo, String operNo, String asn, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney, String tradeType, String keyVersion, String arithIndex, String mac1,
			String hostDate, String hostTime) throws Exception;

	/**
	 * Takes exactly the same parameters as chargeDiscountReverse, so a reversal can be built from
	 * the values used for the charge.
	 */
	ChargeServiceResult chargeDiscount(String TRADETYPECODE, String cardNo, String acctType, String POSNO, String password, String termNo,
			String ACCTRECHARGE, String deptNo, String operNo, String hostDate, String hostTime) throws Exception;

	ChargeServiceResult chargeDiscountReverse(String TRADETYPECODE, String cardNo, String acctType, String POSNO, String password, String termNo,
			String ACCTRECHARGE, String deptNo, String operNo, String hostDate, String hostTime) throws Exception;

	/**
	 * getRecord has the same parameter list as this method.
	 */
	ChargeServiceResult getAcctsBalance(String cardNo, String TRADETYPECODE, String password, long tradeMoney, String deptNo, String operNo)
			throws Exception;

	ChargeServiceResult getRecord(String cardNo, String TRADETYPECODE, String password, long tradeMoney, String deptNo, String operNo)
			throws Exception;

	/**
	 * Has the same parameter list as mobGroupAuthBank, which adds acctType, cardType and password
	 * to the mac1Auth inputs.
	 */
	ChargeServiceResult mobGroupAuth(String methodName, String acctType, String tradeId, String deptNo, String termNo, String operNo,
			String cardNo, String asn, String cardType, String password, String rndNumber2, String cardTradeNo, long cardOldBal,
			long tradeMoney, String tradeType, String keyVersion, String arithIndex, String mac1, String hostDate, String hostTime)
			throws Exception;

	ChargeServiceResult mobGroupAuthBank(String methodName, String acctType, String tradeId, String deptNo, String termNo, String operNo,
			String cardNo, String asn, String cardType, String password, String rndNumber2, String cardTradeNo, long cardOldBal,
			long tradeMoney, String tradeType, String keyVersion, String arithIndex, String mac1, String hostDate, String hostTime)
			throws Exception;

	/**
	 * Takes only methodName and the card number, far fewer than checkCardStatusNew.
	 */
	ChargeServiceResult checkCardStatus(String methodName, String cardNo) throws Exception;
}
