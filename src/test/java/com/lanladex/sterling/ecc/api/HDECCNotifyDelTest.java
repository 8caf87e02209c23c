/*
 * Checks the two entry points that notify by host order reference. Each looks up its ECC trigger
 * code, finds the orders for the input's reference, and passes the whole found list on to
 * HDSendECCNotification.
 */
package com.lanladex.sterling.ecc.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDECCNotifyDelTest extends HostTestSupport {

	@Test
	public void sendsTheOrdersOfTheHostReferenceForBothDelDates() throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"/><Order OrderHeaderKey=\"OH2\"/></OrderList>");
		String input = "<MonitorConsolidation><Order><Extn ExtnHostOrderReference=\"H7\"/></Order></MonitorConsolidation>";
		run(new HDECCNotifyDel(), "prepareNotificationForDateExpiredDel", input);
		run(new HDECCNotifyDel(), "prepareNotificationForDateReminderDel", input);
		// The expired call, run first, asks for SVS-5-401-5, and the reminder asks for
		// SVS-5-401-6.
		assertContains(callInput("getCommonCodeList", 1), "CodeValue=\"SVS-5-401-5\"");
		assertContains(callInput("getCommonCodeList", 2), "CodeValue=\"SVS-5-401-6\"");
		// The input's Order element goes unchanged to the lookup, and both found orders are sent.
		assertEquals("<Order><Extn ExtnHostOrderReference=\"H7\"/></Order>", callInput("getOrderList", 2));
		assertEquals("<OrderList><Order OrderHeaderKey=\"OH1\"/><Order OrderHeaderKey=\"OH2\"/></OrderList>",
				callInput("HDSendECCNotification", 2));
	}
}
