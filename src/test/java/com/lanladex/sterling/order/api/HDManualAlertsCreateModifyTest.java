/*
 * Tests HDManualAlertsCreateModify.alertsCreateModify on a batch holding one OPEN and one CLOSED
 * manual alert for host order H1, with canned replies for the order, inbox and common-code
 * lookups. It checks the exact sequence of API calls and that the created exception carries keys
 * taken from the order lookup.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDManualAlertsCreateModifyTest extends HostTestSupport {

	@Test
	public void newAlertIsLinkedToItsLineAndAClosedOneResolved() throws Exception {
		// Reply for the first getOrderList call: H1 has will call 1 (key WC1), line R1 as L1 with
		// work order WO1, and line R2 as L2. The entry below answers the second call with an empty
		// list.
		respond("getOrderList.1", "<OrderList><Order OrderHeaderKey=\"OH1\"><Extn ExtnHostOrderReference=\"H1\"><HDWillCallList>"
				+ "<HDWillCall WillCallLineNum=\"1\" HDWillCallKey=\"WC1\"/></HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey=\"L1\"><Extn ExtnHostOrderLineReference=\"R1\"/><WorkOrders><WorkOrder WorkOrderKey=\"WO1\"/>"
				+ "</WorkOrders></OrderLine><OrderLine OrderLineKey=\"L2\"><Extn ExtnHostOrderLineReference=\"R2\"/></OrderLine>"
				+ "</OrderLines></Order></OrderList>");
		respond("getOrderList.2", "<OrderList/>");
		// Open inbox IB9 on L2, the same key as the closed alert in the input.
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey=\"IB9\" Status=\"OPEN\" OrderLineKey=\"L2\"><Extn/></Inbox></InboxList>");
		// CodeValue 5 comes back as ExpirationDays on the created exception.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"5\"/></CommonCodeList>");
		run(new HDManualAlertsCreateModify(), "alertsCreateModify", "<InboxList EnterpriseCode=\"HDUS\">"
				+ "<Inbox ExceptionType=\"MANUAL_ALERT\" ErrorReason=\"Late\" Status=\"OPEN\"><Extn ExtnHostOrderReference=\"H1\""
				+ " ExtnHostOrderLineReference=\"R1\" ExtnWillCallLineNum=\"1\"/></Inbox>"
				+ "<Inbox ExceptionType=\"MANUAL_ALERT\" ErrorReason=\"Late\" Status=\"CLOSED\" InboxKey=\"IB9\"><Extn"
				+ " ExtnHostOrderReference=\"H1\" ExtnHostOrderLineReference=\"R2\"/></Inbox></InboxList>");
		// The open alert ends in HDCreateException and the closed alert IB9 ends in
		// resolveException, after three inbox lookups and two order lookups.
		assertEquals(Arrays.asList("getExceptionListForOrder", "getOrderList", "getOrderList", "getExceptionListForOrder",
				"getCommonCodeList", "HDCreateException", "getExceptionListForOrder", "resolveException"), callNames());
		assertContains(callInput("getOrderList", 2), "DocumentType=\"0005\"");
		// L1, WC1 and WO1 come from matching R1 and will call 1 against the first getOrderList
		// reply; the work-order key travels as a Text reference named WorkOrderKey.
		assertContains(callInput("HDCreateException", 1), "ExpirationDays=\"5\"", "OrderHeaderKey=\"OH1\"", "OrderLineKey=\"L1\"",
				"ExtnWillCallReference=\"WC1\"", "Name=\"WorkOrderKey\" ReferenceType=\"Text\" Value=\"WO1\"");
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB9\"");
	}
}
