/*
 * Checks the work-order list API. It picks the node's work orders and related work orders whose
 * appointment falls within the requested days and whose level of service matches, then calls
 * HDRecallWorkOrder once for each one. A result whose recall reply reports the status Work Order
 * Cancelled is left out of the output.
 */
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
		// Of the four work orders only K1 qualifies: K2 is ten days out, K3 belongs to node 5502
		// and K4 has level ROOM instead of CURB. The related RWO9 matches as well.
		db("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_KEY, WORK_ORDER_NO, STATUS, NODE_KEY, LEVEL_OF_SERVICE, EXTN_VEHICLE_TYPE_CODE) VALUES "
				+ "('K1', 'WO1', '1100.500', '5501', 'CURB', 'VAN'), ('K2', 'WO2', '1100.500', '5501', 'CURB', 'VAN'), "
				+ "('K3', 'WO3', '1100.500', '5502', 'CURB', 'VAN'), ('K4', 'WO4', '1100.500', '5501', 'ROOM', 'VAN')",
				"INSERT INTO YFS_WORK_ORDER_APPT (WORK_ORDER_KEY, PROMISED_APPT_START_DATE, EXTN_SLOT_ID, EXTN_WORK_ORDER_NO) VALUES "
				+ "('K1', SYSDATE + 1, 'AM', 'RK9'), ('K2', SYSDATE + 10, 'AM', NULL), ('K3', SYSDATE + 1, 'AM', NULL), "
				+ "('K4', SYSDATE + 1, 'AM', NULL)",
				"INSERT INTO HD_RELATED_WORK_ORDER (RELATED_WORK_ORDER_KEY, RELATED_WORK_ORDER_NO, STATUS, NODE_KEY, LEVEL_OF_SERVICE, "
				+ "EXTN_VEHICLE_TYPE_CODE) VALUES ('RK9', 'RWO9', '1100.500', '5501', 'CURB', 'VAN')");
		// The numbered replies answer the first and the second HDRecallWorkOrder call, and the
		// second reports a cancelled status.
		respond("HDRecallWorkOrder.1", "<WorkOrder WorkOrderNo='first'><Status Description='Dispatch Approved'/></WorkOrder>");
		respond("HDRecallWorkOrder.2", "<WorkOrder WorkOrderNo='second'><Status Description='Work Order Cancelled'/></WorkOrder>");
		String out = xml(run(new HDGetWOListAPI(), "getWOList", "<WorkOrder NodeKey='5501'><Extn ExtnDaysBeforeApptDate='3' ExtnLevelOfService='CURB'/>"
				+ "<WorkOrderAppointments><WorkOrderAppointment><Extn ExtnSlotID='AM'/></WorkOrderAppointment></WorkOrderAppointments></WorkOrder>"));
		// The two inputs are compared as a set, because the test does not fix the order of the
		// recall calls.
		assertEquals(new HashSet<String>(Arrays.asList("WO1", "RWO9")), new HashSet<String>(Arrays.asList(
				doc(callInput("HDRecallWorkOrder", 1)).getDocumentElement().getAttribute("WorkOrderNo"),
				doc(callInput("HDRecallWorkOrder", 2)).getDocumentElement().getAttribute("WorkOrderNo"))));
		// The first reply appears in the output, while the cancelled second one is dropped.
		assertContains(out, "WorkOrderNo=\"first\"");
		assertEquals(false, out.contains("second"));
	}
}
