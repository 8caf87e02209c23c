/*
 * Runs HDCloseCustomAlert, which resolves one open alert of the given ExceptionType. When
 * ParentWorkOrderNo is present, it searches active alerts on the parent work order and resolves
 * only the first one listed. When ParentWorkOrderNo is absent, it searches on the related work
 * order's key and number instead, and it resolves nothing if the list comes back empty.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCloseCustomAlertTest extends HostTestSupport {

	@Test
	public void resolvesTheFirstOpenAlertOfTheParentWorkOrder() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/><Inbox InboxKey='IB2'/></InboxList>");
		run(new HDCloseCustomAlert(), null, "<HDRelatedWorkOrder ExceptionType='NO_APPT' QueueId='Q1' RelatedWorkOrderKey='RK1'"
				+ " RelatedWorkOrderNo='C1' ParentWorkOrderKey='PK1' ParentWorkOrderNo='P1'/>");
		// Two alerts are open but only one is resolved.
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException"), callNames());
		// The search is limited to active alerts of the given type and queue on the parent work
		// order.
		assertContains(callInput("getExceptionListForOrder", 1), "ActiveFlag=\"Y\"", "ExceptionType=\"NO_APPT\"", "QueueId=\"Q1\"",
				"WorkOrderKey=\"PK1\"", "WorkOrderNo=\"P1\"");
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB1\"");
	}

	@Test
	public void withoutAParentTheRelatedWorkOrderIsLookedUp() throws Exception {
		respond("getExceptionListForOrder", "<InboxList/>");
		// ParentWorkOrderKey is given but ParentWorkOrderNo and QueueId are not, and that alone
		// switches the search to the related work order.
		run(new HDCloseCustomAlert(), null, "<HDRelatedWorkOrder ExceptionType='NO_APPT' RelatedWorkOrderKey='RK1'"
				+ " RelatedWorkOrderNo='C1' ParentWorkOrderKey='PK1'/>");
		// An empty alert list means no resolveException call.
		assertEquals(Arrays.asList("getExceptionListForOrder"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "WorkOrderKey=\"RK1\"", "WorkOrderNo=\"C1\"");
	}
}
