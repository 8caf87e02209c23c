/*
 * Checks the agent that reminds customers of a delivery due the next day. From the seeded rows it
 * should pick only WO1, record a notification for it and send it. The second test shows that the
 * level and type code follow the recalled service line's item group and line type.
 */
package com.lanladex.sterling.ecc.agent;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class HDDeliveryDateReminderSOCCTest extends DeliveryAgentTestBase {

	@Before
	public void setUp() throws Exception {
		respondDelivery();
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"72\" CodeShortDescription=\"Y\"/></CommonCodeList>");
		respond("HDGetCustNotificationInfoList", "<HDCustNotificationInfoList/>");
		// Only WO1 is both a day out and in status 1100.600. WO3 is five days out and WO2 is in
		// status 1000, so both are left out.
		db(WORK_ORDERS + " ('WO1','K1',SYSDATE+1,SYSDATE+1,'S1','H1','1100.600','DMS'),"
				+ " ('WO3','K3',SYSDATE+5,SYSDATE+5,'S1','H1','1100.600','DMS'), ('WO2','K2',SYSDATE+1,SYSDATE+1,'S1','H1','1000','DMS')");
	}

	/**
	 * Answers the n-th work order recall with one service line of the given item group and order
	 * line type.
	 */
	private void recalled(int n, String group, String lineType) throws Exception {
		respond("HDRecallWorkOrder." + n, "<WorkOrder><WorkOrderServiceLines><WorkOrderServiceLine ItemGroupCode=\"" + group
				+ "\"><OrderLine LineType=\"" + lineType + "\"/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder>");
	}

	@Test
	public void remindsTheDeliveryOfAWorkOrderDueTomorrow() throws Exception {
		for (int n = 1; n <= 3; n++) {
			recalled(n, "DS", "DL");
		}
		List<?> jobs = (List<?>) run(new HDDeliveryDateReminderSOCC(), null, "<Agent/>");
		assertEquals(1, jobs.size());
		assertContains(xml(jobs.get(0)), "WorkOrderNo=\"WO1\"", "ExtnHostOrderReference=\"H1\"");
		// Before recording, the agent asks for notifications of this type already held for WO1,
		// and the empty list from setUp is the answer.
		assertContains(callInput("HDGetCustNotificationInfoList", 1), "NotificationLevelRefNum=\"WO1\"",
				"NotificationTypeCode=\"SVS-5-401-6\"");
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationLevel=\"DELIVERY\"",
				"NotificationLevelRefNum=\"WO1\"", "NotificationTypeCode=\"SVS-5-401-6\"");
		assertContains(callInput("HDSendECCNotification", 1), "<WorkOrder WorkOrderNo=\"WO1\"><HDCustNotificationInfoList>");
	}

	@Test
	public void picksTheReminderByServiceGroupAndLineType() throws Exception {
		for (int n = 1; n <= 5; n++) {
			recalled(n, "PS", "IN");
		}
		run(new HDDeliveryDateReminderSOCC(), null, "<Agent/>");
		// Group PS with line type IN gives level INSTALL and type SVS-3-370-6, in place of
		// DELIVERY and SVS-5-401-6.
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationLevel=\"INSTALL\"",
				"NotificationTypeCode=\"SVS-3-370-6\"");
	}
}
