/*
 * Covers HDResolveWorkOrderAssignmentException, which, for each work order in the input, resolves
 * its WORK_ORDER_ASSIGNMENT_EXCEPTION inbox entry and releases its ADD_MOD_EXP_HOLD. A work order
 * found in the custom related list is handled differently: it is removed from the comma-separated
 * ExtnCustomWoNos of its linked work order's hold. resolveHold releases that hold once the list
 * becomes empty.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveWorkOrderAssignmentExceptionTest extends HostTestSupport {

	@Test
	public void resolvesTheExceptionAndHoldOfEachListedWorkOrder() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/></InboxList>");
		respond("HDRecallWorkOrder", "<WorkOrder EnterpriseCode='HDUS'><WorkOrderHoldTypes>"
				+ "<WorkOrderHoldType HoldType='ADD_MOD_EXP_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder>");
		run(new HDResolveWorkOrderAssignmentException(), "resolve",
				"<WorkOrders><WorkOrder WorkOrderNo='WO1' NodeKey='5001'/><WorkOrder WorkOrderNo='WO2' NodeKey='5002'/></WorkOrders>");
		// Two listed work orders, each with one inbox entry and one open hold, give two
		// resolutions and two hold releases.
		assertEquals(2, count("resolveException"));
		assertEquals(2, count("modifyWorkOrder"));
		assertContains(callInput("getExceptionListForOrder", 2), "ExceptionType=\"WORK_ORDER_ASSIGNMENT_EXCEPTION\"",
				"WorkOrderNo=\"WO2\"");
		// The enterprise code comes from the recalled work order, while the node key and number
		// come from the second input element.
		assertContains(callInput("modifyWorkOrder", 2), "EnterpriseCode=\"HDUS\"", "NodeKey=\"5002\"", "WorkOrderNo=\"WO2\"",
				"HoldType=\"ADD_MOD_EXP_HOLD\" Status=\"1300\"");
	}

	@Test
	public void aCustomWorkOrderIsTakenOffTheHoldOfItsSterlingWorkOrder() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderKey='RK2'"
				+ " RelatedWorkOrderNo='C2' SterlingWOKey='SK1'/></HDRelatedWorkOrderList>");
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderKey='SK1'><WorkOrderHoldTypes><WorkOrderHoldType"
				+ " HoldType='ADD_MOD_EXP_HOLD'><Extn ExtnCustomWoNos='C1,C2,C3'/></WorkOrderHoldType></WorkOrderHoldTypes>"
				+ "</WorkOrder></WorkOrders>");
		run(new HDResolveWorkOrderAssignmentException(), "resolve",
				"<WorkOrders Action='Merge'><WorkOrder Action='CANCEL' WorkOrderNo='C9'/><WorkOrder Action='MODIFY' WorkOrderNo='C2'/></WorkOrders>");
		// Only the MODIFY line C2 appears in the calls. Its exception is looked up by the related
		// key RK2, and the hold is then read from its linked work order SK1.
		assertEquals(Arrays.asList("HDGetCustomWOList", "getExceptionListForOrder", "HDGetCustomWOList", "getWorkOrderList",
				"modifyWorkOrder"), callNames());
		assertContains(callInput("HDGetCustomWOList", 1), "RelatedWorkOrderNo=\"C2\"");
		assertContains(callInput("getExceptionListForOrder", 1), "WorkOrderKey=\"RK2\"", "WorkOrderNo=\"C2\"");
		// C2 is removed from C1,C2,C3, leaving C1,C3 on the hold, which stays unreleased.
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"SK1\"", "ExtnCustomWoNos=\"C1,C3\"");
	}

	@Test
	public void removingTheLastCustomWorkOrderReleasesTheHold() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='C2'/></HDRelatedWorkOrderList>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder><WorkOrderHoldTypes><WorkOrderHoldType HoldType='H1'>"
				+ "<Extn ExtnCustomWoNos='C2'/></WorkOrderHoldType></WorkOrderHoldTypes></WorkOrder></WorkOrders>");
		new HDResolveWorkOrderAssignmentException().resolveHold(env, "RK2", "SK1", "H1", "Reason");
		// C2 is the only entry, so removing it empties the list and the hold also moves to 1300.
		assertContains(callInput("modifyWorkOrder", 1), "HoldType=\"H1\"", "Status=\"1300\"", "ExtnCustomWoNos=\"\"");
	}

	/**
	 * Counts how many times an API name appears among the recorded calls.
	 */
	private static int count(String name) {
		int n = 0;
		for (String c : callNames()) {
			n += c.equals(name) ? 1 : 0;
		}
		return n;
	}
}
