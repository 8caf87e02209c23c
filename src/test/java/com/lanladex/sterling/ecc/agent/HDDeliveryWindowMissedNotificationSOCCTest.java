/*
 * Checks the agent that reports a missed delivery window once both the appointment and the route's
 * in-transit period are over. Three work orders are seeded two days back, and only WO1 should give
 * a job, with notification type SVS-5-700-1.
 */
package com.lanladex.sterling.ecc.agent;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class HDDeliveryWindowMissedNotificationSOCCTest extends DeliveryAgentTestBase {

	@Test
	public void notifiesAWindowMissedOnceTheTransitEndedToo() throws Exception {
		respondDelivery();
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription=\"Y\"/></CommonCodeList>");
		// Start and end bound the transit period: an end in 2020 has passed, while an end in 2099
		// has not.
		String recalled = "<WorkOrder><Extn><HDWORouteDetailsList><HDWORouteDetails DeliveryInTransitStartTime=\"2020-01-01T08:00:00\""
				+ " DeliveryInTransitEndTime=\"%s\"/></HDWORouteDetailsList></Extn></WorkOrder>";
		respond("HDRecallWorkOrder.1", String.format(recalled, "2020-01-01T10:00:00"));
		respond("HDRecallWorkOrder.2", String.format(recalled, "2020-01-01T10:00:00"));
		respond("HDRecallWorkOrder.3", String.format(recalled, "2020-01-01T10:00:00"));
		respond("HDRecallWorkOrder.4", String.format(recalled, "2099-01-01T10:00:00"));
		// The second statement seeds an SVS-5-700-1 notification already held for WO3, the same
		// type the test expects for WO1.
		db(WORK_ORDERS
				+ " ('WO1','K1',SYSDATE-2,SYSDATE-2,'S1','H1','1100.600','DMS'), ('WO2','K2',SYSDATE-2,SYSDATE-2,'S1','H1','1100.600','DMS'),"
				+ " ('WO3','K3',SYSDATE-2,SYSDATE-2,'S1','H1','1100.600','DMS')", "INSERT INTO HD_CUST_NOTIFICATION_INFO VALUES ('WO3','SVS-5-700-1')");
		List<?> jobs = (List<?>) run(new HDDeliveryWindowMissedNotificationSOCC(), null, "<Agent/>");
		assertEquals(1, jobs.size());
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationLevelRefNum=\"WO1\"",
				"NotificationTypeCode=\"SVS-5-700-1\"");
		assertContains(callInput("HDSendECCNotification", 1), "<WorkOrder WorkOrderNo=\"WO1\"><HDCustNotificationInfoList>");
	}
}
