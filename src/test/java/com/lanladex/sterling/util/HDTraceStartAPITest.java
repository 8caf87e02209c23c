/*
 * Checks that trace start wraps its input in MessageSeq with a generated MsgSeqId of the form
 * SERVICE_NAME, an underscore and digits. Trace end, run in the same transaction, wraps its own
 * input under that same ID.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** HDTraceStartAPI and HDTraceEndAPI, run in one transaction as a flow runs them. */
public class HDTraceStartAPITest extends HostTestSupport {

	@Test
	public void startAndEndWrapTheMessageUnderOneSequenceId() throws Exception {
		String start = xml(run(new HDTraceStartAPI(), null, "<Order OrderNo='1'/>", "SERVICE_NAME=SVC"));
		// Pulls the generated ID out of the start output, so both wrappers can be compared
		// exactly.
		String id = start.replaceAll("(?s).*MsgSeqId=\"([^\"]*)\".*", "$1");
		assertEquals("<MessageSeq MsgSeqId=\"" + id + "\"><Order OrderNo=\"1\"/></MessageSeq>", start);
		assertEquals(true, id.matches("SVC_\\d+"));
		assertEquals("<MessageSeq MsgSeqId=\"" + id + "\"><Order OrderNo=\"2\"/></MessageSeq>",
				xml(run(new HDTraceEndAPI(), null, "<Order OrderNo='2'/>")));
	}

	@Test
	public void noServiceNameGivesATraceWithoutASequenceId() throws Exception {
		assertEquals("<MessageSeq><Order/></MessageSeq>", xml(run(new HDTraceStartAPI(), null, "<Order/>")));
		// Without SERVICE_NAME the wrapper has no MsgSeqId, and no MsgSeqId transaction object is
		// stored.
		assertNull(env.getTxnObject("MsgSeqId"));
	}
}
