/*
 * Tests HDUnreleaseAPI.unconfirmShipment, which takes unreleased quantities back off the order's
 * status-1400 shipments. getShipmentList supplies the shipments. Each affected shipment is
 * unconfirmed, has the requested quantity split off, and is confirmed again. Deferred-relief posts
 * then follow, one per shipment.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUnreleaseAPITest extends HostTestSupport {

	@Test
	public void requestedQuantitiesAreSplitOffTheConfirmedShipmentsAndRelieved() throws Exception {
		// SK0 at status 1100 also holds OL1 but is left alone. SK1 (101) holds 10 of OL1 and 3 of
		// OL2, and SK2 (102) holds 5 of OL2.
		respond("getShipmentList", "<Shipments>"
				+ "<Shipment ShipmentKey=\"SK0\" ShipmentNo=\"100\" Status=\"1100\"><ShipmentLines><ShipmentLine OrderLineKey=\"OL1\" Quantity=\"9\"/>"
				+ "</ShipmentLines></Shipment>"
				+ "<Shipment ShipmentKey=\"SK1\" ShipmentNo=\"101\" Status=\"1400\"><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey=\"SL1\" OrderLineKey=\"OL1\" Quantity=\"10\"/>"
				+ "<ShipmentLine ShipmentLineKey=\"SL2\" OrderLineKey=\"OL2\" Quantity=\"3\"/></ShipmentLines></Shipment>"
				+ "<Shipment ShipmentKey=\"SK2\" ShipmentNo=\"102\" Status=\"1400\"><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey=\"SL3\" OrderLineKey=\"OL2\" Quantity=\"5\"/></ShipmentLines></Shipment></Shipments>");
		// OL1 asks for 4 and OL2 for 5; SK1 holds only 3 of OL2, so the other 2 must come from
		// SK2.
		run(new HDUnreleaseAPI(), "unconfirmShipment", "<Shipment OrderHeaderKey=\"OH1\" OrderNo=\"SO1\" ShipNode=\"0101\">"
				+ "<Extn ExtnHostOrderReference=\"H1\"/><ShipmentLines>"
				+ "<ShipmentLine OrderLineKey=\"OL1\" Quantity=\"4\" OrderedQty=\"10\"><Extn ExtnHostOrderLineReference=\"R1\" ExtnTenderQuantity=\"1\">"
				+ "<HDAppliedTransactionList/></Extn><Item ItemID=\"I1\"/><LinePriceInfo UnitPrice=\"9\"/></ShipmentLine>"
				+ "<ShipmentLine OrderLineKey=\"OL2\" Quantity=\"5\" OrderedQty=\"8\"><Extn ExtnHostOrderLineReference=\"R2\"/><Item ItemID=\"I2\"/>"
				+ "<LinePriceInfo UnitPrice=\"3\"/></ShipmentLine></ShipmentLines></Shipment>");
		// Unconfirm, split and confirm for each of SK1 and SK2, then two relief posts.
		assertEquals(Arrays.asList("getShipmentList", "unconfirmShipment", "splitShipment", "confirmShipment", "unconfirmShipment",
				"splitShipment", "confirmShipment", "HDPostToHandleDeferReliefQueue", "HDPostToHandleDeferReliefQueue"), callNames());
		// Shipments are looked up by order header key through a ShipmentLine element.
		assertContains(callInput("getShipmentList", 1), "<ShipmentLine OrderHeaderKey=\"OH1\"/>");
		// The split lists only SL1 with the 4.00 taken off; SL2 gives up its whole 3 and is not
		// listed.
		assertEquals("<SplitShipment><Source><Shipment ShipmentKey=\"SK1\"><ShipmentLines><ShipmentLine Quantity=\"4.00\" ShipmentLineKey=\"SL1\"/>"
				+ "</ShipmentLines></Shipment></Source></SplitShipment>", callInput("splitShipment", 1));
		// SL1 is confirmed again with 10 - 4 = 6.00.
		assertContains(callInput("confirmShipment", 1), "Quantity=\"6.00\" ShipmentLineKey=\"SL1\"");
		// SK2 gives the remaining 5 - 3 = 2 of OL2.
		assertContains(callInput("splitShipment", 2), "ShipmentKey=\"SK2\"", "Quantity=\"2.00\" ShipmentLineKey=\"SL3\"");
		String relief = callInput("HDPostToHandleDeferReliefQueue", 1) + callInput("HDPostToHandleDeferReliefQueue", 2);
		// Relief reports 4.0 for OL1, and 3.0 and 2.0 for OL2, across shipments 101 and 102, typed
		// UNRELEASE and keeping the line price.
		assertContains(relief, "ExtnSterlingShipmentNo=\"101\"", "ExtnSterlingShipmentNo=\"102\"", "ExtnCurrentReleasedQty=\"4.0\"",
				"ExtnCurrentReleasedQty=\"3.0\"", "ExtnCurrentReleasedQty=\"2.0\"", "ExtnDerivedTransactionType=\"UNRELEASE\"",
				"<LinePriceInfo UnitPrice=\"9\"/>");
		// The tender quantity and the applied-transaction list are left out of the relief input.
		assertEquals(false, relief.contains("ExtnTenderQuantity") || relief.contains("HDAppliedTransactionList"));
	}
}
