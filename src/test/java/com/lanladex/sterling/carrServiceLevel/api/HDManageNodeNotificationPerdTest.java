/*
 * Tests node notification period management. The period sent to manageNodeNotificationPeriod gains
 * half-hour NotificationTime slots, and each NodeNotification is then sent to HDManageDistGroups
 * with its level of service. The level with MinNotificationTime 99999 goes with Operation Delete.
 * For a node with IsDMSNode y, STD is sent with DeleteDMSLOS N and SHIP with Y, two calls in all.
 */
package com.lanladex.sterling.carrServiceLevel.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDManageNodeNotificationPerdTest extends HostTestSupport {

	/**
	 * STD has a 07:00 schedule and MinNotificationTime 0; EXP has no schedule and
	 * MinNotificationTime 99999.
	 */
	private static final String LIST = "<NodeNotificationList><NodeNotification LevelOfService=\"STD\" MinNotificationTime=\"0\">"
			+ "<NodeNotificationScheduleList><NodeNotificationSchedule NotificationTime=\"07:00:00\"/></NodeNotificationScheduleList></NodeNotification>"
			+ "<NodeNotification LevelOfService=\"EXP\" MinNotificationTime=\"99999\"/></NodeNotificationList>";

	@Test
	public void addsHalfHourSlotsAndSendsEachNotificationToTheDistributionGroups() throws Exception {
		run(new HDManageNodeNotificationPerd(), "manageNodeNotificationPerd",
				"<NodeNotificationPeriod OrganizationCode=\"1001\">" + LIST + "</NodeNotificationPeriod>");
		String period = callInput("manageNodeNotificationPeriod", 1);
		// The period gains slots at 06:00 and 06:30, AdvanceNotificationTime 3.0, and an empty
		// LevelOfService.
		assertContains(period, "NotificationTime=\"06:00:00\"", "NotificationTime=\"06:30:00\"", "AdvanceNotificationTime=\"3.0\"",
				"LevelOfService=\"\"");
		// The existing 07:00 slot must not be added again right after itself.
		assertEquals(false, period.contains("NotificationTime=\"07:00:00\"/><NodeNotificationSchedule NotificationTime=\"07:00:00\""));
		assertContains(callInput("HDManageDistGroups", 1), "Operation=\"\" OrganizationCode=\"1001\"", "LevelOfService=\"STD\"");
		assertContains(callInput("HDManageDistGroups", 2), "Operation=\"Delete\"", "LevelOfService=\"EXP\"");
	}

	@Test
	public void aDmsNodeFlagsTheFulfillmentTypesItDropped() throws Exception {
		// SHIP is a listed fulfillment type with no NodeNotification, and it comes back flagged Y
		// below.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"DEL\"/><CommonCode CodeValue=\"STD\"/><CommonCode CodeValue=\"SHIP\"/></CommonCodeList>");
		run(new HDManageNodeNotificationPerd(), "manageNodeNotificationPerd",
				"<NodeNotificationPeriod OrganizationCode=\"1001\" IsDMSNode=\"y\">" + LIST + "</NodeNotificationPeriod>");
		assertContains(callInput("HDManageDistGroups", 1), "DeleteDMSLOS=\"N\"", "LevelOfService=\"STD\"");
		// Only two calls go out, so DEL and EXP produce none here.
		assertContains(callInput("HDManageDistGroups", 2), "DeleteDMSLOS=\"Y\"", "LevelOfService=\"SHIP\"");
		assertEquals(2, callNames().stream().filter("HDManageDistGroups"::equals).count());
	}
}
