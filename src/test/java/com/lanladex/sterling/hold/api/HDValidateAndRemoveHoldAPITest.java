/*
 * Checks HDValidateAndRemoveHoldAPI.removeHold on an order, with or without a Receipt wrapper. It
 * looks up the seller organization's node and sends one changeOrder for the order's lines. It then
 * resolves, through multiApi, the work order holds found on the IN lines of the changeOrder reply.
 * For a VirtualStore node only fully tendered lines are released, and a line whose appointment has
 * passed gets a delivery date hold. For a Store node every line is released.
 */
package com.lanladex.sterling.hold.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDValidateAndRemoveHoldAPITest extends HostTestSupport {

	/**
	 * OL1 has all of its ordered quantity of 2 tendered and a past appointment. OL2 has 1 of 3
	 * tendered and a far-future appointment.
	 */
	private static final String ORDER = "<Order SellerOrganizationCode='121'><OrderLines>"
			+ "<OrderLine OrderHeaderKey='OH1' OrderLineKey='OL1' OrderedQty='2' PromisedApptStartDate='2000-01-01T10:00:00'><Extn ExtnTenderQuantity='2'/></OrderLine>"
			+ "<OrderLine OrderHeaderKey='OH1' OrderLineKey='OL2' OrderedQty='3' PromisedApptStartDate='2999-01-01T10:00:00'><Extn ExtnTenderQuantity='1'/></OrderLine>"
			+ "</OrderLines></Order>";

	@Test
	public void bossLinesAreReleasedOnlyWhenTenderedAndPastAppointmentsAreHeld() throws Exception {
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType='VirtualStore'/></Organization></OrganizationList>");
		// The reply's IN line names OL2 as its SO parent and carries a WORKLIST_HOLD at 1100 on
		// work order W1.
		respond("changeOrder", "<Order><OrderLines><OrderLine LineType='IN'><ParentOrderLineRelationships><OrderLineRelationship>"
				+ "<ParentLine LineType='SO' OrderLineKey='OL2'/></OrderLineRelationship></ParentOrderLineRelationships>"
				+ "<Extn ExtnMVendorNo='V1' ExtnPONumber='P1'/><WorkOrders><WorkOrder WorkOrderKey='W1'><WorkOrderHoldTypes>"
				+ "<WorkOrderHoldType HoldType='WORKLIST_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder></WorkOrders></OrderLine></OrderLines></Order>");
		run(new HDValidateAndRemoveHoldAPI(), "removeHold", "<Receipt>" + ORDER + "</Receipt>");
		// The calls run in this order: node lookup, one changeOrder, then multiApi for the work
		// orders.
		assertEquals(Arrays.asList("getOrganizationList", "changeOrder", "multiApi"), callNames());
		// OL1, tendered 2 of 2, is released to 1300 with a reason text, and it also gets
		// DELIVERY_DATE_HOLD at 1100 for its passed appointment. OL2, tendered 1 of 3, is left
		// out.
		assertEquals("<Order Action=\"MODIFY\" OrderHeaderKey=\"OH1\" Override=\"Y\" SelectMethod=\"WAIT\"><OrderLines>"
				+ "<OrderLine OrderLineKey=\"OL1\"><OrderHoldTypes><OrderHoldType HoldType=\"DELIVERY_DATE_HOLD\" Status=\"1100\"/></OrderHoldTypes></OrderLine>"
				+ "<OrderLine Action=\"MODIFY\" OrderLineKey=\"OL1\"><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" ReasonText=\"Complete PO Received\" "
				+ "Status=\"1300\"/></OrderHoldTypes></OrderLine></OrderLines></Order>", callInput("changeOrder", 1));
		// The work order hold is moved from 1100 to 1300 even though its parent OL2 was not
		// released.
		assertContains(callInput("multiApi", 1), "<WorkOrder WorkOrderKey=\"W1\"><WorkOrderHoldTypes><WorkOrderHoldType HoldType=\"WORKLIST_HOLD\" Status=\"1300\"/>");
	}

	@Test
	public void otherStoresReleaseEveryLine() throws Exception {
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType='Store'/></Organization></OrganizationList>");
		respond("changeOrder", "<Order/>");
		// The order is passed without the Receipt wrapper here and is still processed.
		run(new HDValidateAndRemoveHoldAPI(), "removeHold", ORDER);
		// With node type Store, OL2 is released even though only 1 of its 3 units is tendered.
		assertContains(callInput("changeOrder", 1), "<OrderLine Action=\"MODIFY\" OrderLineKey=\"OL2\"><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\"");
	}

	@Test
	public void theWorkOrderHoldOfEveryLineIsResolved() throws Exception {
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType='Store'/></Organization></OrganizationList>");
		respond("changeOrder", "<Order><OrderLines><OrderLine LineType='IN'><ParentOrderLineRelationships><OrderLineRelationship>"
				+ "<ParentLine LineType='SO' OrderLineKey='OL1'/></OrderLineRelationship></ParentOrderLineRelationships>"
				+ "<Extn ExtnMVendorNo='V1' ExtnPONumber='P1'/><WorkOrders><WorkOrder WorkOrderKey='W1'><WorkOrderHoldTypes>"
				+ "<WorkOrderHoldType HoldType='WORKLIST_HOLD' Status='1100'/></WorkOrderHoldTypes></WorkOrder></WorkOrders></OrderLine></OrderLines></Order>");
		run(new HDValidateAndRemoveHoldAPI(), "removeHold", ORDER);
		// Here the IN line's parent is OL1 and the node is Store, and W1 still reaches multiApi.
		assertContains(callInput("multiApi", 1), "<WorkOrder WorkOrderKey=\"W1\">");
	}
}
