/*
 * Answers each credit card collection request locally and never contacts a processor. It echoes
 * the requested amount as both the authorization and the transaction amount. It reuses the
 * caller's authorization id when one is present and sets an expiry seven days after the auth time.
 * Retry and suspend are always "N".
 */
package com.lanladex.sterling.payment.creditcard.ue;

import com.yantra.yfc.log.YFCLogCategory;
import com.yantra.yfs.japi.YFSEnvironment;
import com.yantra.yfs.japi.YFSExtnPaymentCollectionInputStruct;
import com.yantra.yfs.japi.YFSExtnPaymentCollectionOutputStruct;
import com.yantra.yfs.japi.YFSUserExitException;
import com.yantra.yfs.japi.ue.YFSCollectionCreditCardUE;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HDCollectionCreditCardUEImpl implements YFSCollectionCreditCardUE {

    private static YFCLogCategory log = YFCLogCategory.
            instance(HDCollectionCreditCardUEImpl.class);

    public YFSExtnPaymentCollectionOutputStruct
    collectionCreditCard(YFSEnvironment env,
            YFSExtnPaymentCollectionInputStruct inputStub)
        throws YFSUserExitException {
        YFSExtnPaymentCollectionOutputStruct paymentOutputInfo =
            new YFSExtnPaymentCollectionOutputStruct();
        log.verbose
        ("Starting of collectionCreditCard() in HDCollectCreditCardUEImpl");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat sdf = new SimpleDateFormat("ddHHmm");
        // ddHHmm gives a six-digit stamp, for example "031405" at 14:05 on the 3rd of a month.
        paymentOutputInfo.authCode = sdf.format(new Date());
        paymentOutputInfo.authorizationAmount = inputStub.requestAmount;
        String authId = null;
        // The id is chosen in this order: a non-empty authorizationId, then chargeTransactionKey,
        // then the current yyyyMMddHHmmss timestamp. An empty chargeTransactionKey is kept,
        // because only null triggers the fallback.
        if ((null != inputStub.authorizationId) &&
                (inputStub.authorizationId.length() > 0)) {
            authId = inputStub.authorizationId;
        }
        else {
        
            authId = inputStub.chargeTransactionKey;
        }
        if (null == authId)
            authId = df.format(new Date());
        log.verbose("The authId is : " + authId);
        paymentOutputInfo.authorizationId = authId;
        paymentOutputInfo.tranAmount  = inputStub.requestAmount;
        // authTime and the expiry come from the same Calendar, so the expiry is exactly seven days
        // later. Calendar.add rolls over month and year ends.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        paymentOutputInfo.authTime = df.format(cal.getTime());
        // authorization expires seven days after the auth time
        cal.add(Calendar.DATE, 7);
        paymentOutputInfo.authorizationExpirationDate =
            df.format(cal.getTime());
        paymentOutputInfo.retryFlag = "N";
        paymentOutputInfo.suspendPayment = "N";
        // This is a separate new Date() call, so it can differ from authCode if a minute boundary
        // passes between the two calls.
        paymentOutputInfo.sCVVAuthCode = sdf.format(new Date());
        log.verbose("End of the HDCollectCreditCardUEImpl");
        return paymentOutputInfo;
    }
}
