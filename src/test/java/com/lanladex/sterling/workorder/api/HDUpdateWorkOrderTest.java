/*
 * Tests for HDUpdateWorkOrder: appointment updates through updateWO, refusal of bad input,
 * conversion of loaded and delivered quantities, main work order updates sent to DMS, and saving
 * of signatures. The updateWO tests share the WORK_ORDER reply, with its status filled in per
 * test, and the APPOINTMENT input, with its TransactionId filled in. respondWorkOrder sets the
 * replies that updateWO reads before it acts. Assertions look at the inputs of numbered calls, so
 * they depend on the order in which the method makes its calls.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.TimeZone;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDUpdateWorkOrderTest extends HostTestSupport {

	/**
	 * Status is a String.format slot. ExtnNumberOfRetries is 2, so the reset to 0 in the
	 * appointment test shows. Vehicle type V1 on service line OL3 matches the V1 in the expected
	 * resource pool RP_DS_V1.
	 */
	private static final String WORK_ORDER = "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1' Status='%s'>"
			+ "<Extn ExtnHostOrderReference='H1' ExtnNumberOfRetries='2'/><Order OrderHeaderKey='OH1'/>"
			+ "<WorkOrderAppointments><WorkOrderAppointment ApptSeq='1' PromisedApptStartDate='2026-12-20T13:00:00'"
			+ " PromisedApptEndDate='2026-12-20T17:00:00'/></WorkOrderAppointments><WorkOrderServiceLines><WorkOrderServiceLine>"
			+ "<OrderLine OrderLineKey='OL3'><Extn ExtnVehicleTypeCode='V1' ExtnSVSLineStatusDesc='Scheduled'/></OrderLine>"
			+ "</WorkOrderServiceLine></WorkOrderServiceLines><WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1'"
			+ " QuantityRequired='2'><OrderLine OrderLineKey='OL1' LineType='ST'><Extn ExtnHostOrderLineReference='1' ExtnUOMConvQty='2.5'/></OrderLine><Extn/>"
			+ "</WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder></WorkOrders>";

	/**
	 * TransactionId is a String.format slot. Slot ID NP is what the appointment test expects to
	 * become the AM slot, and UserId u1 is expected back as the audit user of the status change.
	 */
	private static final String APPOINTMENT = "<WorkOrder WorkOrderNo='WO1' EnterpriseCode='HD' NodeKey='N1' TransactionId='%s'"
			+ " UserId='u1'><Extn ExtnModifySrcProcess='COM'/><WorkOrderAppointments><WorkOrderAppointment"
			+ " PromisedApptStartDate='2026-12-22' PromisedApptEndDate='2026-12-22'><Extn ExtnSlotID='NP'/></WorkOrderAppointment>"
			+ "</WorkOrderAppointments></WorkOrder>";

	/**
	 * Sets the replies shared by the updateWO tests: an empty custom work order list, the work
	 * order at the given status, the node's organization name and no shipments.
	 */
	private void respondWorkOrder(String status) throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", String.format(WORK_ORDER, status));
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		respond("getShipmentList", "<Shipments/>");
	}

	@Test
	public void appointmentIsStampedFromTheSlotAndApproved() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// The default time zone is forced to UTC and restored in finally, so the AM slot of the
		// EST node converts to fixed times. For example, 08:00 and 12:00 in EST come out as 13:00
		// and 17:00.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			respondWorkOrder("1100");
			respond("getServiceSlotGroupList", "<ServiceSlotGroupList><ServiceSlotGroup><ServiceSlotList>"
					+ "<ServiceSlot ServiceSlotDesc='AM' StartTime='08:00:00' EndTime='12:00:00'/></ServiceSlotList></ServiceSlotGroup></ServiceSlotGroupList>");
			respond("getOrganizationHierarchy", "<Organization LocaleCode='en_US_EST'/>");
			respond("modifyWorkOrder", "<WorkOrder PromisedApptStartDate='2026-12-22T13:00:00' PromisedApptEndDate='2026-12-22T17:00:00'/>");
			respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='Y' CodeShortDescription='N'/></CommonCodeList>");
			respond("getCommonCodeList.4", "<CommonCodeList><CommonCode CodeValue='1-2-0.5'/></CommonCodeList>");
			respond("getCommonCodeList.5", "<CommonCodeList><CommonCode CodeValue='3'/></CommonCodeList>");
			respond("getCommonCodeList.6", "<CommonCodeList><CommonCode CodeValue='3'/></CommonCodeList>");
			String out = xml(run(new HDUpdateWorkOrder(), "updateWO", String.format(APPOINTMENT, "Appointment")));
			assertContains(out, "WorkOrderNo=\"WO1\"");
			// Slot NP is the AM slot; the node is in EST.
			assertContains(callInput("modifyWorkOrder", 2), "OverrideModificationRules=\"Y\"", "WorkOrderKey=\"WK1\"", "ApptSeq=\"1\"",
					"PromisedApptEndDate=\"2026-12-22T17:00:00\" PromisedApptStartDate=\"2026-12-22T13:00:00\" ResourcePoolId=\"RP_DS_V1\"");
			// Two status changes are expected in this order: the schedule transaction audited as
			// user u1, then approval to base drop status 1100.425.
			assertContains(callInput("changeWorkOrderStatus", 1), "TransactionId=\"SCHEDUE_WORK_ORDER.7001.ex\"", "AuditUserId=\"u1\"");
			assertContains(callInput("changeWorkOrderStatus", 2), "TransactionId=\"APPROVED.7001.ex\"", "BaseDropStatus=\"1100.425\"");
			// The retry counter, 2 in the stored work order, is reset to 0, and a later modify
			// stamps the alert timestamp.
			assertContains(callInput("modifyWorkOrder", 3), "ExtnNumberOfRetries=\"0\"");
			assertContains(callInput("modifyWorkOrder", 4), "ExtnWOAlertTS=");
			// The third common code lookup asks for AutoApprovalFlag, and the work order WK1 is
			// then sent for approval through HDRequestTracsForApproval.
			assertContains(callInput("getCommonCodeList", 3), "CodeType=\"AutoApprovalFlag\"");
			assertContains(callInput("HDRequestTracsForApproval", 1), "WorkOrderKey=\"WK1\"");
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void unknownTransactionAndMissingWorkOrderAreRefused() throws Exception {
		respondWorkOrder("1100");
		try {
			// The work order replies are all present, so the EXTN_20063 refusal comes from the
			// unknown transaction alone.
			run(new HDUpdateWorkOrder(), "updateWO", String.format(APPOINTMENT, "BOGUS"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20063", e.getErrorCode());
		}
		// An empty work order list replaces the earlier reply, so the same valid appointment input
		// now fails with EXTN_20047.
		respond("getWorkOrderList", "<WorkOrders/>");
		try {
			run(new HDUpdateWorkOrder(), "updateWO", String.format(APPOINTMENT, "Appointment"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20047", e.getErrorCode());
		}
	}

	@Test
	public void loadedQuantitiesAreConvertedToTheBabyUnit() throws Exception {
		respond("HDRecallWorkOrder", "<WorkOrder><WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1'><OrderLine>"
				+ "<Extn ExtnUOMConvQty='2.5'/></OrderLine></WorkOrderProdDelivery><WorkOrderProdDelivery LineNo='2'><OrderLine>"
				+ "<Extn ExtnUOMConvQty='1'/></OrderLine></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		String in = "<WorkOrder WorkOrderNo='WO1' TransactionId='%s'><WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1'"
				+ " QuantityDelivered='4'><Extn ExtnLoadedQty='3'/></WorkOrderProdDelivery><WorkOrderProdDelivery LineNo='2'"
				+ " QuantityDelivered='4'><Extn ExtnLoadedQty='4'/></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>";
		// With TransactionId Loaded, each loaded quantity is multiplied by its line's factor: 3 x
		// 2.5 = 7.5 and 4 x 1 = 4.0.
		assertContains(xml(run(new HDUpdateWorkOrder(), "updateLineQtyToBaby", String.format(in, "Loaded"))),
				"ExtnLoadedQty=\"7.5\"", "ExtnLoadedQty=\"4.0\"");
		assertEquals("3.0", env.getTxnObject("MAMA_QTY"));
		// For DeliveryConfirmation the delivered quantity is converted instead (4 x 2.5 = 10.0),
		// and the loaded quantity stays 3.
		assertContains(xml(run(new HDUpdateWorkOrder(), "updateLineQtyToBaby", String.format(in, "DeliveryConfirmation"))),
				"QuantityDelivered=\"10.0\"", "ExtnLoadedQty=\"3\"");
		// For Appointment neither quantity is converted.
		assertContains(xml(run(new HDUpdateWorkOrder(), "updateLineQtyToBaby", String.format(in, "Appointment"))),
				"QuantityDelivered=\"4\"", "ExtnLoadedQty=\"3\"");
	}

	@Test
	public void mainWorkOrderAddressUpdateIsSavedAndSentToDms() throws Exception {
		System.setProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL", "http://localhost:1/dms");
		try {
			respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
			respond("HDRecallWorkOrder", "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1'><Extn ExtnDispatchSystemOwnerInd='DMS'/>"
					+ "<Status Status='1100.400'/><WorkOrderAppointments><WorkOrderAppointment PromisedApptStartDate='2026-12-20T13:00:00'/>"
					+ "</WorkOrderAppointments><WorkOrderProdDeliveries><WorkOrderProdDelivery/></WorkOrderProdDeliveries></WorkOrder>");
			respond("HDInvokeRestWebservice", "<WorkOrders ReservationStatus='SUCCESS'/>");
			// Transaction address_update on the DMS-owned work order saves the PersonInfo through
			// modifyWorkOrder. It also sends an UPDATE to the REST service, using the URL from the
			// system property.
			run(new HDUpdateWorkOrder(), "updateMainWO", "<WorkOrder WorkOrderNo='WO1' TransactionId='address_update'><PersonInfo City='X'/></WorkOrder>");
			assertContains(callInput("modifyWorkOrder", 1), "<PersonInfo City=\"X\"/>");
			assertContains(callInput("HDInvokeRestWebservice", 1), "Action=\"UPDATE\"", "Url=\"http://localhost:1/dms\"", "WorkOrderNo=\"WO1\"");
			assertEquals("SUCCESS", env.getTxnObject("ROUTE_PLANNER_RESPONSE"));
			// With the skip flag set, the second run, with transaction Appointment, makes neither
			// another REST call nor another modify, so both counts stay at 1.
			env.setTxnObject("TRN_OBJ_SKIP_RP_CALL", "Y");
			run(new HDUpdateWorkOrder(), "updateMainWO", "<WorkOrder WorkOrderNo='WO1' TransactionId='Appointment'/>");
			assertEquals(1, callNames().stream().filter("HDInvokeRestWebservice"::equals).count());
			assertEquals(1, callNames().stream().filter("modifyWorkOrder"::equals).count());
		} finally {
			System.clearProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
		}
	}

	@Test
	public void signatureIsSavedAsADeliverySignature() throws Exception {
		// The final argument true sends the related work order key and the signature to
		// HDCreateDeliverySignature, and the work order itself is not modified.
		new HDUpdateWorkOrder().updateSigClob(env, "RK1", "SIG", true);
		assertContains(callInput("HDCreateDeliverySignature", 1), "<HDDeliverySignature RelatedWorkOrderKey=\"RK1\" SignatureBlob=\"SIG\"/>");
		assertFalse(callNames().contains("modifyWorkOrder"));
	}
}
