/*
 * Feeds handleMultiplePickNotifications a MonitorConsolidation order whose lines await pickup. It
 * then checks which lines get ExtnLastNotifySent raised, which reminder and cancel services are
 * called, and the inputs those calls receive. The interval for each profile or line type comes
 * from a stubbed getCommonCodeList reply. A failed lookup must stop all further work. The helpers
 * below build each line with its profile or type, its last notification count and its
 * PICKUP_NOTIFICATION_DATE.
 */
package com.lanladex.sterling.pick.api;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDHandleMultiplePickNotificationsTest extends HostTestSupport {

	/**
	 * MinLineStatus 3350.3 matches the OrderStatus entries that notification writes for OL1 and
	 * OL2. Only these two keys can be passed here.
	 */
	private static String line(String key, String extn, String pickUpNotified) {
		return "<OrderLine OrderLineKey='" + key + "' MinLineStatus='3350.3'><Extn " + extn + "/><OrderDates>"
				+ "<OrderDate DateTypeId='PICKUP_NOTIFICATION_DATE' ExpectedDate='" + pickUpNotified + "'/></OrderDates></OrderLine>";
	}

	/**
	 * OL9, at status 3700, is appended to every order. It never shows up in any changeOrder or
	 * reminder input asserted below.
	 */
	private static String notification(String lines) {
		return "<MonitorConsolidation><Order OrderHeaderKey='OH1'><Extn ExtnOrderType='SINGLE' ExtnHostOrderReference='H1'/><OrderLines>" + lines
				+ "<OrderLine OrderLineKey='OL9' MinLineStatus='3700'><Extn/></OrderLine></OrderLines><OrderStatuses>"
				+ "<OrderStatus OrderLineKey='OL1' Status='3350.3'/><OrderStatus OrderLineKey='OL2' Status='3350.3'/>"
				+ "<OrderStatus OrderLineKey='OL9' Status='3700'/></OrderStatuses></Order></MonitorConsolidation>";
	}

	/**
	 * One extra hour is subtracted so the date lies just past the whole days. For example,
	 * daysAgo(14) is 14 days and 1 hour back. A seven-day interval therefore counts as fully
	 * elapsed twice, rather than landing on the exact boundary.
	 */
	private static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - days * 86400000L - 3600000L));
	}

	@Test
	public void eachLineGetsTheRemindersItIsDueForAndNoOther() throws Exception {
		// The interval code value here is a hyphen-separated list rather than a single number.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='24-48-72'/></CommonCodeList>");
		run(new HDHandleMultiplePickNotifications(), "handleMultiplePickNotifications", notification(
				line("OL1", "ExtnProfileID='MIX' ExtnLastNotifySent='1'", "2000-01-01T00:00:00") + line("OL2", "ExtnProfileID='MIX'", "2999-01-01T00:00:00")));
		// There are two lookups, one per awaiting line, but only one changeOrder. That call is
		// followed by the second reminder and the auto-cancel trigger.
		assertEquals(Arrays.asList("getCommonCodeList", "getCommonCodeList", "changeOrder", "HDPickupRemainder2", "HDAutoCancelTrigger"), callNames());
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"MIX\"");
		// OL1, notified once and dated 2000, jumps straight from 1 to 3. OL2, dated 2999, is not
		// changed at all.
		assertEquals("<Order OrderHeaderKey=\"OH1\" Override=\"Y\" SelectMethod=\"WAIT\"><OrderLines><OrderLine OrderLineKey=\"OL1\">"
				+ "<Extn ExtnLastNotifySent=\"3\"/></OrderLine></OrderLines></Order>", callInput("changeOrder", 1));
		String cancel = "<MonitorConsolidation><Order OrderHeaderKey=\"OH1\"><Extn ExtnHostOrderReference=\"H1\" ExtnOrderType=\"SINGLE\"/><OrderStatuses>"
				+ "<OrderStatus OrderLineKey=\"OL1\" Status=\"3350.3\"/></OrderStatuses></Order></MonitorConsolidation>";
		// Both services get the same trimmed document. It holds the header Extn and OL1's status
		// only, with no OrderLines.
		assertEquals(cancel, callInput("HDPickupRemainder2", 1));
		assertEquals(cancel, callInput("HDAutoCancelTrigger", 1));
	}

	@Test
	public void bossLinesReAlertOnWholeIntervalsOnly() throws Exception {
		// This is a single seven-day interval, as opposed to the hyphen list in the previous test.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='7'/></CommonCodeList>");
		run(new HDHandleMultiplePickNotifications(), "handleMultiplePickNotifications", notification(
				line("OL1", "ExtnOrderLineType='BOSS' ExtnLastNotifySent='2'", daysAgo(14)) + line("OL2", "ExtnOrderLineType='BOSS' ExtnLastNotifySent='1'", daysAgo(10))));
		// OL1, 14 days and an hour past its date with count 2, is changed and triggers the first
		// reminder. OL2, 10 days past with count 1, is left alone.
		assertEquals(Arrays.asList("getCommonCodeList", "getCommonCodeList", "changeOrder", "HDPickupRemainder1"), callNames());
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"BOSS\"");
		assertEquals("<Order OrderHeaderKey=\"OH1\" Override=\"Y\" SelectMethod=\"WAIT\"><OrderLines><OrderLine OrderLineKey=\"OL1\">"
				+ "<Extn ExtnLastNotifySent=\"3\"/></OrderLine></OrderLines></Order>", callInput("changeOrder", 1));
		// The first reminder's input is flagged with ExtnChangeExtnMessageType Y and lists only
		// OL1's status.
		assertContains(callInput("HDPickupRemainder1", 1), "<MonitorConsolidation ExtnChangeExtnMessageType=\"Y\">",
				"<OrderStatuses><OrderStatus OrderLineKey=\"OL1\" Status=\"3350.3\"/></OrderStatuses>");
	}

	@Test
	public void aFailedIntervalLookupLeavesTheLineAlone() throws Exception {
		// An Errors document in place of a CommonCodeList simulates a failed lookup.
		respond("getCommonCodeList", "<Errors><Error ErrorCode='E1'/></Errors>");
		run(new HDHandleMultiplePickNotifications(), "handleMultiplePickNotifications", notification(line("OL1", "ExtnProfileID='MIX'", "2000-01-01T00:00:00")));
		// Only the single lookup is recorded. No changeOrder and no reminder follows for OL1, even
		// though its 2000 date is long past.
		assertEquals(Arrays.asList("getCommonCodeList"), callNames());
	}
}
