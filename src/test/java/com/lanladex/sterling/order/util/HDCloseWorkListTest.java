/*
 * Tests three entry points of HDCloseWorkList. closeWorkList and closeWorkListonShipped look up
 * open exceptions for the order and resolve each inbox found. changeWorkList re-raises existing
 * inboxes with an incremented consolidate count and fresh line references. Every API answer is
 * stubbed, and the expected call lists pin the order of calls.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCloseWorkListTest extends HostTestSupport {

	/**
	 * One line: host reference 7, item I1, OrderedQty 4, with all 4 backordered.
	 */
	private static final String LINES = "<OrderLines><OrderLine OrderLineKey=\"L1\" OrderedQty=\"4\"><Extn ExtnHostOrderLineReference=\"7\"/>"
			+ "<Item ItemID=\"I1\"/><StatusBreakupForBackOrderedQty><BackOrderedFrom BackOrderedQuantity=\"4\"/></StatusBreakupForBackOrderedQty>"
			+ "</OrderLine></OrderLines>";

	@Test
	public void inventoryAlertsOfTheOrderAreResolved() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey=\"IB1\"/><Inbox InboxKey=\"IB2\"/></InboxList>");
		// At MinOrderStatus 1500, with a DS item-group line, the order's OPEN DS_250 exceptions
		// are queried and each returned inbox is resolved: IB1 first, then IB2.
		run(new HDCloseWorkList(), "closeWorkList", "<Order OrderHeaderKey=\"OH1\" MinOrderStatus=\"1500\"><OrderLines>"
				+ "<OrderLine ItemGroupCode=\"DS\"/></OrderLines></Order>");
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"DS_250\"", "OrderHeaderKey=\"OH1\"", "Status=\"OPEN\"");
		assertContains(callInput("resolveException", 2), "InboxKey=\"IB2\"");
		// At MinOrderStatus 1100 nothing is called, and the count stays at 3 (one query plus two
		// resolves).
		run(new HDCloseWorkList(), "closeWorkList", "<Order OrderHeaderKey=\"OH1\" MinOrderStatus=\"1100\"/>");
		assertEquals(3, callNames().size());
		// closeWorkListonShipped queries WC_250 and then 250, among other calls, adding nine calls
		// to bring the total to 12.
		run(new HDCloseWorkList(), "closeWorkListonShipped", "<Order OrderHeaderKey=\"OH1\"/>");
		assertContains(callInput("getExceptionListForOrder", 3), "ExceptionType=\"WC_250\"");
		assertContains(callInput("getExceptionListForOrder", 4), "ExceptionType=\"250\"");
		assertEquals(12, callNames().size());
	}

	@Test
	public void changedOrderRaisesTheAlertAgainWithTheNextCount() throws Exception {
		// Two open inboxes: IB1 for line reference 7 with consolidate count 2, and IB2 for
		// reference 8 with count 5.
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey=\"IB1\"><InboxReferencesList>"
				+ "<InboxReferences ReferenceType=\"ExtnHostOrderLineReference\" Value=\"7\"/>"
				+ "<InboxReferences Name=\"Consolidate Count_7\" InboxReferenceKey=\"RK1\" Value=\"2\"/></InboxReferencesList></Inbox>"
				+ "<Inbox InboxKey=\"IB2\"><InboxReferencesList><InboxReferences ReferenceType=\"ExtnHostOrderLineReference\" Value=\"8\"/>"
				+ "<InboxReferences Name=\"Consolidate Count_8\" InboxReferenceKey=\"RK2\" Value=\"5\"/></InboxReferencesList></Inbox></InboxList>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		respond("changeException", "<Inbox><InboxReferencesList><InboxReferences InboxReferenceKey=\"B\"/>"
				+ "<InboxReferences InboxReferenceKey=\"A\"/></InboxReferencesList></Inbox>");
		run(new HDCloseWorkList(), "changeWorkList", "<Order OrderHeaderKey=\"OH1\"><Extn ExtnHostOrderReference=\"H1\"/>" + LINES + "</Order>");
		// Each inbox takes its own round of getOrderList, getCommonCodeList and changeException,
		// in that order.
		assertEquals(Arrays.asList("getExceptionListForOrder", "getOrderList", "getCommonCodeList", "changeException", "getOrderList",
				"getCommonCodeList", "changeException"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"250\"");
		// IB1's count goes from 2 to 3. Its references are rebuilt from the order line with
		// reference 7: BackOrderedQuantity_7 = 4 and ItemId_7 = I1.
		assertContains(callInput("changeException", 1), "InboxKey=\"IB1\"", "ExceptionType=\"250\"",
				"Name=\"Consolidate Count_7\" ReferenceType=\"Consolidate Count\" Value=\"3\"",
				"Name=\"BackOrderedQuantity_7\" ReferenceType=\"BackOrderedQuantity\" Value=\"4\"", "Name=\"ItemId_7\" ReferenceType=\"ItemId\" Value=\"I1\"");
		// IB2's count goes from 5 to 6.
		assertContains(callInput("changeException", 2), "InboxKey=\"IB2\"", "ReferenceType=\"Consolidate Count\" Value=\"6\"");
	}

	@Test
	public void eachWillCallInboxIsRaisedAgainForItsOwnWillCallOnly() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey=\"IB1\" OrderLineKey=\"1\"><InboxReferencesList>"
				+ "<InboxReferences ReferenceType=\"ExtnHostOrderLineReference\" Value=\"7\"/><InboxReferences Name=\"Consolidate Count_7\" Value=\"2\"/>"
				+ "</InboxReferencesList></Inbox></InboxList>");
		respond("HDCreateException", "<Inbox><InboxReferencesList/></Inbox>");
		// The first replaceFirst puts the first copy of the line, reference 7, on will call 1. The
		// second rewrites the next copy to reference 8 on will call 2. The order Extn is empty.
		run(new HDCloseWorkList(), "changeWorkList", "<Order OrderHeaderKey=\"OH1\"><Extn/>" + (LINES + LINES).replace("</OrderLines><OrderLines>", "")
				.replaceFirst("\"7\"/>", "\"7\" ExtnWillCallLineNum=\"1\"/>").replaceFirst("\"7\"/>", "\"8\" ExtnWillCallLineNum=\"2\"/>") + "</Order>");
		// Only the one existing inbox, IB1 for reference 7, is raised again, and it keeps its
		// InboxKey and OrderLineKey while its count goes from 2 to 3.
		assertEquals(1, callNames().stream().filter("HDCreateException"::equals).count());
		assertContains(callInput("HDCreateException", 1), "InboxKey=\"IB1\"", "OrderLineKey=\"1\"", "Name=\"Consolidate Count_7\" ReferenceType=\"Consolidate Count\" Value=\"3\"");
	}
}
