/*
 * Checks that processReleaseNotification lifts the Order element out of each shipment line and
 * places it once under the Shipment root, after ShipmentLines, leaving the lines bare.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDOrderReleaseUtilAPITest extends HostTestSupport {

	@Test
	public void liftsTheOrderOutOfTheShipmentLines() throws Exception {
		// Both lines carry the same Order A, yet the expected result holds a single Order, so the
		// per-line copies collapse into one.
		assertEquals("<Shipment><ShipmentLines><ShipmentLine ShipmentLineNo=\"1\"/><ShipmentLine ShipmentLineNo=\"2\"/></ShipmentLines>"
				+ "<Order OrderNo=\"A\"/></Shipment>", xml(run(new HDOrderReleaseUtilAPI(), "processReleaseNotification",
						"<Shipment><ShipmentLines><ShipmentLine ShipmentLineNo=\"1\"><Order OrderNo=\"A\"/></ShipmentLine>"
								+ "<ShipmentLine ShipmentLineNo=\"2\"><Order OrderNo=\"A\"/></ShipmentLine></ShipmentLines></Shipment>")));
	}
}
