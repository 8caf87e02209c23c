/*
 * Tests for HDUpdateWOForSOUpdates.updateWorkOrder, which carries sales order line changes onto
 * their work orders. Each test sets the replies of the services it touches, runs the method and
 * then checks the inputs recorded for the calls it expects, by name and call number. The first
 * test stores a service line in the transaction objects and passes PostToValidateQueue=Y. The
 * second gives an order with no lines and a DMS-owned work order, with the DMS URL set as a system
 * property for that test only.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUpdateWOForSOUpdatesTest extends HostTestSupport {

	@Test
	public void levelOfServiceChangeIsPutOnTheWorkOrderAndPostedForValidation() throws Exception {
		// The stored service line has host line reference 3, which matches both the input line and
		// the getOrderList line OL3, whose work order is WK1.
		env.setTxnObject("TRN_OBJ_SERVICE_LINE_LIST", doc("<OrderLines><OrderLine ShipNode='N1' LevelOfService='WHITE_GLOVE'>"
				+ "<Extn ExtnHostOrderLineReference='3' ExtnVehicleTypeCode='V2'/></OrderLine></OrderLines>").getDocumentElement());
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1'><OrderLines><OrderLine OrderLineKey='OL3' ItemGroupCode='DS'>"
				+ "<Extn ExtnHostOrderLineReference='3'/><WorkOrders><WorkOrder WorkOrderKey='WK1' WorkOrderNo='WO1'/></WorkOrders>"
				+ "</OrderLine></OrderLines></Order></OrderList>");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1'/></WorkOrders>");
		String input = "<Order><Extn ExtnHostOrderReference='H1'/><OrderLines><OrderLine ItemGroupCode='DS'>"
				+ "<Extn ExtnHostOrderLineReference='3'/></OrderLine></OrderLines></Order>";
		// PostToValidateQueue=Y is passed as an extra argument, and the HDPostToValidateQ call
		// checked below is expected under it.
		run(new HDUpdateWOForSOUpdates(), "updateWorkOrder", input, "PostToValidateQueue=Y");
		// The stored service line gives the level of service and vehicle type of the update.
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WK1\"", "ExtnLevelOfService=\"WHITE_GLOVE\"",
				"ExtnVehicleTypeCode=\"V2\"");
		// The posted validation is of type AttributeUpdate and names the work order number WO1
		// from the order list reply.
		assertContains(callInput("HDPostToValidateQ", 1), "ExtnValidationType=\"AttributeUpdate\"", "ExtnWorkOrderNo=\"WO1\"");
		assertEquals("Y", env.getTxnObject("DSLineImported"));
	}

	@Test
	public void dmsWorkOrderOfTheOrderIsSentToDmsWhenNothingIsValidated() throws Exception {
		System.setProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL", "http://localhost:1/dms");
		try {
			respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1'><Extn ExtnDispatchSystemOwnerInd='DMS'/></WorkOrder></WorkOrders>");
			respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
			respond("HDRecallWorkOrder", "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1'><Extn ExtnDispatchSystemOwnerInd='DMS'/>"
					+ "<Status Status='1100.400'/><WorkOrderAppointments><WorkOrderAppointment PromisedApptStartDate='2026-12-20T13:00:00'/>"
					+ "</WorkOrderAppointments><WorkOrderProdDeliveries><WorkOrderProdDelivery/></WorkOrderProdDeliveries></WorkOrder>");
			// A FAILED reservation status from the REST call is expected to become a dispatch
			// rejection and a FAIL route planner response.
			respond("HDInvokeRestWebservice", "<WorkOrders ReservationStatus='FAILED'/>");
			run(new HDUpdateWOForSOUpdates(), "updateWorkOrder", "<Order><Extn ExtnHostOrderReference='H1'/></Order>");
			assertContains(callInput("getWorkOrderList", 1), "ExtnHostOrderReference=\"H1\"");
			assertContains(callInput("HDInvokeRestWebservice", 1), "Action=\"UPDATE\"", "WorkOrderNo=\"WO1\"");
			// The rejection moves the work order, recalled at status 1100.400, to base drop status
			// 1100.450.
			assertContains(callInput("changeWorkOrderStatus", 1), "TransactionId=\"DISPATCH_REJECTED.7001.ex\"", "BaseDropStatus=\"1100.450\"");
			assertEquals("FAIL", env.getTxnObject("ROUTE_PLANNER_RESPONSE"));
		} finally {
			// The property is cleared in finally so that the URL set here cannot reach later tests
			// that read the same property.
			System.clearProperty("HD.STERLING.DMS_GET_CAPACITY_UPDATES.WEBSERVICE.URL");
		}
	}
}
