/*
 * Checks that processBOSSPaymentDetails marks BOSS tenders. Given an order list, it sets
 * IsBOSSTender="Y" on sales-order payment details, but only for payment types in the PaymentTypes
 * argument. It also flags the sales lines of the purchase order (document type 0005) whose related
 * EJ keys match those details.
 */
package com.lanladex.sterling.payment.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDBOSSPaymentEntriesTest extends HostTestSupport {

	private static String orders(String paymentType) {
		return "<OrderList><Order DocumentType='0001'><PaymentMethods><PaymentMethod PaymentType='" + paymentType
				+ "'><PaymentDetailsList>"
				+ "<PaymentDetails EJDate='20240101' EJRegister='12' EJSeqNo='5' EJStore='0101'/>"
				+ "<PaymentDetails EJDate='20240102' EJRegister='13' EJSeqNo='6' EJStore='0101'/>"
				+ "</PaymentDetailsList></PaymentMethod></PaymentMethods><OrderLines>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='1'/></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='2'/></OrderLine></OrderLines></Order>"
				+ "<Order DocumentType='0005'><Extn><HDRelatedEJKeysList>"
				+ "<HDRelatedEJKeys EJDate='20240101' EJRegister='12' EJSeqNo='5' EJStore='0101'/></HDRelatedEJKeysList></Extn>"
				+ "<OrderLines><OrderLine><Extn ExtnHostOrderLineReference='2'/></OrderLine></OrderLines></Order></OrderList>";
	}

	@Test
	public void flagsThePaymentAndTheSalesLinesOfTheLinkedPurchaseOrder() throws Exception {
		// PaymentTypes is a pipe-separated list; VI is in it here.
		String out = xml(run(new HDBOSSPaymentEntries(), "processBOSSPaymentDetails", orders("VI"), "PaymentTypes=VI|MN"));
		assertContains(out, "EJSeqNo=\"5\" EJStore=\"0101\" IsBOSSTender=\"Y\"",
				"<Extn ExtnHostOrderLineReference=\"2\" IsBOSSTender=\"Y\"/></OrderLine></OrderLines></Order><Order");
		assertEquals(2, out.split("IsBOSSTender").length - 1);
	}

	@Test
	public void paymentTypesDefaultToMNAndOtherTypesAreLeftAlone() throws Exception {
		// Without the argument only MN counts, so the MN orders are flagged and the VI orders are
		// not.
		assertContains(xml(run(new HDBOSSPaymentEntries(), "processBOSSPaymentDetails", orders("MN"))), "IsBOSSTender");
		assertFalse(xml(run(new HDBOSSPaymentEntries(), "processBOSSPaymentDetails", orders("VI"))).contains("IsBOSSTender"));
	}
}
