/*
 * Tests building the order-modify notification. For an ORDER_MODIFY audit, each cancelled line is
 * kept with its cancel quantity, lines without a cancellation are dropped, and each affected node
 * is tagged. An AUTO_CANCEL of a fully cancelled order keeps every line under one
 * AUTO_ORDER_CANCEL node. Any other reason gives IGNORE, and no API is called in that case.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDChangeOrderNotifyAPITest extends HostTestSupport {

	/**
	 * cancel builds a CANCEL audit level that changes one line's OrderedQty from oldQty to newQty.
	 */
	private static String cancel(String key, String oldQty, String newQty) {
		return "<OrderAuditLevel OrderLineKey=\"" + key + "\"><ModificationTypes><ModificationType Name=\"CANCEL\"/></ModificationTypes>"
				+ "<OrderAuditDetails><OrderAuditDetail><Attributes><Attribute Name=\"OrderedQty\" OldValue=\"" + oldQty + "\" NewValue=\""
				+ newQty + "\"/></Attributes></OrderAuditDetail></OrderAuditDetails></OrderAuditLevel>";
	}

	/**
	 * L1 at S1 drops from 24 to 12 and stays partly open. L3 at S2 drops from 2 to 0 and is fully
	 * at 9000. L2 and L4 have no audit entry.
	 */
	private static String order(String reason, String maxStatus) {
		return "<Order OrderHeaderKey=\"OH1\" MinOrderStatus=\"1100\" MaxOrderStatus=\"" + maxStatus + "\"><OrderAudit ReasonCode=\"" + reason
				+ "\"><OrderAuditLevels>" + cancel("L1", "24", "12") + cancel("L3", "2", "0") + "</OrderAuditLevels></OrderAudit><OrderLines>"
				+ "<OrderLine OrderLineKey=\"L1\" ShipNode=\"S1\" OrderedQty=\"12\" MinLineStatus=\"3350.300\" MaxLineStatus=\"9000\">"
				+ "<OrderLineTranQuantity OrderedQty=\"1\"/><Extn/><OrderStatuses><OrderStatus Status=\"3350.300\" StatusQty=\"12\"/>"
				+ "<OrderStatus Status=\"9000\" StatusQty=\"12\"/></OrderStatuses></OrderLine>"
				+ "<OrderLine OrderLineKey=\"L2\" ShipNode=\"S1\" OrderedQty=\"1\" MinLineStatus=\"3200\" MaxLineStatus=\"3200\"><Extn/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"L3\" ShipNode=\"S2\" OrderedQty=\"0\" MinLineStatus=\"9000\" MaxLineStatus=\"9000\"><Extn/>"
				+ "<OrderStatuses><OrderStatus Status=\"9000\" StatusQty=\"2\"/></OrderStatuses></OrderLine>"
				+ "<OrderLine OrderLineKey=\"L4\" ShipNode=\"S3\" OrderedQty=\"1\" MinLineStatus=\"3200\" MaxLineStatus=\"3200\"><Extn/></OrderLine>"
				+ "</OrderLines></Order>";
	}

	@Test
	public void tellsEachStoreOfItsCancelledLinesInMamaUnits() throws Exception {
		respond("getShipmentList", "<Shipments/>");
		String out = xml(run(new HDChangeOrderNotifyAPI(), "formOrderModifyNotifyMsg", order("ORDER_MODIFY", "9000")));
		// L1 holds 12 units per transaction unit (OrderedQty 12 against 1). Its change from 24 to
		// 12 therefore reads as 2.00 to 1.00, with a cancel quantity of 1.00. L3 has no
		// transaction quantity and keeps its 2. S1, with an open line, gets CANCEL. S2, whose only
		// line is fully cancelled, gets STORE_ORDER_CANCEL.
		assertContains(out, "<Attribute Name=\"OrderedQty\" NewValue=\"1.00\" OldValue=\"2.00\"/>",
				"<OrderLine MaxLineStatus=\"9000\" MinLineStatus=\"3350.300\" OrderLineKey=\"L1\" OrderedQty=\"1.00\" ShipNode=\"S1\">"
						+ "<OrderLineTranQuantity OrderedQty=\"1\"/><Extn ExtnCancelQuantity=\"1.00\"/>",
				"OrderLineKey=\"L3\" OrderedQty=\"0\" ShipNode=\"S2\"><Extn ExtnCancelQuantity=\"2.00\"/>",
				"<AffectedNodes><AffectedNode ExtnAffectedNode=\"S1\" ExtnMessageType=\"CANCEL\"/>"
						+ "<AffectedNode ExtnAffectedNode=\"S2\" ExtnMessageType=\"STORE_ORDER_CANCEL\"/></AffectedNodes>");
		assertEquals(false, out.contains("\"L2\"") || out.contains("\"L4\""));
		// Shipments are looked up through a shipment line carrying the order header key OH1.
		assertEquals("<Shipment><ShipmentLines><ShipmentLine OrderHeaderKey=\"OH1\"/></ShipmentLines></Shipment>", callInput("getShipmentList", 1));
	}

	@Test
	public void namesAWholeOrderAutoCancelAndIgnoresOtherReasons() throws Exception {
		// Raising MinOrderStatus to 9000 marks the whole order as cancelled.
		String out = xml(run(new HDChangeOrderNotifyAPI(), "formOrderModifyNotifyMsg", order("AUTO_CANCEL", "9000").replace(
				"MinOrderStatus=\"1100\"", "MinOrderStatus=\"9000\"")));
		assertContains(out, "<AffectedNodes><AffectedNode ExtnMessageType=\"AUTO_ORDER_CANCEL\"/></AffectedNodes>", "\"L2\"", "\"L4\"");
		assertContains(xml(run(new HDChangeOrderNotifyAPI(), "formOrderModifyNotifyMsg", order("CUSTOMER", "9000"))),
				"<AffectedNodes><AffectedNode ExtnMessageType=\"IGNORE\"/></AffectedNodes>");
		// Neither the AUTO_CANCEL run nor the CUSTOMER run makes an API call.
		assertEquals("[]", callNames().toString());
	}
}
