/*
 * Checks HDScheduleOnSuccessAPI's handling of a scheduled order. It resolves the worklists of
 * scheduled lines and sends one multiApi that sets service line D1 to 401 and will call line L1 to
 * 450. ORDER leaves L2's MinLineStatus open as %s, so each test can decide whether the product
 * behind D1 counts as scheduled.
 */
package com.lanladex.sterling.schedule.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDScheduleOnSuccessAPITest extends HostTestSupport {

	// HDWillCall carries a child, so that it counts as present whatever the stand-in's emptiness check.
	static final String ORDER = "<Order OrderHeaderKey=\"OH1\"><Extn><HDWillCallList><HDWillCall WillCallLineNum=\"1\" HDWillCallKey=\"WC1\" "
			+ "StatusCd=\"401\" WillCallType=\"I\"><Extn/></HDWillCall></HDWillCallList></Extn><OrderLines>"
			+ "<OrderLine OrderLineKey=\"L1\" LineType=\"SL\" MinLineStatus=\"1500\" ReqShipDate=\"2030-01-01\"><Extn ExtnWillCallLineNum=\"1\"/></OrderLine>"
			+ "<OrderLine OrderLineKey=\"L2\" LineType=\"SO\" MinLineStatus=\"%s\"><Extn ExtnWillCallLineNum=\"0\"/></OrderLine>"
			+ "<OrderLine OrderLineKey=\"D1\" ItemGroupCode=\"DS\" MinLineStatus=\"1100\"><Extn ExtnSVSLineStatus=\"250\"/></OrderLine></OrderLines>"
			+ "<ProductServiceAssocs><ProductServiceAssoc><ProductLine OrderLineKey=\"L2\"/><ServiceLine OrderLineKey=\"D1\"/></ProductServiceAssoc></ProductServiceAssocs></Order>";

	/**
	 * IB1 is tied to will call WC1 through ExtnWillCallReference, and IB2 is tied to service line
	 * D1 through OrderLineKey.
	 */
	static final String INBOX = "<InboxList><Inbox InboxKey=\"IB1\" ExceptionType=\"WC_250\"><Extn ExtnWillCallReference=\"WC1\"/></Inbox>"
			+ "<Inbox InboxKey=\"IB2\" ExceptionType=\"DS_250\" OrderLineKey=\"D1\"/></InboxList>";

	@Test
	public void marksScheduledLinesAndResolvesTheirWorklists() throws Exception {
		respond("getExceptionListForOrder", INBOX);
		// Filling %s with 1500 makes L2 count as scheduled, so D1 is updated as well.
		run(new HDScheduleOnSuccessAPI(), "doProcessingOnSchedule", String.format(ORDER, "1500"));
		// Both exceptions are resolved before the single multiApi that carries the status changes.
		assertEquals("[getExceptionListForOrder, resolveException, resolveException, multiApi]", callNames().toString());
		// The second resolve targets IB2, the DS_250 exception for D1.
		assertContains(callInput("resolveException", 2), "InboxKey=\"IB2\"");
		String change = callInput("multiApi", 1);
		// D1 gets 401, described as Scheduled, and will call line L1 gets 450.
		assertContains(change, "<OrderLine OrderLineKey=\"D1\" StatusCd=\"401\"><Extn ExtnSVSLineStatus=\"401\"",
				"StatusCode=\"401\" StatusDescription=\"Scheduled\"", "<OrderLine OrderLineKey=\"L1\"><Extn ExtnSVSLineStatus=\"450\"");
	}

	@Test
	public void leavesAServiceLineWhoseProductIsNotScheduled() throws Exception {
		respond("getExceptionListForOrder", INBOX);
		// With 1400, L2 is not scheduled, so only the will call exception is resolved.
		run(new HDScheduleOnSuccessAPI(), "doProcessingOnSchedule", String.format(ORDER, "1400"));
		assertEquals(1, callNames().stream().filter("resolveException"::equals).count());
		// D1 is left out of the change entirely.
		assertEquals(false, callInput("multiApi", 1).contains("D1"));
	}
}
