/*
 * Tests HDUpdateMESPOUpdate, which maps the status of an install line on an incoming order to a
 * work-order transition. It finds the sales order by host reference and lists that order's work
 * orders. It then changes the status of the work order serving the line and updates the line's SVS
 * status, raising an alert for the acknowledge and reject cases. Finally it rereads the order and
 * publishes a notification.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUpdateMESPOUpdateTest extends HostTestSupport {

	/**
	 * A single work order at 1100.100 serving order line OL1.
	 */
	private static final String WORK_ORDERS = "<WorkOrders><WorkOrder WorkOrderKey='WOK1' Status='1100.100'><WorkOrderServiceLines>"
			+ "<WorkOrderServiceLine><OrderLine OrderLineKey='OL1'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder></WorkOrders>";

	private static final String ORDER = "<OrderList><Order OrderHeaderKey='OHK1' SellerOrganizationCode='S1'><Extn/><OrderLines>"
			+ "<OrderLine OrderHeaderKey='OHK1' OrderLineKey='OL1'><Extn ExtnHostOrderLineReference='L1' ExtnPONumber='P1'/></OrderLine>"
			+ "</OrderLines></Order></OrderList>";

	/**
	 * Builds an install line L1 with the given status and fixed transmission type and mechanism
	 * codes.
	 */
	private static String input(String status) {
		return "<Order SellerOrganizationCode='S1'><Extn ExtnHostOrderReference='H1'/><OrderLines><OrderLine LineType='IN' Status='"
				+ status + "'><Extn ExtnHostOrderLineReference='L1' ExtnTransmissionTypeCode='2' ExtnTransmissionMechCode='10'/>"
				+ "</OrderLine></OrderLines></Order>";
	}

	@Test
	public void anAcknowledgedInstallTransmissionRequestsTheInstallAndRaisesItsAlert() throws Exception {
		respond("getOrderList", ORDER);
		respond("getWorkOrderList", WORK_ORDERS);
		run(new HDUpdateMESPOUpdate(), null, input("1200.500"));
		// For 1200.500 the changeOrder call comes before the alert; in the reject case below, the
		// alert comes first.
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "changeWorkOrderStatus", "changeOrder", "RaiseAlertForPS",
				"getOrderList", "PublishNotificationToQueue"), callNames());
		assertContains(callInput("getWorkOrderList", 1), "OrderHeaderKey=\"OHK1\"");
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.200\" TransactionId=\"TRANSMISSION_ACK.7001.ex\""
				+ " WorkOrderKey=\"WOK1\"");
		// The acknowledgement also sets the order-level SVS status to 200, Awaiting Measure.
		assertContains(callInput("changeOrder", 1), "ExtnSVSOrderStatus=\"200\" ExtnSVSOrderStatusDesc=\"Awaiting Measure\"",
				"OrderLineKey=\"OL1\"", "ExtnSVSLineStatus=\"352\" ExtnSVSLineStatusDesc=\"Install requested automatically\"");
		assertContains(callInput("RaiseAlertForPS", 1), "ExceptionType=\"IN_352\" QueueId=\"INSTALL_QUEUE\"");
		assertContains(callInput("PublishNotificationToQueue", 1), "ExtnIsPOCreate=\"N\" ExtnLineType=\"IN\"");
	}

	@Test
	public void aRejectedTransmissionRaisesAFaxErrorAndATransmittedOneOnlyMoves() throws Exception {
		respond("getOrderList", ORDER);
		respond("getWorkOrderList", WORK_ORDERS);
		run(new HDUpdateMESPOUpdate(), null, input("1200.600"));
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "changeWorkOrderStatus", "RaiseAlertForPS", "changeOrder",
				"getOrderList", "PublishNotificationToQueue"), callNames());
		assertContains(callInput("changeWorkOrderStatus", 1), "BaseDropStatus=\"1100.150\" TransactionId=\"TRANSMISSION_REJECT.7001.ex\"");
		assertContains(callInput("RaiseAlertForPS", 1), "ExceptionType=\"IN_328\" QueueId=\"INSTALL_QUEUE\"");
		assertContains(callInput("changeOrder", 1), "ExtnSVSLineStatus=\"328\" ExtnSVSLineStatusDesc=\"Fax Error\"");
		run(new HDUpdateMESPOUpdate(), null, input("1200.100"));
		assertContains(callInput("changeWorkOrderStatus", 2), "BaseDropStatus=\"1100.100\" TransactionId=\"TRANSMITTED.7001.ex\"");
		// The total of 12 calls means the second run, for status 1200.100, made five calls, two
		// fewer than the first run's seven.
		assertEquals(12, callNames().size());
	}
}
