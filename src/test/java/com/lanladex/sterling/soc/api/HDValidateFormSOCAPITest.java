/*
 * Checks how a virtual order create is split into store orders. Lines are grouped by ShipNode, and
 * one message per store goes to HDPostToSOCQueue with that store's payment info, its lines and
 * their matching awards. When the VIRTUAL transaction object says N, no calls are made.
 */
package com.lanladex.sterling.soc.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDValidateFormSOCAPITest extends HostTestSupport {

	/**
	 * Store 1001 has a DEL line with a charge and two awards plus a SHP line, and store 1002 has
	 * one DEL line; both pay with the same card, at limits of 100 and 50.
	 */
	private static final String ORDER = "<Order DocumentType=\"0001\" EnterpriseCode=\"HDUS\"><Extn ExtnDerivedTransactionType=\"ORDER_CREATE\" ExtnHostOrderReference=\"H1\">"
			+ "<HDStorePaymentInfoList><HDStorePaymentInfo ExtnStore=\"1001\" ExtnPaymentType=\"CC\" ExtnPaymentIdentifier=\"4111\" ExtnMaxStorePaymentLimit=\"100\"/>"
			+ "<HDStorePaymentInfo ExtnStore=\"1002\" ExtnPaymentType=\"CC\" ExtnPaymentIdentifier=\"4111\" ExtnMaxStorePaymentLimit=\"50\"/></HDStorePaymentInfoList></Extn>"
			+ "<PaymentMethods><PaymentMethod PaymentType=\"CC\" CreditCardNo=\"4111\"/></PaymentMethods><OrderLines>"
			+ "<OrderLine ShipNode=\"1001\" DeliveryMethod=\"DEL\"><Extn ExtnHostOrderLineReference=\"1\"/><LineCharges><LineCharge ChargePerLine=\"5\">"
			+ "<Extn ExtnRewardLink=\"10\" ExtnRewardComponentLink=\"2\"/></LineCharge></LineCharges><Awards><Award><Extn ExtnLineItemSequence=\"10\" "
			+ "ExtnRewardComponentSequence=\"2\"/></Award><Award><Extn ExtnLineItemSequence=\"11\" ExtnRewardComponentSequence=\"1\"/></Award></Awards></OrderLine>"
			+ "<OrderLine ShipNode=\"1002\" DeliveryMethod=\"DEL\"><Extn ExtnHostOrderLineReference=\"2\"/></OrderLine>"
			+ "<OrderLine ShipNode=\"1001\" DeliveryMethod=\"SHP\"><Extn ExtnHostOrderLineReference=\"3\"/></OrderLine></OrderLines></Order>";

	@Test
	public void postsOneStoreOrderPerStoreWithItsPaymentAndLines() throws Exception {
		env.setTxnObject("VIRTUAL", doc("<Order VIRTUAL=\"Y\"/>"));
		// PaymentKey PK1 is matched to the store payment by type CC and card 4111, and
		// getOrderList maps host line reference 1 to PrimeLineNo 7.
		env.setTxnObject("PaymentKey", doc("<Order><PaymentMethods><PaymentMethod PaymentType=\"CC\" CreditCardNo=\"4111\" PaymentKey=\"PK1\"/></PaymentMethods></Order>"));
		respond("getOrderList", "<OrderList><Order MinOrderStatus=\"1100\"><OrderLines><OrderLine PrimeLineNo=\"7\"><Extn ExtnHostOrderLineReference=\"1\"/>"
				+ "</OrderLine></OrderLines></Order></OrderList>");
		run(new HDValidateFormSOCAPI(), "validateFormSOC", ORDER);
		assertEquals(2, callNames().stream().filter("HDPostToSOCQueue"::equals).count());
		String s1 = callInput("HDPostToSOCQueue", 1), s2 = callInput("HDPostToSOCQueue", 2);
		// The posting order is not fixed, so each store is picked by content; store1002 is
		// whichever of the two references store1001 is not.
		String store1001 = s1.contains("ExtnStore=\"1001\"") ? s1 : s2, store1002 = store1001 == s1 ? s2 : s1;
		// the ship line of 1001 is not sent but marks the store as having several new lines
		assertContains(store1001, "ExtnMultiNewFIsPerStore=\"Y\"", "ExtnMaxStorePaymentLimit=\"100\" ExtnPaymentKey=\"PK1\"", "PrimeLineNo=\"7\"",
				"ExtnExtendedChargePerLine=\"5\"", "ExtnLineItemSequence=\"10\"");
		// The charge links to item sequence 10 and component 2, so only the award with that pair
		// is kept; the award for 11 and 1 is dropped.
		assertEquals(false, store1001.contains("ExtnLineItemSequence=\"11\"") || store1001.contains("ExtnHostOrderLineReference=\"3\""));
		assertContains(store1002, "ExtnMultiNewFIsPerStore=\"N\"", "ExtnMaxStorePaymentLimit=\"50\"", "ExtnHostOrderLineReference=\"2\"");
	}

	@Test
	public void leavesOrdersThatAreNotVirtualCreates() throws Exception {
		env.setTxnObject("VIRTUAL", doc("<Order VIRTUAL=\"N\"/>"));
		run(new HDValidateFormSOCAPI(), "validateFormSOC", ORDER);
		assertEquals(0, callNames().size());
	}
}
