/*
 * Covers HDImmWillcallProcess. immediateWillCallProcess imports the will-call lines of a new order
 * directly in status 3700, adds the other lines with changeOrder, and returns only the lines still
 * to release. addHDOrderElement and addEvents build host-order records and events on a document.
 * backHaulWL and raiseBackHaulWL put a work order at a DC node on hold and raise a work-list
 * exception for it.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;

public class HDImmWillcallProcessTest extends HostTestSupport {

	/**
	 * The Extn every canned reply carries, with empty will-call and special-order lists.
	 */
	private static final String OUT_EXTN = "<Extn ExtnHostOrderReference=\"H1\"><HDWillCallList/><HDSplOrdList/></Extn>";

	@Test
	public void willCallLinesAreImportedAndTheRestAdded() throws Exception {
		// An empty PO list is placed in the environment first.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList/>"));
		// The import returns header key OH9 and key OL1 for will-call line R1.
		respond("importOrder", "<Order OrderHeaderKey=\"OH9\">" + OUT_EXTN + "<OrderLines><OrderLine OrderLineKey=\"OL1\""
				+ " ConditionVariable1=\"W\"><Extn ExtnHostOrderLineReference=\"R1\"/></OrderLine></OrderLines></Order>");
		// The changeOrder reply lists all three lines with their tender quantities, plus the
		// payment key.
		respond("changeOrder", "<Order OrderHeaderKey=\"OH9\">" + OUT_EXTN + "<OrderLines>"
				+ "<OrderLine OrderLineKey=\"OL1\" ConditionVariable1=\"W\"><Extn ExtnHostOrderLineReference=\"R1\" ExtnTenderQuantity=\"2\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"OL2\"><Extn ExtnHostOrderLineReference=\"R2\" ExtnTenderQuantity=\"1\" ExtnWillCallType=\"W\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"OL3\"><Extn ExtnHostOrderLineReference=\"R3\" ExtnTenderQuantity=\"0\"/></OrderLine>"
				+ "</OrderLines><PaymentMethods><PaymentMethod PaymentKey=\"P1\"/></PaymentMethods></Order>");
		// R1 is the will-call line (ConditionVariable1 W, tendered 2), R2 its child in a line
		// relationship, and R3 a third line.
		Document out = (Document) run(new HDImmWillcallProcess(), "immediateWillCallProcess",
				"<Order DocumentType=\"0001\" EnterpriseCode=\"HDUS\" DraftOrderFlag=\"N\"><Extn ExtnHostOrderReference=\"H1\""
				+ " ExtnDerivedTransactionType=\"ORDER_CREATE\"/><OrderLines>"
				+ "<OrderLine ConditionVariable1=\"W\" ItemGroupCode=\"PROD\" OrderedQty=\"2\" ShipNode=\"0101\"><Extn ExtnHostOrderLineReference=\"R1\""
				+ " ExtnOrderCreateLocationType=\"STORE\" ExtnTenderQuantity=\"2\"><HDAppliedTransactionList><HDAppliedTransaction TenderQuantity=\"2\"/>"
				+ "</HDAppliedTransactionList></Extn></OrderLine>"
				+ "<OrderLine ItemGroupCode=\"PROD\" OrderedQty=\"1\" ShipNode=\"0101\"><Extn ExtnHostOrderLineReference=\"R2\"/></OrderLine>"
				+ "<OrderLine ItemGroupCode=\"PROD\" OrderedQty=\"1\" ShipNode=\"0101\"><Extn ExtnHostOrderLineReference=\"R3\"/></OrderLine>"
				+ "</OrderLines><OrderLineRelationships><OrderLineRelationship><ParentLine><Extn ExtnHostOrderLineReference=\"R1\"/>"
				+ "</ParentLine><ChildLine><Extn ExtnHostOrderLineReference=\"R2\"/></ChildLine></OrderLineRelationship></OrderLineRelationships>"
				+ "<PaymentMethods><PaymentMethod PaymentType=\"CASH\"/></PaymentMethods></Order>");
		// The import comes before the change, followed by one order lookup.
		assertEquals(Arrays.asList("importOrder", "changeOrder", "getOrderList"), callNames());
		String imported = callInput("importOrder", 1);
		// The imported order gets a number starting with Y, the Immediate WillCall pipeline,
		// status 3700 for 2 units, a host-order record, and an event V with merchandise quantity
		// +2.
		assertContains(imported, "OrderNo=\"Y", "PipelineId=\"Immediate WillCall\"", "<OrderStatus Status=\"3700\"",
				"StatusQty=\"2\"", "<HDOrder DocumentType=\"0001\" HostOrderReference=\"H1\"/>", "EventTrkCode=\"V\"", "MerQty=\"+2\"");
		// The child line and the relationships stay out of the import.
		assertEquals(false, imported.contains("R2") || imported.contains("OrderLineRelationships"));
		String changed = callInput("changeOrder", 1);
		// The relationship reaches changeOrder with its parent given by OL1, the key the import
		// returned.
		assertContains(changed, "OrderHeaderKey=\"OH9\"", "ExtnHostOrderLineReference=\"R2\"", "<ParentLine OrderLineKey=\"OL1\">");
		// ConditionVariable1 is not sent with the added lines.
		assertEquals(false, changed.contains("ConditionVariable1"));
		String result = xml(out);
		// The result keeps ORDER_CREATE and releases the 1 unit tendered on R2.
		assertContains(result, "ExtnDerivedTransactionType=\"ORDER_CREATE\"", "ExtnCurrentReleasedQty=\"1\"");
		// The imported OL1, the untendered OL3, the payments and the header key are all removed
		// from the result.
		assertEquals(false, result.contains("OL1") || result.contains("OL3") || result.contains("PaymentMethods")
				|| result.contains("OrderHeaderKey"));
		// The payment key from the change is kept in the environment as PaymentKey.
		assertContains(xml(env.getTxnObject("PaymentKey")), "PaymentKey=\"P1\"");
	}

	@Test
	public void returnOrderLinesGetTheirHostLinesAndEventsTheirQuantities() throws Exception {
		// A return order (0003) with a product line refunding 3 and a DS line refunding 1.
		Document order = doc("<Order DocumentType=\"0003\"><Extn ExtnReturnOrderReference=\"RT1\"/><OrderLines>"
				+ "<OrderLine ItemGroupCode=\"PROD\" ShipNode=\"0101\"><Extn ExtnReturnOrderLineReference=\"5\" ExtnHostOrderLineReference=\"R5\">"
				+ "<HDAppliedTransactionList><HDAppliedTransaction RefundQuantity=\"3\" TenderQuantity=\"0\"/></HDAppliedTransactionList></Extn></OrderLine>"
				+ "<OrderLine ItemGroupCode=\"DS\"><Extn><HDAppliedTransactionList><HDAppliedTransaction RefundQuantity=\"1\"/>"
				+ "</HDAppliedTransactionList></Extn></OrderLine></OrderLines></Order>");
		// Both helpers are called directly with the environment, in this order, on the same
		// document.
		new HDImmWillcallProcess().addHDOrderElement(env, order);
		new HDImmWillcallProcess().addEvents(env, order);
		String out = xml(order);
		// The return reference serves as host order number, and the return line reference as host
		// line reference.
		assertContains(out, "<HDOrder DocumentType=\"0003\" HostOrderReference=\"RT1\"/>",
				"<HDOrderLine DocumentType=\"0003\" HostOrderLineReference=\"5\" HostOrdernumber=\"RT1\"/>",
				"EventTrkCode=\"RF\"", "MerQty=\"-3\"");
		// Only the product line yields an event, RF with -3; the DS line yields none.
		assertEquals(1, out.split("<HDEvent ").length - 1);
	}

	@Test
	public void dcBackhaulRaisesTheWorkListWithTheWorkOrderOnHold() throws Exception {
		// 5801 is found as a DC node, so the first call raises the work list.
		respond("getShipNodeList", "<ShipNodeList><ShipNode ShipNode=\"5801\"/></ShipNodeList>");
		run(new HDImmWillcallProcess(), "backHaulWL", "<WorkOrder NodeKey=\"5801\"/>");
		// 0101 is not found as a DC and raises nothing.
		respond("getShipNodeList", "<ShipNodeList/>");
		run(new HDImmWillcallProcess(), "backHaulWL", "<WorkOrder NodeKey=\"0101\"/>");
		// The common code value 7 becomes the exception's expiration days.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"7\"/></CommonCodeList>");
		run(new HDImmWillcallProcess(), "raiseBackHaulWL", "<WorkOrder WorkOrderKey=\"WK1\" WorkOrderNo=\"WO1\" ExceptionType=\"DC_CHECK\""
				+ " QueueId=\"Q1\"><Order OrderHeaderKey=\"OH1\"/></WorkOrder>");
		assertEquals(Arrays.asList("getShipNodeList", "HDRaise_BackHaulWorkList", "getShipNodeList", "modifyWorkOrder",
				"getCommonCodeList", "HDCreateException"), callNames());
		assertContains(callInput("getShipNodeList", 1), "NodeType=\"DC\"", "ShipNode=\"5801\"");
		// The work order is put on DC_INV_CHK_HOLD before the exception is created.
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WK1\"", "HoldType=\"DC_INV_CHK_HOLD\"", "Status=\"1100\"");
		// The work order key is passed as a name-value entry.
		assertContains(callInput("HDCreateException", 1), "ExpirationDays=\"7\"", "OrderHeaderKey=\"OH1\"", "WorkOrderNo=\"WO1\"",
				"Name=\"WorkOrderKey\"");
	}
}
