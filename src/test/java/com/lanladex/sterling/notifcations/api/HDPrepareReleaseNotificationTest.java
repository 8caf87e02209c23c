/*
 * Runs prepareNotification on a shipment whose lines are matched by host order line reference to
 * the resolved shipment stored as the ResolvedInput transaction object. Each output shipment line
 * gains an OrderLine built from the matching resolved line and from values on the incoming line
 * and header. An item lookup supplies the OMSID alias, and the expected release shows which
 * resolved fields reach the output and which do not.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPrepareReleaseNotificationTest extends HostTestSupport {

	@Test
	public void buildsTheReleaseLinesFromTheShipmentAndTheResolvedOrder() throws Exception {
		// The resolved input must be in the environment before the call; it supplies line type, PO
		// number, POS item type and item for each host line reference.
		env.setTxnObject("ResolvedInput", doc("<Shipment><ShipmentLines>"
				+ "<ShipmentLine LineType=\"SO\"><Extn ExtnHostOrderLineReference=\"R1\" ExtnPONumber=\"PO7\" ExtnPOSItemType=\"T\"/>"
				+ "<Item ItemID=\"I1\" UnitOfMeasure=\"EA\"/></ShipmentLine>"
				+ "<ShipmentLine LineType=\"SL\"><Extn ExtnHostOrderLineReference=\"R2\" ExtnPONumber=\"PO8\"/><Item ItemID=\"I2\" UnitOfMeasure=\"EA\"/>"
				+ "</ShipmentLine></ShipmentLines></Shipment>"));
		// Only the first item lookup returns aliases, and its omsid value 555 becomes ExtnOMSID on
		// the R1 line; the later lookup gets an empty list.
		respond("getItemList.1", "<ItemList><Item><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"1\"/>"
				+ "<ItemAlias AliasName=\"omsid\" AliasValue=\"555\"/></ItemAliasList></Item></ItemList>");
		respond("getItemList.2", "<ItemList/>");
		Object out = run(new HDPrepareReleaseNotification(), "prepareNotification", "<Shipment ShipNode=\"S1\" SellerOrganizationCode=\"HDUS\">"
				+ "<Extn ExtnHostOrderReference=\"H1\" ExtnSystemReference=\"SR\"/><ShipmentLines>"
				+ "<ShipmentLine Quantity=\"2\" ProductClass=\"GOOD\"><Extn ExtnHostOrderLineReference=\"R1\" ExtnSKUCode=\"111\"/></ShipmentLine>"
				+ "<ShipmentLine Quantity=\"1\" ProductClass=\"GOOD\"><Extn ExtnHostOrderLineReference=\"R2\"/></ShipmentLine></ShipmentLines></Shipment>");
		// The item lookup is keyed by the resolved line's ItemID and UnitOfMeasure, not by the SKU
		// on the incoming line.
		assertEquals("<Item ItemID=\"I1\" UnitOfMeasure=\"EA\"/>", callInput("getItemList", 1));
		String release = xml(out);
		// ExtnDerivedTransactionType is written even without a value, and the header's
		// ExtnSystemReference and the line's ExtnSKUCode are carried into the release.
		assertContains(release, "<Shipment SellerOrganizationCode=\"HDUS\" ShipNode=\"S1\"><ShipmentLines><ShipmentLine ProductClass=\"GOOD\""
				+ " Quantity=\"2\"><OrderLine LineType=\"SO\">", "ExtnHostOrderLineReference=\"R1\"", "ExtnOMSID=\"555\"",
				"ExtnPONumber=\"PO7\"", "ExtnPOSItemType=\"T\"", "ExtnSKUCode=\"111\"", "ExtnSystemReference=\"SR\"",
				"<Order><Extn ExtnDerivedTransactionType=\"\" ExtnHostOrderReference=\"H1\"", "<OrderLine LineType=\"SL\">");
		// The PO number PO8 of the resolved SL line never reaches the release, while PO7 of the SO
		// line does.
		assertEquals(false, release.contains("PO8"));
	}
}
