/*
 * Tests HDPublishWorkList. createException raises backorder alerts: one WC_250 alert per will call
 * when lines are on will calls, otherwise a single order-level 250 alert. raiseWL raises the 250
 * alert from picked quantities that fall short. Each alert carries per-line references whose names
 * end in the host line reference, such as _7, and that suffix is what the assertions look for.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPublishWorkListTest extends HostTestSupport {

	/**
	 * Builds a line with key, host reference, will-call number, OrderedQty and backordered
	 * quantity. The item id is "I" followed by the reference.
	 */
	private static String line(String key, String ref, String willCall, String qty, String backOrdered) {
		return "<OrderLine OrderLineKey=\"" + key + "\" OrderedQty=\"" + qty + "\"><Extn ExtnHostOrderLineReference=\"" + ref + "\""
				+ " ExtnWillCallLineNum=\"" + willCall + "\"/><Item ItemID=\"I" + ref + "\"/><StatusBreakupForBackOrderedQty><BackOrderedFrom"
				+ " BackOrderedQuantity=\"" + backOrdered + "\"/></StatusBreakupForBackOrderedQty></OrderLine>";
	}

	@Test
	public void backorderRaisesOneAlertPerWillCall() throws Exception {
		// The first exception query answers empty. Every later query finds the old inbox OLD for
		// will call WK2.
		respond("getExceptionListForOrder.1", "<InboxList/>");
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey=\"OLD\"><Extn ExtnWillCallReference=\"WK2\"/></Inbox></InboxList>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		respond("HDCreateException", "<Inbox><InboxReferencesList/></Inbox>");
		run(new HDPublishWorkList(), "createException", "<Order OrderHeaderKey=\"OH1\"><Extn ExtnHostOrderReference=\"H1\"><HDWillCallList>"
				+ "<HDWillCall WillCallLineNum=\"2\" HDWillCallKey=\"WK2\"/><HDWillCall WillCallLineNum=\"3\" HDWillCallKey=\"WK3\"/>"
				+ "</HDWillCallList></Extn><OrderLines>" + line("L1", "7", "2", "4", "4") + line("L2", "8", "3", "2", "1") + "</OrderLines></Order>");
		// The first query searches for 250 with LIKE. The second searches for WC_250.
		assertContains(callInput("getExceptionListForOrder", 1), "Value=\"250\"", "QryType=\"LIKE\"");
		assertContains(callInput("getExceptionListForOrder", 2), "ExceptionType=\"WC_250\"");
		// The old WK2 inbox is resolved by its key alone before any new alert is raised.
		assertEquals("<ResolutionDetails><Inbox InboxKey=\"OLD\"/></ResolutionDetails>", callInput("resolveException", 1));
		String first = callInput("HDCreateException", 1);
		String second = callInput("HDCreateException", 2);
		assertContains(first, "ExceptionType=\"WC_250\"", "ExtnWillCallReference=\"WK2\"", "Name=\"BackOrderedQuantity_7\"", "Value=\"4\"");
		assertEquals(false, first.contains("_8\""));
		assertContains(second, "ExtnWillCallReference=\"WK3\"", "Name=\"ItemId_8\"");
		assertEquals(false, second.contains("_7\""));
		assertEquals(false, second.contains("WK2"));
	}

	@Test
	public void orderLevelAlertMarksLinesAwaitingStockAndIsRaisedOnlyOnce() throws Exception {
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("getOrderList", "<OrderList/>");
		respond("HDCreateException", "<Inbox><InboxReferencesList/></Inbox>");
		// The line has no will call (an empty number), ordered 4 with 3 backordered, so an
		// order-level alert is built.
		String input = "<Order OrderHeaderKey=\"OH1\"><Extn ExtnHostOrderReference=\"H1\"/><OrderLines>" + line("L1", "7", "", "4", "3")
				+ "</OrderLines></Order>";
		run(new HDPublishWorkList(), "createException", input);
		// Before the alert is raised, changeOrder stamps the line ExtnSVSLineStatus 250.
		assertEquals(Arrays.asList("getExceptionListForOrder", "getOrderList", "changeOrder", "getCommonCodeList", "HDCreateException"),
				callNames());
		assertContains(callInput("changeOrder", 1), "OrderLineKey=\"L1\"", "ExtnSVSLineStatus=\"250\"");
		// The order-level alert has ExtnAlertTransLevelType ORDER and records OrderedQty_7 = 4.
		assertContains(callInput("HDCreateException", 1), "ExceptionType=\"250\"", "ExtnAlertTransLevelType=\"ORDER\"",
				"Name=\"OrderedQty_7\" ReferenceType=\"OrderedQty\" Value=\"4\"");
		// Once an inbox exists, a second run makes only the exception query: one more call, five
		// to six, and no second alert.
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey=\"IB1\"/></InboxList>");
		run(new HDPublishWorkList(), "createException", input);
		assertEquals(6, callNames().size());
	}

	@Test
	public void shortPickRaisesTheOrderAlertWithTheMissingQuantity() throws Exception {
		// The stored order has L1 with OrderedQty 5 and L2 with OrderedQty 2.
		respond("getOrderList", "<OrderList><Order><OrderLines><OrderLine OrderLineKey=\"L1\" OrderedQty=\"5\"><Extn ExtnHostOrderLineReference=\"7\"/>"
				+ "<Item ItemID=\"I7\"/></OrderLine><OrderLine OrderLineKey=\"L2\" OrderedQty=\"2\"><Extn ExtnHostOrderLineReference=\"8\"/>"
				+ "<Item ItemID=\"I8\"/></OrderLine></OrderLines></Order></OrderList>");
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		// raiseWL gets picked quantities of 3 for L1 and 2 for L2.
		new HDPublishWorkList().raiseWL(env, doc("<Order OrderHeaderKey=\"OH1\"><OrderLines><OrderLine OrderLineKey=\"L1\" PickedQuantity=\"3\"/>"
				+ "<OrderLine OrderLineKey=\"L2\" PickedQuantity=\"2\"/></OrderLines></Order>"));
		String alert = callInput("HDCreateException", 1);
		// L1 is short by 5 - 3 = 2, reported as 2.0. L2 was fully picked (2 of 2) and gets no
		// references.
		assertContains(alert, "ExceptionType=\"250\"", "Name=\"BackOrderedQuantity_7\" ReferenceType=\"BackOrderedQuantity\" Value=\"2.0\"");
		assertEquals(false, alert.contains("_8\""));
	}
}
