/*
 * Runs both entry points of HDReceiptNotificationAPI on one monitor message:
 * processShortageNotification trims OrderLines to the lines that also have an OrderStatus, and
 * processReceiptConfirmNotification returns the message unchanged.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDReceiptNotificationAPITest extends HostTestSupport {

	/**
	 * There are three lines, but only L2 has a status, so a shortage keeps L2 alone.
	 */
	private static final String SHORTAGE = "<MonitorConsolidation><Order><OrderLines><OrderLine OrderLineKey=\"L1\"/><OrderLine OrderLineKey=\"L2\"/>"
			+ "<OrderLine OrderLineKey=\"L3\"/></OrderLines><OrderStatuses><OrderStatus OrderLineKey=\"L2\"/></OrderStatuses></Order>"
			+ "</MonitorConsolidation>";

	@Test
	public void keepsOnlyTheShortLinesAndPassesReceiptsOn() throws Exception {
		assertEquals("<MonitorConsolidation><Order><OrderLines><OrderLine OrderLineKey=\"L2\"/></OrderLines><OrderStatuses>"
				+ "<OrderStatus OrderLineKey=\"L2\"/></OrderStatuses></Order></MonitorConsolidation>",
				xml(run(new HDReceiptNotificationAPI(), "processShortageNotification", SHORTAGE)));
		assertEquals(SHORTAGE, xml(run(new HDReceiptNotificationAPI(), "processReceiptConfirmNotification", SHORTAGE)));
	}
}
