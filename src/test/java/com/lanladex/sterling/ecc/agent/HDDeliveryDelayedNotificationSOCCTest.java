/*
 * Checks the agent that notifies a delivery delay when a DMS work order's in-transit end time
 * falls after its appointment. Of three seeded work orders, only WO1 should yield a job, a
 * notification record of type SVS-5-501-11, and a send.
 */
package com.lanladex.sterling.ecc.agent;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class HDDeliveryDelayedNotificationSOCCTest extends DeliveryAgentTestBase {

	@Test
	public void notifiesADelayWhenTheTransitEndsAfterTheAppointmentOfADMSWorkOrder() throws Exception {
		respondDelivery();
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"48\" CodeShortDescription=\"Y\"/></CommonCodeList>");
		// The transit end lies far in the future, later than any appointment seeded below. %s sets
		// the dispatch system owner.
		String recalled = "<WorkOrder><Extn ExtnDispatchSystemOwnerInd=\"%s\"><HDWORouteDetailsList>"
				+ "<HDWORouteDetails DeliveryInTransitEndTime=\"2099-01-01T10:00:00\"/></HDWORouteDetailsList></Extn></WorkOrder>";
		respond("HDRecallWorkOrder.1", String.format(recalled, "DMS"));
		respond("HDRecallWorkOrder.2", String.format(recalled, "DMS"));
		respond("HDRecallWorkOrder.3", String.format(recalled, "DMS"));
		// The fourth recall reports owner SELF instead of DMS.
		respond("HDRecallWorkOrder.4", String.format(recalled, "SELF"));
		db(WORK_ORDERS
				+ " ('WO1','K1',SYSDATE,SYSDATE,'S1','H1','1100.600','DMS'), ('WO2','K2',SYSDATE,SYSDATE,'S1','H1','1100.600','DMS'),"
				+ " ('WO3','K3',SYSDATE+1,SYSDATE+1,'S1','H1','1100.600','DMS')");
		List<?> jobs = (List<?>) run(new HDDeliveryDelayedNotificationSOCC(), null, "<Agent/>");
		assertEquals(1, jobs.size());
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationLevelRefNum=\"WO1\"",
				"NotificationTypeCode=\"SVS-5-501-11\"");
		assertContains(callInput("HDSendECCNotification", 1), "<WorkOrder WorkOrderNo=\"WO1\"><HDCustNotificationInfoList>");
	}
}
