/*
 * Builds request messages for a card-charging back end, sends each one over a new TCP socket, and
 * turns the reply into a ChargeServiceResult. There are two wire formats. mac1Auth, groupVerify
 * and checkCardStatus send fixed-width text made by formatParams and read replies at fixed
 * character offsets. The other remote calls send an XML envelope,
 * <SVC><SVCHEAD>…</SVCHEAD><SVCCONT>…</SVCCONT></SVC>, built with formatXmlParams, and read
 * replies through dom4j XPath in convertMobGroupAuthResponse. Each remote call reads socketAddr,
 * and some read socketPort, when it connects, so initialize or the setters must run first; now()
 * uses only the device clock.
 */
package com.garnevio.app.nfc.checker.imp;

import android.util.Log;

import com.garnevio.app.nfc.checker.ChargeServiceResult;
import com.garnevio.app.nfc.checker.ChargeServiceSocket;
import com.garnevio.app.nfc.util.AesUtils;
import com.garnevio.app.nfc.util.ByteUtils;
import com.garnevio.app.nfc.util.IOUtil;
import com.garnevio.app.nfc.util.UTF2GBK;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * mac1身份认证 组合鉴权
 */
public class ChargeServiceSocketImpl implements ChargeServiceSocket {

	private static final String TAG = "ChargeServiceSocketImpl";
	/**
	 * The ASCII bytes of this string are the AES key that checkGroupVerifyParam uses to encrypt
	 * the account password. Changing it changes the ciphertext the server receives, so it must
	 * match whatever key the server decrypts with.
	 */
	private static final String KEY_STRING = "REPLACE_WITH_32_BYTE_AES_KEY_XXX";
	/**
	 * Host for every remote call in this class. It stays null until initialize or setSocketAddr
	 * assigns it.
	 */
	private String socketAddr;
	/**
	 * Only mac1Auth, groupVerify, mobGroupAuth and mobGroupAuthBank connect on this port.
	 * checkCardStatus uses 8071, and the other XML calls use 9900, whatever this field holds.
	 */
	private int socketPort;

	/**
	 * Only stores the endpoint; nothing connects until a remote call runs, so a bad host or port
	 * shows up later as an exception from that call. Always returns true.
	 */
	public boolean initialize(String socketAddr, int socketPort) {
		this.socketAddr = socketAddr;
		this.socketPort = socketPort;
		return true;
	}

	/**
	 * Empty because no socket or stream outlives a single call, so there is nothing to release.
	 */
	public void uninitialize() {
	}

	/**
	 * Produces host date and time strings from the device clock without any network traffic, in
	 * the formats the request builders append as hostDate (8 chars) and hostTime (6 chars).
	 */
	@Override
	public ChargeServiceResult now() throws Exception {
		try {
			String hostDate = "";
			String hostTime = "";
			Calendar calendar = Calendar.getInstance();

			calendar.setTime(new Date());
			// Both strings come from the same Calendar instant, so date and time cannot disagree
			// across midnight as two separate clock reads could.
			hostDate = IOUtil.getTimeStamp(calendar.getTime(), "yyyyMMdd");
			hostTime = IOUtil.getTimeStamp(calendar.getTime(), "HHmmss");

			ChargeServiceResult result = new ChargeServiceResult();
			result.setHostDate(hostDate);
			result.setHostTime(hostTime);
			Log.i(TAG, "get Now: hostDate[" + hostDate + "],hostTime[" + hostTime + "]");

			// errorNo is set to 0 only when both strings are non-empty; otherwise it keeps
			// whatever value a new ChargeServiceResult starts with, and the result is still
			// returned rather than thrown.
			if (IOUtil.isNullOrEmpty(hostDate) || IOUtil.isNullOrEmpty(hostTime)) {
				Log.i(TAG, "hostDate or hostTime is null or empty.");
			} else {
				result.setErrorNo(0L);
			}
			return result;
		} catch (Exception e) {
			Log.i(TAG, "get new ERROR:" + e.getMessage());
			// Only the message is carried over, so the original exception type and stack trace are
			// lost to the caller.
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Sends a fixed-width MAC1 request on socketPort and reads the reply at fixed offsets through
	 * convertMac1AuthResponse. It returns a non-null result or throws an Exception.
	 */
	@Override
	public ChargeServiceResult mac1Auth(String methodName, String tradeId, String deptNo, String termNo, String operNo, String cardNo, String asn,
			String rndNumber2, String cardTradeNo, long cardOldBal, long tradeMoney, String tradeType, String keyVersion, String arithIndex, String mac1,
			String hostDate, String hostTime) throws Exception {
		Log.i(TAG, "begin to mac1Auth.");

		//check mac1Auth params
		String req = checkMac1AuthParam(methodName, tradeId, deptNo, termNo, operNo, cardNo, asn, rndNumber2, cardTradeNo, cardOldBal, tradeMoney, tradeType,
				keyVersion, arithIndex, mac1, hostDate, hostTime);
		// The field widths in checkMac1AuthParam add up to 170 characters before hostDate and
		// hostTime. With the 8-character date and 6-character time that now() yields, the request
		// is 184 characters, the same offset at which convertMac1AuthResponse starts reading mac2.
		Log.i(TAG, "the mac1Auth request length is " + req.length());
		Log.i(TAG, "the mac1Auth request is : " + req);

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			// A new connection is made for each call; no socket is pooled or reused between calls.
			Socket socket = new Socket(socketAddr, socketPort);
			// OutputStreamWriter without a charset encodes with the platform default, which is
			// UTF-8 on Android, so non-ASCII characters in fields take more than one byte on the
			// wire.
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			// Reads until read returns -1, so the reply is complete only when the server closes
			// its side of the connection. The 2048-char buffer sets the chunk size, not a limit on
			// reply length.
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			// Parsing happens before the streams are closed. A null here means the reply was empty
			// or did not fit the expected offsets, and it is turned into an exception below.
			result = convertMac1AuthResponse(sb.toString());
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "mac1Auth error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "mac1Auth error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		// Reached only when no exception occurred, so a null result always means the reply could
		// not be parsed.
		if (result == null) {
			Log.i(TAG, "mac1Auth error:Parse the response error.");
			throw new Exception("system Parse mac1Auth response error.");
		}

        Log.i(TAG, "end to mac1Auth.");
		return result;
	}

	/**
	 * Sends the method name, card ASN and account type as fixed-width fields, followed by the
	 * encrypted password, on socketPort. The reply goes through convertGroupVerifyResponse, which
	 * also extracts a trade amount.
	 */
	@Override
	public ChargeServiceResult groupVerify(String methodName, 
			String asn, String acctType, String password) throws Exception {
		Log.i(TAG, "begin to groupVerify.");
		Log.i(TAG, "socketAddr:" + socketAddr + ", socketPort:" + socketPort);
		getAcctsBalanceParam("", methodName, asn, 11L, acctType, password);
		// The request is 32 + 20 + 8 = 60 padded characters followed by the hex text of the AES
		// ciphertext, whose length depends on the password.
		String req = checkGroupVerifyParam(methodName, asn, acctType, password);
		Log.i(TAG, "groupVerify request: " + req);

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, socketPort);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			// Unlike mac1Auth, the reply layout here puts the error fields at offset 104, so each
			// fixed-width call needs its own converter.
			result = convertGroupVerifyResponse(sb.toString());
			
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "groupVerify error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "groupVerify error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			Log.i(TAG, "groupVerify error:Parse the response error.");
			throw new Exception("system Parse groupVerify response error.");
		}
        Log.i(TAG, "end to groupVerify.");
		return result;
	}
	
