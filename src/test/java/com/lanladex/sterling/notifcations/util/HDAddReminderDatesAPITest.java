/*
 * Checks that addReminderDates takes each name=value setting as an attribute name and an offset in
 * hours, and adds that offset to ExpectedDate only for PICKUP_NOTIFICATION_DATE dates.
 */
package com.lanladex.sterling.notifcations.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDAddReminderDatesAPITest extends HostTestSupport {

	@Test
	public void addsEachConfiguredReminderToThePickupNotificationDate() throws Exception {
		// 22:00 plus 3 hours rolls over to 01:00 on the 21st, and minus 2 gives 20:00 the same
		// day; the OTHER date gets no reminder attributes.
		assertEquals("<Order><OrderLines><OrderLine><OrderDates><OrderDate DateTypeId=\"PICKUP_NOTIFICATION_DATE\" ExpectedDate=\"2026-12-20T22:00:00\""
				+ " FirstReminderDate=\"2026-12-21T01:00:00\" SecondReminderDate=\"2026-12-20T20:00:00\"/></OrderDates></OrderLine>"
				+ "<OrderLine><OrderDates><OrderDate DateTypeId=\"OTHER\" ExpectedDate=\"2026-12-20T22:00:00\"/></OrderDates></OrderLine></OrderLines></Order>",
				xml(run(new HDAddReminderDatesAPI(), "addReminderDates", "<Order><OrderLines><OrderLine><OrderDates><OrderDate"
						+ " DateTypeId=\"PICKUP_NOTIFICATION_DATE\" ExpectedDate=\"2026-12-20T22:00:00\"/></OrderDates></OrderLine><OrderLine>"
						+ "<OrderDates><OrderDate DateTypeId=\"OTHER\" ExpectedDate=\"2026-12-20T22:00:00\"/></OrderDates></OrderLine></OrderLines></Order>",
						"FirstReminderDate=3", "SecondReminderDate=-2")));
	}
}
