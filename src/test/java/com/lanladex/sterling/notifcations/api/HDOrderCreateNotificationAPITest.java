/*
 * Tests that the create notification adds one ORDER_CREATE affected node for each distinct ship
 * node, in the order the nodes first appear.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDOrderCreateNotificationAPITest extends HostTestSupport {

	@Test
	public void addsOneAffectedNodePerShipNodeInLineOrder() throws Exception {
		// S2 appears twice but is listed once, and the line with no ShipNode adds no node.
		assertEquals("<Order><OrderLines><OrderLine ShipNode=\"S2\"/><OrderLine ShipNode=\"S1\"/><OrderLine ShipNode=\"S2\"/><OrderLine/>"
				+ "</OrderLines><AffectedNodes><AffectedNode ExtnAffectedNode=\"S2\" ExtnMessageType=\"ORDER_CREATE\"/>"
				+ "<AffectedNode ExtnAffectedNode=\"S1\" ExtnMessageType=\"ORDER_CREATE\"/></AffectedNodes></Order>",
				xml(run(new HDOrderCreateNotificationAPI(), "processCreateNotification", "<Order><OrderLines><OrderLine ShipNode=\"S2\"/>"
						+ "<OrderLine ShipNode=\"S1\"/><OrderLine ShipNode=\"S2\"/><OrderLine/></OrderLines></Order>")));
	}
}
