/*
 * Runs HDCloseInstallWorkList, which compares the incoming SVS line statuses with the stored ones
 * and resolves the alert a line leaves. It reads the order, matches lines by host line reference
 * and reads work orders to map order lines to work order keys. It then queries alerts whose type
 * is the stored status, on INSTALL_QUEUE for IN lines and MEASURE_QUEUE for ME lines. Only a
 * returned inbox leads to resolveException.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCloseInstallWorkListTest extends HostTestSupport {

	/**
	 * WOK1's service line is OL1 and WOK2's is OL2, which gives each order line its work order
	 * key.
	 */
	private static final String WORK_ORDERS = "<WorkOrders><WorkOrder WorkOrderKey='WOK1'><WorkOrderServiceLines><WorkOrderServiceLine>"
			+ "<OrderLine OrderLineKey='OL1'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder><WorkOrder WorkOrderKey='WOK2'>"
			+ "<WorkOrderServiceLines><WorkOrderServiceLine><OrderLine OrderLineKey='OL2'/></WorkOrderServiceLine></WorkOrderServiceLines>"
			+ "</WorkOrder></WorkOrders>";

	/**
	 * Builds the stored order, with IN line OL1 and ME line OL2 at the given statuses.
	 */
	private static String order(String inStatus, String meStatus) {
		return "<OrderList><Order OrderHeaderKey='OHK1'><OrderLines><OrderLine OrderLineKey='OL1' LineType='IN'><Extn"
				+ " ExtnHostOrderLineReference='L1' ExtnSVSLineStatus='" + inStatus + "'/></OrderLine><OrderLine OrderLineKey='OL2'"
				+ " LineType='ME'><Extn ExtnHostOrderLineReference='L2' ExtnSVSLineStatus='" + meStatus + "'/></OrderLine></OrderLines>"
				+ "</Order></OrderList>";
	}

	/**
	 * The incoming statuses are L1 at 1000 and L2 at 400, matched to the stored lines by host
	 * reference.
	 */
	private static final String INPUT = "<Order OrderHeaderKey='OHK1'><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='L1'"
			+ " ExtnSVSLineStatus='1000'/></OrderLine><OrderLine><Extn ExtnHostOrderLineReference='L2' ExtnSVSLineStatus='400'/>"
			+ "</OrderLine></OrderLines></Order>";

	@Test
	public void closesTheInstallAlertOfALineLeavingItsStatus() throws Exception {
		// OL1 moves from 327 to 1000 and OL2 from 326 to 400.
		respond("getOrderList", order("327", "326"));
		respond("getWorkOrderList", WORK_ORDERS);
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		run(new HDCloseInstallWorkList(), null, INPUT);
		// Only OL1's 327 alert is queried and resolved; OL2's change adds a second
		// getWorkOrderList but no alert query.
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "getExceptionListForOrder", "resolveException", "getWorkOrderList"),
				callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"327\"", "QueueId=\"INSTALL_QUEUE\"", "WorkOrderKey=\"WOK1\"");
	}

	@Test
	public void closesTheMeasureQueueAlertForA925AndNothingForAnUnchangedStatus() throws Exception {
		// OL1 is already at 1000, so nothing is queried for it, while OL2 leaves 925.
		respond("getOrderList", order("1000", "925"));
		respond("getWorkOrderList", WORK_ORDERS);
		respond("getExceptionListForOrder", "<InboxList/>");
		run(new HDCloseInstallWorkList(), null, INPUT);
		// The MEASURE_QUEUE query finds no alert, so nothing is resolved.
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "getExceptionListForOrder"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "QueueId=\"MEASURE_QUEUE\"", "WorkOrderKey=\"WOK2\"");
	}
}
