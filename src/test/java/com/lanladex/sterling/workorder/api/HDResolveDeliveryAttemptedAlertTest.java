/*
 * Checks HDResolveDeliveryAttemptedAlert. It looks up open DELIVERY_ATTEMPTED exceptions of the
 * work order in HD_DS_WORK_LIST_QUEUE and resolves the first inbox found. An empty list means no
 * resolveException call.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveDeliveryAttemptedAlertTest extends HostTestSupport {

	@Test
	public void resolvesTheFirstOpenDeliveryAttemptedAlertOfTheWorkOrder() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/><Inbox InboxKey='IB2'/></InboxList>");
		run(new HDResolveDeliveryAttemptedAlert(), "resolve", "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1'/>");
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"DELIVERY_ATTEMPTED\"",
				"QueueId=\"HD_DS_WORK_LIST_QUEUE\"", "WorkOrderKey=\"WOK1\"", "WorkOrderNo=\"WO1\"");
		// IB2 stays open: only the first inbox goes into ResolutionDetails.
		assertEquals("<ResolutionDetails><Inbox InboxKey=\"IB1\"/></ResolutionDetails>", callInput("resolveException", 1));
	}

	@Test
	public void nothingIsResolvedWithoutAnOpenAlert() throws Exception {
		respond("getExceptionListForOrder", "<InboxList/>");
		run(new HDResolveDeliveryAttemptedAlert(), "resolve", "<WorkOrder WorkOrderNo='WO1'/>");
		assertEquals(Arrays.asList("getExceptionListForOrder"), callNames());
	}
}
