/*
 * Reuses the order and inbox fixtures of HDScheduleOnSuccessAPITest to check release handling. It
 * covers resolving the worklists of released lines and the lists of lines that qualify for a
 * status update.
 */
package com.lanladex.sterling.schedule.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDReleaseOnSuccessAPITest extends HostTestSupport {

	@Test
	public void resolvesTheWorklistsOfReleasedLines() throws Exception {
		// Line L2 is given MinLineStatus 3200, and both inboxes in the fixture must then be
		// resolved.
		respond("getExceptionListForOrder", HDScheduleOnSuccessAPITest.INBOX);
		run(new HDReleaseOnSuccessAPI(), "doProcessingOnRelease", String.format(HDScheduleOnSuccessAPITest.ORDER, "3200"));
		// The exact order requires one lookup followed by two resolves, with no multiApi.
		assertEquals("[getExceptionListForOrder, resolveException, resolveException]", callNames().toString());
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB1\"");
	}

	@Test
	public void listsOnlyLinesThatQualify() throws Exception {
		String order = String.format(HDScheduleOnSuccessAPITest.ORDER, "1400");
		// With L2 at 1400, no delivery line qualifies, so the result list is empty.
		assertEquals("[]", run(new HDReleaseOnSuccessAPI(), "setDeliveryLineStatus", order).toString());
		// The will call WC1 qualifies with StatusCd 401 and L1's ReqShipDate present.
		assertEquals("[WC1]", run(new HDReleaseOnSuccessAPI(), "setWillCallLineStatus", order).toString());
		// A StatusCd of 402 instead of 401 disqualifies the will call.
		assertEquals("[]", run(new HDReleaseOnSuccessAPI(), "setWillCallLineStatus", order.replace("StatusCd=\"401\"", "StatusCd=\"402\"")).toString());
		// Removing L1's ReqShipDate also disqualifies it, so both conditions are needed.
		assertEquals("[]", run(new HDReleaseOnSuccessAPI(), "setWillCallLineStatus", order.replace(" ReqShipDate=\"2030-01-01\"", "")).toString());
	}
}
