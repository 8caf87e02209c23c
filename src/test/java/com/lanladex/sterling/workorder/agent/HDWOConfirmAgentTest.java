/*
 * Runs HDWOConfirmAgent, which confirms due work orders and their shipments. It selects work
 * orders at 1100.675 whose alert time has passed, recalls each work order, and finds its
 * shipments. It splits off shipment quantity beyond what the work order requires, confirms the
 * shipment, confirms the work order and posts a release for inventory update. setUp varies only
 * the status in the getWorkOrderList reply, so both tests share the same database rows. The
 * recalled status decides whether any of this happens.
 */
package com.lanladex.sterling.workorder.agent;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWOConfirmAgentTest extends HostTestSupport {

	/**
	 * The status placeholder is filled by setUp. OL1 requires 6 with a UOM conversion of 3 and OL2
	 * requires 2 with a conversion of 1; service line OL9 is not a product delivery.
	 */
	private static final String WORK_ORDER = "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1' Status='%s'>"
			+ "<Extn ExtnHostOrderReference='H1'/><Order OrderHeaderKey='OH1'/>"
			+ "<WorkOrderServiceLines><WorkOrderServiceLine QuantityRequired='1'><OrderLine OrderLineKey='OL9'/></WorkOrderServiceLine></WorkOrderServiceLines>"
			+ "<WorkOrderProdDeliveries>"
			+ "<WorkOrderProdDelivery QuantityRequired='6'><OrderLine OrderLineKey='OL1'><Extn ExtnHostOrderLineReference='1' ExtnUOMConvQty='3'/></OrderLine><Extn/></WorkOrderProdDelivery>"
			+ "<WorkOrderProdDelivery QuantityRequired='2'><OrderLine OrderLineKey='OL2'><Extn ExtnHostOrderLineReference='2' ExtnUOMConvQty='1'/></OrderLine><Extn/></WorkOrderProdDelivery>"
			+ "</WorkOrderProdDeliveries></WorkOrder></WorkOrders>";

	private void setUp(String status) throws Exception {
		// Only WO1 is due: WO2's alert time is tomorrow, and WO3 is at 1100.600.
		db("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_NO, WORK_ORDER_KEY, STATUS, EXTN_HAS_RELATED_WO_FLAG, EXTN_WO_ALERT_TS) VALUES "
				+ "('WO1', 'WK1', '1100.675', 'N', SYSDATE - 1), ('WO2', 'WK2', '1100.675', 'N', SYSDATE + 1), ('WO3', 'WK3', '1100.600', 'N', SYSDATE - 1)");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", String.format(WORK_ORDER, status));
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		// The unnumbered reply serves any getShipmentList call that has no numbered reply; the
		// second call finds S1 and the third finds S2 after the split.
		respond("getShipmentList", "<Shipments/>");
		respond("getShipmentList.2", "<Shipments><Shipment ShipmentKey='S1' Status='1100.70' ShipNode='N1'><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL1' ShipmentLineNo='1' OrderLineKey='OL1' Quantity='6'/>"
				+ "<ShipmentLine ShipmentLineKey='SL2' ShipmentLineNo='2' OrderLineKey='OL2' Quantity='5'/></ShipmentLines></Shipment></Shipments>");
		respond("getShipmentList.3", "<Shipments><Shipment ShipmentKey='S2' Status='1400' ShipNode='N1'><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL3' OrderLineKey='OL2' Quantity='2'/></ShipmentLines></Shipment></Shipments>");
		// The split's target S2 holds SL3 with quantity 2, which is what gets confirmed
		// afterwards.
		respond("multiApi", "<MultiApi><API Name='splitShipment'><Output><SplitShipment><Source><Shipment ShipmentKey='S1'/></Source>"
				+ "<Target><Shipment ShipmentKey='S2'><ShipmentLines><ShipmentLine ShipmentLineKey='SL3' OrderLineKey='OL2' Quantity='2'/>"
				+ "</ShipmentLines></Shipment></Target></SplitShipment></Output></API></MultiApi>");
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1'><Extn><HDWillCallList/><HDSplOrdList/></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1' OrderedQty='6'><Extn/></OrderLine></OrderLines></Order></OrderList>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeShortDescription='N'/></CommonCodeList>");
	}

	@Test
	public void dueWorkOrderIsConfirmedWithItsShipments() throws Exception {
		setUp("1100.675");
		run(new HDWOConfirmAgent(), null, "<Agent FlowName='CONFRM_AGENT' NumRecordsToBuffer='5'/>");
		// 6 required in a UOM of 3 is recalled as 2 and converted back to 6: shipment line SL1 holds
		// it exactly; 2 of the 5 on SL2 are split off and confirmed on the split shipment.
		assertContains(callInput("multiApi", 1), "<API Name=\"splitShipment\">", "Quantity=\"2.0\" ShipmentLineKey=\"SL2\"");
		assertContains(callInput("multiApi", 2), "<API Name=\"confirmShipment\">", "ShipmentKey=\"S2\"",
				"OrderLineKey=\"OL1\" Quantity=\"6.0\" ShipmentLineKey=\"SL1\"", "OrderLineKey=\"OL2\" Quantity=\"2.0\" ShipmentLineKey=\"SL3\"");
		// Both product deliveries are covered, so the confirmation reports all products delivered.
		assertContains(callInput("confirmWorkOrder", 1), "WorkOrderKey=\"WK1\"", "AllProductsDelivered=\"Y\"");
		// The release is posted for the confirmed shipment S2 with reason DeliveryConfirmed.
		assertContains(callInput("HDPostInputToInvUpdQ", 1), "ShipmentKey=\"S2\"", "ExtnTransactionType=\"RELEASE\"",
				"ExtnReleaseReasonCode=\"DeliveryConfirmed\"");
		// The second shipment lookup filters by work order key and ship node.
		assertContains(callInput("getShipmentList", 2), "WorkOrderKey=\"WK1\"", "ShipNode=\"N1\"");
		// The getCommonCodeList reply N goes with no ECC trigger being processed.
		assertFalse(callNames().contains("HDProcessECCTrigger"));
	}

	@Test
	public void workOrderNoLongerAwaitingConfirmationIsPassedOver() throws Exception {
		// The database row still selects WO1, but the recalled status is 1100.600.
		setUp("1100.600");
		run(new HDWOConfirmAgent(), null, "<Agent FlowName='CONFRM_AGENT' NumRecordsToBuffer='5'/>");
		// A work order no longer at 1100.675 after recall gets neither a split nor any
		// confirmation.
		assertFalse(callNames().contains("confirmWorkOrder"));
		assertFalse(callNames().contains("multiApi"));
	}
}
