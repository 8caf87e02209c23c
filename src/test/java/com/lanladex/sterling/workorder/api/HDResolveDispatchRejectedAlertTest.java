/*
 * Checks HDResolveDispatchRejectedAlert. It finds the open DISPATCH_REJECTED exception of the work
 * order in HD_DS_WORK_LIST_QUEUE and resolves it by inbox key, IB7 here.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveDispatchRejectedAlertTest extends HostTestSupport {

	@Test
	public void resolvesTheOpenDispatchRejectedAlertOfTheWorkOrder() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB7'/></InboxList>");
		run(new HDResolveDispatchRejectedAlert(), "resolve", "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1'/>");
		// Exactly one lookup, then one resolve, in that order.
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"DISPATCH_REJECTED\"",
				"QueueId=\"HD_DS_WORK_LIST_QUEUE\"", "WorkOrderNo=\"WO1\"");
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB7\"");
	}
}
