/*
 * Checks HDResolveNoFulfillmentLocationAlert. It resolves the open NO_FULFILLMENT_LOCATION
 * exception and releases FULFILL_LOC_HOLD. The exception lookup, the recall and the hold change
 * all use OrigWorkOrderNo WO0 rather than WorkOrderNo WO1. A work order at status 1600 gets only
 * the exception lookup, and input with no work order number makes no call.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveNoFulfillmentLocationAlertTest extends HostTestSupport {

	/**
	 * Recall answer with FULFILL_LOC_HOLD still active at 1100, so any release shows up as a
	 * modifyWorkOrder call.
	 */
	private static final String RECALLED = "<WorkOrder><WorkOrderHoldTypes>"
			+ "<WorkOrderHoldType HoldType='FULFILL_LOC_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder>";

	@Test
	public void resolvesTheAlertAndTheHoldOfTheOriginalWorkOrder() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		respond("HDRecallWorkOrder", RECALLED);
		run(new HDResolveNoFulfillmentLocationAlert(), null,
				"<WorkOrders OrigWorkOrderNo='WO0' WorkOrderNo='WO1' EnterpriseCode='HDUS' NodeKey='5001' Status='1100.300'/>");
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException", "HDRecallWorkOrder", "modifyWorkOrder"),
				callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"NO_FULFILLMENT_LOCATION\"", "WorkOrderNo=\"WO0\"");
		assertContains(callInput("HDRecallWorkOrder", 1), "WorkOrderNo=\"WO0\"");
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderNo=\"WO0\"", "HoldType=\"FULFILL_LOC_HOLD\" Status=\"1300\"");
	}

	@Test
	public void aCancelledWorkOrderKeepsItsHoldAndNoNumberDoesNothing() throws Exception {
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("HDRecallWorkOrder", RECALLED);
		// Status 1600: the lookup runs and finds nothing, and no recall or hold change follows.
		run(new HDResolveNoFulfillmentLocationAlert(), null, "<WorkOrder WorkOrderNo='WO1' Status='1600'/>");
		// No WorkOrderNo at all: no service is called.
		run(new HDResolveNoFulfillmentLocationAlert(), null, "<WorkOrder Status='1100'/>");
		// The single lookup comes from the first run only.
		assertEquals(Arrays.asList("getExceptionListForOrder"), callNames());
	}
}
