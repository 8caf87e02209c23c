/*
 * Checks how reminder and expiry notices for a will call are sent. The line named in the input's
 * OrderStatus picks the will call, and the notices seen here go out only for status 402. The sent
 * order is cut down to that will call and its line, and a reminder already on record or another
 * status stops the flow.
 */
package com.lanladex.sterling.ecc.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HDSendOrderLevelNotificationToECCTest extends EccApiTestBase {

	/**
	 * Only will call W2 appears, carrying the status under test. The OrderStatus names line L2,
	 * whose will call line number is 2.
	 */
	private static String input(String status) {
		return "<MonitorConsolidation><Order><Extn ExtnHostOrderReference=\"H1\"><HDWillCallList><HDWillCall HDWillCallKey=\"W2\" StatusCd=\""
				+ status + "\"/></HDWillCallList></Extn><OrderStatuses><OrderStatus OrderHeaderKey=\"OH1\" OrderLineKey=\"L2\"/></OrderStatuses>"
				+ "<OrderLines><OrderLine OrderLineKey=\"L1\"><Extn ExtnWillCallLineNum=\"1\"/></OrderLine><OrderLine OrderLineKey=\"L2\">"
				+ "<Extn ExtnWillCallLineNum=\"2\"/></OrderLine></OrderLines></Order></MonitorConsolidation>";
	}

	/**
	 * Replaces the base order answer with one holding will calls W1 and W2 on lines L1 and L2, so
	 * the test can see that only W2 and L2 are chosen.
	 */
	private void respondWillCalls() throws Exception {
		respondEnabledSVSOrder();
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"><Extn ExtnHostSrcProcess=\"32\" ExtnLegacyHostSrcProcess=\"0\""
				+ " ExtnClientExternalSrcProcess=\"0\"><HDWillCallList><HDWillCall HDWillCallKey=\"W1\" WillCallLineNum=\"1\"/>"
				+ "<HDWillCall HDWillCallKey=\"W2\" WillCallLineNum=\"2\"/></HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey=\"L1\"><Extn ExtnWillCallLineNum=\"1\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"L2\"><Extn ExtnWillCallLineNum=\"2\"/></OrderLine></OrderLines></Order></OrderList>");
	}

	@Test
	public void notifiesTheWillCallOfTheStatusLineForReminderAndExpiry() throws Exception {
		respondWillCalls();
		respond("HDGetCustNotificationInfoList", "<HDCustNotificationInfoList/>");
		run(new HDSendOrderLevelNotificationToECC(), "prepareNotificationForDateReminder", input("402"));
		run(new HDSendOrderLevelNotificationToECC(), "prepareNotificationForDateExpired", input("402"));
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationLevel=\"WILLCALL\"",
				"NotificationLevelRefNum=\"W2\"", "NotificationTypeCode=\"SVS-4-402-6\"");
		assertContains(callInput("HDCustNotificationInfoEntry", 2), "NotificationTypeCode=\"SVS-4-402-7\"");
		String sent = callInput("HDSendECCNotification", 1);
		assertContains(sent, "<HDWillCall HDWillCallKey=\"W2\" WillCallLineNum=\"2\"><HDCustNotificationInfoList>",
				"<OrderLine OrderLineKey=\"L2\">");
		assertEquals(false, sent.contains("\"W1\"") || sent.contains("\"L1\""));
	}

	@Test
	public void remindsNeitherAnotherStatusNorAWillCallAlreadyReminded() throws Exception {
		respondWillCalls();
		respond("HDGetCustNotificationInfoList", "<HDCustNotificationInfoList><HDCustNotificationInfo/></HDCustNotificationInfoList>");
		run(new HDSendOrderLevelNotificationToECC(), "prepareNotificationForDateReminder", input("402"));
		run(new HDSendOrderLevelNotificationToECC(), "prepareNotificationForDateReminder", input("1000"));
		run(new HDSendOrderLevelNotificationToECC(), "prepareNotificationForDateExpired", input("1000"));
		// With a notice already on record, the 402 reminder stops after its lookup, and status
		// 1000 makes no host call for either notice.
		assertEquals("[HDGetCustNotificationInfoList]", callNames().toString());
	}
}
