/*
 * Runs three appointment work-list agents over rows inserted into database tables, together with
 * scripted host answers. Each agent picks work orders in one status whose appointment falls inside
 * the APMNT_HRS window or, for delivery confirmation, already ended. It leaves out those with a
 * matching YFS_INBOX row, recalls each chosen work order, checks for an open alert and raises one
 * through a service named for its flow. ROW_NUMBER sets the page size, and the returned list holds
 * the jobs found.
 */
package com.lanladex.sterling.returnworkorder.agent;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The three work-list agents before or after the appointment, run through the start's agent path on H2 tables. */
public class ReturnWorkOrderAgentsTest extends HostTestSupport {

	/**
	 * Loads the rows for all three agents at once. The related work order C1 has its appointment
	 * one to two hours ahead.
	 */
	private void tables() throws Exception {
		db("INSERT INTO YFS_ORDER_HEADER (ORDER_HEADER_KEY, DOCUMENT_TYPE) VALUES ('OH1', '0001'), ('OH3', '0003')",
				// pending approval: W1 within the window, W2 too far ahead, W3 already alerted
				"INSERT INTO YFS_WORK_ORDER (WORK_ORDER_NO, WORK_ORDER_KEY, PROMISED_APPT_START_DATE, PROMISED_APPT_END_DATE, NODE_KEY, "
						+ "EXTN_HOST_ORDER_REF, EXTN_HAS_RELATED_WO_FLAG, STATUS, ORDER_HEADER_KEY) VALUES"
						+ " ('W1', 'WK1', DATEADD('HOUR', 2, SYSDATE), NULL, '6601', 'H100', 'N', '1100.400', 'OH1'),"
						+ " ('W2', 'WK2', DATEADD('HOUR', 60, SYSDATE), NULL, '6601', 'H101', 'N', '1100.400', 'OH1'),"
						+ " ('W3', 'WK3', DATEADD('HOUR', 3, SYSDATE), NULL, '6602', 'H102', 'N', '1100.425', 'OH1'),"
						// loaded for delivery: W5 of a sales order, W6 of a return order
						+ " ('W5', 'WK5', DATEADD('HOUR', 5, SYSDATE), NULL, '6601', 'H100', 'N', '1100.500', 'OH1'),"
						+ " ('W6', 'WK6', DATEADD('HOUR', 5, SYSDATE), NULL, '6601', 'H100', 'N', '1100.500', 'OH3'),"
						// delivered two days ago: W7 due for confirmation, W8 already alerted
						+ " ('W7', 'WK7', DATEADD('DAY', -3, SYSDATE), DATEADD('DAY', -2, SYSDATE), '6601', 'H100', 'N', '1100.600', 'OH1'),"
						+ " ('W8', 'WK8', DATEADD('DAY', -3, SYSDATE), DATEADD('DAY', -2, SYSDATE), '6601', 'H100', 'N', '1100.600', 'OH1')",
				"INSERT INTO YFS_INBOX VALUES ('IB3', 'W3', 'PENDING_APPROVAL'), ('IB8', 'W8', 'PENDING_DELIVERY_CONFIRMATION')",
				"INSERT INTO HD_RELATED_WORK_ORDER (RELATED_WORK_ORDER_NO, RELATED_WORK_ORDER_KEY, NODE_KEY, HOST_ORDER_REF, STATUS)"
						+ " VALUES ('C1', 'CK1', '6601', 'H100', '1100.400')",
				"INSERT INTO YFS_WORK_ORDER_APPT (EXTN_WORK_ORDER_NO, PROMISED_APPT_START_DATE, PROMISED_APPT_END_DATE)"
						+ " VALUES ('C1', DATEADD('HOUR', 1, SYSDATE), DATEADD('HOUR', 2, SYSDATE))");
		// Every recall answers with order S100 and line SOL1, whichever work order is asked for,
		// and neither custom work orders nor open alerts are found.
		respond("HDRecallWorkOrder", "<WorkOrder><Order OrderHeaderKey='SO1' OrderNo='S100'/><WorkOrderServiceLines><WorkOrderServiceLine>"
				+ "<OrderLine OrderLineKey='SOL1'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder>");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getExceptionListForOrder", "<InboxList/>");
	}

	/**
	 * Loads the shared tables and runs the agent, for tests that need no extra rows.
	 */
	private List<?> runAgent(Object agent, String criteria) throws Exception {
		tables();
		return (List<?>) run(agent, null, criteria);
	}

