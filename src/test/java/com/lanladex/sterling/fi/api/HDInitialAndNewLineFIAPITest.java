/*
 * Tests HDInitialAndNewLineFIAPI.processFI. It looks up the shipments of the event's order and PO
 * line at the event's node, pick-confirms the event shipment S1, and reports S1 as a NEW FI in
 * case packs and S0, found with it, as an UPDATE. Both carry ExtnMultiNewFIsPerStore Y, and the
 * order's payment methods, charges and instruction count close the message.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDInitialAndNewLineFIAPITest extends HostTestSupport {

	/**
	 * Both shipments embed this same order; the expected output lists its credit card payment
	 * method once, after the shipments.
	 */
	private static final String ORDER = "<Order><Extn/><ChargeTransactionDetails/><PaymentMethods><PaymentMethod PaymentType='CC'/></PaymentMethods>"
			+ "<OrderLines><OrderLine ShipNode='100' PrimeLineNo='1' OrderedQty='12'/></OrderLines><Instructions/></Order>";

	@Test
	public void eventShipmentIsNewInCasePacksAndTheOthersAreUpdates() throws Exception {
		// S1 has an Extn but its line has none; S0 has none at all.
		respond("HDGetShipmentList", "<Shipments><Shipment ShipmentKey='S1' ShipNode='100'><Extn/><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL1' OrderLineKey='OL1' Quantity='12' OriginalQuantity='12'>" + ORDER
				+ "<OrderLine LineType='SO' OriginalOrderedQty='12' MinLineStatus='3350'><Extn ExtnSKUCode='SKU1' ExtnPickCompleted='Y'/>"
				+ "<OrderLineTranQuantity OriginalOrderedQty='2'/></OrderLine></ShipmentLine></ShipmentLines></Shipment>"
				+ "<Shipment ShipmentKey='S0' ShipNode='100'><ShipmentLines><ShipmentLine ShipmentLineKey='SL0' Quantity='0' OriginalQuantity='1'>"
				+ ORDER + "<OrderLine OriginalOrderedQty='1'><Extn ExtnSKUCode='SKU2'/><OrderLineTranQuantity OriginalOrderedQty='1'/></OrderLine>"
				+ "</ShipmentLine></ShipmentLines></Shipment></Shipments>");
		// Only the event shipment's key and node and its line's order key and PO line are passed
		// in; all other data comes from the HDGetShipmentList reply.
		String out = xml(run(new HDInitialAndNewLineFIAPI(), "processFI", "<Shipment ShipmentKey='S1' ShipNode='100'>"
				+ "<ShipmentLines><ShipmentLine OrderHeaderKey='OH1' CustomerPoLineNo='P1'/></ShipmentLines></Shipment>"));
		assertEquals(Arrays.asList("HDGetShipmentList", "getOrderList", "changeShipmentStatus", "getItemList", "getItemList"), callNames());
		assertContains(callInput("HDGetShipmentList", 1), "ShipNode=\"100\"", "CustomerPoLineNo=\"P1\" OrderHeaderKey=\"OH1\"");
		// Only S1, the event shipment, goes through changeShipmentStatus.
		assertContains(callInput("changeShipmentStatus", 1), "ShipmentKey=\"S1\" TransactionId=\"HDPickConfirmation.0001.ex\"");
		// S1's order line is 12 ordered and 2 in the transactional unit, so its 12 shipped and 12
		// original become 2.00 each. S0 ships 0 of 1 at a ratio of 1, giving an aggregate to
		// cancel of 1.00 and a delta of 0.00.
		assertContains(out, "<Shipments ExtnMessageGeneratedTime=",
				"<Extn ExtnFIStatus=\"NEW\" ExtnLineType=\"SO\" ExtnMultiNewFIsPerStore=\"Y\"/>",
				"OriginalQuantity=\"2.00\" Quantity=\"2.00\" ShipmentLineKey=\"SL1\">",
				"</OrderLine><Extn ExtnFISKUCode=\"SKU1\" ExtnPickCompleted=\"Y\" ExtnSKUCodeConvQuantity=\"1\"/>",
				"<Extn ExtnFIStatus=\"UPDATE\" ExtnMultiNewFIsPerStore=\"Y\"/></Shipment>",
				"<Extn ExtnAggrQuantityToCancel=\"1.00\" ExtnDeltaQuantityToCancel=\"0.00\" ExtnFISKUCode=\"SKU2\"",
				"</Shipment><PaymentMethods><PaymentMethod PaymentType=\"CC\"/></PaymentMethods><ChargeTransactionDetails/><Instructions NumberOfInstructions=\"0\"/></Shipments>");
	}
}
