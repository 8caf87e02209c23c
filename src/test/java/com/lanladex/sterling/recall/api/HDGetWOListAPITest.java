package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** Work orders and related work orders dispatched for the node with an appointment within the days given, in H2. */
public class HDGetWOListAPITest extends HostTestSupport {

	@Test
	public void listsTheDueWorkOrdersOfTheNodeLeavingOutCancelledOnes() throws Exception {
		db("CREATE TABLE YFS_WORK_ORDER (WORK_ORDER_KEY VARCHAR(24), WORK_ORDER_NO VARCHAR(40), STATUS VARCHAR(40), NODE_KEY VARCHAR(24), "
				+ "LEVEL_OF_SERVICE VARCHAR(40), EXTN_VEHICLE_TYPE_CODE VARCHAR(40))",
				"CREATE TABLE YFS_WORK_ORDER_APPT (WORK_ORDER_KEY VARCHAR(24), PROMISED_APPT_START_DATE TIMESTAMP, EXTN_SLOT_ID VARCHAR(40), EXTN_WORK_ORDER_NO VARCHAR(40))",
				"CREATE TABLE HD_RELATED_WORK_ORDER (RELATED_WORK_ORDER_KEY VARCHAR(24), RELATED_WORK_ORDER_NO VARCHAR(40), STATUS VARCHAR(40), "
				+ "NODE_KEY VARCHAR(24), LEVEL_OF_SERVICE VARCHAR(40), EXTN_VEHICLE_TYPE_CODE VARCHAR(40))",
				"INSERT INTO YFS_WORK_ORDER VALUES ('K1', 'WO1', '1100.500', '5501', 'CURB', 'VAN'), ('K2', 'WO2', '1100.500', '5501', 'CURB', 'VAN'), "
				+ "('K3', 'WO3', '1100.500', '5502', 'CURB', 'VAN'), ('K4', 'WO4', '1100.500', '5501', 'ROOM', 'VAN')",
				"INSERT INTO YFS_WORK_ORDER_APPT VALUES ('K1', SYSDATE + 1, 'AM', 'RK9'), ('K2', SYSDATE + 10, 'AM', NULL), ('K3', SYSDATE + 1, 'AM', NULL), "
				+ "('K4', SYSDATE + 1, 'AM', NULL)",
				"INSERT INTO HD_RELATED_WORK_ORDER VALUES ('RK9', 'RWO9', '1100.500', '5501', 'CURB', 'VAN')");
		respond("HDRecallWorkOrder.1", "<WorkOrder WorkOrderNo='first'><Status Description='Dispatch Approved'/></WorkOrder>");
		respond("HDRecallWorkOrder.2", "<WorkOrder WorkOrderNo='second'><Status Description='Work Order Cancelled'/></WorkOrder>");
		String out = xml(run(new HDGetWOListAPI(), "getWOList", "<WorkOrder NodeKey='5501'><Extn ExtnDaysBeforeApptDate='3' ExtnLevelOfService='CURB'/>"
				+ "<WorkOrderAppointments><WorkOrderAppointment><Extn ExtnSlotID='AM'/></WorkOrderAppointment></WorkOrderAppointments></WorkOrder>"));
		assertEquals(new HashSet<String>(Arrays.asList("WO1", "RWO9")), new HashSet<String>(Arrays.asList(
				doc(callInput("HDRecallWorkOrder", 1)).getDocumentElement().getAttribute("WorkOrderNo"),
				doc(callInput("HDRecallWorkOrder", 2)).getDocumentElement().getAttribute("WorkOrderNo"))));
		assertContains(out, "WorkOrderNo=\"first\"");
		assertEquals(false, out.contains("second"));
	}
}
