/*
 * Tests HDFulfillmentIntimationAPI.processFI. It reads the rounding precision of the shipment's
 * unit of measure, records each line's original shipment number and line number through
 * changeShipment, and returns lines restated in their transactional unit where the order line has
 * one.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDFulfillmentIntimationAPITest extends HostTestSupport {

	@Test
	public void stampsOriginalNumbersAndTurnsKitLinesIntoTheMamaItem() throws Exception {
		// One UOM lookup is made, for EACH under enterprise HDUS, and the stubbed answer is a
		// rounding precision of 0.
		respond("getItemUOMMasterList", "<ItemUOMMasterList><ItemUOMMaster QtyUOMRoundingPrecision='0'/></ItemUOMMasterList>");
		String out = xml(run(new HDFulfillmentIntimationAPI(), "processFI", "<Shipment ShipmentNo='SN1' ShipmentKey='S1' EnterpriseCode='HDUS'><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL1' ShipmentLineNo='1' Quantity='12' UnitOfMeasure='EACH'><Extn/><OrderLine OrderedQty='12'>"
				+ "<Extn ExtnSKUCode='MAMA'/><OrderLineTranQuantity OrderedQty='2' TransactionalUOM='CS6'/></OrderLine></ShipmentLine>"
				+ "<ShipmentLine ShipmentLineKey='SL2' ShipmentLineNo='2' Quantity='1'><Extn/><OrderLine OrderedQty='1'>"
				+ "<OrderLineTranQuantity OrderedQty='1'/></OrderLine></ShipmentLine></ShipmentLines></Shipment>"));
		assertEquals(Arrays.asList("getItemUOMMasterList", "changeShipment"), callNames());
		assertContains(callInput("getItemUOMMasterList", 1), "OrganizationCode=\"HDUS\" UnitOfMeasure=\"EACH\"");
		// Each line gets its own ShipmentLineNo as ExtnOriginalShipmentLineNo, and the header gets
		// ShipmentNo SN1 as ExtnOriginalShipmentNo.
		assertContains(callInput("changeShipment", 1), "<Shipment ShipmentKey=\"S1\"><Extn ExtnOriginalShipmentNo=\"SN1\"/>",
				"<ShipmentLine ShipmentLineKey=\"SL1\"><Extn ExtnOriginalShipmentLineNo=\"1\"/></ShipmentLine>",
				"<ShipmentLine ShipmentLineKey=\"SL2\"><Extn ExtnOriginalShipmentLineNo=\"2\"/></ShipmentLine>");
		// SL1 ships 12 EACH of an order line of 12 that is 2 in CS6, so it comes out as 2.0 CS6 of
		// item MAMA. SL2 has no transactional UOM and keeps quantity 1 as given.
		assertContains(out, "<ShipmentLine ItemID=\"MAMA\" Quantity=\"2.0\" ShipmentLineKey=\"SL1\" ShipmentLineNo=\"1\" UnitOfMeasure=\"CS6\"><Extn ExtnOriginalShipmentNo=\"SN1\"/>",
				"<ShipmentLine Quantity=\"1\" ShipmentLineKey=\"SL2\" ShipmentLineNo=\"2\"><Extn ExtnOriginalShipmentNo=\"SN1\"/>");
	}
}
