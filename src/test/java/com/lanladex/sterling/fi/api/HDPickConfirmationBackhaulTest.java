/*
 * Tests HDPickConfirmationBackhaul.reverseBackhaulConfirmation for one host order whose two lines
 * are on a REVERSE_BACKHAUL hold. The line picked in full has its backhaul record set PICKED, its
 * hold resolved with a segment and its inventory adjusted. The line picked at zero has its hold
 * resolved, a backhaul record created and a dummy FI published.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPickConfirmationBackhaulTest extends HostTestSupport {

	@Test
	public void fullPickAdjustsTheSegmentAndAZeroPickPublishesTheDummyFI() throws Exception {
		// The order has no ship node of its own; 121, its SellerOrganizationCode, is the node
		// expected in changeOrder and adjustInventory, and the item data of OL1 reappears in the
		// adjustment.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1' EnterpriseCode='HDUS' SellerOrganizationCode='121'><Extn ExtnHostOrderReference='H1'/><PersonInfoShipTo City='A'/><PersonInfoBillTo City='B'/><ChargeTransactionDetails/><OrderLines><OrderLine OrderLineKey='OL1' PrimeLineNo='1' OrderedQty='2'><Item ItemID='I1' UnitOfMeasure='EACH' ProductClass='GOOD'/><Extn ExtnHostOrderLineReference='L1'/><OrderLineTranQuantity OrderedQty='2'/><OrderHoldTypes><OrderHoldType HoldType='REVERSE_BACKHAUL' Status='1100'/></OrderHoldTypes></OrderLine><OrderLine OrderLineKey='OL2' PrimeLineNo='2' OrderedQty='3'><Item ItemID='I2' UnitOfMeasure='EACH' ProductClass='GOOD'/><Extn ExtnHostOrderLineReference='L2'/><OrderLineTranQuantity OrderedQty='3'/><OrderHoldTypes><OrderHoldType HoldType='REVERSE_BACKHAUL' Status='1100'/></OrderHoldTypes></OrderLine></OrderLines></Order></OrderList>");
		// Existing record B1 of quantity 2 answers the first backhaul list lookup, for L1.
		respond("HDCreateReverseBackhaulList.1", "<HDDcToStrShpmntList><HDDcToStrShpmnt HDBackhaulKey='B1' Qty='2'/></HDDcToStrShpmntList>");
		// The empty second reply, for L2, is followed by HDCreateReverseBackhaul instead of an
		// update.
		respond("HDCreateReverseBackhaulList.2", "<HDDcToStrShpmntList/>");
		// Only S1 is a reverse backhaul shipment: the line of S2 is left alone.
		run(new HDPickConfirmationBackhaul(), "reverseBackhaulConfirmation", "<Shipments><Extn ExtnHostOrderReference='H1'/><Shipment ShipmentKey='S1'><Extn ExtnDC2StrMerTransFlg='Y'/><ShipmentLines> <ShipmentLine><Extn ExtnPickedQuantity='2'/><OrderLine><Extn ExtnHostOrderLineReference='L1'/></OrderLine></ShipmentLine> <ShipmentLine><Extn ExtnPickedQuantity='0'/><OrderLine><Extn ExtnHostOrderLineReference='L2'/></OrderLine></ShipmentLine></ShipmentLines></Shipment><Shipment ShipmentKey='S2'><Extn/><ShipmentLines> <ShipmentLine><Extn ExtnPickedQuantity='1'/><OrderLine><Extn ExtnHostOrderLineReference='L3'/></OrderLine></ShipmentLine></ShipmentLines></Shipment></Shipments>");
		assertEquals(Arrays.asList("getOrderList", "HDCreateReverseBackhaulList", "HDCreateReverseBackhaulUpdate", "changeOrder", "adjustInventory",
				"changeOrder", "HDCreateReverseBackhaulList", "HDCreateReverseBackhaul", "HDPublishFIForReverseBackhaul"), callNames());
		assertContains(callInput("getOrderList", 1), "<Extn ExtnHostOrderReference=\"H1\"/>");
		// The update keeps B1's key and quantity and sets its status to PICKED.
		assertContains(callInput("HDCreateReverseBackhaulUpdate", 1), "HDBackhaulKey=\"B1\" Qty=\"2\" Status=\"PICKED\"");
		// Segment H1L1 joins host order reference H1 and host line reference L1, with segment type
		// MTO1.
		assertContains(callInput("changeOrder", 1), "<OrderLine OrderLineKey=\"OL1\" Segment=\"H1L1\" SegmentType=\"MTO1\" ShipNode=\"121\">"
				+ "<OrderHoldTypes><OrderHoldType HoldType=\"REVERSE_BACKHAUL\" Status=\"1300\"/>");
		// The adjustment of 2 equals the quantity picked on L1, added as ONHAND supply to segment
		// H1L1 at node 121.
		assertEquals("<Items><Item AdjustmentType=\"ADJUSTMENT\" ItemID=\"I1\" OrganizationCode=\"HDUS\" ProductClass=\"GOOD\" Quantity=\"2\" Segment=\"H1L1\" "
				+ "SegmentType=\"MTO1\" ShipNode=\"121\" SupplyType=\"ONHAND\" UnitOfMeasure=\"EACH\"/></Items>", callInput("adjustInventory", 1));
		// OL2's hold is resolved without any segment, since nothing of it was picked.
		assertContains(callInput("changeOrder", 2), "<OrderLine OrderLineKey=\"OL2\" ShipNode=\"121\"><OrderHoldTypes><OrderHoldType HoldType=\"REVERSE_BACKHAUL\" Status=\"1300\"/>");
		// The FI carries OL2 at its full ordered quantity 3.
		assertContains(callInput("HDPublishFIForReverseBackhaul", 1), "<OrderLine OrderLineKey=\"OL2\" OrderedQty=\"3\"");
	}
}
