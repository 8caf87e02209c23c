/*
 * Checks two boolean conditions: whether any order line asks to suppress FI, and whether a
 * shipment line exists anywhere in the input.
 */
package com.lanladex.sterling.fi.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDFIConditionsTest extends HostTestSupport {

	@Test
	public void suppressFIWhenAnyLineAsksForItExactly() throws Exception {
		assertEquals(true, run(new HDIsFISuppressReqCnd(), null,
				"<Order><OrderLines><OrderLine/><OrderLine><Extn ExtnSuppressFI='N'/></OrderLine><OrderLine><Extn ExtnSuppressFI='Y'/></OrderLine></OrderLines></Order>"));
		// The match is case-sensitive, so 'y' gives false. In the first call, a line without Extn
		// and a line with N do not stop the third line's Y from giving true.
		assertEquals(false, run(new HDIsFISuppressReqCnd(), null, "<Order><OrderLines><OrderLine><Extn ExtnSuppressFI='y'/></OrderLine></OrderLines></Order>"));
	}

	@Test
	public void shipmentLineExistsAtAnyDepth() throws Exception {
		// The line is found under a MultiApi wrapper, so the search does not depend on the root
		// being Shipment.
		assertEquals(true, run(new HDShipmentLineExistsCnd(), null, "<MultiApi><Shipment><ShipmentLines><ShipmentLine/></ShipmentLines></Shipment></MultiApi>"));
		// An empty ShipmentLines gives false.
		assertEquals(false, run(new HDShipmentLineExistsCnd(), null, "<Shipment><ShipmentLines/></Shipment>"));
	}
}
