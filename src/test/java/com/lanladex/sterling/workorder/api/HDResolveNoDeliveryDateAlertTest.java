/*
 * Checks HDResolveNoDeliveryDateAlert. It resolves any open NO_DELIVERY_DATE exception, then
 * recalls the work order. At status 1100.300 it sets DEL_DATE_HOLD to 1300 through
 * modifyWorkOrder, copying enterprise, node and key from the input. Work orders at status 1100 or
 * 1600 keep the hold.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveNoDeliveryDateAlertTest extends HostTestSupport {

	private static final String INPUT = "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1' EnterpriseCode='HDUS' NodeKey='5001'/>";

	@Test
	public void resolvesTheAlertAndReleasesTheDeliveryDateHold() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		// Status 1100.300 with the hold still at 1100 is the case that leads to the release.
		respond("HDRecallWorkOrder", "<WorkOrder Status='1100.300'><WorkOrderHoldTypes>"
				+ "<WorkOrderHoldType HoldType='DEL_DATE_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder>");
		run(new HDResolveNoDeliveryDateAlert(), "resolve", INPUT);
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException", "HDRecallWorkOrder", "modifyWorkOrder"),
				callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"NO_DELIVERY_DATE\"");
		assertContains(callInput("modifyWorkOrder", 1), "EnterpriseCode=\"HDUS\"", "NodeKey=\"5001\"", "WorkOrderKey=\"WOK1\"",
				"HoldType=\"DEL_DATE_HOLD\" Status=\"1300\"");
	}

	@Test
	public void theHoldStaysOnAWorkOrderInCreatedOrCancelledStatus() throws Exception {
		respond("getExceptionListForOrder", "<InboxList/>");
		// Each status is run in turn against the same responses, with the hold at 1100.
		for (String status : new String[] { "1100", "1600" }) {
			respond("HDRecallWorkOrder", "<WorkOrder Status='" + status + "'><WorkOrderHoldTypes>"
					+ "<WorkOrderHoldType HoldType='DEL_DATE_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder>");
			run(new HDResolveNoDeliveryDateAlert(), "resolve", INPUT);
		}
		// indexOf gives -1 when the name is absent, so 0 here means modifyWorkOrder was never
		// called in either run.
		assertEquals(0, callNames().indexOf("modifyWorkOrder") + 1);
	}
}
