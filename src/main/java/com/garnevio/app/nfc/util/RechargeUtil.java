package com.garnevio.app.nfc.util;

import android.nfc.tech.IsoDep;
import android.util.Log;

import com.garnevio.app.nfc.checker.ChargeServiceResult;
import com.garnevio.app.nfc.checker.imp.ChargeServiceSocketImpl;

import java.util.HashMap;
import java.util.Map;

public class RechargeUtil {

	private static final String TAG = "RechargeUtil";

	/**
	 * Runs the top-up initialisation on the card: select DF01, verify the PIN, then send the init
	 * command. Returns an empty map if any step gets a failing status, so callers must check for
	 * missing keys. IsoDep I/O errors propagate to the caller.
	 */
	public static Map<String, String> initRecharge(byte[] resp, IsoDep card,
			String rechargeMoney) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		String terminalNo = "112233445566";
		// rechargeMoney is put into the command as given, between the fixed header and the
		// terminal number, so its length decides where every later field lands.
		String command = "805000020B01" + rechargeMoney + terminalNo + "10";
		try {
			// check the command whether to send successfully
			if (!IOUtil.checkResp(card
					.transceive(ByteUtils.toBytes("00A4000002DF01")))) {
				Log.e(TAG, "Failed to select file DF01.");
			} else {
				if (!IOUtil.checkResp(card
						.transceive(ByteUtils.toBytes("0020000003123456")))) {
					Log.e(TAG, "Failed to verify pin.");
				} else {
					Log.i(TAG, "Succeed to 验证PIN");

					Log.i(TAG, "command : " + command);
					// The init command is sent only after DF01 is selected and the PIN is
					// verified; the card reads it against that selection.
					byte[] bs = card.transceive(ByteUtils.toBytes(command));
					if (!IOUtil.checkResp(bs)) {
						Log.e(TAG, "Failed to Init For Load.");
					} else {
						Log.i(TAG, "Succeed to Init For Load.");
						// The response is read as hex, two characters per byte. Fields below need
						// at least 32 characters (16 bytes); a shorter response makes substring
						// throw StringIndexOutOfBoundsException.
						String respstr = ByteUtils.toHexString(bs);
						Log.i(TAG, "交易前余额: " + respstr.substring(0, 8));
						Log.i(TAG, "联机交易序号: " + respstr.substring(8, 12));
						Log.i(TAG, "秘钥版本号: " + respstr.substring(12, 14));
						Log.i(TAG, "算法标识: " + respstr.substring(14, 16));
						Log.i(TAG, "伪随机数: " + respstr.substring(16, 24));
						Log.i(TAG, "MAC1: " + respstr.substring(24, 32));
						// Offsets: 0-8 balance (4 bytes), 8-12 trade number (2), 12-14 key version
						// (1), 14-16 algorithm id (1), 16-24 random number (4), 24-32 MAC1 (4).
						// The map keys match the mobGroupAuth parameter names the values are later
						// passed as.
						map.put("cardOldBal", respstr.substring(0, 8));
						map.put("cardTradeNo", respstr.substring(8, 12));
						map.put("keyVersion", respstr.substring(12, 14));
						map.put("arithIndex", respstr.substring(14, 16));
						map.put("rndNumber2", respstr.substring(16, 24));
						map.put("mac1", respstr.substring(24, 32));
					}
				}

			}
		} catch (Exception e) {
			// Rethrown unchanged, so any failure reaches the caller with its original type.
			throw e;
		}
		return map;
	}

	/**
	 * check card status
	 * 
	 * @param chargeServiceSocketImpl
	 * @param methodName
	 * @param cardNo
	 * @return boolean
	 */
	public static boolean checkCardStatus(
			ChargeServiceSocketImpl chargeServiceSocketImpl,
			String methodName, String cardNo) {
		try {
			ChargeServiceResult result = chargeServiceSocketImpl
					.checkCardStatus(methodName, cardNo);
			// A null errorNo fails on unboxing. The NullPointerException is caught below and gives
			// false, as does any other exception.
			Long errorNo = result.getErrorNo();
			// Only error number 9 counts as a good status; every other value returns false.
			if (errorNo == 9) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * group verify
	 * 
	 * @param chargeServiceSocketImpl
	 * @param methodName
	 * @param asn
	 * @param acctType
	 *            accounts type
	 * @param password
	 * @return ChargeServiceResult
	 * @throws Exception
	 */
	public static ChargeServiceResult groupVerify(
			ChargeServiceSocketImpl chargeServiceSocketImpl,
			String methodName, String asn, String acctType, String password)
			throws Exception {
		ChargeServiceResult result = null;
		try {
			result = chargeServiceSocketImpl.groupVerify(methodName, asn,
					acctType, password);
		} catch (Exception e) {
			// Only the message is kept. The original exception type and stack trace are not
			// attached to the new Exception.
			throw new Exception(e.getMessage());
		}
		return result;
	}

	/**
	 * mobile tx board group authorization
	 * 
	 * @param chargeServiceSocketImpl
	 * @param methodName
	 * @param acctType
	 *            accounts type 1 show calory accounts 2 show cash accounts
	 * @param tradeId
	 *            trade id 4
	 * @param deptNo
	 *            bank dept 6
	 * @param termNo
	 *            mobile tx board termNo 6
	 * @param operNo
	 *            mobile operator Id 20
	 * @param cardNo
	 *            card number 19
	 * @param asn
	 *            asn 16
	 * @param cardType
	 *            card type 4
	 * @param password
	 * @param rndNumber2
	 *            random number 8
	 * @param cardTradeNo
	 *            card trade number 4
	 * @param cardOldBal
	 *            card balance 8
	 * @param tradeMoney
	 *            trade money 8
	 * @param tradeType
	 *            trade type 2 1 trade
	 * @param keyVersion
	 *            key version 2
	 * @param arithIndex
	 *            arithmetic indicator 2
	 * @param mac1
	 *            mac1 8
	 * @param hostDate
	 *            hostdate 8
	 * @param hostTime
	 *            hostime 6
	 * @return
	 * @throws Exception
	 */
	public static ChargeServiceResult mobGroupAuth(
			ChargeServiceSocketImpl chargeServiceSocketImpl,
			String methodName, String acctType, String tradeId, String deptNo,
			String termNo, String operNo, String cardNo, String asn,
			String cardType, String password, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney,
			String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) throws Exception {
		ChargeServiceResult result = null;
		try {
			result = chargeServiceSocketImpl.mobGroupAuth(methodName,
					acctType, tradeId, deptNo, termNo, operNo, cardNo, asn,
					cardType, password, rndNumber2, cardTradeNo, cardOldBal,
					tradeMoney, tradeType, keyVersion, arithIndex, mac1,
					hostDate, hostTime);
		} catch (Exception e) {
			// Only the message is kept. The original exception type and stack trace are not
			// attached.
			throw new Exception(e.getMessage());
		}
		return result;
	}

	/**
	 * mobile bank group authorization
	 * 
	 * @param chargeServiceSocketImpl
	 * @param methodName
	 * @param acctType
	 *            accounts type 1 show calory accounts 2 show cash accounts
	 * @param tradeId
	 *            trade id 4
	 * @param deptNo
	 *            bank dept 6
	 * @param termNo
	 *            mobile tx board termNo 6
	 * @param operNo
	 *            mobile operator Id 20
	 * @param cardNo
	 *            card number 19
	 * @param asn
	 *            asn 16
	 * @param cardType
	 *            card type 4
	 * @param password
	 * @param rndNumber2
	 *            random number 8
	 * @param cardTradeNo
	 *            card trade number 4
	 * @param cardOldBal
	 *            card balance 8
	 * @param tradeMoney
	 *            trade money 8
	 * @param tradeType
	 *            trade type 2 1 trade
	 * @param keyVersion
	 *            key version 2
	 * @param arithIndex
	 *            arithmetic indicator 2
	 * @param mac1
	 *            mac1 8
	 * @param hostDate
	 *            hostdate 8
	 * @param hostTime
	 *            hostime 6
	 * @return
	 * @throws Exception
	 */
	public static ChargeServiceResult mobGroupAuthBank(
			ChargeServiceSocketImpl chargeServiceSocketImpl,
			String methodName, String acctType, String tradeId, String deptNo,
			String termNo, String operNo, String cardNo, String asn,
			String cardType, String password, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney,
			String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) throws Exception {
		ChargeServiceResult result = null;
		try {
			result = chargeServiceSocketImpl.mobGroupAuthBank(methodName,
					acctType, tradeId, deptNo, termNo, operNo, cardNo, asn,
					cardType, password, rndNumber2, cardTradeNo, cardOldBal,
					tradeMoney, tradeType, keyVersion, arithIndex, mac1,
					hostDate, hostTime);
		} catch (Exception e) {
			// Only the message is kept. The original exception type and stack trace are not
			// attached.
			throw new Exception(e.getMessage());
		}
		return result;
	}

	/**
	 * check card status
	 * 
	 * @param chargeServiceSocketImpl
	 * @param methodName
	 * @param acctType
	 * @param tradeId
	 * @param deptNo
	 * @param termNo
	 * @param operNo
	 * @param cardNo
	 * @param asn
	 * @param cardType
	 * @param password
	 * @param rndNumber2
	 * @param cardTradeNo
	 * @param cardOldBal
	 * @param tradeMoney
	 * @param tradeType
	 * @param keyVersion
	 * @param arithIndex
	 * @param mac1
	 * @param hostDate
	 * @param hostTime
	 * @return ChargeServiceResult
	 */
	public static ChargeServiceResult checkCardStatus(
			ChargeServiceSocketImpl chargeServiceSocketImpl,
			String methodName, String acctType, String tradeId, String deptNo,
			String termNo, String operNo, String cardNo, String asn,
			String cardType, String password, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney,
			String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) {
		ChargeServiceResult result = null;
		try {
			// Only the card, terminal and transaction fields are forwarded. Returns null if the
			// call throws, so callers must null-check.
			result = chargeServiceSocketImpl.checkCardStatusNew(cardNo, deptNo,
					termNo, operNo, asn, rndNumber2, cardTradeNo, cardOldBal,
					tradeMoney, tradeType, keyVersion, arithIndex, mac1,
					hostDate, hostTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static ChargeServiceResult chargeDiscount(
			ChargeServiceSocketImpl chargeServiceSocketImpl,

			String methodName, String acctType, String tradeId, String deptNo,
			String termNo, String operNo, String cardNo, String asn,
			String cardType, String password, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney,
			String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) {
		ChargeServiceResult serviceResult = null;
		try {
			// tradeMoney is zero-padded to ten digits, e.g. 100 becomes "0000000100". Values over
			// ten digits come out longer. Returns null on any exception.
			serviceResult = chargeServiceSocketImpl.chargeDiscount("01", cardNo,
					acctType, "", password, termNo, String.format("%010d", tradeMoney), deptNo,
					operNo, hostDate, hostTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceResult;
	}

	public static ChargeServiceResult chargeDiscountReverse(
			ChargeServiceSocketImpl chargeServiceSocketImpl,

			String methodName, String acctType, String tradeId, String deptNo,
			String termNo, String operNo, String cardNo, String asn,
			String cardType, String password, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney,
			String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) {
		ChargeServiceResult serviceResult = null;
		try {
			// Returns null on any exception, so callers must null-check.
			serviceResult = chargeServiceSocketImpl.chargeDiscountReverse("01",
					cardNo, acctType, "", password, termNo, "0000000100",
					deptNo, operNo, hostDate, hostTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceResult;
	}

	public static ChargeServiceResult getDiscountBalance(
			ChargeServiceSocketImpl chargeServiceSocketImpl,

			String methodName, String acctType, String tradeId, String deptNo,
			String termNo, String operNo, String cardNo, String asn,
			String cardType, String password, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney,
			String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) {
		ChargeServiceResult serviceResult = null;
		try {
			// Returns null on any exception, so callers must null-check.
			serviceResult = chargeServiceSocketImpl.getAcctsBalance(cardNo,
					"00", password, tradeMoney, deptNo, operNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceResult;

	}

	public static ChargeServiceResult getRecord(
			ChargeServiceSocketImpl chargeServiceSocketImpl,

			String methodName, String acctType, String tradeId, String deptNo,
			String termNo, String operNo, String cardNo, String asn,
			String cardType, String password, String rndNumber2,
			String cardTradeNo, long cardOldBal, long tradeMoney,
			String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) {
		ChargeServiceResult serviceResult = null;
		try {
			// Returns null on any exception, so callers must null-check.
			serviceResult = chargeServiceSocketImpl.getRecord(cardNo, "00",
					password, tradeMoney, deptNo, operNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return serviceResult;
	}

}
