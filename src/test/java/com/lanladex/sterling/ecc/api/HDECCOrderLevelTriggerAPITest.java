/*
 * Checks the order-level ECC triggers. On create, the trigger code follows the order's SVS status
 * and client source process. On modify, only lines that are new or have a quantity to cancel are
 * sent. The last test covers the helper that adds order dates to will-call lines in place.
 */
package com.lanladex.sterling.ecc.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

public class HDECCOrderLevelTriggerAPITest extends EccApiTestBase {

	/**
	 * Keeps source process 32 and legacy process 0 as in the base answers, and varies the client
	 * process, SVS status and line elements.
	 */
	private static String order(String clientProcess, String svsStatus, String lines) {
		return "<Order><Extn ExtnHostOrderReference=\"H1\" ExtnHostSrcProcess=\"32\" ExtnLegacyHostSrcProcess=\"0\""
				+ " ExtnClientExternalSrcProcess=\"" + clientProcess + "\" ExtnSVSOrderStatus=\"" + svsStatus + "\"/><OrderLines>"
				+ lines + "</OrderLines></Order>";
	}

	@Test
	public void raisesTheCreateTriggerOfTheOrderStatus() throws Exception {
		respondEnabledSVSOrder();
		run(new HDECCOrderLevelTriggerAPI(), "initiateTriggerForOrderCreate", order("0", "800", ""));
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationLevel=\"ORDER\"",
				"NotificationTypeCode=\"SVS-1-800-0\"", "OrderHeaderKey=\"OH1\"");
		// The raised code also stays in the transaction environment after the call.
		assertEquals("SVS-1-800-0", env.getTxnObject("800_CREATE_CHANGE"));
	}

	@Test
	public void raisesDDTriggersForClientProcess10AndNothingForOtherStatuses() throws Exception {
		respondEnabledSVSOrder();
		run(new HDECCOrderLevelTriggerAPI(), "initiateTriggerForOrderCreate", order("10", "700", ""));
		run(new HDECCOrderLevelTriggerAPI(), "initiateTriggerForOrderCreate", order("10", "825", ""));
		run(new HDECCOrderLevelTriggerAPI(), "initiateTriggerForOrderCreate", order("5", "700", ""));
		// Client process 10 with status 700 looks up DD-1-700-0. Status 825 under process 10, and
		// process 5 at any status here, make no lookup, so there is one call in all.
		assertEquals(1, callNames().stream().filter("getCommonCodeList"::equals).count());
		assertContains(callInput("getCommonCodeList", 1), "CodeValue=\"DD-1-700-0\"");
	}

	@Test
	public void notifiesTheModifyOfNewLinesAndOfLinesWithAQuantityToCancel() throws Exception {
		respondEnabledSVSOrder();
		// Lines already known go in through PO_ORDERLIST: R1 and R3 are there and R2 is not, which
		// makes R2 the new line.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order><OrderLines><OrderLine OrderedQty=\"2\"><Extn ExtnHostOrderLineReference=\"R1\"/>"
				+ "</OrderLine><OrderLine OrderedQty=\"1\"><Extn ExtnHostOrderLineReference=\"R3\"/></OrderLine></OrderLines></Order></OrderList>"));
		run(new HDECCOrderLevelTriggerAPI(), "initiateTriggerForOrderModify", order("0", "825",
				"<OrderLine><Extn ExtnHostOrderLineReference=\"R1\" ExtnQuantityToCancel=\"1\"/></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference=\"R2\"/></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference=\"R3\" ExtnQuantityToCancel=\"0\"/></OrderLine>"));
		assertContains(callInput("HDCustNotificationInfoEntry", 1), "NotificationTypeCode=\"SVS-1-825-2\"");
		String sent = callInput("HDSendECCNotification", 1);
		// R1 is sent for its quantity to cancel of 1, and R2 as a new line. R3 is known and
		// cancels 0, so it is left out.
		assertContains(sent, "\"R1\"", "\"R2\"");
		assertEquals(false, sent.contains("\"R3\""));
	}

	@Test
	public void datesTheLinesOfScheduledWillCallsADayBeforeTheirShipDate() throws Exception {
		Document input = doc("<Order><Extn><HDWillCallList><HDWillCall WillCallLineNum=\"1\" ScheduledPickUpTs=\"2026-12-20T10:00:00\"/>"
				+ "<HDWillCall WillCallLineNum=\"2\"/></HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine ReqShipDate=\"2026-12-20T10:30:00\"><Extn ExtnWillCallLineNum=\"1\"/></OrderLine>"
				+ "<OrderLine ReqShipDate=\"2026-12-21\"><Extn ExtnWillCallLineNum=\"2\"/></OrderLine></OrderLines></Order>");
		// The helper changes the input document itself, and its return value is not used.
		new HDECCOrderLevelTriggerAPI().getWillCallList(env, input);
		assertContains(xml(input), "<OrderLine ReqShipDate=\"2026-12-20T10:30:00\"><Extn ExtnWillCallLineNum=\"1\"/><OrderDates>"
				+ "<OrderDate DateTypeId=\"ORDER_DATE\" RequestedDate=\"2026-12-19T10:30:00\"/></OrderDates></OrderLine>"
				+ "<OrderLine ReqShipDate=\"2026-12-21\"><Extn ExtnWillCallLineNum=\"2\"/></OrderLine>");
	}
}
