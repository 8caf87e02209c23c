/*
 * Runs the agent that raises SHIPMENT_NOT_PICKED alerts for work orders whose appointment ends
 * within APMNT_HRS hours. Of the three seeded work orders, only WO1 qualifies: WO2 ends in 30 days
 * and WO3 already has an inbox row of that type. For each qualifying work order, the agent reads
 * its shipment and open exceptions before raising the alert through
 * RaiseAlertWO_ShipmentNotPicked.
 */
package com.lanladex.sterling.workorder.agent;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDAgentRaiseWorkListShipmentNotPickedTest extends HostTestSupport {

	@Test
	public void alertRaisedForUnpickedShipmentOfAnAppointmentEndingSoon() throws Exception {
		db("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_NO, WORK_ORDER_KEY, PROMISED_APPT_END_DATE, NODE_KEY, ORDER_HEADER_KEY, STATUS, "
				+ "EXTN_HAS_RELATED_WO_FLAG) VALUES ('WO1', 'K1', SYSDATE + INTERVAL '90' MINUTE, 'N1', 'OH1', '1100.500', 'N'), "
				+ "('WO2', 'K2', SYSDATE + 30, 'N1', 'OH2', '1100.500', 'N'), ('WO3', 'K3', SYSDATE + INTERVAL '90' MINUTE, 'N1', 'OH3', '1100.500', 'N')",
				"INSERT INTO YFS_INBOX (WORK_ORDER_NO, EXCEPTION_TYPE) VALUES ('WO3', 'SHIPMENT_NOT_PICKED')");
		// The shipment is at 1100.70, a status the agent still treats as not picked.
		respond("getShipmentList", "<Shipments><Shipment Status='1100.70'/></Shipments>");
		respond("getExceptionListForOrder", "<InboxList/>");
		// A null method name runs the agent itself; the 4-hour window covers WO1's appointment,
		// which ends 90 minutes from now.
		run(new HDAgentRaiseWorkListShipmentNotPicked(), null, "<Agent FlowName='ShipmentNotPicked_OOB' APMNT_HRS='4' ROW_NUMBER='10'/>");
		// Exactly one shipment lookup and one alert show that WO2 and WO3 were filtered out by the
		// database query.
		assertEquals(Arrays.asList("getShipmentList", "getExceptionListForOrder", "RaiseAlertWO_ShipmentNotPicked"), callNames());
		assertContains(callInput("getShipmentList", 1), "WorkOrderKey=\"K1\"");
		assertContains(callInput("RaiseAlertWO_ShipmentNotPicked", 1), "WorkOrderNo=\"WO1\"", "ShipNode=\"N1\"");
	}
}
