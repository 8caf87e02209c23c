/*
 * Drives processPickConfirmation with a two-line pick message and checks each call it makes, in
 * order. The calls are the shipment lookup, serial creation, a quantity change on the shipment, a
 * status change, an order update with cumulative picked quantities and a post to the notification
 * queue. A second test checks the error code and description for a shipment in status 1100 and for
 * a pick larger than the shipment line quantity.
 */
package com.lanladex.sterling.pick.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDPickConfirmationAPITest extends HostTestSupport {

	private static final String PICKS = "<Shipments><Shipment ShipmentNo='SN1' ShipNode='121' DocumentType='0001' EnterpriseCode='HDUS' OrderNo='O1'><ShipmentLines>"
			+ "<ShipmentLine ShipmentLineNo='1'><Extn ExtnPickedQuantity='2'><HDLineSerialInfoList><HDLineSerialInfo SerialNumber='X1'/></HDLineSerialInfoList></Extn></ShipmentLine>"
			+ "<ShipmentLine ShipmentLineNo='2'><Extn ExtnFIQuantity='3'/></ShipmentLine></ShipmentLines></Shipment></Shipments>";

	/**
	 * Stubs the shipment lookup with the given status. The two lines have keys SL1 and SL2,
	 * quantities 2 and 3, and starting cumulative picked quantities of 0 and 1.
	 */
	private void shipmentIn(String status) throws Exception {
		respond("HDGetShipmentList", "<Shipments><Shipment ShipmentKey='S1' ShipmentNo='SN1' Status='" + status + "'><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineNo='1' ShipmentLineKey='SL1' Quantity='2'><Order OrderHeaderKey='OH1'/><OrderLine OrderLineKey='OL1' OrderedQty='2'>"
				+ "<Extn ExtnCumPickedQuantity='0'/><OrderLineTranQuantity OrderedQty='2'/></OrderLine></ShipmentLine>"
				+ "<ShipmentLine ShipmentLineNo='2' ShipmentLineKey='SL2' Quantity='3'><Order OrderHeaderKey='OH1'/><OrderLine OrderLineKey='OL2' OrderedQty='3'>"
				+ "<Extn ExtnCumPickedQuantity='1'/><OrderLineTranQuantity OrderedQty='3'/></OrderLine></ShipmentLine></ShipmentLines></Shipment></Shipments>");
	}

	@Test
	public void fullPickConfirmsTheShipmentAndAddsToTheCumulativePickedQuantity() throws Exception {
		shipmentIn("1100.70");
		String out = xml(run(new HDPickConfirmationAPI(), "processPickConfirmation", PICKS));
		assertEquals(Arrays.asList("HDGetShipmentList", "HDCreateSerialInfo", "changeShipment", "changeShipmentStatus", "changeOrder",
				"HDPostToHandleNotificationQueue"), callNames());
		assertEquals("<Shipment DocumentType=\"0001\" EnterpriseCode=\"HDUS\" ShipNode=\"121\" ShipmentNo=\"SN1\" TemplateName=\"Pick_Confirm\"/>",
				callInput("HDGetShipmentList", 1));
		// The serial is tied to SL1 by matching ShipmentLineNo 1 in the pick message against the
		// looked-up shipment.
		assertEquals("<HDLineSerialInfo SerialNumber=\"X1\" ShipmentLineKey=\"SL1\"/>", callInput("HDCreateSerialInfo", 1));
		assertContains(callInput("changeShipment", 1), "OverrideModificationRules=\"Y\"", "ShipmentKey=\"S1\"", "<ShipmentLine Quantity=\"2.00\" ShipmentLineNo=\"1\">",
				"<ShipmentLine Quantity=\"3.00\" ShipmentLineNo=\"2\">");
		assertEquals("<Shipment ShipmentKey=\"S1\" TransactionId=\"HDPickConfirmation.0001.ex\"/>", callInput("changeShipmentStatus", 1));
		// The cumulative value is the stored one plus the pick, written with two decimals. For OL1
		// that is 0 + 2 = 2.00, and for OL2 it is 1 + 3 = 4.00.
		assertEquals("<Order OrderHeaderKey=\"OH1\" Override=\"Y\" SelectMethod=\"WAIT\"><OrderLines><OrderLine OrderLineKey=\"OL1\" PickedQuantity=\"2\">"
				+ "<Extn ExtnCumPickedQuantity=\"2.00\"/></OrderLine><OrderLine OrderLineKey=\"OL2\" PickedQuantity=\"3\"><Extn ExtnCumPickedQuantity=\"4.00\"/>"
				+ "</OrderLine></OrderLines></Order>", callInput("changeOrder", 1));
		assertContains(out, "<Shipments AnalyzeFor=\"STORE_TENDER\">");
	}

	@Test
	public void aShipmentNotReadyOrAPickAboveTheShippedQuantityIsRefused() throws Exception {
		// Status 1100 is refused with EXTN_10022 naming the shipment key. The same shipment at
		// 1100.70 goes through.
		shipmentIn("1100");
		expectError("EXTN_10022", "Shipment Key = S1", PICKS);
		shipmentIn("1100.70");
		// A pick of 5 on a line of quantity 2 is refused with EXTN_10016, naming both the shipment
		// key and the line number.
		expectError("EXTN_10016", "Shipment Key = S1, Shipment Line No = 1", PICKS.replace("ExtnPickedQuantity='2'", "ExtnPickedQuantity='5'"));
	}

	/**
	 * fail() throws an AssertionError, not a YFSException, so a run that raises no error escapes
	 * the catch and fails the test.
	 */
	private void expectError(String code, String description, String input) throws Exception {
		try {
			run(new HDPickConfirmationAPI(), "processPickConfirmation", input);
			fail();
		} catch (YFSException e) {
			assertEquals(code, e.getErrorCode());
			assertEquals(description, e.getErrorDescription());
		}
	}
}