	@Test
	public void pendingApprovalAlertForWorkOrdersDueWithinTheWindow() throws Exception {
		// Among the pending-approval rows, only W1 falls inside 48 hours, since W2 is 60 hours
		// ahead.
		List<?> jobs = runAgent(new HDAgentRaiseWorkListBeforeAppointmentDate(), "<Criteria FlowName='PENDINGAPPROVAL_OOB' ROW_NUMBER='10' APMNT_HRS='48'/>");
		assertEquals(1, jobs.size());
		// For each work order, the agent recalls it, asks for custom work orders and checks for an
		// open alert before raising one.
		assertEquals("[HDRecallWorkOrder, HDGetCustomWOList, getExceptionListForOrder, HDRaiseAlertWO_PendingApproval]", callNames().toString());
		// The alert is tagged Custom STERLING and copies the recalled order number and its service
		// line keys.
		assertContains(callInput("HDRaiseAlertWO_PendingApproval", 1), "Custom=\"STERLING\" NodeKey=\"6601\" WorkOrderKey=\"WK1\" WorkOrderNo=\"W1\"",
				"<WorkOrderServiceLine OrderHeaderKey=\"SO1\" OrderLineKey=\"SOL1\"/>", "<Order OrderNo=\"S100\"/>");
		// The open-alert check uses work order type O, against C for a custom one in
		// HDAgentWorkListTest.
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"PENDING_APPROVAL\" WorkOrderKey=\"WK1\"", "ExtnWorkOrderType=\"O\"");
	}

	@Test
	public void pendingApprovalPagesThroughEveryDueWorkOrderInKeyOrder() throws Exception {
		tables();
		// due sooner, with a lower key than W1 but stored after it
		env.getConnection().createStatement().execute("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_NO, WORK_ORDER_KEY, PROMISED_APPT_START_DATE,"
				+ " NODE_KEY, EXTN_HAS_RELATED_WO_FLAG, STATUS) VALUES ('W0', 'WK0', DATEADD('HOUR', 1, SYSDATE), '6601', 'N', '1100.400')");
		// With a page size of one, the agent still returns both due work orders, WK0 before WK1,
		// although WK0 was stored later.
		List<?> jobs = (List<?>) run(new HDAgentRaiseWorkListBeforeAppointmentDate(), null,
				"<Criteria FlowName='PENDINGAPPROVAL_OOB' ROW_NUMBER='1' APMNT_HRS='48'/>");
		assertEquals(2, jobs.size());
		assertContains(callInput("HDRaiseAlertWO_PendingApproval", 1), "WorkOrderKey=\"WK0\"");
		assertContains(callInput("HDRaiseAlertWO_PendingApproval", 2), "WorkOrderKey=\"WK1\"");
	}

	@Test
	public void pendingApprovalOfRelatedWorkOrdersWhenNotTheStandardFlow() throws Exception {
		tables();
		respond("getExceptionListForOrder", "<InboxList><Inbox/></InboxList>");
		// Without a FlowName, the agent works on related work orders, so the recall is for C1.
		List<?> jobs = (List<?>) run(new HDAgentRaiseWorkListBeforeAppointmentDate(), null, "<Criteria ROW_NUMBER='10' APMNT_HRS='48'/>");
		assertEquals(1, jobs.size());
		assertContains(callInput("HDRecallWorkOrder", 1), "WorkOrderNo=\"C1\"");
		// an active alert exists already, so none is raised
		assertEquals(3, callNames().size());
	}

	@Test
	public void agingInTransitAlertForLoadedSalesWorkOrders() throws Exception {
		// Of the two loaded work orders, W6 belongs to return header OH3 and is left out, leaving
		// W5.
		List<?> jobs = runAgent(new HDAgentRaiseWorkListBeforeAppointmentDateWOApproved(),
				"<Criteria FlowName='AGINGDELIVERYINTRANSIT_OOB' ROW_NUMBER='10' APMNT_HRS='48'/>");
		assertEquals(1, jobs.size());
		assertContains(callInput("HDRaiseAlertWO_AgingDeliveryInTransit", 1), "WorkOrderKey=\"WK5\"");
		// For this flow, the open-alert check uses exception type PENDING_DELIVERY_LOAD.
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"PENDING_DELIVERY_LOAD\"");
	}

	@Test
	public void deliveryConfirmationAlertForWorkOrdersDeliveredEarlier() throws Exception {
		// W7 and W8 both ended two days ago, but W8 has row IB8 in YFS_INBOX, so only W7 is
		// alerted.
		List<?> jobs = runAgent(new HDAgentRaiseWorkListBeforeAppointmentDateWODelConf(),
				"<Criteria FlowName='PENDINGDELIVERYCONFIRMATION_OOB' ROW_NUMBER='10' APMNT_HRS='48'/>");
		assertEquals(1, jobs.size());
		assertContains(callInput("HDRaiseAlertWO_PendingDeliveryConfirmation", 1), "WorkOrderKey=\"WK7\"");
	}
}
