/*
 * Checks HDCreateShipmentForWO.checkIfShipmentExist, which looks for a shipment of a work order at
 * a node. When none exists, it prepares the order's product lines and creates one. Holds on lines
 * are resolved first. Lines below release status are then scheduled and released, and released
 * lines are gathered from the release list into createShipment. The scripted answers choose which
 * branch runs.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCreateShipmentForWOTest extends HostTestSupport {

	/**
	 * Supplies only the order key OHK1 that the later getOrderList calls load.
	 */
	private static final String WORK_ORDERS = "<WorkOrders><WorkOrder><Order OrderHeaderKey='OHK1'/></WorkOrder></WorkOrders>";

	/**
	 * Node 5001 is where the shipment is searched for.
	 */
	private static final String INPUT = "<WorkOrder NodeKey='5001'><WorkOrderProdDeliveries><WorkOrderProdDelivery><Extn"
			+ " ExtnLoadedQty='1'/></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>";

	/**
	 * Builds an order with two PROD lines for work order WOK1. P1 sits at the given MinLineStatus
	 * with two units at node 5002, and P2 is already at 3700.
	 */
	private static String order(String minLineStatus) {
		return "<OrderList><Order OrderHeaderKey='OHK1' EnterpriseCode='HDUS' DocumentType='0001' SellerOrganizationCode='S1'>"
				+ "<OrderLines><OrderLine OrderLineKey='P1' ItemGroupCode='PROD' MinLineStatus='" + minLineStatus + "' MaxLineStatus='3700' OrderedQty='2'"
				+ " ShipNode='5002'><WorkOrders><WorkOrder WorkOrderKey='WOK1'/></WorkOrders></OrderLine><OrderLine OrderLineKey='P2'"
				+ " ItemGroupCode='PROD' MinLineStatus='3700' MaxLineStatus='3700'><WorkOrders><WorkOrder WorkOrderKey='WOK1'/></WorkOrders></OrderLine>"
				+ "</OrderLines></Order></OrderList>";
	}

	@Test
	public void anExistingShipmentIsReported() throws Exception {
		respond("getShipmentList", "<Shipments><Shipment ShipmentKey='SH1'/></Shipments>");
		// A found shipment gives true with no further calls.
		assertEquals(true, new HDCreateShipmentForWO().checkIfShipmentExist(env, doc(INPUT), doc(WORK_ORDERS), "WOK1", "5001"));
		assertEquals(Arrays.asList("getShipmentList"), callNames());
		assertContains(callInput("getShipmentList", 1), "ShipNode=\"5001\" WorkOrderKey=\"WOK1\"");
	}

	@Test
	public void withoutAShipmentTheLinesAreScheduledAndShipped() throws Exception {
		respond("getShipmentList", "<Shipments/>");
		respond("getOrderList.1", "<OrderList/>");
		// P1 at 1100 is scheduled with ScheduleAndRelease Y and its full quantity of 2, while P2
		// at 3700 is left out. The release list filtered on status 3200 then gives R1 for the
		// shipment line. The shipment is created at P1's ship node 5002, not at the input node
		// 5001.
		respond("getOrderList.2", order("1100"));
		respond("getOrderReleaseList", "<OrderReleaseList><OrderRelease OrderReleaseKey='R1'><OrderLine OrderLineKey='P1'/>"
				+ "</OrderRelease></OrderReleaseList>");
		assertEquals(true, new HDCreateShipmentForWO().checkIfShipmentExist(env, doc(INPUT), doc(WORK_ORDERS), "WOK1", "5001"));
		assertEquals(Arrays.asList("getShipmentList", "getOrderList", "getOrderList", "scheduleOrderLines", "getOrderReleaseList",
				"createShipment"), callNames());
		assertContains(callInput("scheduleOrderLines", 1), "EnterpriseCode=\"HDUS\"", "OrderHeaderKey=\"OHK1\"", "ScheduleAndRelease=\"Y\"",
				"OrderLineKey=\"P1\" Quantity=\"2\"");
		assertContains(callInput("getOrderReleaseList", 1), "OrderHeaderKey=\"OHK1\" Status=\"3200\"");
		assertContains(callInput("createShipment", 1), "DocumentType=\"0001\" EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"S1\""
				+ " ShipNode=\"5002\" WorkOrderKey=\"WOK1\"", "<ShipmentLine OrderHeaderKey=\"OHK1\" OrderLineKey=\"P1\""
				+ " OrderReleaseKey=\"R1\" Quantity=\"2\"/>");
	}

	@Test
	public void aReleasedLineIsOnlyShipped() throws Exception {
		respond("getShipmentList", "<Shipments/>");
		respond("getOrderList.1", "<OrderList/>");
		// At 3200, P1 counts as released, so scheduleOrderLines is skipped. The empty release list
		// means createShipment is never called.
		respond("getOrderList.2", order("3200"));
		respond("getOrderReleaseList", "<OrderReleaseList/>");
		new HDCreateShipmentForWO().checkIfShipmentExist(env, doc(INPUT), doc(WORK_ORDERS), "WOK1", "5001");
		assertEquals(Arrays.asList("getShipmentList", "getOrderList", "getOrderList", "getOrderReleaseList"), callNames());
	}

	@Test
	public void aHeldLineHasItsHoldResolvedOnTheOrder() throws Exception {
		respond("getShipmentList", "<Shipments/>");
		// The first getOrderList reports hold H1 at status 1100 on P1, and changeOrder moves it to
		// 1300. With both lines at 3700 afterwards, no scheduling or release lookup follows.
		respond("getOrderList.1", "<OrderList><Order OrderHeaderKey='OHK1'><OrderLines><OrderLine OrderLineKey='P1' ItemGroupCode='PROD'>"
				+ "<OrderHoldTypes><OrderHoldType HoldType='H1' Status='1100'/></OrderHoldTypes></OrderLine></OrderLines></Order></OrderList>");
		respond("getOrderList.2", order("3700"));
		new HDCreateShipmentForWO().checkIfShipmentExist(env, doc(INPUT), doc(WORK_ORDERS), "WOK1", "5001");
		assertEquals(Arrays.asList("getShipmentList", "getOrderList", "changeOrder", "getOrderList"), callNames());
		assertContains(callInput("changeOrder", 1), "<Order OrderHeaderKey=\"OHK1\">", "OrderLineKey=\"P1\"", "HoldType=\"H1\" Status=\"1300\"");
	}
}
