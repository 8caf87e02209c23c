/*
 * Checks that processNotificationMsg overwrites MsgGeneratedTimeStamp on the root with the current
 * time, written as an ISO local date-time.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertTrue;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDStampMsgGeneratedTimeStampAttributeTest extends HostTestSupport {

	@Test
	public void stampsTheRootWithTheTimeOfTheMessage() throws Exception {
		// The lower bound is truncated to milliseconds so that a stamp written at that precision
		// in the same millisecond still counts as not before it.
		LocalDateTime before = LocalDateTime.now().truncatedTo(ChronoUnit.MILLIS);
		String stamp = ((org.w3c.dom.Document) run(new HDStampMsgGeneratedTimeStampAttribute(), "processNotificationMsg",
				"<Order MsgGeneratedTimeStamp=\"old\"/>")).getDocumentElement().getAttribute("MsgGeneratedTimeStamp");
		LocalDateTime stamped = LocalDateTime.parse(stamp);
		// The stamp must fall between the two clock readings; the stamp itself is the failure
		// message so its value shows.
		assertTrue(stamp, !stamped.isBefore(before) && !stamped.isAfter(LocalDateTime.now()));
	}
}
