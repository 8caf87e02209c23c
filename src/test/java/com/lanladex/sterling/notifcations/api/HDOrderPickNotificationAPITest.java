/*
 * Tests that the pick notification sets the shipment's message type to PICK_COMPLETE and attaches
 * the order that getOrderList returns for the first shipment line's header key.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDOrderPickNotificationAPITest extends HostTestSupport {

	@Test
	public void marksTheShipmentPickedAndAttachesItsOrder() throws Exception {
		// The reply holds two orders, but only the first is attached, and the lookup asks only for
		// OH1.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"/><Order OrderHeaderKey=\"OH2\"/></OrderList>");
		Object out = run(new HDOrderPickNotificationAPI(), "processPickNotification", "<Shipment><Extn/><ShipmentLines>"
				+ "<ShipmentLine OrderHeaderKey=\"OH1\"/><ShipmentLine OrderHeaderKey=\"OH2\"/></ShipmentLines></Shipment>");
		assertEquals("<Order OrderHeaderKey=\"OH1\"/>", callInput("getOrderList", 1));
		assertEquals("<Shipment><Extn ExtnMessageType=\"PICK_COMPLETE\"/><ShipmentLines><ShipmentLine OrderHeaderKey=\"OH1\"/>"
				+ "<ShipmentLine OrderHeaderKey=\"OH2\"/></ShipmentLines><Order OrderHeaderKey=\"OH1\"/></Shipment>", xml(out));
	}
}
