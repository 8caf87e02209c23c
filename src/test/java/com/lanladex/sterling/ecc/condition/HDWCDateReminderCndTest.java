/*
 * Checks HDWCDateReminderCnd against a monitoring document whose order carries will-call entries,
 * and against a document that holds no order at all.
 */
package com.lanladex.sterling.ecc.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWCDateReminderCndTest extends HostTestSupport {

	@Test
	public void trueWhenAnyWillCallOfTheOrderIsScheduled() throws Exception {
		String order = "<MonitorConsolidation><Order><Extn><HDWillCallList><HDWillCall WillCallLineNum=\"1\"/>%s</HDWillCallList>"
				+ "</Extn></Order></MonitorConsolidation>";
		assertEquals(true, run(new HDWCDateReminderCnd(), null,
				String.format(order, "<HDWillCall WillCallLineNum=\"2\" ScheduledPickUpTs=\"2026-12-20T10:00:00\"/>")));
		assertEquals(false, run(new HDWCDateReminderCnd(), null, String.format(order, "<HDWillCall ScheduledPickUpTs=\" \"/>")));
		assertEquals(false, run(new HDWCDateReminderCnd(), null, "<WorkOrder/>"));
	}
}
