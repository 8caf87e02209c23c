/*
 * Checks that the resolve operation of HDResolveSONoDeliveryDateAlert resolves the order's
 * exception inbox entries and then releases an open DEL_DATE_HOLD by modifying the work order.
 * Each test registers canned replies for the exception lookup and the work-order recall, then
 * asserts the recorded API calls and their inputs.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveSONoDeliveryDateAlertTest extends HostTestSupport {

	@Test
	public void resolvesTheAlertAndReleasesAnOpenDeliveryDateHold() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		respond("HDRecallWorkOrder", "<WorkOrder Status='1600'><WorkOrderHoldTypes>"
				+ "<WorkOrderHoldType HoldType='DEL_DATE_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder>");
		run(new HDResolveSONoDeliveryDateAlert(), "resolve", "<WorkOrder WorkOrderNo='WO1' EnterpriseCode='HDUS' NodeKey='5001'/>");
		// The inbox entry returned for the order leads to resolveException before the recall, and
		// the hold at 1100 then leads to modifyWorkOrder setting it to 1300.
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException", "HDRecallWorkOrder", "modifyWorkOrder"),
				callNames());
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderNo=\"WO1\"", "HoldType=\"DEL_DATE_HOLD\" Status=\"1300\"");
	}

	@Test
	public void aResolvedHoldIsLeftAlone() throws Exception {
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("HDRecallWorkOrder", "<WorkOrder><WorkOrderHoldTypes>"
				+ "<WorkOrderHoldType HoldType='DEL_DATE_HOLD' Status='1300'/></WorkOrderHoldTypes></WorkOrder>");
		run(new HDResolveSONoDeliveryDateAlert(), "resolve", "<WorkOrder WorkOrderNo='WO1'/>");
		// An empty inbox gives no resolveException call, and a hold already at 1300 gives no
		// modifyWorkOrder call.
		assertEquals(Arrays.asList("getExceptionListForOrder", "HDRecallWorkOrder"), callNames());
	}
}
