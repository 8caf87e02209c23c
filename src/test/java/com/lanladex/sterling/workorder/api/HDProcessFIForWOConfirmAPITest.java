/*
 * Checks HDProcessFIForWOConfirmAPI. It fetches the node's shipments for the order header and
 * publishes an FI update for only the shipment named by ConfirmShipmentKey. The input Status
 * decides whether the shipped quantity is reported as released before or after picking.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessFIForWOConfirmAPITest extends HostTestSupport {

	/**
	 * SH1 is a decoy. SH2 ships 3 of an original 5 and carries the order's multi-store flag and
	 * payment methods.
	 */
	private static final String SHIPMENTS = "<Shipments><Shipment ShipmentKey='SH1'><Extn/><ShipmentLines><ShipmentLine Quantity='1'"
			+ " OriginalQuantity='1'><Extn/></ShipmentLine></ShipmentLines></Shipment><Shipment ShipmentKey='SH2'><Extn/><ShipmentLines>"
			+ "<ShipmentLine Quantity='3' OriginalQuantity='5'><Extn/><Order><Extn ExtnIsMultiStoreOrder='Y'/><PaymentMethods>"
			+ "<PaymentMethod/></PaymentMethods><OrderLines/></Order></ShipmentLine></ShipmentLines></Shipment></Shipments>";

	@Test
	public void publishesTheFIUpdateOfTheConfirmedShipmentOnly() throws Exception {
		respond("HDGetShipmentList", SHIPMENTS);
		run(new HDProcessFIForWOConfirmAPI(), null, "<FIUpdate NodeKey='5001' HeaderKey='OHK1' ExtnHostLineForDel='DL9' Status='1100.70'"
				+ " ConfirmShipmentKey='SH2'/>");
		assertEquals(Arrays.asList("HDGetShipmentList", "HDPublishFINotificationToQueue"), callNames());
		assertContains(callInput("HDGetShipmentList", 1), "FromStatus=\"1100.10\" ShipNode=\"5001\" StatusQryType=\"BETWEEN\"",
				"TemplateName=\"FI_Message\" ToStatus=\"8999\"", "<ShipmentLine OrderHeaderKey=\"OHK1\"/>");
		String fi = callInput("HDPublishFINotificationToQueue", 1);
		// SH1 must not appear in the published message.
		assertEquals(false, fi.contains("SH1"));
		// Worked numbers for SH2: original 5 minus shipped 3 gives ExtnAggrQuantityToCancel 2.0.
		// At status 1100.70 the 3 units count as released before pick, so after-pick is 0.0 and
		// picking is not ignored. The payment methods end up after the Shipment element.
		assertContains(fi, "<Extn ExtnFIStatus=\"UPDATE\" ExtnIsMultiStoreOrder=\"Y\" ExtnServiceLineReferenceNumber=\"DL9\""
				+ " ExtnTypeOfService=\"DS\"/>", "ExtnAggrQuantityToCancel=\"2.0\" ExtnDeltaRelAfterPick=\"0.0\""
				+ " ExtnDeltaRelQtyBeforePick=\"3.0\" ExtnIgnorePicking=\"N\" ExtnPickLocation=\"5001\" ExtnSKUCodeConvQuantity=\"1\"",
				"</Shipment><PaymentMethods><PaymentMethod/></PaymentMethods></Shipments>");
	}

	@Test
	public void aPickedShipmentSendsItsQuantityAfterPick() throws Exception {
		respond("HDGetShipmentList", SHIPMENTS);
		run(new HDProcessFIForWOConfirmAPI(), null, "<FIUpdate Status='1100.70.100' ConfirmShipmentKey='SH2'/>");
		// At status 1100.70.100 the same 3 units move to after-pick, before-pick drops to 0.0, and
		// ExtnIgnorePicking becomes Y.
		assertContains(callInput("HDPublishFINotificationToQueue", 1), "ExtnDeltaRelAfterPick=\"3.0\" ExtnDeltaRelQtyBeforePick=\"0.0\""
				+ " ExtnIgnorePicking=\"Y\"");
	}
}