	/**
	 * Sends a CARDLEGALITYREQ XML request with BIPCODE 0016 to port 9900 and parses the reply with
	 * the shared XML converter.
	 */
	@Override
	public ChargeServiceResult checkCardStatusNew(String cardNo, String deptNo , String termNo 
			, String operNo 
			, String asn 
			, String rndNumber2 
			, String cardTradeNo 
			, long cardOldBal 
			, long tradeMoney 
			, String tradeType 
			, String keyVersion 
			, String arithIndex 
			, String mac1 
			, String hostDate 
			, String hostTime) throws Exception {
		
		 Log.i(TAG, "begin to checkCardStatusNew.");
		 // Every header value here is a string literal, so each call sends identical TRANSIDO,
		 // PROCID and PROCESSTIME values, unlike mobGroupAuth, which takes them from the clock.
		 String reqHead = "<SVCHEAD><ORIGDOMAIN>TY</ORIGDOMAIN><HOMEDOMAIN>01</HOMEDOMAIN><BIPCODE>0016</BIPCODE>"
		 		+ "<ACTIONCODE>0</ACTIONCODE><TRANSIDO>12212121212</TRANSIDO><PROCID>22222222222</PROCID>"
		 		+ "<PROCESSTIME>20150422140621</PROCESSTIME></SVCHEAD>";
		String req = CheckCardStatusXmlParam( cardNo,  deptNo ,  termNo 
				,  operNo 
				,  asn 
				,  rndNumber2 
				,  cardTradeNo 
				,  cardOldBal 
				,  tradeMoney 
				,  tradeType 
				,  keyVersion 
				,  arithIndex 
				,  mac1 
				,  hostDate 
				,  hostTime);
		// The body from CheckCardStatusXmlParam already carries its own <SVCCONT> wrapper; only
		// the outer <SVC> element and the header are added here.
		req = "<SVC>"+reqHead + req+ "</SVC>";
		Log.i(TAG, "the socket request length is " + req.length());

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, 9900);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			// The reply is decoded with the platform default charset, while mobGroupAuth and
			// mobGroupAuthBank decode as GBK; the two sets of calls can read the same bytes as
			// different text.
			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			result = convertMobGroupAuthResponse(sb.toString());
			
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "checkCardStatusNew error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "checkCardStatusNew error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		// A reply that is not well-formed XML does not reach this check, because the XML converter
		// returns a result carrying respCode 0900 instead of null; only an empty reply ends up
		// here.
		if (result == null) {
			Log.i(TAG, "mobGroupAuth error:Parse the response error.");
			throw new Exception("system Parse mobGroupAuth response error.");
		}
        Log.i(TAG, "end to mobGroupAuth.");
		return result;
	}
	
	/**
	 * Sends an ACCTRECHARGEREQ XML request with BIPCODE 0017 to port 9900.
	 */
	@Override
	public ChargeServiceResult chargeDiscount(String TRADETYPECODE 
			, String cardNo 
			, String acctType 
			, String POSNO 
			, String password 
			, String termNo 
			, String ACCTRECHARGE 
			, String deptNo 
			, String operNo 
			, String hostDate 
			, String hostTime) throws Exception {
		
		 Log.i(TAG, "begin to chargeDiscount.");
		 // The caller's host date and time are joined and used for all three header ids. With an
		 // 8-char date and 6-char time, TRANSIDO, PROCID and PROCESSTIME each carry the same
		 // 14-char string, so repeating a call with the same values repeats the ids.
		 String processTime = escapeXml(hostDate + hostTime);
		 String reqHead = "<SVCHEAD><ORIGDOMAIN>TY</ORIGDOMAIN><HOMEDOMAIN>01</HOMEDOMAIN><BIPCODE>0017</BIPCODE>"
			 		+ "<ACTIONCODE>0</ACTIONCODE><TRANSIDO>"+processTime+"</TRANSIDO><PROCID>"+processTime+"</PROCID>"
			 		+ "<PROCESSTIME>"+processTime+"</PROCESSTIME></SVCHEAD>";
		String req = chargeDiscountXmlParam( TRADETYPECODE 
										 , cardNo 
										 , acctType 
										 , POSNO 
										 , password 
										 , termNo 
										 , ACCTRECHARGE 
										 , deptNo 
										 , operNo 
										 , hostDate 
										 , hostTime);
		// Assembles the full envelope: <SVC>, the header, the <SVCCONT><ACCTRECHARGEREQ> body,
		// then </SVC>.
		req = "<SVC>"+reqHead + req+ "</SVC>";
		Log.i(TAG, "the socket request length is " + req.length());

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, 9900);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			result = convertMobGroupAuthResponse(sb.toString());
			
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "chargeDiscount error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "chargeDiscount error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			Log.i(TAG, "mobGroupAuth error:Parse the response error.");
			throw new Exception("system Parse mobGroupAuth response error.");
		}
        Log.i(TAG, "end to mobGroupAuth.");
		return result;
	}
	
	/**
	 * Sends an ACCTREVERSEREQ XML request with BIPCODE 0018 to port 9900. It takes the same
	 * arguments as chargeDiscount, but only the terminal, department, operator, date and time
	 * reach the body.
	 */
	@Override
	public ChargeServiceResult chargeDiscountReverse(String TRADETYPECODE 
			, String cardNo 
			, String acctType 
			, String POSNO 
			, String password 
			, String termNo 
			, String ACCTRECHARGE 
			, String deptNo 
			, String operNo 
			, String hostDate 
			, String hostTime) throws Exception {
		
		 Log.i(TAG, "begin to chargeDiscount.");
		 // Header values are literals, so every reversal carries the same transaction ids; the
		 // charge being reversed is identified only by ReverseNo in the body.
		 String reqHead = "<SVCHEAD><ORIGDOMAIN>TY</ORIGDOMAIN><HOMEDOMAIN>01</HOMEDOMAIN><BIPCODE>0018</BIPCODE>"
			 		+ "<ACTIONCODE>0</ACTIONCODE><TRANSIDO>12212121215</TRANSIDO><PROCID>22222222225</PROCID>"
			 		+ "<PROCESSTIME>20150430091323</PROCESSTIME></SVCHEAD>";
		String req = chargeDiscountReverseXmlParam( TRADETYPECODE 
										 , cardNo 
										 , acctType 
										 , POSNO 
										 , password 
										 , termNo 
										 , ACCTRECHARGE 
										 , deptNo 
										 , operNo 
										 , hostDate 
										 , hostTime);
		req = "<SVC>"+reqHead + req+ "</SVC>";
		Log.i(TAG, "the socket request length is " + req.length());

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			// Fixed port 9900, as in chargeDiscount, rather than the configured socketPort.
			Socket socket = new Socket(socketAddr, 9900);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			result = convertMobGroupAuthResponse(sb.toString());
			
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "chargeDiscount error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "chargeDiscount error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			Log.i(TAG, "mobGroupAuth error:Parse the response error.");
			throw new Exception("system Parse mobGroupAuth response error.");
		}
        Log.i(TAG, "end to mobGroupAuth.");
		return result;
	}
	
	/**
	 * Sends a GROUPQUERYREQ XML request with BIPCODE 0007 to port 9900 and returns whatever the
	 * XML converter extracts.
	 */
	@Override
	public ChargeServiceResult getAcctsBalance( String cardNo 
			, String TRADETYPECODE 
			, String password 
			, long tradeMoney 
			, String deptNo 
			, String operNo
			) throws Exception {
		Log.i(TAG, "begin to getAcctsBalance.");
		 // The header literals are shared with getRecord apart from BIPCODE, so the two calls send
		 // identical TRANSIDO and PROCID values.
		 String reqHead = "<SVCHEAD><ORIGDOMAIN>TY</ORIGDOMAIN><HOMEDOMAIN>01</HOMEDOMAIN><BIPCODE>0007</BIPCODE>"
			 		+ "<ACTIONCODE>0</ACTIONCODE><TRANSIDO>12212121213</TRANSIDO><PROCID>22222222223</PROCID>"
			 		+ "<PROCESSTIME>20150422140623</PROCESSTIME></SVCHEAD>";
		// getAcctsBalanceParam fixes TRADETYPECODE to 00 and ACCTTYPE to 0001 itself, so the
		// TRADETYPECODE and password arguments do not appear in the request body.
		String req = getAcctsBalanceParam( cardNo 
				, TRADETYPECODE 
				, password 
				, tradeMoney 
				, deptNo 
				, operNo);
		req = "<SVC>"+reqHead + req+ "</SVC>";
		Log.i(TAG, "the socket request length is " + req.length());

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, 9900);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			result = convertMobGroupAuthResponse(sb.toString());
			
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "chargeDiscount error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "chargeDiscount error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			Log.i(TAG, "mobGroupAuth error:Parse the response error.");
			throw new Exception("system Parse mobGroupAuth response error.");
		}
        Log.i(TAG, "end to mobGroupAuth.");
		return result;
	}
	
	/**
	 * Sends an OPERATERECORDQUERYREQ XML request with BIPCODE 0013 to port 9900; the record range
	 * runs from a fixed BEGINTIME to the current date.
	 */
	@Override
	public ChargeServiceResult getRecord( String cardNo 
			, String TRADETYPECODE 
			, String password 
			, long tradeMoney 
			, String deptNo 
			, String operNo
			) throws Exception {
		 Log.i(TAG, "begin to getAcctsBalance.");
		 String reqHead = "<SVCHEAD><ORIGDOMAIN>TY</ORIGDOMAIN><HOMEDOMAIN>01</HOMEDOMAIN><BIPCODE>0013</BIPCODE>"
			 		+ "<ACTIONCODE>0</ACTIONCODE><TRANSIDO>12212121213</TRANSIDO><PROCID>22222222223</PROCID>"
			 		+ "<PROCESSTIME>20150422140623</PROCESSTIME></SVCHEAD>";
		// Unlike getAcctsBalanceParam, the caller's TRADETYPECODE is placed in the body here.
		String req = getRecordParam( cardNo 
				, TRADETYPECODE 
				, password 
				, tradeMoney 
				, deptNo 
				, operNo);
		req = "<SVC>"+reqHead + req+ "</SVC>";
		Log.i(TAG, "the socket request length is " + req.length());

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, 9900);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			result = convertMobGroupAuthResponse(sb.toString());
			
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "chargeDiscount error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "chargeDiscount error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			Log.i(TAG, "mobGroupAuth error:Parse the response error.");
			throw new Exception("system Parse mobGroupAuth response error.");
		}
        Log.i(TAG, "end to mobGroupAuth.");
		return result;
	}
	
	/**
	 * Sends a CHARGEREQ XML request with BIPCODE 0004 and TRADETYPECODE 03 on socketPort, and
	 * decodes the reply as GBK before XML parsing.
	 */
	@Override
	public ChargeServiceResult mobGroupAuth(String methodName,String acctType,String tradeId,
	                                        String deptNo, String termNo, String operNo,
	                                        String cardNo, String asn, String cardType, String password,
	                                        String rndNumber2, String cardTradeNo, long cardOldBal,
	                                        long tradeMoney,
	                                        String tradeType, String keyVersion, String arithIndex,
	                                        String mac1, String hostDate, String hostTime) throws Exception {
		Log.i(TAG, "begin to mobGroupAuth.");

		// The current clock, formatted to the second, fills all three header ids, so two calls
		// within the same second send the same TRANSIDO and PROCID.
		String processTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
		String reqHead = "<SVCHEAD><ORIGDOMAIN>TY</ORIGDOMAIN><HOMEDOMAIN>01</HOMEDOMAIN><BIPCODE>0004</BIPCODE>"
				+ "<ACTIONCODE>0</ACTIONCODE><TRANSIDO>"+processTime+"</TRANSIDO><PROCID>"+processTime+"</PROCID>"
				+ "<PROCESSTIME>"+processTime+"</PROCESSTIME></SVCHEAD>";
		String req = checkMobGroupAuthParam(methodName, acctType, tradeId, deptNo, termNo, operNo, cardNo, asn, cardType, password,rndNumber2,
				cardTradeNo, cardOldBal, tradeMoney, tradeType, keyVersion, arithIndex, mac1,
				hostDate, hostTime);

		req = "<SVC>"+reqHead + req+ "</SVC>";
		Log.i(TAG, "the socket request length is " + req.length());

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, socketPort);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			// GBK decoding here, while the request writer above uses the platform default, so
			// request and reply can use different encodings.
			Reader reader = new InputStreamReader(socket.getInputStream(),"GBK");
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
            result = convertMobGroupAuthResponse(sb.toString());
			// Logged after parsing, so a reply that throws during parsing is never logged here.
			Log.i(TAG, "interface resp info----:"+sb.toString());
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "mobGroupAuth error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "mobGroupAuth error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			Log.i(TAG, "mobGroupAuth error:Parse the response error.");
			throw new Exception("system Parse mobGroupAuth response error.");
		}
		Log.i(TAG, "end to mobGroupAuth.");
		return result;
	}
	
	/**
	 * Same flow as mobGroupAuth, but TRANSIDO is the caller's tradeId (escaped) instead of the
	 * clock, and the body is built with TRADETYPECODE 01.
	 */
	@Override
	public ChargeServiceResult mobGroupAuthBank(String methodName,String acctType,String tradeId,String deptNo,
	                                        String termNo, String operNo, String cardNo, String asn,
	                                        String cardType, String password, String rndNumber2,
	                                        String cardTradeNo, long cardOldBal, long tradeMoney,
	                                        String tradeType, String keyVersion, String arithIndex,
	                                        String mac1, String hostDate, String hostTime) throws Exception {
		Log.i(TAG, "begin to mobGroupAuth.");

        String processTime = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        // tradeId goes through escapeXml, so a null tradeId becomes the text "null" in TRANSIDO.
        String reqHead = "<SVCHEAD><ORIGDOMAIN>TY</ORIGDOMAIN><HOMEDOMAIN>01</HOMEDOMAIN><BIPCODE>0004</BIPCODE>"
                + "<ACTIONCODE>0</ACTIONCODE><TRANSIDO>"+escapeXml(tradeId)+"</TRANSIDO><PROCID>"+processTime+"</PROCID>"
                + "<PROCESSTIME>"+processTime+"</PROCESSTIME></SVCHEAD>";
		String req = checkMobGroupAuthParamBank(methodName, acctType,tradeId, deptNo, termNo, operNo, cardNo, asn, cardType,
				password,rndNumber2, cardTradeNo, cardOldBal, tradeMoney, tradeType, keyVersion, arithIndex, mac1,
				hostDate, hostTime);
		req =  "<SVC>"+reqHead + req+ "</SVC>";
		Log.i(TAG, "the socket request length is " + req.length());

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, socketPort);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream(),"GBK");
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			result = convertMobGroupAuthResponse(sb.toString());

			out.close();
			reader.close();
			socket.close();
		} catch (UnknownHostException e) {
			Log.i(TAG, "mobGroupAuth error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "mobGroupAuth error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			Log.i(TAG, "mobGroupAuth error:Parse the response error.");
			throw new Exception("system Parse mobGroupAuth response error.");
		}
		Log.i(TAG, "end to mobGroupAuth.");
		return result;
	}

	/**
	 * Sends a 48-character fixed-width request, a 32-wide method name plus a 16-wide card number,
	 * to fixed port 8071. The reply is parsed by convertCheckCardStatusResponse.
	 */
	@Override
	public ChargeServiceResult checkCardStatus(String methodName, String cardNo) throws Exception {
		Log.i(TAG, "begin to checkCardStatus.");
		// The method name field is always the literal CHECKCARDSTATUS padded to 32 characters.
		String req = checkCheckCardStatusParam("CHECKCARDSTATUS", cardNo);

		Log.i(TAG, "the checkCardStatus request length is " + req.length());
		Log.i(TAG, "the checkCardStatus request:" + req);

		//send the request to the server
		ChargeServiceResult result = null;
		try {
			Socket socket = new Socket(socketAddr, 8071);
			Writer out = new OutputStreamWriter(socket.getOutputStream());
			out.write(req);
			out.flush();

			Reader reader = new InputStreamReader(socket.getInputStream());
			char[] chars = new char[2048];
			StringBuffer sb = new StringBuffer();
			while (true) {
				int len = reader.read(chars);
				if (len == -1) {
					break;
				}
				sb.append(new String(chars, 0, len));
			}
			// The converter skips the first 48 reply characters, the same length as the request
			// sent above.
			result = convertCheckCardStatusResponse(sb.toString());
			out.close();
			reader.close();
			socket.close();

		} catch (UnknownHostException e) {
			Log.i(TAG, "checkCardStatus error----UnknownHostException:" + e.getMessage());
			throw new Exception(e.getMessage());
		} catch (IOException e) {
			Log.i(TAG, "checkCardStatus error----IOException:" + e.getMessage());
			throw new Exception(e.getMessage());
		}

		if (result == null) {
			// This path writes to System.out rather than Log, so the message goes to standard
			// output instead of the TAG log.
			System.out.println("checkCardStatus error:Parse the response error.");
			throw new Exception("system Parse checkCardStatus response error.");
		}
        Log.i(TAG, "end to checkCardStatus.");
		return result;
	}

	/**
	 * Reads MAC2 as the 8 characters at offsets 184 to 191, a 4-digit error number at 192 to 195,
	 * and error text from 196 to the end. It returns null for an empty reply or one that does not
	 * fit.
	 */
	private  ChargeServiceResult convertMac1AuthResponse(String response) {
		ChargeServiceResult result = new ChargeServiceResult();

		if (IOUtil.isNullOrEmpty(response)) {
			Log.i(TAG, "Mac1Auth response error: null or empty.");
			result = null;
		} else {
			Log.i(TAG, "the Mac1Auth response length is :" + response.length());
			try {
				// A reply shorter than 196 characters makes substring throw
				// StringIndexOutOfBoundsException. The general catch below handles that and the
				// method returns null.
				String mac2 = response.substring(184, 184 + 8);
				String errNo = response.substring(192, 192 + 4);
				String errInfo = response.substring(196);
				Log.i(TAG, "mac2 from response is :" + mac2);
				Log.i(TAG, "errorNo from response is :" + errNo);
				Log.i(TAG, "errInfo from response is :" + errInfo);
				result.setMac2(mac2);
				// Long.valueOf accepts only digits with an optional sign, so a space-padded code
				// such as " 12" throws NumberFormatException and the result becomes null. A code
				// such as "0000" gives 0.
				result.setErrorNo(Long.valueOf(errNo));
				result.setErrorInfo(errInfo.trim());
			} catch (NumberFormatException e) {
				Log.i(TAG, "string to long error: " + e.getMessage());
				result = null;
			} catch (Exception e) {
				Log.i(TAG, "response.substring error: " + e.getMessage());
				result = null;
			}
		}
		return result;
	}

	/**
	 * Reads a 12-character trade amount at offsets 92 to 103, a 4-digit error number at 104 to
	 * 107, and error text from 108. Any parse failure gives null.
	 */
	private  ChargeServiceResult convertGroupVerifyResponse(String response) {
		ChargeServiceResult result = new ChargeServiceResult();

		if (IOUtil.isNullOrEmpty(response)) {
			Log.i(TAG, "GroupVerify response error: null or empty.");
			result = null;
		} else {
            Log.i(TAG, "response from groupVerify is : "+response);
			Log.i(TAG, "the length is " + response.length());
			try {
				String tradeMoney = response.substring(92, 92 + 12);
				String errNo = response.substring(104, 104 + 4);
				String errInfo = response.substring(108);
				Log.i(TAG, "errorNo from response is :" + errNo);
				Log.i(TAG, "errInfo from response is :" + errInfo);
				Log.i(TAG, "tradeMoney from response is :" + tradeMoney);
				result.setErrorNo(Long.valueOf(errNo));
				result.setErrorInfo(errInfo.trim());
				// The amount is trimmed before parsing, so space padding such as "        1500"
				// yields 1500, while the error number above is parsed untrimmed.
				result.setTradeMoney(Long.valueOf(tradeMoney.trim()));
			} catch (NumberFormatException e) {
				Log.i(TAG, "string to long error: " + e.getMessage());
				result = null;
			} catch (Exception e) {
				Log.i(TAG, "response.substring error: " + e.getMessage());
				result = null;
			}
		}
		return result;
	}
	
	/**
	 * Shared parser for every XML call. It reads RESPCODE, MAC2 and RESPDESC under
	 * /SVC/SVCCONT/CHANGERSP, returns null only for an empty reply, and returns respCode 0900 for
	 * malformed XML.
	 */
	private  ChargeServiceResult convertMobGroupAuthResponse(String response) {
		ChargeServiceResult result = new ChargeServiceResult();

		if (IOUtil.isNullOrEmpty(response)) {
			Log.i(TAG, "MobGroupAuth response error: null or empty.");
			result = null;
		} else {
			// The reply text is passed through UTF2GBK.Unicode2GBK before parsing, so the parser
			// sees that converted string, not the text read from the socket.
			String s=UTF2GBK.Unicode2GBK(response);
			SAXReader saxReader = new SAXReader();
			// never resolve external entities or DTDs from the response
			saxReader.setEntityResolver(new EntityResolver() {
				// Every public or system id resolves to an empty source, so a DTD or entity
				// reference in the reply expands to nothing instead of opening a file or URL.
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			InputStream in = null;
			Document doc = null;
			try {
				in = new ByteArrayInputStream(s.getBytes());
				doc = saxReader.read(in);
			} catch (DocumentException ex) {
				Log.i(TAG, ex.getMessage(), ex);
				result.setRespCode("0900");
				result.setRespDesc("\u5708\u5b58\u5931\u8d25");
				return result;
			}
			String respCodeExpress = "/SVC/SVCCONT/CHANGERSP/RESPCODE[1]";
			String respCode = doc.selectSingleNode(respCodeExpress).getText();
			String mac2express = "/SVC/SVCCONT/CHANGERSP/MAC2[1]";
			// valueOf returns an empty string when the node is missing, so a reply without MAC2 or
			// RESPDESC leaves those values empty instead of throwing.
			String mac2 = doc.valueOf(mac2express);
			String respDescExpress = "/SVC/SVCCONT/CHANGERSP/RESPDESC[1]";
			String respDesc = doc.valueOf(respDescExpress);
			// Only the exact text 0000 counts as success. For example, RESPCODE 0000 stores
			// respCode and mac2, while 1001 stores respCode 1001 and its RESPDESC and leaves mac2
			// unset.
			if (respCode != null && "0000".equals(respCode)) {
				result.setRespCode("0000");
				result.setMac2(mac2);
			} else {
				result.setRespCode(respCode);
				result.setRespDesc(respDesc);
			}
			Log.i(TAG, "req from mac2 is :" + mac2);
		}
		return result;
	}

	/**
	 * Skips the first 48 characters, then reads a 2-character registration flag at 48 to 49, a
	 * 4-digit error number at 50 to 53, and error text from 54. Any parse failure gives null.
	 */
	private  ChargeServiceResult convertCheckCardStatusResponse(String response) {
		ChargeServiceResult result = new ChargeServiceResult();

		if (IOUtil.isNullOrEmpty(response)) {
			System.out.println("checkCardStatus response error: null or empty.");
			result = null;
		} else {
			Log.i(TAG, "the checkCardStatus response length is :" + response.length());
			Log.i(TAG, "the checkCardStatus response:" + response);
			try {
				String req = response.substring(0, 48);
				String registered = response.substring(48, 48 + 2);
				String errNo = response.substring(50, 50 + 4);
				String errInfo = response.substring(54);
				Log.i(TAG, "req from response is :" + req);
				Log.i(TAG, "registered from response is :" + registered);
				Log.i(TAG, "errorNo from response is :" + errNo);
				Log.i(TAG, "errInfo from response is :" + errInfo);
				// The registration flag is stored as raw text; its two characters are not checked
				// against any set of values here.
				result.setCardRegistered(registered);
				result.setErrorNo(Long.valueOf(errNo));
				result.setErrorInfo(errInfo.trim());
			} catch (NumberFormatException e) {
				Log.i(TAG, "string to long error: " + e.getMessage());
				result = null;
			} catch (Exception e) {
				Log.i(TAG, "response.substring error: " + e.getMessage());
				result = null;
			}
		}
		return result;
	}

	/**
	 * Concatenates the fields in a fixed order. Text fields are right-aligned and space-padded to
	 * their widths, and the two amounts are zero-padded to 12 digits. For example, cardOldBal 1500
	 * becomes 000000001500.
	 */
	private  String checkMac1AuthParam(String methodName, String tradeId, String deptNo, String termNo, String operNo, String cardNo, String asn,
			String rndNumber2, String cardTradeNo, long cardOldBal, long tradeMoney, String tradeType, String keyVersion, String arithIndex,
			String mac1, String hostDate, String hostTime) {

		String methodNameField = formatParams(methodName, 0L, 32, 1, "methodName");
		String tradeIdField = formatParams(tradeId, 0L, 32, 1, "tradeId");
		String deptNoField = formatParams(deptNo, 0L, 4, 1, "deptNo");
		String termNoField = formatParams(termNo, 0L, 12, 1, "termNo");
		String operNoField = formatParams(operNo, 0L, 4, 1, "operNo");
		String cardNoField = formatParams(cardNo, 0L, 16, 1, "cardNo");
		String asnField = formatParams(asn, 0L, 20, 1, "asn");
		String rndNumber2Field = formatParams(rndNumber2, 0L, 8, 1, "rndNumber2");
		String cardTradeNoField = formatParams(cardTradeNo, 0L, 4, 1, "cardTradeNo");
		String cardOldBalString = formatParams(null, cardOldBal, 12, 2, "cardOldBal");
		String tradeMoneyString = formatParams(null, tradeMoney, 12, 2, "tradeMoney");
		String tradeTypeField = formatParams(tradeType, 0L, 2, 1, "tradeType");
		String keyVersionField = formatParams(keyVersion, 0L, 2, 1, "keyVersion");
		String arithIndexField = formatParams(arithIndex, 0L, 2, 1, "arithIndex");
		String mac1Field = formatParams(mac1, 0L, 8, 1, "mac1");

		StringBuffer sb = new StringBuffer();
		sb.append(methodNameField).append(tradeIdField).append(deptNoField).append(termNoField).append(operNoField).append(cardNoField).append(asnField)
				.append(rndNumber2Field).append(cardTradeNoField).append(cardOldBalString).append(tradeMoneyString).append(tradeTypeField)
				.append(keyVersionField).append(arithIndexField).append(mac1Field).append(hostDate).append(hostTime);

		return sb.toString();
	}

	/**
	 * Builds the groupVerify request: method name (32), ASN (20) and account type (8),
	 * space-padded, followed by the password as hex text of its AES encryption.
	 */
	private  String checkGroupVerifyParam(String methodName, 
			String asn, String acctType, String password) {

		String methodNameField = formatParams(methodName, 0L, 32, 1, "methodName");
		String asnField = formatParams(asn, 0L, 20, 1, "asn");
		String acctTypeField = formatParams(acctType, 0L, 8, 1, "acctType");
		//用密钥加密密码
		try {
			// The key is the ASCII bytes of KEY_STRING and the plaintext is the UTF-8 bytes of the
			// password; the server side must use the same key and encoding to decrypt.
			byte[] key = KEY_STRING.getBytes("ASCII");
			byte[] pwdata = password.getBytes("UTF-8");
			password = ByteUtils.toHexString(AesUtils.encrypt(pwdata,key));
			Log.i(TAG, "custacct password encrypted.");
		} catch (UnsupportedEncodingException e) {
			System.out.println("checkGroupVerifyParam error----UnsupportedEncodingException:" + e.getMessage());
			password = formatParams(password, 0L, 32, 1, "password");
		}
		StringBuffer sb = new StringBuffer();
		sb.append(methodNameField).append(asnField).append(acctTypeField).append(password);

		return sb.toString();
	}
	
	/**
	 * Builds the GROUPQUERYREQ body with TRADETYPECODE 00 and ACCTTYPE 0001 fixed. The amount is
	 * sent as plain decimal text; for example, 1500 becomes <TRADEMONEY>1500</TRADEMONEY>, because
	 * formatXmlParams does not pad.
	 */
	private  String getAcctsBalanceParam(String cardNo, String TRADETYPECODE, String password, long TRADEMONEY, String deptNo, String operNo) {
		
		String tradeTypeCode = formatXmlParams("00" , 0L, 32, 1, "TRADETYPECODE");
		String cardNoField = formatXmlParams(cardNo, 0L, 16, 1, "CARDNO");
		String accttype = formatXmlParams("0001" , 0L, 6, 1, "ACCTTYPE");
		String tradeMoneyString= formatXmlParams(String.valueOf(TRADEMONEY), 0L, 12, 2, "TRADEMONEY");
		String deptNoField = formatXmlParams(deptNo, 0L, 4, 1, "DEPTNO");
		String operNoField = formatXmlParams(operNo, 0L, 6, 1, "OPERNO");
		
		StringBuffer sb = new StringBuffer();
		sb.append("<SVCCONT><GROUPQUERYREQ>");
		sb.append(tradeTypeCode).append(cardNoField).append(accttype).append(tradeMoneyString).append(deptNoField).append(operNoField);
		
		sb.append("</GROUPQUERYREQ></SVCCONT>");
		
		Log.i(TAG, String.valueOf(sb.length()));
		return sb.toString();
	}
	
	/**
	 * Builds the OPERATERECORDQUERYREQ body. WALLETTYPECODE 00 and ACCTTYPE 0001 are fixed,
	 * BEGINTIME is a literal and ENDTIME is today's date as yyyyMMdd.
	 */
	private  String getRecordParam(String cardNo, String TRADETYPECODE, String password, long TRADEMONEY, String deptNo, String operNo) {
		
		String tradeTypeCode = formatXmlParams(TRADETYPECODE, 0L, 32, 1, "TRADETYPECODE");
		String cardNoField = formatXmlParams(cardNo, 0L, 16, 1, "CARDNO");
		String WALLETTYPECODE = formatXmlParams("00", 0L, 6, 1, "WALLETTYPECODE");
		formatXmlParams(String.valueOf(TRADEMONEY), 0L, 12, 2, "TRADEMONEY");
		String accttype = formatXmlParams("0001", 0L, 6, 1, "ACCTTYPE");
		String BEGINTIME = formatXmlParams("20150101", 0L, 4, 1, "BEGINTIME");
		// ENDTIME is read from the clock each call, so the queried range grows day by day while
		// BEGINTIME stays the same.
		String ENDTIME = formatXmlParams(IOUtil.getTimeStamp(new Date(), "yyyyMMdd"), 0L, 6, 1, "ENDTIME");
		
		StringBuffer sb = new StringBuffer();
		sb.append("<SVCCONT><OPERATERECORDQUERYREQ>");
		sb.append(tradeTypeCode).append(cardNoField).append(WALLETTYPECODE).append(accttype).append(BEGINTIME).append(ENDTIME);
		
		sb.append("</OPERATERECORDQUERYREQ></SVCCONT>");
		
		Log.i(TAG, String.valueOf(sb.length()));
		Log.i(TAG, sb.toString());
		return sb.toString();
	}
	
	/**
	 * Builds the CHARGEREQ body for mobGroupAuth with TRADETYPECODE fixed at 03. The elements go
	 * on the wire in the order of the append chain below, and the amounts are plain decimal text.
	 */
	private  String checkMobGroupAuthParam(String methodName,String acctType,String tradeId,
	                                       String deptNo, String termNo, String operNo,
	                                       String cardNo, String asn, String cardType, String password,
	                                       String rndNumber2, String cardTradeNo, long cardOldBal,
	                                       long tradeMoney,
	                                       String tradeType, String keyVersion, String arithIndex,
	                                       String mac1, String hostDate, String hostTime) {
		String tradeTypeCode = formatXmlParams("03", 0L, 32, 1, "TRADETYPECODE");
		String cardNoField = formatXmlParams(cardNo, 0L, 16, 1, "CARDNO");
		String passwordField = formatXmlParams(password, 0L, 6, 1, "PASSWORD");
		String termNoField = formatXmlParams(termNo, 0L, 12, 1, "TERMNO");
		String asnField = formatXmlParams(asn, 0L, 20, 1, "ASN");
		// This tag is written as AcctType in mixed case, while every other tag is upper case; XML
		// tag names are case-sensitive, so the server must expect this exact spelling.
		String acctTypeField = formatXmlParams(acctType, 0L, 20, 1, "AcctType");
		String rndNumber2Field = formatXmlParams(rndNumber2, 0L, 8, 1, "RNDNUMBER2");
		String cardTradeNoField = formatXmlParams(cardTradeNo, 0L, 4, 1, "CARDTRADENO");
		String cardOldBalString = formatXmlParams(String.valueOf(cardOldBal), 0L, 12, 2, "CARDOLDBAL");
		String tradeMoneyString = formatXmlParams(String.valueOf(tradeMoney), 0L, 12, 2, "TRADEMONEY");
		String tradeTypeField = formatXmlParams(tradeType, 0L, 2, 1, "TRADETYPE");
		String keyVersionField = formatXmlParams(keyVersion, 0L, 2, 1, "KEYVERSION");
		String arithIndexField = formatXmlParams(arithIndex, 0L, 2, 1, "ARITHINDEX");
		String mac1Field = formatXmlParams(mac1, 0L, 8, 1, "MAC1");
		String deptNoField = formatXmlParams(deptNo, 0L, 4, 1, "DEPTNO");
		String operNoField = formatXmlParams(operNo, 0L, 6, 1, "OPERNO");
		String hostDateField = formatXmlParams(hostDate, 0L, 8, 1, "HOSTDATE");
		String hostTimeField = formatXmlParams(hostTime, 0L, 8, 1, "HOSTTIME");
		
		StringBuffer sb = new StringBuffer();
		sb.append("<SVCCONT><CHARGEREQ>");
		sb.append(tradeTypeCode)
			.append(cardNoField)
			.append(passwordField)
			.append(termNoField)
			.append(asnField)
			.append(acctTypeField)
			.append(rndNumber2Field)
			.append(cardTradeNoField)
			.append(cardOldBalString)
			.append(tradeMoneyString)
			.append(tradeTypeField)
			.append(keyVersionField)
			.append(arithIndexField)
			.append(mac1Field)
			.append(deptNoField)
			.append(operNoField)
			.append(hostDateField)
			.append(hostTimeField);
		sb.append("</CHARGEREQ></SVCCONT>");
		
		Log.i(TAG, String.valueOf(sb.length()));
		return sb.toString();
	}
	
	/**
	 * Same element set and order as checkMobGroupAuthParam; the only difference is TRADETYPECODE
	 * 01 instead of 03.
	 */
	private  String checkMobGroupAuthParamBank(String methodName,String acctType,String tradeId,String deptNo,
	                                       String termNo, String operNo, String cardNo, String asn,
	                                       String cardType, String password, String rndNumber2,
	                                       String cardTradeNo, long cardOldBal, long tradeMoney,
	                                       String tradeType, String keyVersion, String arithIndex,
	                                       String mac1, String hostDate, String hostTime) {
		String tradeTypeCode = formatXmlParams("01", 0L, 32, 1, "TRADETYPECODE");
		String cardNoField = formatXmlParams(cardNo, 0L, 16, 1, "CARDNO");
		String passwordField = formatXmlParams(password, 0L, 6, 1, "PASSWORD");
		String termNoField = formatXmlParams(termNo, 0L, 12, 1, "TERMNO");
		String asnField = formatXmlParams(asn, 0L, 20, 1, "ASN");
		String acctTypeField = formatXmlParams(acctType, 0L, 20, 1, "AcctType");
		String rndNumber2Field = formatXmlParams(rndNumber2, 0L, 8, 1, "RNDNUMBER2");
		String cardTradeNoField = formatXmlParams(cardTradeNo, 0L, 4, 1, "CARDTRADENO");
		String cardOldBalString = formatXmlParams(String.valueOf(cardOldBal), 0L, 12, 2, "CARDOLDBAL");
		String tradeMoneyString = formatXmlParams(String.valueOf(tradeMoney), 0L, 12, 2, "TRADEMONEY");
		String tradeTypeField = formatXmlParams(tradeType, 0L, 2, 1, "TRADETYPE");
		String keyVersionField = formatXmlParams(keyVersion, 0L, 2, 1, "KEYVERSION");
		String arithIndexField = formatXmlParams(arithIndex, 0L, 2, 1, "ARITHINDEX");
		String mac1Field = formatXmlParams(mac1, 0L, 8, 1, "MAC1");
		String deptNoField = formatXmlParams(deptNo, 0L, 4, 1, "DEPTNO");
		String operNoField = formatXmlParams(operNo, 0L, 6, 1, "OPERNO");
		String hostDateField = formatXmlParams(hostDate, 0L, 8, 1, "HOSTDATE");
		String hostTimeField = formatXmlParams(hostTime, 0L, 8, 1, "HOSTTIME");

		StringBuffer sb = new StringBuffer();
		sb.append("<SVCCONT><CHARGEREQ>");
		sb.append(tradeTypeCode)
				.append(cardNoField)
				.append(passwordField)
				.append(termNoField)
				.append(asnField)
				.append(acctTypeField)
				.append(rndNumber2Field)
				.append(cardTradeNoField)
				.append(cardOldBalString)
				.append(tradeMoneyString)
				.append(tradeTypeField)
				.append(keyVersionField)
				.append(arithIndexField)
				.append(mac1Field)
				.append(deptNoField)
				.append(operNoField)
				.append(hostDateField)
				.append(hostTimeField);
		sb.append("</CHARGEREQ></SVCCONT>");

		Log.i(TAG, String.valueOf(sb.length()));
		return sb.toString();
	}
	
	/**
	 * Fixed-width variant of the CHARGEREQ data. The padded fields total 188 characters, and with
	 * an 8-char hostDate and 6-char hostTime appended raw the string is 202 characters long.
	 */
	private  String checkMobGroupAuthParamOld(String methodName,String acctType,String tradeId,
	                                       String deptNo, String termNo, String operNo,
	                                       String cardNo, String asn, String cardType, String password,
	                                       String rndNumber2, String cardTradeNo, long cardOldBal,
	                                       long tradeMoney,
	                                       String tradeType, String keyVersion, String arithIndex,
	                                       String mac1, String hostDate, String hostTime) {
		// Unlike the XML builders, this layout includes methodName, tradeId and cardType, each
		// padded to its own width.
		String methodNameField = formatParams(methodName, 0L, 32, 1, "methodName");
		String acctTypeField = formatParams(acctType, 0L, 8, 1, "acctType");
		String tradeIdField = formatParams(tradeId, 0L, 32, 1, "tradeId");
		String deptNoField = formatParams(deptNo, 0L, 4, 1, "deptNo");
		String termNoField = formatParams(termNo, 0L, 12, 1, "termNo");
		String operNoField = formatParams(operNo, 0L, 6, 1, "operNo");
		String cardNoField = formatParams(cardNo, 0L, 16, 1, "cardNo");
		String asnField = formatParams(asn, 0L, 20, 1, "asn");
		String cardTypeField = formatParams(cardType, 0L, 2, 1, "cardType");
		String passwordField = formatParams(password, 0L, 6, 1, "password");
		String rndNumber2Field = formatParams(rndNumber2, 0L, 8, 1, "rndNumber2");
		String cardTradeNoField = formatParams(cardTradeNo, 0L, 4, 1, "cardTradeNo");
		String cardOldBalString = formatParams(null, cardOldBal, 12, 2, "cardOldBal");
		String tradeMoneyString = formatParams(null, tradeMoney, 12, 2, "tradeMoney");
		String tradeTypeField = formatParams(tradeType, 0L, 2, 1, "tradeType");
		String keyVersionField = formatParams(keyVersion, 0L, 2, 1, "keyVersion");
		String arithIndexField = formatParams(arithIndex, 0L, 2, 1, "arithIndex");
		String mac1Field = formatParams(mac1, 0L, 8, 1, "mac1");
		
		StringBuffer sb = new StringBuffer();
		sb.append(methodNameField)
			.append(acctTypeField)
			.append(tradeIdField)
			.append(deptNoField)
			.append(termNoField)
			.append(operNoField)
			.append(cardNoField)
			.append(asnField)
			.append(cardTypeField)
			.append(passwordField)
			.append(rndNumber2Field)
			.append(cardTradeNoField)
			.append(cardOldBalString)
			.append(tradeMoneyString)
			.append(tradeTypeField)
			.append(keyVersionField)
			.append(arithIndexField)
			.append(mac1Field)
			.append(hostDate)
			.append(hostTime);
		
		Log.i(TAG, String.valueOf(sb.length()));
		return sb.toString();
	}

	/**
	 * A 32-wide method name plus a 16-wide card number gives the 48-character request; a card
	 * number longer than 16 characters makes formatParams return null for that field.
	 */
	private  String checkCheckCardStatusParam(String methodName, String cardNo) {
		String methodNameField = formatParams(methodName, 0L, 32, 1, "methodName");
		String cardNoField = formatParams(cardNo, 0L, 16, 1, "cardNo");

		return methodNameField + cardNoField;
	}
	
	/**
	 * Builds the ACCTREVERSEREQ body from the terminal, department, operator, date and time; the
	 * other arguments do not appear in the output.
	 */
	private  String chargeDiscountReverseXmlParam(String TRADETYPECODE, String cardNo 
            , String acctType 
            , String POSNO 
            , String password
            , String termNo 
            , String ACCTRECHARGE 
            , String deptNo 
            , String operNo 
            , String hostDate 
            , String hostTime) {
		
		//原充值的流水号：其主机日期+时间
		String ReverseNo = formatXmlParams(hostDate + hostTime, 0L, 32, 1, "ReverseNo");
		// HOSTDATE and HOSTTIME repeat the two parts already joined into ReverseNo, so the server
		// gets the same instant both as one string and as two separate fields.
		String termNoField = formatXmlParams(termNo, 0L, 12, 1, "TERMNO");
		String deptNoField = formatXmlParams(deptNo, 0L, 4, 1, "DEPTNO");
		String operNoField = formatXmlParams(operNo, 0L, 6, 1, "OPERNO");
		String hostDateField = formatXmlParams(hostDate, 0L, 8, 1, "HOSTDATE");
		String hostTimeField = formatXmlParams(hostTime, 0L, 8, 1, "HOSTTIME");
	
		StringBuffer sb = new StringBuffer();
		sb.append("<SVCCONT><ACCTREVERSEREQ>");
		sb.append(ReverseNo)
		  .append(termNoField)
		  .append(deptNoField)
		  .append(operNoField)
		  .append(hostDateField)
		  .append(hostTimeField);
		sb.append("</ACCTREVERSEREQ></SVCCONT>");
		
		Log.i(TAG, String.valueOf(sb.length()));
		Log.i(TAG, sb.toString());
		
		return sb.toString();
	}
	
	/**
	 * Builds the ACCTRECHARGEREQ body and always sends TRADETYPECODE 01. ACCTRECHARGE is passed
	 * through as given text, so it carries whatever amount format the caller uses.
	 */
	private  String chargeDiscountXmlParam(String TRADETYPECODE, String cardNo 
														, String acctType 
														, String POSNO 
														, String password 
														, String termNo 
														, String ACCTRECHARGE 
														, String deptNo 
														, String operNo 
														, String hostDate 
														, String hostTime) {
		String tradeTypeCode = formatXmlParams("01" , 0L, 32, 1, "TRADETYPECODE");
		String cardNoField = formatXmlParams(cardNo, 0L, 16, 1, "CARDNO");
		String acctTypeField = formatXmlParams(acctType, 0L, 20, 1, "ACCTTYPE");
		String posNoField = formatXmlParams(POSNO, 0L, 8, 1, "POSNO");
		String passwordField = formatXmlParams(password, 0L, 4, 1, "PASSWORD");
		String termNoField = formatXmlParams(termNo, 0L, 12, 1, "TERMNO");
		String chargeString = formatXmlParams(ACCTRECHARGE, 0L, 12, 2, "ACCTRECHARGE");
		String deptNoField = formatXmlParams(deptNo, 0L, 4, 1, "DEPTNO");
		String operNoField = formatXmlParams(operNo, 0L, 6, 1, "OPERNO");
		String hostDateField = formatXmlParams(hostDate, 0L, 8, 1, "HOSTDATE");
		String hostTimeField = formatXmlParams(hostTime, 0L, 8, 1, "HOSTTIME");
	
		StringBuffer sb = new StringBuffer();
		sb.append("<SVCCONT><ACCTRECHARGEREQ>");
		sb.append(tradeTypeCode)
		  .append(cardNoField)
		  .append(acctTypeField)
		  .append(posNoField)
		  .append(passwordField)
		  .append(termNoField)
		  .append(chargeString)
		  .append(deptNoField)
		  .append(operNoField)
		  .append(hostDateField)
		  .append(hostTimeField);
		sb.append("</ACCTRECHARGEREQ></SVCCONT>");
		
		Log.i(TAG, String.valueOf(sb.length()));
		
		return sb.toString();
	}
	
	/**
	 * Builds the CARDLEGALITYREQ body. The append order (card, department, terminal, operator,
	 * then card security fields, date and time) differs from the parameter order, and the append
	 * order is what goes on the wire.
	 */
	private  String CheckCardStatusXmlParam(String cardNo, String deptNo , String termNo 
            , String operNo 
            , String asn 
            , String rndNumber2 
            , String cardTradeNo 
            , long cardOldBal 
            , long tradeMoney 
            , String tradeType 
            , String keyVersion 
            , String arithIndex 
            , String mac1 
            , String hostDate 
            , String hostTime) {
		String cardNoField = formatXmlParams( cardNo, 0L, 16, 1, "CARDNO");
		String termNoField = formatXmlParams( termNo, 0L, 12, 1, "TERMNO");
		String asnField = formatXmlParams( asn, 0L, 20, 1, "ASN");
		String rndNumber2Field = formatXmlParams( rndNumber2, 0L, 8, 1, "RNDNUMBER2");
		String cardTradeNoField = formatXmlParams( cardTradeNo, 0L, 4, 1, "CARDTRADENO");
		String cardOldBalString = formatXmlParams(String.valueOf( cardOldBal ), 0L, 12, 2, "CARDOLDBAL");
		String tradeMoneyString = formatXmlParams(String.valueOf( tradeMoney ), 0L, 12, 2, "TRADEMONEY");
		String tradeTypeField = formatXmlParams( tradeType, 0L, 2, 1, "TRADETYPE");
		String keyVersionField = formatXmlParams( keyVersion, 0L, 2, 1, "KEYVERSION");
		String arithIndexField = formatXmlParams( arithIndex, 0L, 2, 1, "ARITHINDEX");
		String mac1Field = formatXmlParams( mac1, 0L, 8, 1, "MAC1");
		String deptNoField = formatXmlParams( deptNo, 0L, 4, 1, "DEPTNO");
		String operNoField = formatXmlParams( operNo, 0L, 6, 1, "OPERNO");
		String hostDateField = formatXmlParams( hostDate, 0L, 8, 1, "HOSTDATE");
		String hostTimeField = formatXmlParams( hostTime, 0L, 8, 1, "HOSTTIME");
	
		StringBuffer sb = new StringBuffer();
		sb.append("<SVCCONT><CARDLEGALITYREQ>");
		sb.append(cardNoField)
		  .append(deptNoField)
		  .append(termNoField)
		  .append(operNoField)
		  .append(asnField)
		  .append(rndNumber2Field)
		  .append(cardTradeNoField)
		  .append(cardOldBalString)
		  .append(tradeMoneyString)
		  .append(tradeTypeField)
		  .append(keyVersionField)
		  .append(arithIndexField)
		  .append(mac1Field)
		  .append(hostDateField)
		  .append(hostTimeField);
		sb.append("</CARDLEGALITYREQ></SVCCONT>");
		
		Log.i(TAG, String.valueOf(sb.length()));
		Log.i(TAG, sb.toString());
		
		return sb.toString();
	}
	
	/**
	 * Type 1 right-aligns a string to length with leading spaces: "123" at width 4 gives " 123",
	 * and null or empty gives all spaces. A string longer than length gives null. Any other type
	 * zero-pads longParam.
	 */
	private  String formatParams(String stringParam, long longParam, int length, int type, String name) {
		String param = null;

		if (1 == type) {
			if (IOUtil.isNullOrEmpty(stringParam)) {
				Log.i(TAG, name + " is null or empty.");
				// Padding an empty string to width keeps the field, and every offset after it, in
				// place when a value is absent.
				param = String.format("%" + length + "s", "");
			} else if (length >= stringParam.length()) {
				Log.d(TAG, String.format("%" + length + "s", stringParam) + " length: "
						+ String.format("%" + length + "s", stringParam).length());
				param = String.format("%" + length + "s", stringParam);
			} else {
				Log.i(TAG, "param " + name + " length is too long:" + stringParam.length());
				param = null;
			}

		} else {
			// %0Nd pads but never truncates: 13 digits at width 12 stay 13 characters, and -5 at
			// width 12 becomes -00000000005, both of which shift later offsets.
			param = String.format("%0" + length + "d", longParam);
		}
		return param;
	}
	
	/**
	 * Produces <name>value</name> with the value escaped, for example <CARDNO>A&amp;B</CARDNO> for
	 * A&B. A null value becomes the text null through escapeXml.
	 */
	private  String formatXmlParams(String stringParam, long longParam, int length, int type, String name) {
		StringBuffer param = new StringBuffer();
		param.append('<').append(name).append('>').append(escapeXml(stringParam)).append('<').append('/').append(name).append('>');
		return param.toString();
	}

	/**
	 * Replaces the five XML special characters with entity references so caller text cannot change
	 * the message structure. String.valueOf turns null into "null", and every other character is
	 * copied unchanged.
	 */
	private static String escapeXml(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getSocketAddr() {
		return socketAddr;
	}

	/**
	 * Each remote call reads this field when it opens its socket, so a change here affects only
	 * later calls.
	 */
	public void setSocketAddr(String socketAddr) {
		this.socketAddr = socketAddr;
	}

	public int getSocketPort() {
		return socketPort;
	}

	/**
	 * Only the four calls that use socketPort pick up a change here; the others keep their fixed
	 * ports.
	 */
	public void setSocketPort(int socketPort) {
		this.socketPort = socketPort;
	}
}
