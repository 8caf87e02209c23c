/*
 * Tests HDUpdatePSWorkOrderStatus, which reads the sales order for a vendor update and finds the
 * work order serving the acknowledged measure line. It moves that work order to 1100.225 and sets
 * the flag that HDSendOrderNotification checks. It returns the input with a status history entry
 * added to each line whose SVS status changed.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUpdatePSWorkOrderStatusTest extends HostTestSupport {

	@Test
	public void aVendorAcknowledgementMovesTheWorkOrderAndRecordsTheLineStatuses() throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1'><OrderLines><OrderLine OrderLineKey='OL1'><Extn"
				+ " ExtnHostOrderLineReference='L1' ExtnSVSLineStatus='400'/></OrderLine><OrderLine OrderLineKey='OL2'><Extn"
				+ " ExtnHostOrderLineReference='L2' ExtnSVSLineStatus='300'/></OrderLine><OrderLine OrderLineKey='OL3'><Extn"
				+ " ExtnHostOrderLineReference='L3' ExtnSVSLineStatus='300'/></OrderLine></OrderLines></Order></OrderList>");
		// WOK0 serves OL0, which is not on this order, so only WOK1, which serves OL1, is changed.
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderKey='WOK0' Status='1100.250'><WorkOrderServiceLines>"
				+ "<WorkOrderServiceLine><OrderLine OrderLineKey='OL0'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder>"
				+ "<WorkOrder WorkOrderKey='WOK1' Status='1100.100'><WorkOrderServiceLines><WorkOrderServiceLine><OrderLine"
				+ " OrderLineKey='OL1'/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder></WorkOrders>");
		Object out = run(new HDUpdatePSWorkOrderStatus(), null, "<Orders><Order SellerOrganizationCode='S1'><Extn ExtnHostOrderReference='H1'/>"
				+ "<OrderLines><OrderLine LineType='ME'><Extn ExtnHostOrderLineReference='L1' ExtnSVSLineStatus='500'/></OrderLine>"
				+ "<OrderLine LineType='IN'><Extn ExtnHostOrderLineReference='L2' ExtnSVSLineStatus='352'/></OrderLine><OrderLine"
				+ " LineType='IN'><Extn ExtnHostOrderLineReference='L3' ExtnSVSLineStatus='300'/></OrderLine></OrderLines></Order></Orders>");
		assertEquals(Arrays.asList("getOrderList", "getWorkOrderList", "changeWorkOrderStatus"), callNames());
		assertEquals("<WorkOrder BaseDropStatus=\"1100.225\" TransactionId=\"VENDOR_ACK.7001.ex\" WorkOrderKey=\"WOK1\"/>",
				callInput("changeWorkOrderStatus", 1));
		assertEquals("Y", env.getTxnObject("PS_WORK_ORDER_STATUS_UPDATE_VENDOR_ACK"));
		// Timestamps differ on each run, so everything up to the last colon inside the value is
		// masked as T; the assertion then expects the remainder to equal the status code.
		String result = xml(out).replaceAll("StatusEffectiveTs=\"[^\"]*:", "StatusEffectiveTs=\"T:");
		// L1 (400 to 500) and L2 (300 to 352) each gain a history entry; L3 stays at 300 and gets
		// none.
		assertContains(result, "ExtnSVSLineStatus=\"500\"><HDLineStatusList><HDLineStatus StatusCode=\"500\" StatusEffectiveTs=\"T:500\"/>",
				"ExtnSVSLineStatus=\"352\"><HDLineStatusList><HDLineStatus StatusCode=\"352\" StatusEffectiveTs=\"T:352\"/>",
				"ExtnSVSLineStatus=\"300\"/>");
	}
}
