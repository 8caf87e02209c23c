/*
 * Checks the conversion of one work order to DMS dispatch in three cases: a future appointment, a
 * past appointment, and a failing step. Every test seeds one YFS_WORK_ORDER row, stubs the recall
 * services via recalled, runs HDProcessOrderConversion on DETAIL, and then checks the ordered
 * service calls, their inputs and the row afterwards.
 */
package com.lanladex.sterling.orderconversion.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDProcessOrderConversionTest extends HostTestSupport {

	/**
	 * Same shape as the detail HDProcessConversion sends for each work order.
	 */
	private static final String DETAIL = "<WorkOrderDetail ExtnHostOrderReference='HOR1' NodeKey='5501' OrderHeaderKey='OHK1' "
			+ "WorkOrderKey='WOK1' WorkOrderNo='WO1'/>";

	/**
	 * System property holding the capacity web service URL. It is cleared after each test so a
	 * value set in one test cannot leak into another.
	 */
	private static final String URL = "HD.STERLING.DMS_CREATE_GET_CAPACITY_RESERVATION.WEBSERVICE.URL";

	@After
	public void clearUrl() {
		System.clearProperty(URL);
	}

	private Connection workOrders() throws Exception {
		// Seeds pipeline P0 so the later query can show that the conversion replaced it.
		return db("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_KEY, PIPELINE_KEY) VALUES ('WOK1', 'P0')");
	}

	/**
	 * Stubs a recalled work order with the given status and an 08:00–12:00 appointment in slot PM.
	 * It also stubs an order with two holds (lock 77 and a blank lock) and two lines: a DL/DS
	 * delivery line and an SO/PROD line.
	 */
	private void recalled(String status, String apptDate) throws Exception {
		respond("HDRecallWorkOrder", "<WorkOrder WorkOrderKey='WOK1' WorkOrderNo='WO1' Status='" + status + "'><Extn/>"
				+ "<WorkOrderAppointments><WorkOrderAppointment PromisedApptStartDate='" + apptDate + "T08:00:00' PromisedApptEndDate='"
				+ apptDate + "T12:00:00'><Extn ExtnSlotID='PM'/></WorkOrderAppointment></WorkOrderAppointments></WorkOrder>");
		respond("HDRecall", "<OrderList><Order><OrderHoldTypes><OrderHoldType><Extn ExtnLockID='77'/></OrderHoldType>"
				+ "<OrderHoldType><Extn ExtnLockID=''/></OrderHoldType></OrderHoldTypes><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1' LineType='DL' ItemGroupCode='DS'><Extn ExtnHostOrderLineReference='1'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL2' LineType='SO' ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='2'/></OrderLine>"
				+ "</OrderLines></Order></OrderList>");
	}

	@Test
	public void futureAppointmentMovesToDMSWithACapacityReservation() throws Exception {
		Connection c = workOrders();
		recalled("1100.500", "2099-05-01");
		respond("HDInvokeRestWebservice", "<DeliveryCapacity ReservationStatus='SUCCESS'/>");
		// Port 1 on localhost; the web service call itself is stubbed, so the URL is only checked
		// as an attribute.
		System.setProperty(URL, "http://127.0.0.1:1/cap");
		run(new HDProcessOrderConversion(), null, DETAIL);
		assertEquals(Arrays.asList("HDRecallWorkOrder", "HDRecall", "HDProcessSVSTransactionSync", "changeOrder", "modifyWorkOrder",
				"HDRecallWorkOrder", "HDInvokeRestWebservice", "modifyWorkOrder", "multiApi"), callNames());
		// Only the non-blank lock ID 77 is forwarded to the SVS sync.
		assertContains(callInput("HDProcessSVSTransactionSync", 1), "<Extn ExtnLockID=\"77\"/>", "ExtnHostOrderReference=\"HOR1\"");
		// Only the DS delivery line is changed, to DMS ownership with an All Day slot.
		assertEquals("<Order OrderHeaderKey=\"OHK1\"><OrderLines><OrderLine OrderLineKey=\"OL1\"><Extn ExtnDeliveryTimeSlotType=\"All Day\" "
				+ "ExtnDispatchSystemOwnerInd=\"DMS\" ExtnHostOrderLineReference=\"1\"/></OrderLine></OrderLines></Order>",
				callInput("changeOrder", 1));
		// The PM slot turns the 08:00–12:00 appointment into 14:00–18:00 on the same date, in
		// resource pool RP_DS_DMS.
		assertContains(callInput("modifyWorkOrder", 1), "PromisedApptEndDate=\"2099-05-01T18:00:00\"",
				"PromisedApptStartDate=\"2099-05-01T14:00:00\"", "ResourcePoolId=\"RP_DS_DMS\"");
		assertContains(callInput("HDInvokeRestWebservice", 1), "Action=\"CREATE\"", "Url=\"http://127.0.0.1:1/cap\"",
				"ExtnDeliveryCapacityReservationID=");
		assertContains(callInput("multiApi", 1), "BaseDropStatus=\"1100.500.10\"", "TransactionId=\"SUBMITTED_AND_APPROVED.7001.ex\"");
		ResultSet rs = c.createStatement().executeQuery("SELECT PIPELINE_KEY, EXTN_DISPATCH_SYS_OWNER_IND FROM YFS_WORK_ORDER");
		rs.next();
		// The row's pipeline key is replaced and its owner set to DMS.
		assertEquals("20131124003521970592 DMS", rs.getString(1) + " " + rs.getString(2));
	}

	@Test
	public void pastAppointmentIsRejectedAndStatus1100OnlyChangesOwner() throws Exception {
		workOrders();
		// An appointment date of 2000-05-01 counts as past. The owner still changes, and the
		// status drops to 1100.450 through DISPATCH_REJECTED.
		recalled("1100.500", "2000-05-01");
		run(new HDProcessOrderConversion(), null, DETAIL);
		assertEquals("<WorkOrder WorkOrderKey=\"WOK1\"><Extn ExtnDispatchSystemOwnerInd=\"DMS\"/></WorkOrder>", callInput("modifyWorkOrder", 1));
		assertEquals("<WorkOrder BaseDropStatus=\"1100.450\" EnterpriseCode=\"HDUS\" NodeKey=\"5501\" "
				+ "TransactionId=\"DISPATCH_REJECTED.7001.ex\" WorkOrderNo=\"WO1\"/>", callInput("changeWorkOrderStatus", 1));
		recalled("1100", "2099-05-01");
		run(new HDProcessOrderConversion(), null, DETAIL);
		// The first run made six calls, so subList(6) isolates this run. At status 1100 it stops
		// after the owner change, with no appointment or capacity steps.
		assertEquals(Arrays.asList("HDRecallWorkOrder", "HDRecall", "HDProcessSVSTransactionSync", "changeOrder", "modifyWorkOrder"),
				callNames().subList(6, callNames().size()));
	}

	@Test
	public void aFailureIsLoggedAndReportedAsEXTN30001() throws Exception {
		workOrders();
		recalled("1100", "2099-05-01");
		// An Errors document from changeOrder makes the step fail.
		respond("changeOrder", "<Errors><Error ErrorCode='YFS1' ErrorDescription='locked'/></Errors>");
		try {
			run(new HDProcessOrderConversion(), null, DETAIL);
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_30001", e.getErrorCode());
			assertEquals("Error Occurred while processing WorkOrder :: WO1 ExtnHostOrderReference :: HOR1", e.getErrorDescription());
		}
		// The original detail is logged through HDLogOrderConversionFailure before EXTN_30001 is
		// thrown.
		assertEquals(xml(doc(DETAIL)), callInput("HDLogOrderConversionFailure", 1));
	}
}
