/*
 * Tests HDFIUpdateAPI.processFIUpdate on a MultiApi input of two changeShipment calls and one
 * changeOrder for order OH1. The expected calls build a message for node 100 from shipment S1, run
 * its changeShipment and publish it; then node 200 gets a second message because an
 * ExtnAutoReturnRefund line sits there with no changeShipment of its own. Shipment S2 at node 300,
 * marked ExtnFINeeded N, yields no message. The first published message is also the returned
 * output.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDFIUpdateAPITest extends HostTestSupport {

	@Test
	public void publishesOneMessagePerNodeAndOrderThenOneForEachUncoveredAutoRefundNode() throws Exception {
		// S0 has an OriginalShipmentKey and no node; S1 is the shipment at node 100. The order's
		// instructions hold sequence numbers 1 and 30001.
		respond("HDGetShipmentList", "<Shipments><Shipment ShipmentKey='S0' OriginalShipmentKey='S9'/>"
				+ "<Shipment ShipmentKey='S1' ShipNode='100'><Extn/><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL1' OrderLineKey='OL1' Quantity='4' OriginalQuantity='6'><Extn/>"
				+ "<Order><Extn/><ChargeTransactionDetails/><PaymentMethods/><OrderLines/>"
				+ "<Instructions><Instruction SequenceNo='1'/><Instruction SequenceNo='30001'/></Instructions></Order>"
				+ "<OrderLine OriginalOrderedQty='6'><Extn ExtnSKUCode='SKU1'/><OrderLineTranQuantity OriginalOrderedQty='3'/></OrderLine>"
				+ "</ShipmentLine></ShipmentLines></Shipment></Shipments>");
		// The auto-refund line at node 100 is already covered by S1, so only the line at node 200
		// leads to an extra lookup and message.
		String out = xml(run(new HDFIUpdateAPI(), "processFIUpdate", "<MultiApi>"
				+ "<API Name='changeShipment'><Input><Shipment ShipmentKey='S1' ShipNode='100' ExtnFIStatus='RELEASE_AFTER_PICK'><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL1' OrderHeaderKey='OH1' ExtnDeltaQuantityToCancel='2'/></ShipmentLines></Shipment></Input></API>"
				+ "<API Name='changeShipment'><Input><Shipment ShipmentKey='S2' ShipNode='300' ExtnFINeeded='N'><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL2' OrderHeaderKey='OH1'/></ShipmentLines></Shipment></Input></API>"
				+ "<API Name='changeOrder'><Input><Order OrderHeaderKey='OH1'><OrderLines>"
				+ "<OrderLine ShipNode='100'><Extn ExtnAutoReturnRefund='Y'/></OrderLine>"
				+ "<OrderLine ShipNode='200'><Extn ExtnAutoReturnRefund='Y'/></OrderLine></OrderLines></Order></Input></API></MultiApi>"));
		assertEquals(Arrays.asList("getCommonCodeList", "HDGetShipmentList", "getOrderList", "getItemList", "changeShipment",
				"HDPublishFINotificationToQueue", "HDGetShipmentList", "getOrderList", "getItemList", "HDPublishFINotificationToQueue"),
				callNames());
		// The changeShipment call keeps only the shipment and line keys, without the FI status or
		// the delta to cancel.
		assertContains(callInput("changeShipment", 1), "<Shipment ShipmentKey=\"S1\"><ShipmentLines><ShipmentLine ShipmentLineKey=\"SL1\"/>");
		String first = callInput("HDPublishFINotificationToQueue", 1);
		// Every expected figure is the stubbed value divided by 2, the ratio of OriginalOrderedQty
		// 6 to the transactional 3: quantity 4 gives 2.00, original 6 gives 3.00, the delta of 2
		// gives 1.00, and the aggregate 1.00 is 3 minus 2. Instruction 30001 is dropped, leaving a
		// count of 1.
		assertContains(first, "ShipNode=\"100\"", "<Extn ExtnFIStatus=\"RELEASE_AFTER_PICK\"/>",
				"OriginalQuantity=\"3.00\" Quantity=\"2.00\"", "ExtnAggrQuantityToCancel=\"1.00\" ExtnDeltaQuantityToCancel=\"1.00\"",
				"<Instructions NumberOfInstructions=\"1\"><Instruction SequenceNo=\"1\"/></Instructions>");
		// S0, the shipment with an OriginalShipmentKey, must not appear in the message.
		assertFalse(first, first.contains("S0"));
		// The second lookup is for node 200 of the same order.
		assertContains(callInput("HDGetShipmentList", 2), "ShipNode=\"200\"", "OrderHeaderKey=\"OH1\"");
		assertContains(callInput("HDPublishFINotificationToQueue", 2), "<Shipments ExtnMessageGeneratedTime=", "ShipNode=\"200\"");
		assertEquals(first, out);
	}
}
