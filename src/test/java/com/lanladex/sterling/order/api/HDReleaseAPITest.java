/*
 * Tests HDReleaseAPI.confirmShipment on a release where one line matches an existing shipment
 * exactly and another must be split. HDGetShipmentListForOrder supplies the existing shipments.
 * The first multiApi splits the partial shipment and carries a changeOrder, and the second
 * confirms the exact and the split-off shipments. The shipment numbers returned by the
 * confirmations then reach the deferred-relief posting.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDReleaseAPITest extends HostTestSupport {

	private static String line(String key, String qty, String tranQty, String ref) {
		return "<ShipmentLine OrderLineKey=\"" + key + "\" Quantity=\"" + qty + "\" ItemGroupCode=\"PROD\" ShipNode=\"0101\" OrderedQty=\""
				+ tranQty + "\"><Extn ExtnReleaseType=\"S\" ExtnTenderQuantity=\"1\"><HDAppliedTransactionList><HDAppliedTransaction"
				+ " HostOrderLineReference=\"" + ref + "\"/></HDAppliedTransactionList></Extn><OrderLineTranQuantity OrderedQty=\"" + tranQty
				+ "\"/><Item ItemID=\"I" + ref + "\"/><OrderStatuses><OrderStatus Status=\"3200\" StatusQty=\"" + qty + "\"/></OrderStatuses></ShipmentLine>";
	}

	@Test
	public void releaseConfirmsExactLinesAndSplitsTheRest() throws Exception {
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType=\"0001\"><Extn ExtnHostOrderReference=\"H1\"/></Order></OrderList>"));
		// SK1 holds OL1 with 2, matching its release exactly; SK2 holds all 5 of OL2, of which
		// only 3 are released.
		respond("HDGetShipmentListForOrder", "<ShipmentList>"
				+ "<Shipment ShipmentKey=\"SK1\" Status=\"1100\" ShipNode=\"0101\"><ShipmentLines><ShipmentLine ShipmentLineKey=\"SL1\""
				+ " OrderLineKey=\"OL1\" Quantity=\"2\"/></ShipmentLines></Shipment>"
				+ "<Shipment ShipmentKey=\"SK2\" Status=\"1100.70.100\" ShipNode=\"0101\"><ShipmentLines><ShipmentLine ShipmentLineKey=\"SL2\""
				+ " OrderLineKey=\"OL2\" Quantity=\"5\"><OrderLine OrderedQty=\"5\"/></ShipmentLine></ShipmentLines></Shipment></ShipmentList>");
		// The split moves OL2's 3 into new shipment SK3, line SL3.
		respond("multiApi.1", "<MultiApi><API Name=\"splitShipment\"><Output><SplitShipment><Source><Shipment ShipmentKey=\"SK2\"/></Source>"
				+ "<Target><Shipment ShipmentKey=\"SK3\"><ShipmentLines><ShipmentLine ShipmentLineKey=\"SL3\" OrderLineKey=\"OL2\" Quantity=\"3\"/>"
				+ "</ShipmentLines></Shipment></Target></SplitShipment></Output></API><API Name=\"changeOrder\"><Output><Order/></Output></API></MultiApi>");
		// The two confirmations answer with shipment numbers 101 and 103.
		respond("multiApi.2", "<MultiApi><API Name=\"confirmShipment\"><Output><Shipment ShipmentNo=\"101\" ShipNode=\"0101\"><ShipmentLines>"
				+ "<ShipmentLine OrderLineKey=\"OL1\" Quantity=\"2\"/></ShipmentLines></Shipment></Output></API><API Name=\"confirmShipment\">"
				+ "<Output><Shipment ShipmentNo=\"103\" ShipNode=\"0101\"><ShipmentLines><ShipmentLine OrderLineKey=\"OL2\" Quantity=\"3\"/>"
				+ "</ShipmentLines></Shipment></Output></API></MultiApi>");
		// OL1 releases 2 of 2 and OL2 releases 3 of 5.
		run(new HDReleaseAPI(), "confirmShipment", "<Shipment OrderHeaderKey=\"OH1\" EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"0101\""
				+ " ShipNode=\"0101\" OrderNo=\"SO1\"><Extn ExtnHostOrderReference=\"H1\" ExtnDerivedTransactionType=\"RELEASE\">"
				+ "<HDPaymentStageInfoList/></Extn><ShipmentLines>" + line("OL1", "2", "2", "R1") + line("OL2", "3", "5", "R2")
				+ "</ShipmentLines></Shipment>");
		assertEquals(Arrays.asList("HDGetShipmentListForOrder", "multiApi", "multiApi", "HDFIUpdateTransmit",
				"HDPostToHandleDeferReliefQueue"), callNames());
		String split = callInput("multiApi", 1);
		// SK2 is split by 3.00 on SL2, and the same multiApi also holds a changeOrder with OL1 and
		// ExtnRoundingRelieved Y.
		assertContains(split, "<Shipment ShipmentKey=\"SK2\"><ShipmentLines><ShipmentLine Quantity=\"3.00\" ShipmentLineKey=\"SL2\"/>",
				"<API Name=\"changeOrder\">", "OrderLineKey=\"OL1\"", "ExtnRoundingRelieved=\"Y\"");
		String confirm = callInput("multiApi", 2);
		// SK1 is confirmed with its 2 and the new SK3 with 3.00, both with
		// OverrideModificationRules Y.
		assertContains(confirm, "<Shipment OverrideModificationRules=\"Y\" ShipmentKey=\"SK1\">",
				"ShipmentLine OrderLineKey=\"OL1\" Quantity=\"2\" ShipmentLineKey=\"SL1\"",
				"<Shipment OverrideModificationRules=\"Y\" ShipmentKey=\"SK3\">",
				"ShipmentLine OrderLineKey=\"OL2\" Quantity=\"3.00\" ShipmentLineKey=\"SL3\"");
		// The 3.00 released after pick is reported against the original line SL2.
		assertContains(callInput("HDFIUpdateTransmit", 1), "ShipmentLineKey=\"SL2\"", "ExtnDeltaRelAfterPick=\"3.00\"");
		String relief = callInput("HDPostToHandleDeferReliefQueue", 1);
		// Both shipment numbers from the confirm reply appear, with 3.00 as R2's current released
		// quantity.
		assertContains(relief, "ExtnSterlingShipmentNo=\"101\"", "ExtnSterlingShipmentNo=\"103\"", "ExtnHostOrderLineReference=\"R2\"",
				"ExtnCurrentReleasedQty=\"3.00\"");
		// The tender quantity on the input lines is not passed on.
		assertEquals(false, relief.contains("ExtnTenderQuantity"));
	}
}
