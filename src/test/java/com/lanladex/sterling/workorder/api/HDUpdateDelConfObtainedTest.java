/*
 * Tests the updateStatus operation of HDUpdateDelConfObtained, which confirms delivery of a work
 * order. The delivered quantity is scaled by the line's UOM conversion factor. One multiApi moves
 * the work order to 1100.675 and records the actual delivery date; a second multiApi moves the
 * sales order release lines. respondWorkOrder stubs the lookups this flow makes, with the work
 * order status as its only variable.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDUpdateDelConfObtainedTest extends HostTestSupport {

	private static final String INPUT = "<WorkOrders UserId='u1'><WorkOrder WorkOrderNo='WO1' EnterpriseCode='HD' NodeKey='N1'>"
			+ "<Extn ExtnModifySrcProcess='TRUCK' ExtnActualDeliveryDate='2026-12-16'/><WorkOrderProdDeliveries>"
			+ "<WorkOrderProdDelivery LineNo='1' QuantityDelivered='4'/></WorkOrderProdDeliveries></WorkOrder></WorkOrders>";

	private void respondWorkOrder(String status) throws Exception {
		respond("HDRecallWorkOrder", "<WorkOrder><WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1'><OrderLine>"
				+ "<Extn ExtnUOMConvQty='0.5'/></OrderLine></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1' Status='" + status + "'>"
				+ "<Extn/><Order OrderHeaderKey='OH1'/><WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1' QuantityRequired='2'>"
				+ "<OrderLine OrderLineKey='OL1' OrderedQty='2'><Order OrderHeaderKey='OH1'/><OrderStatuses><OrderStatus"
				+ " OrderReleaseKey='R1' Status='3350.800' StatusQty='2'/></OrderStatuses><Extn ExtnHostOrderLineReference='1'"
				+ " ExtnUOMConvQty='0.5'/></OrderLine><Extn ExtnHostOrderLineReference='1'/></WorkOrderProdDelivery>"
				+ "</WorkOrderProdDeliveries></WorkOrder></WorkOrders>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		respond("getShipmentList", "<Shipments/>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='30'/></CommonCodeList>");
		respond("multiApi", "<MultiApi><API><Output><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1'><Extn/></WorkOrder></Output></API></MultiApi>");
	}

	@Test
	public void fullDeliveryConfirmsWorkOrderAndSalesLines() throws Exception {
		respondWorkOrder("1100.600");
		String out = xml(run(new HDUpdateDelConfObtained(), "updateStatus", INPUT));
		assertContains(out, "<WorkOrders><WorkOrder", "WorkOrderKey=\"WK1\"");
		// 4 delivered in a UOM of 0.5 is 2.0, all of the ordered 2.
		String status = callInput("multiApi", 1);
		assertContains(status, "<API Name=\"changeWorkOrderStatus\">", "BaseDropStatus=\"1100.675\"",
				"TransactionId=\"DLVRY_CNFRMATION_OBTND.7001.ex\"", "AllProductsDelivered=\"Y\"", "QuantityDelivered=\"2.0\"",
				"<API Name=\"modifyWorkOrder\"><Input><WorkOrder WorkOrderKey=\"WK1\"><Extn ExtnActualDeliveryDate=\"2026-12-16\"/>");
		// The second multiApi moves release R1 of sales line OL1 to 3350.900 for the full
		// converted quantity of 2.0.
		assertContains(callInput("multiApi", 2), "TransactionId=\"SHIPMNT_CONFRMN_OBTAINED.0001.ex\"", "OrderHeaderKey=\"OH1\"",
				"BaseDropStatus=\"3350.900\" OrderLineKey=\"OL1\" OrderReleaseKey=\"R1\" Quantity=\"2.0\"");
		// After the status changes, a second modifyWorkOrder stamps the alert timestamp, and the
		// pending-delivery-confirmation alert is closed for WK1.
		assertContains(callInput("modifyWorkOrder", 2), "ExtnWOAlertTS=");
		assertContains(callInput("HDCloseAlertWO_PendingDeliveryConfirmation", 2), "WorkOrderKey=\"WK1\"");
		// No work-order update message is posted in this path.
		assertFalse(callNames().contains("HDPostWorkOrderUpdateMsg"));
	}

	@Test
	public void aDeliveredCustomWorkOrderIsChangedOnce() throws Exception {
		respondWorkOrder("1100.600");
		// The custom related list now holds WO1 itself, linked to the same Sterling key WK1 with
		// its full required quantity of 2 loaded.
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='WO1' RelatedWorkOrderKey='RK1'"
				+ " SterlingWOKey='WK1' Status='1100.600'><HDRelatedWoProdDelList><HDRelatedWoProdDel LineNo='1' QuantityRequired='2'"
				+ " LoadedQty='2' OrderLineKey='OL1' OrderHeaderKey='OH1'/></HDRelatedWoProdDelList></HDRelatedWorkOrder></HDRelatedWorkOrderList>");
		respond("HDConvertWORecall", "<WorkOrder WorkOrderNo='WO1'><Extn/><Order OrderHeaderKey='OH1'/></WorkOrder>");
		run(new HDUpdateDelConfObtained(), "updateStatus", INPUT);
		int sent = 0;
		for (int n = 1; n <= Collections.frequency(callNames(), "multiApi"); n++) {
			sent += callInput("multiApi", n).contains("Status=\"1100.675\"") ? 1 : 0;
		}
		// Exactly one multiApi carries status 1100.675, so the work order is moved once even
		// though it is reached both as a Sterling work order and as a custom one.
		assertEquals(1, sent);
	}

	@Test
	public void alreadyConfirmedWorkOrderIsRefused() throws Exception {
		respondWorkOrder("1100.675");
		try {
			run(new HDUpdateDelConfObtained(), "updateStatus", INPUT);
			fail();
		} catch (YFSException e) {
			// A work order already at 1100.675 is refused with EXTN_20069 before any multiApi call
			// is made.
			assertEquals("EXTN_20069", e.getErrorCode());
		}
		assertFalse(callNames().contains("multiApi"));
	}
}
