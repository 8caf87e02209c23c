/*
 * Checks how HDUpdateShipment fills a shipment's Extn before it calls changeShipment. A
 * getOrderList reply supplies the order line and its product-service association. The shipment
 * then goes through updateShipment, and the first changeShipment input is compared with the
 * expected result. A delivery line is expected to take the reference of its associated service
 * line, with type DS. A pick line takes its will-call number, with type WC.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUpdateShipmentTest extends HostTestSupport {

	/**
	 * The single shipment line points at OL1, the key each test's order line carries, so its
	 * attributes are the ones copied onto the shipment.
	 */
	private static final String SHIPMENT = "<Shipment ShipmentKey='S1'><Extn/><ShipmentLines><ShipmentLine OrderHeaderKey='OH1' OrderLineKey='OL1'/></ShipmentLines></Shipment>";

	private String updated(String line) throws Exception {
		// The association links the product reference L1 to the service reference L9, so only a
		// line whose host reference is L1 can reach L9.
		respond("getOrderList", "<OrderList><Order><OrderLines>" + line + "</OrderLines><ProductServiceAssocs><ProductServiceAssoc>"
				+ "<ProductLine><Extn ExtnHostOrderLineReference='L1'/></ProductLine><ServiceLine><Extn ExtnHostOrderLineReference='L9'/></ServiceLine>"
				+ "</ProductServiceAssoc></ProductServiceAssocs></Order></OrderList>");
		run(new HDUpdateShipment(), "updateShipment", SHIPMENT);
		return callInput("changeShipment", 1);
	}

	@Test
	public void deliveryLineGivesDSWithTheAssociatedServiceLine() throws Exception {
		// The line's Extn values come through under the shipment's attribute names, for example
		// ExtnOrderCreateLocationType becomes ExtnOrderCreationLocationType, and
		// OverrideModificationRules Y is added.
		assertEquals("<Shipment OverrideModificationRules=\"Y\" ShipmentKey=\"S1\"><Extn ExtnCreateSrcProcess=\"1\" ExtnLineType=\"SO\" ExtnModifySrcProcess=\"2\" "
				+ "ExtnOrderCreationLocationType=\"VIRTUAL\" ExtnReleaseType=\"D\" ExtnServiceLineReferenceNumber=\"L9\" ExtnShipNodeType=\"STORE\" ExtnTypeOfService=\"DS\"/>"
				+ "<ShipmentLines><ShipmentLine OrderHeaderKey=\"OH1\" OrderLineKey=\"OL1\"/></ShipmentLines></Shipment>",
				updated("<OrderLine OrderLineKey='OL1' LineType='SO' DeliveryMethod='DEL'><Extn ExtnHostOrderLineReference='L1' ExtnShipNodeType='STORE' "
						+ "ExtnReleaseType='D' ExtnOrderCreateLocationType='VIRTUAL' ExtnCreateSrcProcess='1' ExtnModifySrcProcess='2'/></OrderLine>"));
	}

	@Test
	public void willCallLineGivesWCWithItsLineNumber() throws Exception {
		// With DeliveryMethod PICK and no host reference, the service reference is the will-call
		// number 4, not a value found through the association.
		assertContains(updated("<OrderLine OrderLineKey='OL1' DeliveryMethod='PICK'><Extn ExtnWillCallLineNum='4'/></OrderLine>"),
				"ExtnServiceLineReferenceNumber=\"4\"", "ExtnTypeOfService=\"WC\"");
	}
}
