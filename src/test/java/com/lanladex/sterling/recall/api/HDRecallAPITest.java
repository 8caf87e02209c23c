/*
 * Checks the recall API. It fetches a sales order and its return orders by host order reference,
 * reads shipments and returns the sales order with computed quantities, totals and EJ keys. Return
 * orders and work orders are attached only when the request flags ask for them. Quantities on a
 * line with a transaction quantity are scaled to it, and document type 0005 is refused before any
 * host call.
 */
package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDRecallAPITest extends HostTestSupport {

	/**
	 * OL1 has 1 unit in status 9000 and 2 units in 3700, with no transaction quantity. OL2 orders
	 * 12 with a transaction quantity of 2, split 6 and 6 between 3700.01 and 3350.200. The credit
	 * card references hold the EJ fields separated by semicolons.
	 */
	private static final String SALES_ORDER = "<Order OrderHeaderKey='OHK1' OrderNo='SO1' DocumentType='0001' EnterpriseCode='HDUS' MaxOrderStatus='3700'>"
			+ "<Extn ExtnHostOrderReference='HOR1'/><OverallTotals GrandTotal='100'/><PaymentMethods/><ChargeTransactionDetails>"
			+ "<ChargeTransactionDetail><CreditCardTransactions><CreditCardTransaction Reference1='12;0101;20240101;5' Reference2=';0200'/>"
			+ "</CreditCardTransactions></ChargeTransactionDetail></ChargeTransactionDetails><OrderLines>"
			+ "<OrderLine OrderLineKey='OL1' OrderedQty='3'><Extn ExtnHostOrderLineReference='1'/><LineOverallTotals LineTotal='30'/>"
			+ "<WorkOrders><WorkOrder WorkOrderKey='WOK1'/></WorkOrders>"
			+ "<OrderStatuses><OrderStatus Status='9000' StatusQty='1'/><OrderStatus Status='3700' StatusQty='2'/></OrderStatuses></OrderLine>"
			+ "<OrderLine OrderLineKey='OL2' OrderedQty='12'><Extn ExtnHostOrderLineReference='2'/><OrderLineTranQuantity OrderedQty='2'/>"
			+ "<LinePriceInfo UnitPrice='20'/><OrderStatuses><OrderStatus Status='3700.01' StatusQty='6'/>"
			+ "<OrderStatus Status='3350.200' StatusQty='6'/></OrderStatuses></OrderLine></OrderLines></Order>";

	/**
	 * The return order has GrandTotal 25 and comes back in the same getOrderList reply as the
	 * sales order.
	 */
	private static final String RETURN_ORDER = "<Order OrderHeaderKey='OHK3' DocumentType='0003' MaxOrderStatus='3700.01'><Extn/>"
			+ "<OverallTotals GrandTotal='25'/><PaymentMethods/><ChargeTransactionDetails/><OrderLines/></Order>";

	/**
	 * Sets the replies: both orders in one list, one shipment covering OL1 and OL2, and an empty
	 * list for a second shipment lookup. It then recalls with the given Extn flags.
	 */
	private String recall(String flags) throws Exception {
		respond("getOrderList", "<OrderList TotalOrderList='2'>" + SALES_ORDER + RETURN_ORDER + "</OrderList>");
		respond("getShipmentList", "<Shipments><Shipment Status='1400' ActualShipmentDate='2024-02-01T10:00:00'><ShipmentLines>"
				+ "<ShipmentLine OrderLineKey='OL1' Quantity='2'/><ShipmentLine OrderLineKey='OL2' Quantity='12'/></ShipmentLines></Shipment></Shipments>");
		respond("getShipmentList.2", "<Shipments/>");
		return xml(run(new HDRecallAPI(), "recall", "<Order DocumentType='0001'><Extn ExtnHostOrderReference='HOR1' " + flags + "/></Order>"));
	}

	@Test
	public void recallsTheSalesOrderWithItsQuantitiesTotalsAndEJKeys() throws Exception {
		String out = recall("ExtnIncludeReleaseDetails='Y'");
		// The lookup drops DocumentType, adds ReadFromHistory B and passes the flags on unchanged.
		assertEquals("<Order ReadFromHistory=\"B\"><Extn ExtnHostOrderReference=\"HOR1\" ExtnIncludeReleaseDetails=\"Y\"/></Order>",
				callInput("getOrderList", 1));
		// Without the return-order flag, only one shipment lookup is made.
		assertEquals(Arrays.asList("getOrderList", "getShipmentList"), callNames());
		// The order total 70.00 is 30 + 40, and ExtnReturnTotal takes the return order's 25.
		// Reference1 splits into register 12, store 0101, the date and sequence 5, and OrigEJStore
		// comes from Reference2. OL1 gets cancel 1.00 from status 9000 and its release time from
		// the shipment date. For OL2, the 6 units in 3700.01 and the 6 in 3350.200 scale by 2/12
		// to return 1.00 and picked 1.00, and its shipment quantity 12 becomes 2.00; OL1's 2 is
		// left as sent.
		assertContains(out, "<Extn ExtnHostOrderReference=\"HOR1\" ExtnOrderLevelExtendedTotal=\"70.00\" ExtnRefundRering=\"false\"/>",
				"<OverallTotals GrandTotal=\"100\"><Extn ExtnReturnTotal=\"25.0\"/>",
				"EJDate=\"20240101\" EJRegister=\"12\" EJSeqNo=\"5\" EJStore=\"0101\" OrigEJStore=\"0200\"",
				"<Extn ExtnCancelQuantity=\"1.00\" ExtnHostOrderLineReference=\"1\" ExtnLastReleasedDateTime=\"2024-02-01T10:00:00\" "
						+ "ExtnLineLevelExtendedTotal=\"30.00\" ExtnPickedQuantity=\"0.00\" ExtnReturnQuantity=\"0.00\"/>",
				"ExtnLineLevelExtendedTotal=\"40.00\" ExtnPickedQuantity=\"1.00\" ExtnReturnQuantity=\"1.00\"",
				"<Shipments><Shipment ActualShipmentDate=\"2024-02-01T10:00:00\" Status=\"1400\"><ShipmentLines>"
						+ "<ShipmentLine OrderLineKey=\"OL1\" Quantity=\"2\"/><ShipmentLine OrderLineKey=\"OL2\" Quantity=\"2.00\"/>");
		// The return order is left out of the output, and every OrderHeaderKey attribute is
		// removed.
		assertTrue(out, !out.contains("OHK3") && !out.contains("OrderHeaderKey"));
	}

	/** With return orders the sales order's mama shipment lines are still divided only once. */
	@Test
	public void returnOrdersAreAddedAndShipmentsConvertedOnce() throws Exception {
		// The second shipment lookup asks for the return order's lines by OHK3.
		String out = recall("ExtnIncludeReleaseDetails='Y' ExtnIncludeReturnOrderDetails='Y'");
		assertEquals("<Shipment><ShipmentLines><ShipmentLine OrderHeaderKey=\"OHK3\"/></ShipmentLines></Shipment>", callInput("getShipmentList", 2));
		assertContains(out, "<ShipmentLine OrderLineKey=\"OL2\" Quantity=\"2.00\"/>", "<Order DocumentType=\"0003\"");
	}

	@Test
	public void workOrdersOfTheOrderComeWithRouteDetailsForDMS() throws Exception {
		// Work-order lookups happen in this order: related work orders by host reference, then the
		// order's work orders, then route details.
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		// WOK1's owner indicator is lower-case dms and WOK2 has none; only WOK1 gets a route
		// lookup, so case does not matter in that match.
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderKey='WOK1'><Extn ExtnDispatchSystemOwnerInd='dms'/></WorkOrder>"
				+ "<WorkOrder WorkOrderKey='WOK2'><Extn/></WorkOrder></WorkOrders>");
		respond("HDGetRouteDetails", "<HDWORouteDetails DeliveryRouteID='R7'/>");
		String out = recall("ExtnIncludeWorkOrderDetails='Y'").replace(RETURN_ORDER, "");
		assertEquals(Arrays.asList("getOrderList", "HDGetCustomWOList", "getWorkOrderList", "HDGetRouteDetails", "getShipmentList"), callNames());
		assertEquals("<HDRelatedWorkOrder HostOrderReference=\"HOR1\"/>", callInput("HDGetCustomWOList", 1));
		// The work-order query also reads history and filters on ExtnHasRelatedWOFlag N.
		assertContains(callInput("getWorkOrderList", 1), "OrderHeaderKey=\"OHK1\"", "ReadFromHistory=\"B\"", "ExtnHasRelatedWOFlag=\"N\"");
		assertEquals("<HDWORouteDetails WorkOrderKey=\"WOK1\"/>", callInput("HDGetRouteDetails", 1));
		// The route reply is placed inside the work order's Extn.
		assertContains(out, "<WorkOrders><WorkOrder WorkOrderKey=\"WOK1\"><Extn ExtnDispatchSystemOwnerInd=\"dms\">"
				+ "<HDWORouteDetails DeliveryRouteID=\"R7\"/></Extn></WorkOrder><WorkOrder WorkOrderKey=\"WOK2\"><Extn/></WorkOrder></WorkOrders>");
	}

	@Test
	public void onlySalesAndReturnOrdersCanBeRecalled() throws Exception {
		// Type 0005 is refused with EXTN_10027 before any host call.
		try {
			run(new HDRecallAPI(), "recall", "<Order DocumentType='0005'><Extn ExtnHostOrderReference='HOR1'/></Order>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10027", e.getErrorCode());
		}
		assertTrue(callNames().isEmpty());
	}
}
