/*
 * Checks that updateCommunicationHistory turns a list of notification events into a single
 * multiApi call with one HDNotificationAuditUpdate flow per event.
 */
package com.lanladex.sterling.ecc.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCommHistUpdateTest extends HostTestSupport {

	@Test
	public void recordsTheFirstMethodOfEachEventInOneMultiApi() throws Exception {
		// K1 has two methods, EMAIL and then SMS. Only the first, EMAIL at 10:00, is recorded,
		// with its method and time set as attributes on the event element.
		run(new HDCommHistUpdate(), "updateCommunicationHistory", "<HDNotificationEventList>"
				+ "<HDNotificationEvent NotificationKey=\"K1\"><NotificationMethods><NotificationMethod NotificationMethod=\"EMAIL\""
				+ " NotificationTS=\"2026-12-01T10:00:00\"/><NotificationMethod NotificationMethod=\"SMS\" NotificationTS=\"2026-12-01T10:05:00\"/>"
				+ "</NotificationMethods></HDNotificationEvent><HDNotificationEvent NotificationKey=\"K2\"><NotificationMethods>"
				+ "<NotificationMethod NotificationMethod=\"SMS\" NotificationTS=\"2026-12-02T09:00:00\"/></NotificationMethods>"
				+ "</HDNotificationEvent></HDNotificationEventList>");
		// Events keep their input order, and K2's single SMS method is carried the same way.
		assertEquals("<MultiApi><API FlowName=\"HDNotificationAuditUpdate\"><Input><HDNotificationEvent NotificationKey=\"K1\""
				+ " NotificationMethod=\"EMAIL\" NotificationTS=\"2026-12-01T10:00:00\"/></Input></API>"
				+ "<API FlowName=\"HDNotificationAuditUpdate\"><Input><HDNotificationEvent NotificationKey=\"K2\""
				+ " NotificationMethod=\"SMS\" NotificationTS=\"2026-12-02T09:00:00\"/></Input></API></MultiApi>",
				callInput("multiApi", 1));
	}
}
