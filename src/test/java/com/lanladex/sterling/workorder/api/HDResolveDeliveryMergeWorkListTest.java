/*
 * Checks HDResolveDeliveryMergeWorkList. For each work order it looks up the related custom work
 * order and passes any found to HDResolveCustomWorkList_WOAssignExc. In a Merge, only the work
 * order with Action MODIFY is looked up, and the cancelled source is skipped.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveDeliveryMergeWorkListTest extends HostTestSupport {

	@Test
	public void resolvesTheWorkListOfTheCustomWorkOrderOfEachWorkOrder() throws Exception {
		respond("HDGetCustomWOList.1", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='WO1' RelatedWorkOrderKey='RK1'/>"
				+ "</HDRelatedWorkOrderList>");
		respond("HDGetCustomWOList.2", "<HDRelatedWorkOrderList/>");
		run(new HDResolveDeliveryMergeWorkList(), null, "<WorkOrders><WorkOrder WorkOrderNo='WO1'/><WorkOrder WorkOrderNo='WO2'/></WorkOrders>");
		// WO1 finds RK1 and is resolved before WO2 is looked up; WO2's empty list ends there.
		assertEquals(Arrays.asList("HDGetCustomWOList", "HDResolveCustomWorkList_WOAssignExc", "HDGetCustomWOList"), callNames());
		assertContains(callInput("HDResolveCustomWorkList_WOAssignExc", 1), "<HDRelatedWorkOrder RelatedWorkOrderKey=\"RK1\"");
		assertContains(callInput("HDGetCustomWOList", 2), "RelatedWorkOrderNo=\"WO2\"");
	}

	@Test
	public void aMergeClosesOnlyTheWorkListOfTheModifiedWorkOrder() throws Exception {
		// One unkeyed response answers every lookup, so looking up S1 would also have led to a
		// resolve. The two-call list therefore shows that S1 was skipped.
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='T1'/></HDRelatedWorkOrderList>");
		run(new HDResolveDeliveryMergeWorkList(), null,
				"<WorkOrders Action='Merge'><WorkOrder Action='CANCEL' WorkOrderNo='S1'/><WorkOrder Action='MODIFY' WorkOrderNo='T1'/></WorkOrders>");
		assertEquals(Arrays.asList("HDGetCustomWOList", "HDResolveCustomWorkList_WOAssignExc"), callNames());
		assertContains(callInput("HDGetCustomWOList", 1), "RelatedWorkOrderNo=\"T1\"");
	}
}
