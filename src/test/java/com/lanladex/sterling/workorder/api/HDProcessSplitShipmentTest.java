/*
 * Checks that HDProcessSplitShipment runs each API named in a MultiApi update, in document order.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessSplitShipmentTest extends HostTestSupport {

	@Test
	public void runsEachSplitApiOfTheUpdate() throws Exception {
		run(new HDProcessSplitShipment(), null, "<MultiApi><API Name='changeShipment'><Input><Shipment ShipmentKey='SH1'/></Input></API>"
				+ "<API Name='unScheduleOrder'><Input><UnScheduleOrder OrderHeaderKey='OHK1'/></Input></API><API Name='ScheduleOrderLines'>"
				+ "<Input><Promise WorkOrderKey='WOK2'/></Input></API><API Name='createShipment'/></MultiApi>");
		// changeShipment is followed by HDFIUpdateTransmit, which receives that API alone
		// re-wrapped in a MultiApi. ScheduleOrderLines is handed to HDProcessSplitSchedule the
		// same way. createShipment, which has no Input, produces no call.
		assertEquals(Arrays.asList("changeShipment", "HDFIUpdateTransmit", "unScheduleOrder", "HDProcessSplitSchedule"), callNames());
		assertEquals("<Shipment ShipmentKey=\"SH1\"/>", callInput("changeShipment", 1));
		assertEquals("<MultiApi><API Name=\"changeShipment\"><Input><Shipment ShipmentKey=\"SH1\"/></Input></API></MultiApi>",
				callInput("HDFIUpdateTransmit", 1));
		assertEquals("<UnScheduleOrder OrderHeaderKey=\"OHK1\"/>", callInput("unScheduleOrder", 1));
		assertEquals("<MultiApi><API Name=\"ScheduleOrderLines\"><Input><Promise WorkOrderKey=\"WOK2\"/></Input></API></MultiApi>",
				callInput("HDProcessSplitSchedule", 1));
	}
}
