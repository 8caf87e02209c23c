/*
 * Checks HDDeliveryWorkOrderPublishWorkList, which turns a WorkOrder alert request into an
 * HDCreateException call. createWorkList raises the alert on the given work order.
 * createWorkListForCustWO first finds the related work order named by the RelatedWONo transaction
 * object and raises the alert there. The order key comes from a service line, the Order element or
 * the OrderHeaderKey transaction object.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDDeliveryWorkOrderPublishWorkListTest extends HostTestSupport {

	@Test
	public void raisesAConsolidatedDeliveryAlertForTheWorkOrder() throws Exception {
		respond("getCommonCodeList.1", "<CommonCodeList/>");
		// The second common code lookup gives 7 expiry days. With CustomWorkOrder Y the alert is
		// consolidated, type C, and keeps H1 as ExtnCustomWORef.
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue='7'/></CommonCodeList>");
		run(new HDDeliveryWorkOrderPublishWorkList(), "createWorkList", "<WorkOrder ExceptionType='NO_DELIVERY_DATE' QueueId='Q1'"
				+ " WorkOrderKey='WOK1' WorkOrderNo='WO1' CustomWorkOrder='Y' HostOrderReference='H1'><WorkOrderServiceLines>"
				+ "<WorkOrderServiceLine OrderHeaderKey='OHK9'/></WorkOrderServiceLines></WorkOrder>");
		assertEquals(Arrays.asList("getCommonCodeList", "getCommonCodeList", "HDCreateException"), callNames());
		assertContains(callInput("HDCreateException", 1), "Consolidate=\"Y\"", "ExceptionType=\"NO_DELIVERY_DATE\"",
				"ExpirationDays=\"7\"", "OrderHeaderKey=\"OHK9\"", "WorkOrderKey=\"WOK1\"", "WorkOrderNo=\"WO1\"",
				"ExtnCustomWORef=\"H1\" ExtnWorkOrderType=\"C\"", "Name=\"AlertType\" ReferenceType=\"Text\" Value=\"NO_DELIVERY_DATE\"");
	}

	@Test
	public void theOrderElementGivesTheOrderOfAnOrdinaryWorkOrder() throws Exception {
		// The Order element takes priority over the transaction's OrderHeaderKey. OHK2 is used
		// only when the Order element is absent.
		env.setTxnObject("OrderHeaderKey", "OHK2");
		run(new HDDeliveryWorkOrderPublishWorkList(), "createWorkList", "<WorkOrder ExceptionType='X' WorkOrderNo='WO1'><Order OrderHeaderKey='OHK3'/></WorkOrder>");
		assertContains(callInput("HDCreateException", 1), "OrderHeaderKey=\"OHK3\"", "ExtnWorkOrderType=\"O\"", "Value=\"N\"");
		run(new HDDeliveryWorkOrderPublishWorkList(), "createWorkList", "<WorkOrder ExceptionType='X' WorkOrderNo='WO1'/>");
		assertContains(callInput("HDCreateException", 2), "OrderHeaderKey=\"OHK2\"");
	}

	@Test
	public void raisesTheAlertOnTheOpenCustomWorkOrderOfTheParent() throws Exception {
		// The lookup asks for C5 under parent WO1 at status 1100. The alert is raised on RK5 with
		// the order key taken from the input.
		env.setTxnObject("RelatedWONo", "C5");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderKey='RK5' RelatedWorkOrderNo='C5'"
				+ " HostOrderReference='H5'/></HDRelatedWorkOrderList>");
		run(new HDDeliveryWorkOrderPublishWorkList(), "createWorkListForCustWO", "<WorkOrder ExceptionType='NO_DELIVERY_DATE'"
				+ " QueueId='Q1' WorkOrderNo='WO1'><Order OrderHeaderKey='OHK1'/></WorkOrder>");
		assertEquals(Arrays.asList("HDGetCustomWOList", "getCommonCodeList", "HDCreateException"), callNames());
		assertContains(callInput("HDGetCustomWOList", 1), "ParentWorkOrderNo=\"WO1\"", "RelatedWorkOrderNo=\"C5\"", "Status=\"1100\"");
		assertContains(callInput("HDCreateException", 1), "OrderHeaderKey=\"OHK1\"", "WorkOrderKey=\"RK5\"", "WorkOrderNo=\"C5\"",
				"ExtnCustomWORef=\"H5\" ExtnWorkOrderType=\"C\"");
	}
}
