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
		db("CREATE TABLE YFS_WORK_ORDER (WORK_ORDER_KEY VARCHAR(24), NODE_KEY VARCHAR(24), WORK_ORDER_NO VARCHAR(40), EXTN_HOST_ORDER_REF VARCHAR(40), "
				+ "EXTN_VEHICLE_TYPE_CODE VARCHAR(40), LEVEL_OF_SERVICE VARCHAR(40), STATUS VARCHAR(40), EXTN_HAS_RELATED_WO_FLAG VARCHAR(1), "
				+ "SERVICE_LOCATION_ADDRESS_KEY VARCHAR(24), EXTN_DISPATCH_SYS_OWNER_IND VARCHAR(10))",
				"CREATE TABLE YFS_WORK_ORDER_SERVICE_LINE (WORK_ORDER_KEY VARCHAR(24), LINE_NO VARCHAR(10), EXTN_HOST_ORDER_LINE_REF VARCHAR(40))",
				"CREATE TABLE YFS_WORK_ORDER_APPT (WORK_ORDER_KEY VARCHAR(24), PROMISED_APPT_START_DATE TIMESTAMP, PROMISED_APPT_END_DATE TIMESTAMP, "
				+ "EXTN_SLOT_ID VARCHAR(40), EXTN_WORK_ORDER_NO VARCHAR(40))",
				"CREATE TABLE YFS_PERSON_INFO (PERSON_INFO_KEY VARCHAR(24), FIRST_NAME VARCHAR(40), LAST_NAME VARCHAR(40))",
				"CREATE TABLE HD_WO_ROUTE_DETAILS (WORK_ORDER_KEY VARCHAR(24), DEL_PICKUP_START_TIME TIMESTAMP, DEL_PICKUP_END_TIME TIMESTAMP, "
				+ "DEL_ROUTE_ID VARCHAR(40), DEL_PICKUP_STOP_NUMBER VARCHAR(10), DEL_IN_TRANSIT_START_TIME TIMESTAMP, DEL_IN_TRANSIT_END_TIME TIMESTAMP, "
				+ "CARRIER_RESOURCE_KEY VARCHAR(24), DEL_COMPLETE_STOP_NUMBER VARCHAR(10), DEL_DRIVER_NAME VARCHAR(40), CARRIER_NAME VARCHAR(40))",
				"CREATE TABLE HD_RELATED_WORK_ORDER (RELATED_WORK_ORDER_KEY VARCHAR(24), NODE_KEY VARCHAR(24), RELATED_WORK_ORDER_NO VARCHAR(40), "
				+ "HOST_ORDER_REF VARCHAR(40), WO_OVERRIDE_TYPE VARCHAR(20), PARENT_WORK_ORDER_NO VARCHAR(40), VEHICLE_TYPE_CODE VARCHAR(40), "
				+ "LEVEL_OF_SERVICE VARCHAR(40), STATUS VARCHAR(40), STERLING_WO_KEY VARCHAR(24), DISPATCH_SYS_OWNER_IND VARCHAR(10))",
				"CREATE TABLE HD_RELATED_WO_PROD_DEL (RELATED_WORK_ORDER_KEY VARCHAR(24))",
				"CREATE TABLE HD_RELATED_WO_PERSON_INFO (RELATED_WORK_ORDER_KEY VARCHAR(24), FIRST_NAME VARCHAR(40), LAST_NAME VARCHAR(40))",
				"INSERT INTO YFS_WORK_ORDER VALUES ('K1', '5501', 'WO1', 'H1', 'VAN', 'CURB', '1100.500.25', 'N', 'P1', 'DMS'), "
				+ "('K2', '5501', 'WO2', 'H2', 'VAN', 'CURB', '1100.500', 'N', 'P1', 'DMS'), ('K3', '5501', 'WO3', 'H3', 'VAN', 'CURB', '1100.500', 'N', 'P1', 'DMS')",
				"INSERT INTO YFS_WORK_ORDER_SERVICE_LINE VALUES ('K1', '1', 'L1'), ('K2', '1', 'L2'), ('K3', '1', 'L3')",
				"INSERT INTO YFS_WORK_ORDER_APPT VALUES ('K1', SYSDATE, SYSDATE + 1, 'AM', NULL), ('K2', SYSDATE, SYSDATE + 2, 'AM', NULL), "
				+ "('K3', SYSDATE, SYSDATE + 9, 'AM', NULL), ('K9', SYSDATE, SYSDATE + 0.5, 'AM', 'RWO9')",
				"INSERT INTO YFS_PERSON_INFO VALUES ('P1', 'Ann', 'Lee')",
				"INSERT INTO HD_WO_ROUTE_DETAILS (WORK_ORDER_KEY, DEL_ROUTE_ID, DEL_DRIVER_NAME) VALUES ('K1', 'R7', 'Bo')",
				"INSERT INTO HD_RELATED_WORK_ORDER VALUES ('RK9', '5501', 'RWO9', 'H9', 'RETURN', 'WO1', 'TRUCK', 'ROOM', '1100.500.10', 'K1', 'DMS')",
				"INSERT INTO HD_RELATED_WO_PROD_DEL VALUES ('RK9')", "INSERT INTO HD_RELATED_WO_PERSON_INFO VALUES ('RK9', 'Cy', 'Ray')");
		String out = xml(run(new HDGetWOListAPIBackUp(), "getWOList", "<WorkOrder NodeKey='5501'><Extn ExtnDaysBeforeApptDate='3'/></WorkOrder>", "MaxRecords=10"));
		assertEquals(3, doc(out).getElementsByTagName("WorkOrder").getLength());
		assertContains(out, "ParentWorkOrderNo=\"WO1\" WorkOrderNo=\"RWO9\"", "Description=\"Submitted And Approved\"", "FirstName=\"Cy\"",
				"DeliveryDriverName=\"Bo\" DeliveryInTransitEndTime=\"\"", "DeliveryRouteID=\"R7\"", "Description=\"Ready For Load\"", "WorkOrderNo=\"WO2\"");
	}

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
