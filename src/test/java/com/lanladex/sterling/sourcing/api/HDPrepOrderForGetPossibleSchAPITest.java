/*
 * Checks how a work order's order is prepared for getPossibleSchedules. The recall lock hold is
 * resolved and the work order's shipments are cancelled. The service lines are zeroed, the lines
 * are unscheduled and the product lines are re-sourced, with the transaction marked rollback only.
 * unScheduleOrderLine unschedules only lines at the statuses the second test accepts.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPrepOrderForGetPossibleSchAPITest extends HostTestSupport {

	/**
	 * P1 is final and at status 1500, P2 is not final and is at 1100, and the hold is at 1100.
	 */
	private static final String ORDER_LIST = "<OrderList><Order OrderHeaderKey=\"OH1\"><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_RECALL_LOCK\" Status=\"1100\"/>"
			+ "</OrderHoldTypes><OrderLines><OrderLine OrderLineKey=\"P1\"><Extn ExtnFulfillmentAssignmentFinal=\"Y\"/><OrderStatuses><OrderStatus Status=\"1500\"/>"
			+ "</OrderStatuses></OrderLine><OrderLine OrderLineKey=\"P2\"><Extn/><OrderStatuses><OrderStatus Status=\"1100\"/></OrderStatuses></OrderLine></OrderLines>"
			+ "</Order></OrderList>";

	@Test
	public void unschedulesAndResourcesTheWorkOrderLines() throws Exception {
		respond("getOrderList", ORDER_LIST);
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getShipmentList", "<Shipments><Shipment ShipmentKey=\"S1\"/></Shipments>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"Y\"/></CommonCodeList>");
		respond("HDGetExclusionNodes", "<Promise><PromiseLine OrderLineKey=\"P2\"><ExcludedShipNodes><ExcludedShipNode Node=\"9001\"/></ExcludedShipNodes></PromiseLine></Promise>");
		run(new HDPrepOrderForGetPossibleSchAPI(), "prepareOrderForGetPossibleSchCall", "<WorkOrder WorkOrderNo=\"WO1\" WorkOrderKey=\"WK1\" "
				+ "EnterpriseCode=\"HDUS\"><Extn ExtnDispatchSystemOwnerInd=\"TRAC\" ExtnVehicleTypeCode=\"VAN\" ExtnLevelOfService=\"CURB\"/><Order OrderHeaderKey=\"OH1\">"
				+ "<Extn ExtnHostOrderReference=\"H1\"/></Order><WorkOrderServiceLines><WorkOrderServiceLine><OrderLine OrderLineKey=\"SL1\"/></WorkOrderServiceLine>"
				+ "</WorkOrderServiceLines><WorkOrderProdDeliveries><WorkOrderProdDelivery QuantityRequired=\"3\"><OrderLine OrderLineKey=\"P1\"><Extn ExtnUOMConvQty=\"2.5\"/>"
				+ "</OrderLine></WorkOrderProdDelivery><WorkOrderProdDelivery QuantityRequired=\"4\"><OrderLine OrderLineKey=\"P2\"><Extn/></OrderLine>"
				+ "</WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		assertEquals(true, env.isRollbackOnly());
		assertContains(callInput("multiApi", 1), "HoldType=\"ORDER_RECALL_LOCK\" Status=\"1300\"");
		assertContains(callInput("getShipmentList", 1), "WorkOrderKey=\"WK1\"");
		assertEquals("<Shipments><Shipment ShipmentKey=\"S1\"/></Shipments>", callInput("HDCancelShipments", 1));
		assertContains(callInput("changeOrder", 1), "<OrderLine OrderLineKey=\"SL1\" OrderedQty=\"0\"/>");
		// Only P1 is unscheduled; P2, at 1100, is left alone.
		assertEquals("<UnScheduleOrder OrderHeaderKey=\"OH1\" Override=\"Y\"><OrderLines><OrderLine OrderLineKey=\"P1\"/></OrderLines></UnScheduleOrder>",
				callInput("unScheduleOrder", 1));
		// P1's quantity is QuantityRequired times ExtnUOMConvQty, 3 × 2.5 = 7.5, and because it is
		// final it is firm at its node; P2 has no factor, so it keeps 4 and gets a NOINV control
		// for excluded node 9001.
		assertContains(callInput("changeOrder", 2), "SourcingClassification=\"VAN\"",
				"<OrderLine DeliveryMethod=\"SHP\" FulfillmentType=\"CURB\" IsFirmPredefinedNode=\"Y\" OrderLineKey=\"P1\" OrderedQty=\"7.5\"/>",
				"OrderLineKey=\"P2\" OrderedQty=\"4\"><OrderLineSourcingControls><OrderLineSourcingCntrl Action=\"Create\" InventoryCheckCode=\"NOINV\" Node=\"9001\"");
	}

	@Test
	public void unschedulesOnlyScheduledOrReleasedLines() throws Exception {
		// The replace touches only P2's status, because the hold's 1100 is followed by its own
		// closing tag; lines at 1500 and 3200 are both unscheduled.
		run(new HDPrepOrderForGetPossibleSchAPI(), "unScheduleOrderLine", ORDER_LIST.replace("\"1100\"/></OrderStatuses>", "\"3200\"/></OrderStatuses>"));
		assertContains(callInput("unScheduleOrder", 1), "<OrderLine OrderLineKey=\"P1\"/><OrderLine OrderLineKey=\"P2\"/>");
		// At 1300 and 1100 neither line qualifies, so no second call is made and the one recorded
		// call is from the first run.
		run(new HDPrepOrderForGetPossibleSchAPI(), "unScheduleOrderLine", ORDER_LIST.replace("\"1500\"", "\"1300\""));
		assertEquals(1, callNames().size());
	}
}
