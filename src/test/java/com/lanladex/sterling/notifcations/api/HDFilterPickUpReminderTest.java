/*
 * Tests that the pickup-reminder filter removes the ship-to, mark-for and bill-to person info when
 * no line was created at a PHYSICAL location, and leaves the message unchanged otherwise.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDFilterPickUpReminderTest extends HostTestSupport {

	private static String reminder(String locationType) {
		// The first line is always VIRTUAL, and locationType sets the second, so a single PHYSICAL
		// line is enough to keep the person info.
		return "<MonitorConsolidation><Order><PersonInfoShipTo/><PersonInfoMarkFor/><PersonInfoBillTo/><OrderLines>"
				+ "<OrderLine><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine><OrderLine><Extn ExtnOrderCreateLocationType=\""
				+ locationType + "\"/></OrderLine></OrderLines></Order></MonitorConsolidation>";
	}

	@Test
	public void dropsThePersonInfoOfAnOrderWithoutPhysicalStoreLines() throws Exception {
		assertEquals("<MonitorConsolidation><Order><OrderLines><OrderLine><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine>"
				+ "<OrderLine><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine></OrderLines></Order></MonitorConsolidation>",
				xml(run(new HDFilterPickUpReminder(), "filterReminder", reminder("VIRTUAL"))));
		assertEquals(xml(doc(reminder("PHYSICAL"))), xml(run(new HDFilterPickUpReminder(), "filterReminder", reminder("PHYSICAL"))));
	}
}
