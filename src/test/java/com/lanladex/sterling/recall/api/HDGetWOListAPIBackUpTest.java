/*
 * Checks the backup work-order list, which builds its result from the rows inserted here. For node
 * 5501 and a window of ExtnDaysBeforeApptDate days, it returns work orders and the related work
 * orders tied to them. Each comes with a status description and a person name, and route details
 * are added where a route row exists. The days value is required.
 */
package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** Work orders and related work orders due at the node, with their route details where there are any, in H2. */
public class HDGetWOListAPIBackUpTest extends HostTestSupport {

	@Test
	public void listsTheDueWorkOrdersWithOrWithoutRouteDetails() throws Exception {
		// The three work orders on node 5501 differ mainly in when their appointment ends: one,
		// two and nine days out. Only K1 has a route row. The related work order RWO9 points to K1
		// through STERLING_WO_KEY and PARENT_WORK_ORDER_NO WO1, and its appointment row, keyed K9,
		// names RWO9.
		db("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_KEY, NODE_KEY, WORK_ORDER_NO, EXTN_HOST_ORDER_REF, EXTN_VEHICLE_TYPE_CODE, LEVEL_OF_SERVICE, STATUS, "
				+ "EXTN_HAS_RELATED_WO_FLAG, SERVICE_LOCATION_ADDRESS_KEY, EXTN_DISPATCH_SYS_OWNER_IND) VALUES "
				+ "('K1', '5501', 'WO1', 'H1', 'VAN', 'CURB', '1100.500.25', 'N', 'P1', 'DMS'), "
				+ "('K2', '5501', 'WO2', 'H2', 'VAN', 'CURB', '1100.500', 'N', 'P1', 'DMS'), ('K3', '5501', 'WO3', 'H3', 'VAN', 'CURB', '1100.500', 'N', 'P1', 'DMS')",
				"INSERT INTO YFS_WORK_ORDER_SERVICE_LINE VALUES ('K1', 1, 'L1'), ('K2', 1, 'L2'), ('K3', 1, 'L3')",
				"INSERT INTO YFS_WORK_ORDER_APPT (WORK_ORDER_KEY, PROMISED_APPT_START_DATE, PROMISED_APPT_END_DATE, EXTN_SLOT_ID, EXTN_WORK_ORDER_NO) VALUES "
				+ "('K1', SYSDATE, SYSDATE + 1, 'AM', NULL), ('K2', SYSDATE, SYSDATE + 2, 'AM', NULL), "
				+ "('K3', SYSDATE, SYSDATE + 9, 'AM', NULL), ('K9', SYSDATE, SYSDATE + 0.5, 'AM', 'RWO9')",
				"INSERT INTO YFS_PERSON_INFO VALUES ('P1', 'Ann', 'Lee')",
				"INSERT INTO HD_WO_ROUTE_DETAILS (WORK_ORDER_KEY, DEL_ROUTE_ID, DEL_DRIVER_NAME) VALUES ('K1', 'R7', 'Bo')",
				"INSERT INTO HD_RELATED_WORK_ORDER (RELATED_WORK_ORDER_KEY, NODE_KEY, RELATED_WORK_ORDER_NO, HOST_ORDER_REF, WO_OVERRIDE_TYPE, "
				+ "PARENT_WORK_ORDER_NO, VEHICLE_TYPE_CODE, LEVEL_OF_SERVICE, STATUS, STERLING_WO_KEY, DISPATCH_SYS_OWNER_IND) VALUES "
				+ "('RK9', '5501', 'RWO9', 'H9', 'RETURN', 'WO1', 'TRUCK', 'ROOM', '1100.500.10', 'K1', 'DMS')",
				"INSERT INTO HD_RELATED_WO_PROD_DEL VALUES ('RK9')", "INSERT INTO HD_RELATED_WO_PERSON_INFO VALUES ('RK9', 'Cy', 'Ray')");
		// MaxRecords=10 is passed as the extra run argument, well above the number of rows
		// expected.
		String out = xml(run(new HDGetWOListAPIBackUp(), "getWOList", "<WorkOrder NodeKey='5501'><Extn ExtnDaysBeforeApptDate='3'/></WorkOrder>", "MaxRecords=10"));
		// Three WorkOrder elements are expected out of four candidates; WO3 differs from WO2 only
		// in that its appointment ends nine days out, beyond the three days asked for.
		assertEquals(3, doc(out).getElementsByTagName("WorkOrder").getLength());
		// The related work order carries its parent number and the person from its own person
		// table. The route ID and driver name come from K1's route row, and
		// DeliveryInTransitEndTime is present but empty because that column was never set.
		assertContains(out, "ParentWorkOrderNo=\"WO1\" WorkOrderNo=\"RWO9\"", "Description=\"Submitted And Approved\"", "FirstName=\"Cy\"",
				"DeliveryDriverName=\"Bo\" DeliveryInTransitEndTime=\"\"", "DeliveryRouteID=\"R7\"", "Description=\"Ready For Load\"", "WorkOrderNo=\"WO2\"");
	}

	/**
	 * When the Extn has no ExtnDaysBeforeApptDate, the call fails with EXTN_10061.
	 */
	@Test
	public void theDaysBeforeTheAppointmentAreRequired() throws Exception {
		try {
			run(new HDGetWOListAPIBackUp(), "getWOList", "<WorkOrder NodeKey='5501'><Extn/></WorkOrder>", "MaxRecords=10");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10061", e.getErrorCode());
		}
	}
}
