/*
 * Approves every collection request synchronously with fixed values for AVS, request id, return
 * code, auth time, expiry and CVV code, and echoes the requested amount. Only authCode and
 * authorizationId depend on the current time.
 */
package com.lanladex.sterling.payment.creditcard.ue;

import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfc.util.YFCDate;
import com.yantra.yfc.util.YFCDateUtils;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSExtnPaymentCollectionInputStruct;
import com.yantra.yfs.japi.YFSExtnPaymentCollectionOutputStruct;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSCollectionCreditCardUE;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HDDummyCreditCardImpl implements YFSCollectionCreditCardUE {
/**
 * This is a per-instance logger field, not a static one.
 */
private YFCLogCategory log = YFCLogCategory.instance(HDDummyCreditCardImpl.class);
	public YFSExtnPaymentCollectionOutputStruct 
	collectionCreditCard(YFSEnvironment env, 
			YFSExtnPaymentCollectionInputStruct paymentInputStruct)
			throws YFSUserExitException {
		
		log.verbose("YFSCollectionCreditCardUE ***************************");
		
		final YFSExtnPaymentCollectionOutputStruct paymentOutputStruct = 
			new YFSExtnPaymentCollectionOutputStruct();
		
		//only if posting the request to external server
		paymentOutputStruct.asynchRequestProcess = false;
		paymentOutputStruct.authAVS = "123";
		paymentOutputStruct.requestID       = "12121212";
		paymentOutputStruct.authorizationAmount = paymentInputStruct.requestAmount;
		YFCDate dt=new YFCDate();		
		YFCDateUtils.addHours(dt, 240);
		paymentOutputStruct.authorizationExpirationDate = "20150128";
		// The return code is always "APPROVED" and retry and suspend are "N", so every call looks
		// like a successful authorization.
		paymentOutputStruct.authReturnCode  = "APPROVED";
		paymentOutputStruct.authTime        = "20110417";
		paymentOutputStruct.retryFlag       = "N";
		paymentOutputStruct.suspendPayment  = "N";
		paymentOutputStruct.tranAmount      = paymentInputStruct.requestAmount;
		paymentOutputStruct.sCVVAuthCode    = "AUTHCODE";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf = new SimpleDateFormat("ddHHmm");
		String authId = null;
		// authCode is a ddHHmm stamp and authorizationId a yyyyMMddHHmmss stamp, both from
		// separate reads of the current time. Any authorizationId in the input is ignored.
		paymentOutputStruct.authCode = sdf.format(new Date());
		// Two requests within the same second receive the same authorizationId.
		authId = df.format(new Date());
		log.verbose("The authId is : "
				+ authId);
		paymentOutputStruct.authorizationId = authId;
			
		return paymentOutputStruct;
	}
}
