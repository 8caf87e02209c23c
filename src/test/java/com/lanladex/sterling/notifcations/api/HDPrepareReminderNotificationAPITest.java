/*
 * Checks that prepareReminderNotification reloads the order named by the header key of the first
 * OrderStatus and rebuilds the monitor message from it. The incoming OrderLines are replaced by
 * the stored ones. Lines and statuses are then cut down to L1, the one line whose event and stored
 * status are both 3350.200, and the root is flagged ExtnChangeExtnMessageType="Y".
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPrepareReminderNotificationAPITest extends HostTestSupport {

	@Test
	public void keepsTheLinesPickedButNotShipped() throws Exception {
		// For L3 the stored status (3350.500) differs from the event's (3350.1), and L2 stands at
		// 3700 in both.
		respond("getOrderList", "<OrderList><Order><OrderLines><OrderLine OrderLineKey=\"L1\" MinLineStatus=\"3350.200\"/>"
				+ "<OrderLine OrderLineKey=\"L2\" MinLineStatus=\"3700\"/><OrderLine OrderLineKey=\"L3\" MinLineStatus=\"3350.500\"/>"
				+ "</OrderLines></Order></OrderList>");
		Object out = run(new HDPrepareReminderNotificationAPI(), "prepareReminderNotification", "<MonitorConsolidation><Order>"
				+ "<Extn ExtnOrderType=\"BOSS\"/><OrderLines><OrderLine OrderLineKey=\"L9\"/></OrderLines><OrderStatuses>"
				+ "<OrderStatus OrderHeaderKey=\"OH1\" OrderLineKey=\"L1\" Status=\"3350.200\"/><OrderStatus OrderLineKey=\"L2\" Status=\"3700\"/>"
				+ "<OrderStatus OrderLineKey=\"L3\" Status=\"3350.1\"/></OrderStatuses></Order></MonitorConsolidation>");
		// Only the header key from the first OrderStatus is sent to the lookup.
		assertEquals("<Order OrderHeaderKey=\"OH1\"/>", callInput("getOrderList", 1));
		// L9 from the input is gone and the stored L1 stands in its place, and the stored lines
		// now follow the filtered statuses.
		assertEquals("<MonitorConsolidation ExtnChangeExtnMessageType=\"Y\"><Order><Extn ExtnOrderType=\"BOSS\"/><OrderStatuses>"
				+ "<OrderStatus OrderHeaderKey=\"OH1\" OrderLineKey=\"L1\" Status=\"3350.200\"/></OrderStatuses><OrderLines>"
				+ "<OrderLine MinLineStatus=\"3350.200\" OrderLineKey=\"L1\"/></OrderLines></Order></MonitorConsolidation>", xml(out));
	}
}
