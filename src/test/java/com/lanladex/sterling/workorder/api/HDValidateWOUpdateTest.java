/*
 * Tests for HDValidateWOUpdate, which checks an updated work order against a new schedule and
 * holds it when the schedule has unavailable lines. The input is a Promise naming the work order
 * and its validation type, and the schedule reply decides what follows. An unavailable line leads
 * to a hold and an assignment exception, placed on the work order itself or, for a custom work
 * order, on its Sterling work order. A schedulable reply stops after the schedule call.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDValidateWOUpdateTest extends HostTestSupport {

	/**
	 * A schedule reply with an unavailable line, which makes the update fail validation.
	 */
	private static final String UNAVAILABLE = "<Promise><SuggestedOption><UnavailableLines><UnavailableLine/></UnavailableLines>"
			+ "</SuggestedOption></Promise>";

	/**
	 * Builds the input Promise for work order WO1 with the given validation type.
	 */
	private static String promise(String type) {
		return "<Promise><Extn ExtnWorkOrderNo='WO1' ExtnValidationType='" + type + "'/></Promise>";
	}

	@Test
	public void holdsAWorkOrderThatCanNoLongerBeScheduledAndRaisesItsException() throws Exception {
		respond("HDGetPossibleScheduleWrapper", UNAVAILABLE);
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WOK1'><Order OrderHeaderKey='OHK1'/><Extn/>"
				+ "</WorkOrder></WorkOrders>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		respond("getExceptionListForOrder", "<InboxList/>");
		run(new HDValidateWOUpdate(), null, promise("ADDRESS_UPDATE"));
		assertContains(callInput("HDGetPossibleScheduleWrapper", 1), "ExtnWorkOrderNo=\"WO1\"");
		// The hold reason follows the validation type: ADDRESS_UPDATE gives the attribute update
		// text here, and AddLine in the next test gives the add line text.
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WOK1\"", "HoldType=\"ADD_MOD_EXP_HOLD\"",
				"ReasonText=\"Attribute Update not in line with current assignment\"");
		assertContains(callInput("getExceptionListForOrder", 1), "ExceptionType=\"WORK_ORDER_ASSIGNMENT_EXCEPTION\"", "WorkOrderKey=\"WOK1\"");
		// No open exception was listed, so the alert is raised with CustomWorkOrder N and the
		// order header key taken from the work order.
		assertEquals("<WorkOrder CustomWorkOrder=\"N\" OrderHeaderKey=\"OHK1\" WorkOrderKey=\"WOK1\" WorkOrderNo=\"WO1\"/>",
				callInput("RaiseAlert_WorkOrderAssignmentException", 1));
	}

	@Test
	public void aCustomWorkOrderIsAddedToTheHoldOfItsSterlingWorkOrder() throws Exception {
		respond("HDGetPossibleScheduleWrapper", UNAVAILABLE);
		// Custom work order C1 points to Sterling work order key SK1, and its product delivery
		// gives the order header key.
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderKey='RK1' RelatedWorkOrderNo='C1'"
				+ " SterlingWOKey='SK1'><HDRelatedWoProdDelList><HDRelatedWoProdDel OrderHeaderKey='OHK1'/></HDRelatedWoProdDelList>"
				+ "</HDRelatedWorkOrder></HDRelatedWorkOrderList>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder><WorkOrderHoldTypes><WorkOrderHoldType HoldType='ADD_MOD_EXP_HOLD'>"
				+ "<Extn ExtnCustomWoNos='C0'/></WorkOrderHoldType></WorkOrderHoldTypes></WorkOrder></WorkOrders>");
		respond("getExceptionListForOrder", "<InboxList><Inbox/></InboxList>");
		run(new HDValidateWOUpdate(), null, promise("AddLine"));
		// The exact call list shows that once an open Inbox is found for the exception, no alert
		// is raised.
		assertEquals(Arrays.asList("createEnvironment", "HDGetPossibleScheduleWrapper", "HDGetCustomWOList", "getWorkOrderList",
				"modifyWorkOrder", "getExceptionListForOrder"), callNames());
		// C1 is added to the custom numbers C0 already on the existing hold, giving C0,C1.
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"SK1\"", "ReasonText=\"Add Line with Exception\"",
				"ExtnCustomWoNos=\"C0,C1\"");
		assertContains(callInput("getExceptionListForOrder", 1), "WorkOrderKey=\"RK1\"", "WorkOrderNo=\"C1\"");
	}

	@Test
	public void aSchedulableUpdateChangesNothing() throws Exception {
		respond("HDGetPossibleScheduleWrapper", "<Promise><SuggestedOption><Option><PromiseLines/></Option></SuggestedOption></Promise>");
		run(new HDValidateWOUpdate(), null, promise("AddLine"));
		// When the reply has an option and no unavailable lines, only the environment and schedule
		// calls are made.
		assertEquals(Arrays.asList("createEnvironment", "HDGetPossibleScheduleWrapper"), callNames());
	}
}
