/*
 * Checks that HDResolveShipmentNotPickedAlert, run with no operation name, looks up the
 * SHIPMENT_NOT_PICKED exception by the work order's key and number, then resolves the inbox entry
 * that the lookup returns.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveShipmentNotPickedAlertTest extends HostTestSupport {

	@Test
	public void resolvesTheOpenShipmentNotPickedAlertOfTheWorkOrder() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB3'/></InboxList>");
		run(new HDResolveShipmentNotPickedAlert(), null, "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1'/>");
		assertEquals(Arrays.asList("getExceptionListForOrder", "resolveException"), callNames());
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"SHIPMENT_NOT_PICKED\"",
				"WorkOrderKey=\"WOK1\"", "WorkOrderNo=\"WO1\"");
		// The InboxKey passed to resolveException is the one from the canned exception list.
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB3\"");
	}
}
