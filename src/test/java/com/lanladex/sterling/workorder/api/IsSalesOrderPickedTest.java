/*
 * Checks how IsSalesOrderPicked handles a shipment whose two lines, P1 and P2, belong to order
 * OHK1 and release R1. Each test gives a canned getOrderList answer in which only P2's ordered
 * quantity changes, runs the service and then checks the recorded API calls. Those calls show
 * whether the lines were moved to 3350.200 and whether the work order alert was resolved.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class IsSalesOrderPickedTest extends HostTestSupport {

	private static final String SHIPMENT = "<Shipment><ShipmentLines><ShipmentLine OrderHeaderKey='OHK1' OrderLineKey='P1'"
			+ " OrderReleaseKey='R1'/><ShipmentLine OrderHeaderKey='OHK1' OrderLineKey='P2' OrderReleaseKey='R1'/></ShipmentLines></Shipment>";

	/**
	 * P1 is fully at 3350 (2 of 2). P2 has 1 already at 3350.200 in release R0 and 2 at 3350 in
	 * R1, against the ordered quantity passed in. Both lines carry work order WOK1.
	 */
	private static String order(String p2Ordered) {
		return "<OrderList><Order><OrderLines><OrderLine OrderLineKey='P1' OrderedQty='2' ItemGroupCode='PROD'><WorkOrders><WorkOrder"
				+ " WorkOrderKey='WOK1' WorkOrderNo='WO1'/></WorkOrders><OrderStatuses><OrderStatus Status='3350' StatusQty='2'"
				+ " OrderReleaseKey='R1'/></OrderStatuses></OrderLine><OrderLine OrderLineKey='P2' OrderedQty='" + p2Ordered + "'"
				+ " ItemGroupCode='PROD'><WorkOrders><WorkOrder WorkOrderKey='WOK1' WorkOrderNo='WO1'/></WorkOrders><OrderStatuses>"
				+ "<OrderStatus Status='3350.200' StatusQty='1' OrderReleaseKey='R0'/><OrderStatus Status='3350' StatusQty='2'"
				+ " OrderReleaseKey='R1'/></OrderStatuses></OrderLine></OrderLines></Order></OrderList>";
	}

	@Test
	public void marksTheShipmentLinesPickedAndResolvesTheWorkOrderAlertOnce() throws Exception {
		// With 3 ordered, P2 counts 1 + 2 = 3, so every line is fully picked.
		respond("getOrderList", order("3"));
		run(new IsSalesOrderPicked(), null, SHIPMENT);
		assertEquals(Arrays.asList("getOrderList", "changeOrderStatus", "HDResolveShipmentNotPickedAlert"), callNames());
		assertContains(callInput("getOrderList", 1), "OrderHeaderKey=\"OHK1\"");
		// Each Quantity is the line's R1 status quantity (2), not its ordered quantity: P2 sends
		// 2, not 3.
		assertContains(callInput("changeOrderStatus", 1), "OrderHeaderKey=\"OHK1\"", "TransactionId=\"SHIPMENT_PICKED.0001.ex\"",
				"<OrderLine BaseDropStatus=\"3350.200\" OrderLineKey=\"P1\" OrderReleaseKey=\"R1\" Quantity=\"2\"/>",
				"<OrderLine BaseDropStatus=\"3350.200\" OrderLineKey=\"P2\" OrderReleaseKey=\"R1\" Quantity=\"2\"/>");
		// The alert input is the bare WorkOrder element, sent once although both lines carry WO1.
		assertEquals("<WorkOrder WorkOrderKey=\"WOK1\" WorkOrderNo=\"WO1\"/>", callInput("HDResolveShipmentNotPickedAlert", 1));
	}

	@Test
	public void aLineNotFullyPickedKeepsTheAlert() throws Exception {
		// With 6 ordered, P2 has only 3 of 6 picked, so the status still changes but no alert call
		// follows.
		respond("getOrderList", order("6"));
		run(new IsSalesOrderPicked(), null, SHIPMENT);
		// P2 has 3 of 5 picked: its last status quantity is not counted twice.
		respond("getOrderList", order("5"));
		run(new IsSalesOrderPicked(), null, SHIPMENT);
		// Calls from both runs are recorded in order, and neither run adds
		// HDResolveShipmentNotPickedAlert.
		assertEquals(Arrays.asList("getOrderList", "changeOrderStatus", "getOrderList", "changeOrderStatus"), callNames());
	}
}
