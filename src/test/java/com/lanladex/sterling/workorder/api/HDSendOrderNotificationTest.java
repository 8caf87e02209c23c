/*
 * Tests HDSendOrderNotification, which acts only when the PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK
 * transaction flag is Y. It reads common codes and finds the sales order by seller and host
 * reference. It then rereads the order holding the input line by its header key and publishes a
 * notification built from the matching order line.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDSendOrderNotificationTest extends HostTestSupport {

	/**
	 * An input order with host reference H1, seller S1 and a single line L2.
	 */
	private static final String INPUT = "<Orders><Order SellerOrganizationCode='S1'><Extn ExtnHostOrderReference='H1'/><OrderLines>"
			+ "<OrderLine><Extn ExtnHostOrderLineReference='L2'/></OrderLine></OrderLines></Order></Orders>";

	@Test
	public void publishesTheWorkOrderUpdateOfAVendorAcknowledgedLine() throws Exception {
		env.setTxnObject("PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK", "Y");
		respond("getCommonCodeList", "<CommonCodeList/>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1' SellerOrganizationCode='S1'><Extn ExtnPONumber='P0'/><OrderLines>"
				+ "<OrderLine LineType='ME' ReqShipDate='2027-01-05'><Extn ExtnHostOrderLineReference='L2' ExtnPONumber='P2'/></OrderLine>"
				+ "</OrderLines></Order></OrderList>");
		run(new HDSendOrderNotification(), null, INPUT);
		assertEquals(Arrays.asList("getCommonCodeList", "getOrderList", "getOrderList", "PublishNotificationToQueue"), callNames());
		assertContains(callInput("getOrderList", 1), "DocumentType=\"0001\" EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"S1\"",
				"ExtnHostOrderReference=\"H1\"");
		assertContains(callInput("getOrderList", 2), "OrderHeaderKey=\"OHK1\"");
		// The notification takes its order date from the line's requested ship date, flags the
		// line as not a PO creation, and carries the line type.
		assertContains(callInput("PublishNotificationToQueue", 1), "OrderDate=\"2027-01-05\"",
				"<Extn ExtnIsPOCreate=\"N\" ExtnLineType=\"ME\"/>");
	}

	@Test
	public void theLineIsNotifiedWithTheOrderThatHoldsIt() throws Exception {
		env.setTxnObject("PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK", "Y");
		respond("getCommonCodeList", "<CommonCodeList/>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1'><Extn/><OrderLines><OrderLine LineType='ME'><Extn"
				+ " ExtnHostOrderLineReference='L1'/></OrderLine></OrderLines></Order><Order OrderHeaderKey='OHK2'><Extn/><OrderLines>"
				+ "<OrderLine LineType='ME'><Extn ExtnHostOrderLineReference='L2'/></OrderLine></OrderLines></Order></OrderList>");
		run(new HDSendOrderNotification(), null, "<Orders><Order><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='L2'/>"
				+ "</OrderLine></OrderLines><Extn ExtnHostOrderReference='H1'/></Order></Orders>");
		assertContains(callInput("getOrderList", 1), "ExtnHostOrderReference=\"H1\"");
		// The lookup returns two orders, and the second read uses OHK2 because only that order
		// contains line L2.
		assertContains(callInput("getOrderList", 2), "OrderHeaderKey=\"OHK2\"");
	}

	@Test
	public void nothingIsSentWithoutTheVendorAcknowledgement() throws Exception {
		run(new HDSendOrderNotification(), null, INPUT);
		// Without the flag set, not even the common code lookup is made.
		assertEquals(0, callNames().size());
	}
}
