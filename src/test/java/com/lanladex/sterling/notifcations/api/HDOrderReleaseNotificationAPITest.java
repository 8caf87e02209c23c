/*
 * Tests the release notification. It fetches the shipment's order with ReadFromHistory set to B
 * and attaches only the order lines of the shipment's node. It sets RELEASE when that node's lines
 * are at 3700 or end at 9000. It leaves Extn empty when a line of the node spans 3200 to 3700.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDOrderReleaseNotificationAPITest extends HostTestSupport {

	/**
	 * The order has two S1 lines, one at 3700 and one running from s1LineStatus to 9000, plus an
	 * S2 line at 3200 that must be left out of the result.
	 */
	private Object release(String s1LineStatus) throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"><OrderLines>"
				+ "<OrderLine ShipNode=\"S1\" MinLineStatus=\"3700\" MaxLineStatus=\"3700\"/>"
				+ "<OrderLine ShipNode=\"S2\" MinLineStatus=\"3200\" MaxLineStatus=\"3200\"/>"
				+ "<OrderLine ShipNode=\"S1\" MinLineStatus=\"" + s1LineStatus + "\" MaxLineStatus=\"9000\"/></OrderLines></Order></OrderList>");
		return run(new HDOrderReleaseNotificationAPI(), "processReleaseNotification", "<Shipment ShipNode=\"S1\"><Extn/><ShipmentLines>"
				+ "<ShipmentLine OrderHeaderKey=\"OH1\"/></ShipmentLines></Shipment>");
	}

	@Test
	public void attachesTheOrderLinesOfTheNodeAndReleasesWhenAllAreShipped() throws Exception {
		// With the S1 lines at 3700 and at 1100 to 9000, the message type is RELEASE and the S2
		// line is gone.
		assertEquals("<Shipment ShipNode=\"S1\"><Extn ExtnMessageType=\"RELEASE\"/><ShipmentLines><ShipmentLine OrderHeaderKey=\"OH1\"/>"
				+ "</ShipmentLines><Order OrderHeaderKey=\"OH1\"><OrderLines><OrderLine MaxLineStatus=\"3700\" MinLineStatus=\"3700\""
				+ " ShipNode=\"S1\"/><OrderLine MaxLineStatus=\"9000\" MinLineStatus=\"1100\" ShipNode=\"S1\"/></OrderLines></Order></Shipment>",
				xml(release("1100")));
		assertEquals("<Order OrderHeaderKey=\"OH1\" ReadFromHistory=\"B\"/>", callInput("getOrderList", 1));
	}

	@Test
	public void doesNotReleaseWhileALineOfTheNodeIsShort() throws Exception {
		// The only S1 line spans 3200 to 3700, so Extn stays empty and no message type is set.
		respond("getOrderList", "<OrderList><Order><OrderLines><OrderLine ShipNode=\"S1\" MinLineStatus=\"3200\" MaxLineStatus=\"3700\"/>"
				+ "</OrderLines></Order></OrderList>");
		assertContains(xml(run(new HDOrderReleaseNotificationAPI(), "processReleaseNotification", "<Shipment ShipNode=\"S1\"><Extn/>"
				+ "<ShipmentLines><ShipmentLine OrderHeaderKey=\"OH1\"/></ShipmentLines></Shipment>")), "<Extn/>");
	}
}
