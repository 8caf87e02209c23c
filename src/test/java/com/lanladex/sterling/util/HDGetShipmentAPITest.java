/*
 * Exercises two shipment lookups that attach order lines to shipment lines by OrderLineKey. The
 * shared answers give one order with lines OL1 and OL2 and one shipment listing them in reverse,
 * so pairing by position would put the wrong PrimeLineNo under each line. getShipmentListForOrder
 * queries orders, then shipments, by the given order key. getShipmentList instead reads the order
 * key from the shipments it gets back and also nests the Order under each line.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetShipmentAPITest extends HostTestSupport {

	/**
	 * Stubs both host answers, so it must run before either API is invoked.
	 */
	private void answers() throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1'><OrderLines><OrderLine OrderLineKey='OL1' PrimeLineNo='1'/>"
				+ "<OrderLine OrderLineKey='OL2' PrimeLineNo='2'/></OrderLines></Order></OrderList>");
		respond("getShipmentList", "<Shipments><Shipment ShipmentKey='S1'><ShipmentLines>"
				+ "<ShipmentLine OrderHeaderKey='OHK1' OrderLineKey='OL2'/><ShipmentLine OrderHeaderKey='OHK1' OrderLineKey='OL1'/>"
				+ "</ShipmentLines></Shipment></Shipments>");
	}

	@Test
	public void shipmentListForOrderCarriesEachLinesOrderLine() throws Exception {
		answers();
		assertEquals("<ShipmentList><Shipment ShipmentKey=\"S1\"><ShipmentLines>"
				+ "<ShipmentLine OrderHeaderKey=\"OHK1\" OrderLineKey=\"OL2\"><OrderLine OrderLineKey=\"OL2\" PrimeLineNo=\"2\"/></ShipmentLine>"
				+ "<ShipmentLine OrderHeaderKey=\"OHK1\" OrderLineKey=\"OL1\"><OrderLine OrderLineKey=\"OL1\" PrimeLineNo=\"1\"/></ShipmentLine>"
				+ "</ShipmentLines></Shipment></ShipmentList>",
				xml(run(new HDGetShipmentAPI(), "getShipmentListForOrder", "<Order OrderHeaderKey='OHK1'/>")));
		// The order query gains ReadFromHistory="B" beyond the given key, while the shipment query
		// carries the key on a nested ShipmentLine.
		assertEquals("<Order OrderHeaderKey=\"OHK1\" ReadFromHistory=\"B\"/>", callInput("getOrderList", 1));
		assertEquals("<Shipment><ShipmentLines><ShipmentLine OrderHeaderKey=\"OHK1\"/></ShipmentLines></Shipment>",
				callInput("getShipmentList", 1));
	}

	@Test
	public void shipmentListTakesTheOrderKeyFromTheShipmentsAndAddsTheOrder() throws Exception {
		answers();
		// The input has only TemplateName and ShipNode, yet the order query carries OHK1, so that
		// key must come from the returned shipment lines.
		String out = xml(run(new HDGetShipmentAPI(), "getShipmentList", "<Shipment TemplateName='Util' ShipNode='N1'/>"));
		assertEquals("<Order OrderHeaderKey=\"OHK1\" ReadFromHistory=\"B\"/>", callInput("getOrderList", 1));
		assertContains(out, "<Shipments>", "OrderLineKey=\"OL2\"><Order OrderHeaderKey=\"OHK1\">",
				"</Order><OrderLine OrderLineKey=\"OL2\" PrimeLineNo=\"2\"/></ShipmentLine>");
	}
}
