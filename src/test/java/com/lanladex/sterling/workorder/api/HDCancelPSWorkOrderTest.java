/*
 * Runs updateonCancelPSWorkOrder for service work orders that reach 1600. On an IN line, it raises
 * an IN_1200 alert on INSTALL_QUEUE, changes the line to 1200 and the order to 100, rereads the
 * order and publishes a notification. A measure (ME) line gets neither an alert nor a changeOrder.
 * A delivery-service (DS) work order resolves an alert, asks TRACS for approval and moves its line
 * to 1300. Order lines are matched to the work order's lines through ExtnHostOrderLineReference.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCancelPSWorkOrderTest extends HostTestSupport {

	/**
	 * The host references L2 and L3 are what the work order's order lines are matched against.
	 */
	private static final String ORDER = "<OrderList><Order OrderHeaderKey='OHK1' SellerOrganizationCode='S1'><Extn/><OrderLines>"
			+ "<OrderLine OrderLineKey='OL2'><Extn ExtnHostOrderLineReference='L2' ExtnPONumber='P1'/></OrderLine>"
			+ "<OrderLine OrderLineKey='OL3'><Extn ExtnHostOrderLineReference='L3'/></OrderLine></OrderLines></Order></OrderList>";

	/**
	 * Builds a cancelled PS work order for OL2 with the given line type and current SVS status.
	 */
	private static String workOrder(String lineType, String svsStatus) {
		return "<WorkOrder WorkOrderKey='WOK1' OrderLineKey='OL2' NodeKey='5001' ServiceItemGroupCode='PS' Status='1600'><Order"
				+ " OrderHeaderKey='OHK1'/><OrderLine OrderLineKey='OL2' LineType='" + lineType + "'><Extn"
				+ " ExtnHostOrderLineReference='L2' ExtnSVSLineStatus='" + svsStatus + "'/></OrderLine></WorkOrder>";
	}

	@Test
	public void raisesTheCancelAlertCancelsTheLineAndNotifies() throws Exception {
		respond("getOrderList", ORDER);
		run(new HDCancelPSWorkOrder(), "updateonCancelPSWorkOrder", workOrder("IN", "352"));
		assertEquals(Arrays.asList("getOrderList", "RaiseAlertForPS", "changeOrder", "getOrderList", "PublishNotificationToQueue"),
				callNames());
		assertContains(callInput("RaiseAlertForPS", 1), "ExceptionType=\"IN_1200\"", "QueueId=\"INSTALL_QUEUE\"");
		// The order header drops back to 100 Quote in the same changeOrder that cancels the line.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"OHK1\"", "ExtnSVSOrderStatus=\"100\" ExtnSVSOrderStatusDesc=\"Quote\"",
				"OrderLineKey=\"OL2\"", "ExtnSVSLineStatus=\"1200\" ExtnSVSLineStatusDesc=\"Customer canceled\"");
		assertContains(callInput("PublishNotificationToQueue", 1), "ExtnLineType=\"IN\"", "OrderLineKey=\"OL2\"");
	}

	@Test
	public void eachCanceledLineGetsItsOwnStatus() throws Exception {
		respond("getOrderList", ORDER);
		// A second IN line, OL3, is added to the work order.
		run(new HDCancelPSWorkOrder(), "updateonCancelPSWorkOrder", workOrder("IN", "352").replace("</WorkOrder>",
				"<OrderLine OrderLineKey='OL3' LineType='IN'><Extn ExtnHostOrderLineReference='L3'/></OrderLine></WorkOrder>"));
		// Each cancelled line gets its own changeOrder call, so OL3's is the second.
		assertContains(callInput("changeOrder", 2), "OrderLineKey=\"OL3\"", "ExtnSVSLineStatus=\"1200\"");
	}

	@Test
	public void aCanceledMeasureLineRaisesNoAlertAndTheSalesOrderCanSkipTheStatus() throws Exception {
		respond("getOrderList", ORDER);
		// The InsSeqNoInputDoc transaction object marks L2 with ExtnSVSRemEntriesReqd N, and it is
		// read during the run.
		env.setTxnObject("InsSeqNoInputDoc", doc("<Order><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='L2'"
				+ " ExtnSVSRemEntriesReqd='N'/></OrderLine></OrderLines></Order>"));
		run(new HDCancelPSWorkOrder(), "updateonCancelPSWorkOrder", workOrder("ME", "1300.0"));
		// No alert and no changeOrder are made; only the order reads and the notification remain.
		assertEquals(Arrays.asList("getOrderList", "getOrderList", "PublishNotificationToQueue"), callNames());
	}

	@Test
	public void aCanceledDeliveryServiceRequestsApprovalAndCancelsItsLine() throws Exception {
		// The DS line DL1 is at 401 and points at WOK1 as its current work order.
		respond("getOrderList", "<OrderList><Order><OrderLines><OrderLine OrderLineKey='DL1' OrderHeaderKey='OHK1'"
				+ " CurrentWorkOrderKey='WOK1' ItemGroupCode='DS'><Extn ExtnSVSLineStatus='401'/></OrderLine></OrderLines></Order></OrderList>");
		// The status audit records the move from 1100.450 straight to 1600.
		run(new HDCancelPSWorkOrder(), "updateonCancelPSWorkOrder", "<WorkOrder WorkOrderKey='WOK1' ServiceItemGroupCode='DS'"
				+ " Status='1600'><Order OrderHeaderKey='OHK1'/><WorkOrderStatusAudits><WorkOrderStatusAudit OldStatus='1100.450'"
				+ " NewStatus='1600'/></WorkOrderStatusAudits></WorkOrder>");
		assertEquals(Arrays.asList("getOrderList", "HDResolveNoFulfillmentLocationAlert", "HDRequestTracsForApproval", "changeOrder"),
				callNames());
		// The line becomes 1300 Canceled. Done, and a matching 1300 status entry is written.
		assertContains(callInput("changeOrder", 1), "OrderLineKey=\"DL1\"", "ExtnSVSLineStatus=\"1300\" ExtnSVSLineStatusDesc=\"Canceled. Done\"",
				"StatusCode=\"1300\"");
	}
}
