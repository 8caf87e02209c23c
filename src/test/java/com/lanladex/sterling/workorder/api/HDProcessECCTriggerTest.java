/*
 * Checks HDProcessECCTrigger. When the trigger's ECC_TRIGGERS common code has short description Y,
 * four calls follow in order: the code lookup, an order lookup by host order reference, a
 * notification entry, and HDSendECCNotification. With N only the code lookup happens.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessECCTriggerTest extends HostTestSupport {

	/**
	 * TriggerId serves both as the common-code value looked up and as the notification type code
	 * sent; TriggerLevel becomes NotificationLevel.
	 */
	private static final String TRIGGER = "<CreateNotificationECC HostOrderRef='H1' TriggerId='SVS-5-301-1' OrderHeaderKey='OHK1'"
			+ " WorkOrderNo='WO1' TriggerLevel='ORDER'/>";

	@Test
	public void sendsTheOrderNotificationOfTheTrigger() throws Exception {
		// Transaction state set up for the sending case; the disabled case leaves it unset.
		env.setTxnObject("SVS_ORDER", "YES");
		env.setTxnObject("CLIENT_EXTERNAL_SRC_PROCESS", "0");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription='Y'/></CommonCodeList>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1' DocumentType='0001'/></OrderList>");
		respond("HDCustNotificationInfoEntry", "<HDCustNotificationInfo NotificationKey='N1'/>");
		run(new HDProcessECCTrigger(), null, TRIGGER);
		assertEquals(Arrays.asList("getCommonCodeList", "getOrderList", "HDCustNotificationInfoEntry", "HDSendECCNotification"),
				callNames());
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"ECC_TRIGGERS\"", "CodeValue=\"SVS-5-301-1\"");
		assertContains(callInput("getOrderList", 1), "ExtnHostOrderReference=\"H1\"");
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationLevel=\"ORDER\"", "NotificationTypeCode=\"SVS-5-301-1\"");
		// NotificationKey N1 comes from the HDCustNotificationInfoEntry response, so the send
		// refers to the entry just created.
		assertContains(callInput("HDSendECCNotification", 1), "NotificationKey=\"N1\" NotificationTypeCode=\"SVS-5-301-1\"");
	}

	@Test
	public void aDisabledTriggerSendsNothing() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription='N'/></CommonCodeList>");
		run(new HDProcessECCTrigger(), null, TRIGGER);
		// Short description N stops processing after the lookup: no order lookup and no
		// notification follow.
		assertEquals(Arrays.asList("getCommonCodeList"), callNames());
	}
}
