/*
 * Checks that adhocNotification reads the ECC_TRIGGERS code for the given type, finds the order
 * for the host reference, and records and sends an Adhoc notification. It also checks that the
 * call stops early when the trigger is off or the order was not started by SVS.
 */
package com.lanladex.sterling.ecc.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HDAdhocUpdateTest extends EccApiTestBase {

	private static final String INPUT = "<HDAdhoc><Extn ExtnHostOrderReference=\"H1\" NotificationTypeCode=\"SVS-9-1\"/></HDAdhoc>";

	@Test
	public void sendsAnAdhocNotificationForTheOrder() throws Exception {
		respondEnabledSVSOrder();
		run(new HDAdhocUpdate(), "adhocNotification", INPUT);
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"ECC_TRIGGERS\"", "CodeValue=\"SVS-9-1\"");
		// The notification refers to key OH1 from the order lookup, while HostOrderRef keeps the
		// input's H1.
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "AdhocTriggerFlag=\"Y\"", "HostOrderRef=\"H1\"",
				"NotificationLevel=\"Adhoc\"", "NotificationLevelRefNum=\"OH1\"", "NotificationTypeCode=\"SVS-9-1\"");
		assertContains(callInput("HDSendECCNotification", 1),
				"<HDCustNotificationInfo NotificationKey=\"NK1\" NotificationTypeCode=\"SVS-9-1\"/>");
	}

	@Test
	public void sendsNothingForADisabledTriggerOrAnOrderNotStartedBySVS() throws Exception {
		respondEnabledSVSOrder();
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription=\"N\"/></CommonCodeList>");
		run(new HDAdhocUpdate(), "adhocNotification", INPUT);
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription=\"Y\"/></CommonCodeList>");
		respond("getOrderList", "<OrderList><Order><Extn ExtnHostSrcProcess=\"31\" ExtnLegacyHostSrcProcess=\"0\""
				+ " ExtnClientExternalSrcProcess=\"0\"/></Order></OrderList>");
		run(new HDAdhocUpdate(), "adhocNotification", INPUT);
		// A disabled trigger stops after the code lookup. Source process 31 stops after the order
		// lookup, so neither run records or sends anything.
		assertEquals("[getCommonCodeList, getCommonCodeList, getOrderList]", callNames().toString());
	}
}
