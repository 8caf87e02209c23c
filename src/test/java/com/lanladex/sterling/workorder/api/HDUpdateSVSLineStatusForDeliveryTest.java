/*
 * Tests three operations of HDUpdateSVSLineStatusForDelivery, which keep the SVS status of
 * delivery service lines in step with their product lines through the order's product-service
 * associations. updateStatus marks a delivered service line and its products Done.
 * updateStatusForCompletePOReceipt marks a service line Ready For Delivery once the purchase
 * orders feeding its work order are received. updateStatusForScheduled marks a service line
 * Scheduled based on its products' statuses.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUpdateSVSLineStatusForDeliveryTest extends HostTestSupport {

	/**
	 * An order with delivery service line DL1 linked to products P1 and P2; P1 sits at 3700.7777,
	 * P2's minimum status is the parameter, and P2's maximum is fixed at 3800.
	 */
	private static String order(String p2Status) {
		return "<OrderList><Order OrderHeaderKey='OHK1' DocumentType='0001'><Extn ExtnSVSOrderStatus='401'/><OrderLines>"
				+ "<OrderLine OrderLineKey='DL1' ItemGroupCode='DS' MinLineStatus='3700' MaxLineStatus='3700'><Extn ExtnOrderCreateLocationType='STORE'/></OrderLine>"
				+ "<OrderLine OrderLineKey='P1' ItemGroupCode='PROD' MinLineStatus='3700.7777' MaxLineStatus='3700.7777'/><OrderLine OrderLineKey='P2'"
				+ " ItemGroupCode='PROD' MinLineStatus='" + p2Status + "' MaxLineStatus='3800'/></OrderLines><ProductServiceAssocs><ProductServiceAssoc>"
				+ "<ServiceLine OrderLineKey='DL1'/><ProductLine OrderLineKey='P1'/></ProductServiceAssoc><ProductServiceAssoc>"
				+ "<ServiceLine OrderLineKey='DL1'/><ProductLine OrderLineKey='P2'/></ProductServiceAssoc></ProductServiceAssocs></Order>"
				+ "</OrderList>";
	}

	@Test
	public void aDeliveredServiceLineAndItsProductLinesAreDone() throws Exception {
		respond("getOrderList", order("3800"));
		// The same order is also placed in the PO_ORDERLIST transaction object, which the next
		// test leaves unset.
		env.setTxnObject("PO_ORDERLIST", doc(order("3800")));
		run(new HDUpdateSVSLineStatusForDelivery(), "updateStatus", "<WorkOrder OrderLineKey='DL1'><Order OrderHeaderKey='OHK1'/></WorkOrder>");
		assertEquals(Arrays.asList("getOrderList", "changeOrder"), callNames());
		String change = callInput("changeOrder", 1);
		// With P2 at 3800, both products, the service line and the order header all go to 1000
		// Done, and the service line also gets a status history entry.
		assertContains(change, "<Order OrderHeaderKey=\"OHK1\" Override=\"Y\" SelectMethod=\"WAIT\">",
				"<OrderLine OrderLineKey=\"P1\"><Extn ExtnSVSLineStatus=\"1000\" ExtnSVSLineStatusDesc=\"Done\"",
				"<OrderLine OrderLineKey=\"P2\"><Extn ExtnSVSLineStatus=\"1000\"",
				"<OrderLine OrderLineKey=\"DL1\"><Extn ExtnSVSLineStatus=\"1000\"", "<HDLineStatus StatusCode=\"1000\"",
				"ExtnSVSOrderStatus=\"1000\" ExtnSVSOrderStatusDesc=\"Done\"");
	}

	@Test
	public void anUnreleasedProductLineKeepsTheServiceLineOpen() throws Exception {
		respond("getOrderList", order("3700"));
		run(new HDUpdateSVSLineStatusForDelivery(), "updateStatus", "<WorkOrder OrderLineKey='DL1'><Order OrderHeaderKey='OHK1'/></WorkOrder>");
		assertEquals(Arrays.asList("getOrderList", "changeOrder"), callNames());
		String change = callInput("changeOrder", 1);
		assertContains(change, "<OrderLine OrderLineKey=\"P1\">");
		// With P2's minimum still at 3700, only P1 is changed; DL1, P2 and the order header status
		// are left alone.
		assertEquals(false, change.contains("DL1") || change.contains("P2") || change.contains("ExtnSVSOrderStatus"));
	}

	@Test
	public void aFullyReceivedDeliveryMakesItsServiceLineReadyForDelivery() throws Exception {
		// The first line list gives a work order with service line DL1 and products P1 and P2,
		// both on OHK1.
		respond("getOrderLineList.1", "<OrderLineList><OrderLine><WorkOrders><WorkOrder><WorkOrderServiceLines><WorkOrderServiceLine"
				+ " OrderLineKey='DL1'/></WorkOrderServiceLines><WorkOrderProdDeliveries><WorkOrderProdDelivery OrderLineKey='P1'"
				+ " OrderHeaderKey='OHK1'/><WorkOrderProdDelivery OrderLineKey='P2' OrderHeaderKey='OHK1'/></WorkOrderProdDeliveries>"
				+ "</WorkOrder></WorkOrders></OrderLine></OrderLineList>");
		respond("getOrderLineList.2", "<OrderLineList><OrderLine/></OrderLineList>");
		respond("getOrderLineList.3", "<OrderLineList><OrderLine><WorkOrders><WorkOrder WorkOrderNo='WO1'/></WorkOrders></OrderLine></OrderLineList>");
		// An order at MinOrderStatus 3900 lets the flow go on, while 3899.9 in the later tests
		// stops it.
		respond("getOrderList.1", "<OrderList><Order MinOrderStatus='3900'/></OrderList>");
		respond("getOrderList.2", "<OrderList/>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		run(new HDUpdateSVSLineStatusForDelivery(), "updateStatusForCompletePOReceipt", "<Receipt><ReceiptLines><ReceiptLine><OrderLine"
				+ " DerivedFromOrderLineKey='P1'><Order><Extn ExtnHostOrderReference='H1'/></Order></OrderLine></ReceiptLine><ReceiptLine>"
				+ "<OrderLine DerivedFromOrderLineKey='P9'/></ReceiptLine></ReceiptLines></Receipt>");
		assertEquals(Arrays.asList("getOrderLineList", "getOrderList", "getOrderList", "getOrderLineList", "changeOrder", "getOrderLineList",
				"getCommonCodeList"), callNames());
		// The second lookup searches document type 0005 orders derived from P2, the product that
		// is not on the receipt.
		assertContains(callInput("getOrderList", 2), "DocumentType=\"0005\"", "DerivedFromOrderLineKey=\"P2\"");
		String change = callInput("changeOrder", 1);
		// DL1 moves to 301 Ready For Delivery, with a matching history entry.
		assertContains(change, "<Order OrderHeaderKey=\"OHK1\" SelectMethod=\"WAIT\"><OrderLines><OrderLine OrderLineKey=\"DL1\">"
				+ "<Extn ExtnSVSLineStatus=\"301\" ExtnSVSLineStatusDesc=\"Ready For Delivery\"", "StatusCode=\"301\"");
		// A common code built from this status is then looked up.
		assertContains(callInput("getCommonCodeList", 1), "CodeValue=\"SVS-5-301-1\"");
	}

	@Test
	public void aPurchaseOrderNotYetReceivedKeepsTheServiceLine() throws Exception {
		respond("getOrderLineList", "<OrderLineList><OrderLine><WorkOrders><WorkOrder><WorkOrderServiceLines><WorkOrderServiceLine"
				+ " OrderLineKey='DL1'/></WorkOrderServiceLines><WorkOrderProdDeliveries><WorkOrderProdDelivery OrderLineKey='P1'/>"
				+ "</WorkOrderProdDeliveries></WorkOrder></WorkOrders></OrderLine></OrderLineList>");
		respond("getOrderList", "<OrderList><Order MinOrderStatus='3899.9'/></OrderList>");
		run(new HDUpdateSVSLineStatusForDelivery(), "updateStatusForCompletePOReceipt", "<Receipt><ReceiptLines><ReceiptLine><OrderLine"
				+ " DerivedFromOrderLineKey='P1'/></ReceiptLine></ReceiptLines></Receipt>");
		// P1's order at 3899.9 stops the flow, so DL1 is not changed and no further call follows.
		assertEquals(Arrays.asList("getOrderLineList", "getOrderList"), callNames());
	}

	@Test
	public void anUnreceivedPurchaseOrderOfAnyWorkOrderKeepsTheServiceLines() throws Exception {
		respond("getOrderLineList", "<OrderLineList><OrderLine><WorkOrders><WorkOrder><WorkOrderServiceLines><WorkOrderServiceLine"
				+ " OrderLineKey='DL1'/></WorkOrderServiceLines><WorkOrderProdDeliveries><WorkOrderProdDelivery OrderLineKey='P1'/>"
				+ "</WorkOrderProdDeliveries></WorkOrder><WorkOrder><WorkOrderServiceLines><WorkOrderServiceLine OrderLineKey='DL2'/>"
				+ "</WorkOrderServiceLines><WorkOrderProdDeliveries><WorkOrderProdDelivery OrderLineKey='P2'/></WorkOrderProdDeliveries>"
				+ "</WorkOrder></WorkOrders></OrderLine></OrderLineList>");
		respond("getOrderList.1", "<OrderList><Order MinOrderStatus='3899.9'/></OrderList>");
		respond("getOrderList.2", "<OrderList><Order MinOrderStatus='3900'/></OrderList>");
		run(new HDUpdateSVSLineStatusForDelivery(), "updateStatusForCompletePOReceipt", "<Receipt><ReceiptLines><ReceiptLine><OrderLine"
				+ " DerivedFromOrderLineKey='P1'/></ReceiptLine></ReceiptLines></Receipt>");
		// The first work order's product is unreceived while the second's is received, and neither
		// service line is changed.
		assertEquals(Arrays.asList("getOrderLineList", "getOrderList", "getOrderList"), callNames());
	}

	@Test
	public void scheduledProductLinesMoveTheirServiceLineToScheduled() throws Exception {
		String order = "<Order OrderHeaderKey='OHK1'><OrderLines><OrderLine OrderLineKey='DL1' ItemGroupCode='DS'><Extn"
				+ " ExtnSVSLineStatus='301'/></OrderLine><OrderLine OrderLineKey='P1' ItemGroupCode='PROD' MinLineStatus='1500'/>"
				+ "<OrderLine OrderLineKey='DL2' ItemGroupCode='DS'><Extn ExtnSVSLineStatus='401'/></OrderLine><OrderLine"
				+ " OrderLineKey='P2' ItemGroupCode='PROD' MinLineStatus='%s'/></OrderLines><ProductServiceAssocs><ProductServiceAssoc>"
				+ "<ServiceLine OrderLineKey='DL1'/><ProductLine OrderLineKey='P1'/></ProductServiceAssoc><ProductServiceAssoc>"
				+ "<ServiceLine OrderLineKey='DL2'/><ProductLine OrderLineKey='P2'/></ProductServiceAssoc></ProductServiceAssocs></Order>";
		// P1 at 1500 moves DL1 from 301 to 401 Scheduled, while DL2, already at 401 with P2 at
		// 3200, is not part of the change.
		run(new HDUpdateSVSLineStatusForDelivery(), "updateStatusForScheduled", String.format(order, "3200"));
		assertEquals(Arrays.asList("changeOrder"), callNames());
		String change = callInput("changeOrder", 1);
		assertContains(change, "<OrderLine OrderLineKey=\"DL1\"><Extn ExtnSVSLineStatus=\"401\" ExtnSVSLineStatusDesc=\"Scheduled\"");
		assertEquals(false, change.contains("DL2"));
		// In the second run, P2 is at 1400 and DL2 at 200; DL1 is changed again, but DL2 still
		// does not appear in the change.
		run(new HDUpdateSVSLineStatusForDelivery(), "updateStatusForScheduled", String.format(order, "1400").replace("'401'", "'200'"));
		assertEquals(Arrays.asList("changeOrder", "changeOrder"), callNames());
		assertContains(callInput("changeOrder", 2), "<OrderLine OrderLineKey=\"DL1\">");
		assertEquals(false, callInput("changeOrder", 2).contains("DL2"));
	}
}
