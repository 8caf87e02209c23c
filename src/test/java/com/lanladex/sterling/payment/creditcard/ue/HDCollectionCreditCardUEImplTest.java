/*
 * Runs the credit card collection user exits through the harness. Each test checks the fields of
 * the returned YFSExtnPaymentCollectionOutputStruct: the authorization ID choice, amounts, flags
 * and the seven-day expiry.
 */
package com.lanladex.sterling.payment.creditcard.ue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSExtnPaymentCollectionOutputStruct;

/** The two collection user exits, called with a struct made from the input root's attributes. */
public class HDCollectionCreditCardUEImplTest extends HostTestSupport {

	@Test
	public void authorizesTheRequestedAmountUnderTheChargeKeyForSevenDays() throws Exception {
		YFSExtnPaymentCollectionOutputStruct out = (YFSExtnPaymentCollectionOutputStruct) run(
				new HDCollectionCreditCardUEImpl(), null,
				"<Payment authorizationId='' chargeTransactionKey='CTK100' requestAmount='125.50'/>");
		assertEquals("CTK100", out.authorizationId);
		assertEquals(125.5, out.authorizationAmount, 0);
		assertEquals(125.5, out.tranAmount, 0);
		assertEquals("N", out.retryFlag);
		assertEquals("N", out.suspendPayment);
		// The expected expiry is derived from the returned authTime plus 7 days, so the check
		// holds whatever the clock reads during the run.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar expiry = Calendar.getInstance();
		expiry.setTime(df.parse(out.authTime));
		expiry.add(Calendar.DATE, 7);
		assertEquals(df.format(expiry.getTime()), out.authorizationExpirationDate);
	}

	@Test
	public void authorizationIdPrefersTheGivenIdThenTheChargeKeyThenTheTime() throws Exception {
		YFSExtnPaymentCollectionOutputStruct out = (YFSExtnPaymentCollectionOutputStruct) run(
				new HDCollectionCreditCardUEImpl(), null, "<Payment authorizationId='A1' chargeTransactionKey='CTK1'/>");
		assertEquals("A1", out.authorizationId);
		out = (YFSExtnPaymentCollectionOutputStruct) run(new HDCollectionCreditCardUEImpl(), null, "<Payment/>");
		// With neither an ID nor a charge key, the ID is 14 digits, the shape of a yyyyMMddHHmmss
		// timestamp.
		assertTrue(out.authorizationId, out.authorizationId.matches("\\d{14}"));
	}

	@Test
	public void dummyApprovesTheRequestedAmount() throws Exception {
		YFSExtnPaymentCollectionOutputStruct out = (YFSExtnPaymentCollectionOutputStruct) run(
				new HDDummyCreditCardImpl(), null, "<Payment chargeTransactionKey='CTK1' requestAmount='40'/>");
		assertEquals("APPROVED", out.authReturnCode);
		assertEquals(40, out.authorizationAmount, 0);
		assertEquals(40, out.tranAmount, 0);
		assertTrue(out.authorizationId, out.authorizationId.matches("\\d{14}"));
	}
}
