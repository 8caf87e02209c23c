/*
 * Tests the two work-list entry points. createWorkList raises an alert through the
 * HDCreateException service. closeWorkList looks up the alerts of the related work order and
 * resolves one of them.
 */
package com.lanladex.sterling.returnworkorder.agent;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDAgentWorkListTest extends HostTestSupport {

	@Test
	public void createWorkListRaisesAlertMarkedCustomForACustomWorkOrder() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='C1'/></HDRelatedWorkOrderList>");
		// The common code value 7 becomes the alert's ExpirationDays.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='7'/></CommonCodeList>");
		// the agents give Custom="CUSTOM" for a related work order
		run(new HDAgentWorkList(), "createWorkList", "<WorkOrder ExceptionType='PENDING_APPROVAL' QueueId='HD_DELIVERY_WL' WorkOrderKey='CK1' WorkOrderNo='C1'"
				+ " Custom='CUSTOM'><WorkOrderServiceLines><WorkOrderServiceLine OrderHeaderKey='SO1'/></WorkOrderServiceLines></WorkOrder>");
		// A Custom work order is marked as type C and carries a CustomWorkOrder reference Y beside
		// its work order key, and the alert is consolidated for order SO1.
		assertContains(callInput("HDCreateException", 1), "Consolidate=\"Y\" ExceptionType=\"PENDING_APPROVAL\" ExpirationDays=\"7\"", "OrderHeaderKey=\"SO1\"",
				"ExtnAlertTransLevelType=\"DELIVERY\" ExtnWorkOrderType=\"C\"", "Name=\"CustomWorkOrder\" ReferenceType=\"Text\" Value=\"Y\"",
				"Name=\"WorkOrderKey\" ReferenceType=\"Text\" Value=\"CK1\"");
	}

	@Test
	public void closeWorkListResolvesTheFirstAlertOfTheRelatedWorkOrder() throws Exception {
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'/><Inbox InboxKey='IB2'/></InboxList>");
		run(new HDAgentWorkList(), "closeWorkList", "<WorkOrder ExceptionType='PENDING_APPROVAL' QueueId='HD_DELIVERY_WL' WorkOrderKey='WK1' WorkOrderNo='W1'"
				+ " RelatedWorkOrderKey='CK1'/>");
		// The lookup pairs the related key CK1 with the closing work order's own number W1.
		assertContains(callInput("getExceptionListForOrder", 1), "WorkOrderKey=\"CK1\" WorkOrderNo=\"W1\"");
		assertEquals("[getExceptionListForOrder, resolveException]", callNames().toString());
		// Two alerts are found, but only the first, IB1, is resolved.
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB1\"");
	}
}
