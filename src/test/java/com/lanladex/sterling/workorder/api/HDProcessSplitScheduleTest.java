/*
 * Checks HDProcessSplitSchedule. It unwraps the Promise from its MultiApi envelope, calls
 * scheduleOrderLines without WorkOrderKey, then resolves SPLIT_SHIPMENT_HOLD through
 * modifyWorkOrder keyed by that WorkOrderKey. An empty PromiseLines skips scheduling, but the hold
 * is still resolved.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessSplitScheduleTest extends HostTestSupport {

	@Test
	public void schedulesTheLinesAndResolvesTheSplitShipmentHold() throws Exception {
		run(new HDProcessSplitSchedule(), null, "<MultiApi><API Name='scheduleOrderLines'><Input><Promise OrderHeaderKey='OHK1'"
				+ " WorkOrderKey='WOK2'><PromiseLines><PromiseLine OrderLineKey='OL1'/></PromiseLines></Promise></Input></API></MultiApi>");
		assertEquals(Arrays.asList("scheduleOrderLines", "modifyWorkOrder"), callNames());
		// WorkOrderKey is removed from the Promise before scheduling; it is used only for the hold
		// update.
		assertEquals("<Promise OrderHeaderKey=\"OHK1\"><PromiseLines><PromiseLine OrderLineKey=\"OL1\"/></PromiseLines></Promise>",
				callInput("scheduleOrderLines", 1));
		assertEquals("<WorkOrder WorkOrderKey=\"WOK2\"><WorkOrderHoldTypes><WorkOrderHoldType HoldType=\"SPLIT_SHIPMENT_HOLD\""
				+ " ReasonText=\"Split Shipment Hold Resolved\" Status=\"1300\"/></WorkOrderHoldTypes></WorkOrder>",
				callInput("modifyWorkOrder", 1));
	}

	@Test
	public void withNoLinesOnlyTheHoldIsResolved() throws Exception {
		run(new HDProcessSplitSchedule(), null, "<MultiApi><API Name='scheduleOrderLines'><Input><Promise WorkOrderKey='WOK2'>"
				+ "<PromiseLines/></Promise></Input></API></MultiApi>");
		assertEquals(Arrays.asList("modifyWorkOrder"), callNames());
	}
}
