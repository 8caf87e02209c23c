package com.lanladex.sterling.workorder.agent;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDAgentRaiseWorkListShipmentNotPickedTest extends HostTestSupport {

	@Test
	public void alertRaisedForUnpickedShipmentOfAnAppointmentEndingSoon() throws Exception {
		db("CREATE TABLE YFS_WORK_ORDER (WORK_ORDER_NO VARCHAR(40), WORK_ORDER_KEY VARCHAR(40), PROMISED_APPT_END_DATE TIMESTAMP,"
				+ " NODE_KEY VARCHAR(40), ORDER_HEADER_KEY VARCHAR(40), STATUS VARCHAR(40), EXTN_HAS_RELATED_WO_FLAG CHAR(1))",
				"CREATE TABLE YFS_INBOX (WORK_ORDER_NO VARCHAR(40), EXCEPTION_TYPE VARCHAR(40))",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WO1', 'K1', SYSDATE + INTERVAL '90' MINUTE, 'N1', 'OH1', '1100.500', 'N')",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WO2', 'K2', SYSDATE + 30, 'N1', 'OH2', '1100.500', 'N')",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WO3', 'K3', SYSDATE + INTERVAL '90' MINUTE, 'N1', 'OH3', '1100.500', 'N')",
				"INSERT INTO YFS_INBOX VALUES ('WO3', 'SHIPMENT_NOT_PICKED')").close();
		respond("getShipmentList", "<Shipments><Shipment Status='1100.70'/></Shipments>");
		respond("getExceptionListForOrder", "<InboxList/>");
		run(new HDAgentRaiseWorkListShipmentNotPicked(), null, "<Agent FlowName='ShipmentNotPicked_OOB' APMNT_HRS='4' ROW_NUMBER='10'/>");
		assertEquals(Arrays.asList("getShipmentList", "getExceptionListForOrder", "RaiseAlertWO_ShipmentNotPicked"), callNames());
		assertContains(callInput("getShipmentList", 1), "WorkOrderKey=\"K1\"");
		assertContains(callInput("RaiseAlertWO_ShipmentNotPicked", 1), "WorkOrderNo=\"WO1\"", "ShipNode=\"N1\"");
	}
}
