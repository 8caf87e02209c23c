/*
 * Checks HDRaiseInstallWorkList for order OHK1, which has an install line OL1 and a measure line
 * OL2, each on its own work order. For each line it looks up open exceptions of the line's type on
 * that work order. The install line, which finds none open, gets one RaiseAlertForPS alert. The
 * measure line is checked against its customer notification and finds an exception already open.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDRaiseInstallWorkListTest extends HostTestSupport {

	/**
	 * WOK1 serves OL1 and WOK2 serves OL2; this is how each line's exception is tied to its work
	 * order.
	 */
	private static final String WORK_ORDERS = "<WorkOrders><WorkOrder WorkOrderKey='WOK1' WorkOrderNo='WO1'><WorkOrderServiceLines>"
			+ "<WorkOrderServiceLine><OrderLine OrderLineKey='OL1'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder>"
			+ "<WorkOrder WorkOrderKey='WOK2' WorkOrderNo='WO2'><WorkOrderServiceLines><WorkOrderServiceLine><OrderLine OrderLineKey='OL2'/>"
			+ "</WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder></WorkOrders>";

	@Test
	public void raisesTheAlertOfEachLineStatusThatHasNoneOpen() throws Exception {
		// OL1 is type IN at line status 925 and OL2 is type ME at 351. The install exception type
		// joins line type and status (IN_925), while the measure check uses the bare status 351
		// and notification type SVS-2-351-1.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1'><Extn ExtnHostOrderReference='H1'/><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1' LineType='IN'><Extn ExtnHostOrderLineReference='L1' ExtnSVSLineStatus='925'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL2' LineType='ME'><Extn ExtnHostOrderLineReference='L2' ExtnSVSLineStatus='351'/></OrderLine>"
				+ "</OrderLines></Order></OrderList>");
		respond("getWorkOrderList", WORK_ORDERS);
		respond("getExceptionListForOrder", "<InboxList/>");
		// The fifth exception lookup, for 351 on WOK2, finds open inbox IB1; every other lookup
		// finds none.
		respond("getExceptionListForOrder.5", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		respond("HDGetCustNotificationInfoList", "<HDCustNotificationInfoList><HDCustNotificationInfo/></HDCustNotificationInfoList>");
		run(new HDRaiseInstallWorkList(), null, "<WorkOrder><Order OrderHeaderKey='OHK1'/></WorkOrder>");
		assertContains(callInput("getExceptionListForOrder", 3), "ExceptionType=\"IN_925\"", "Status=\"OPEN\"", "WorkOrderKey=\"WOK1\"");
		assertContains(callInput("RaiseAlertForPS", 1), "ExceptionType=\"IN_925\" QueueId=\"INSTALL_QUEUE\" WorkOrderKey=\"WOK1\"");
		assertContains(callInput("HDGetCustNotificationInfoList", 1), "NotificationLevelRefNum=\"WO2\"", "NotificationTypeCode=\"SVS-2-351-1\"");
		assertContains(callInput("getExceptionListForOrder", 5), "ExceptionType=\"351\"", "WorkOrderKey=\"WOK2\"");
		// Only the IN_925 alert is raised; the open 351 exception raises no second one.
		assertEquals(1, count("RaiseAlertForPS"));
	}

	/**
	 * Counts how many recorded calls went to the named service.
	 */
	private static int count(String name) {
		int n = 0;
		for (String c : callNames()) {
			n += c.equals(name) ? 1 : 0;
		}
		return n;
	}
}
