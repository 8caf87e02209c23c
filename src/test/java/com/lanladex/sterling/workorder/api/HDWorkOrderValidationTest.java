/*
 * Tests for HDWorkOrderValidation, which validates work order changes by scheduling them.
 * workOrderValidation and validateCancelLine match input lines by host line reference against the
 * order and the work order. getPossibleScheduleForWO builds a sourcing input, resets the order
 * lines with changeOrder and unScheduleOrder, and then asks for possible schedules. WOValidation
 * holds the work order and raises an exception when that schedule fails. respondSourcing sets the
 * replies for the whole sourcing path, and each test passes in the body of the suggested option.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWorkOrderValidationTest extends HostTestSupport {

	private static final String ORDER_LIST = "<OrderList><Order OrderHeaderKey='OH1'><OrderLines>"
			+ "<OrderLine OrderLineKey='OL1' ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='1'/><WorkOrders><WorkOrder WorkOrderKey='WK1'/></WorkOrders></OrderLine>"
			+ "<OrderLine OrderLineKey='OL3' ItemGroupCode='DS'><Extn ExtnHostOrderLineReference='3'/>"
			+ "<WorkOrders><WorkOrder WorkOrderKey='WK1' WorkOrderNo='WO1'><Extn ExtnDispatchSystemOwnerInd='HD'/></WorkOrder></WorkOrders></OrderLine>"
			+ "</OrderLines></Order></OrderList>";

	private static final String WORK_ORDER = "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1' Status='%s'><Extn/>"
			+ "<WorkOrderProdDeliveries><WorkOrderProdDelivery QuantityRequired='3'><Extn ExtnHostOrderLineReference='1'/></WorkOrderProdDelivery>"
			+ "</WorkOrderProdDeliveries></WorkOrder></WorkOrders>";

	private static final String CANCEL = "<Orders><Order><Extn ExtnHostOrderReference='H1'/><OrderLines><OrderLine OrderLineKey='OL1'"
			+ " ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='1' ExtnQuantityToCancel='%s'/></OrderLine></OrderLines></Order></Orders>";

	/**
	 * An AttributeUpdate Promise for WO1 with CheckCapacity empty, which the sourcing input test
	 * shows is sent on as N.
	 */
	private static final String PROMISE = "<Promise CheckCapacity=''><Extn ExtnWorkOrderNo='WO1' ExtnValidationType='AttributeUpdate'/></Promise>";

	private void respondSourcing(String option) throws Exception {
		// The sourcing work order has vehicle type V1 and level STD, service line OL3, and product
		// line OL1 needing 2 at UOM 3.
		respond("HDCreateInputForSourcing", "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' EnterpriseCode='HD'><Extn ExtnVehicleTypeCode='V1'"
				+ " ExtnLevelOfService='STD'/><Order OrderHeaderKey='OH1'/><WorkOrderServiceLines><WorkOrderServiceLine><OrderLine OrderLineKey='OL3'/>"
				+ "</WorkOrderServiceLine></WorkOrderServiceLines><WorkOrderProdDeliveries><WorkOrderProdDelivery QuantityRequired='2'>"
				+ "<OrderLine OrderLineKey='OL1'><Extn ExtnUOMConvQty='3'/></OrderLine></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		// OL1 is at status 3200, which is the line the sourcing test expects to be unscheduled.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OH1'><OrderLines><OrderLine OrderLineKey='OL1'><OrderStatuses>"
				+ "<OrderStatus Status='3200'/></OrderStatuses></OrderLine></OrderLines></Order></OrderList>");
		respond("HDPrepareInputForGetPossibleSchedule", "<Promise><Extn ExtnOrderHeaderKey='OH1'/><PromiseLines><PromiseLine OrderLineKey='OL1'"
				+ " ItemID='I1' UnitOfMeasure='EACH'><Extn ExtnItemType='SKU'/></PromiseLine></PromiseLines></Promise>");
		// Barcode translation returns I1B for the promise line's item I1.
		respond("translateBarCode", "<BarCode><Translations><Translation><ItemContextualInfo ItemID='I1B' InventoryUOM='EACH'/>"
				+ "</Translation></Translations></BarCode>");
		respond("getPossibleSchedules", "<Promise><SuggestedOption>" + option + "</SuggestedOption></Promise>");
	}

	@Test
	public void levelOfServiceUpdateIsAppliedAndScheduled() throws Exception {
		respond("getOrderList", ORDER_LIST);
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.400"));
		// The reply has both an unavailable line and an option, so validation fails here even
		// though the level of service is modified first.
		respond("HDGetPossibleScheduleWrapper", "<Promise><SuggestedOption><UnavailableLines><UnavailableLine/></UnavailableLines>"
				+ "<Option><PromiseLines/></Option></SuggestedOption></Promise>");
		String out = xml(run(new HDWorkOrderValidation(), "workOrderValidation", "<Orders><Order><Extn ExtnHostOrderReference='H1'/><OrderLines>"
				+ "<OrderLine ItemGroupCode='DS' LevelOfService='WHITE_GLOVE'><Extn ExtnHostOrderLineReference='3'/></OrderLine></OrderLines></Order></Orders>"));
		assertContains(out, "Validation=\"Fail\"", "WorkOrderNo=\"WO1\"");
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WK1\"", "ExtnLevelOfService=\"WHITE_GLOVE\"");
	}

	@Test
	public void cancelPassesOnlyForAnOpenWorkOrderCoveringTheQuantity() throws Exception {
		respond("getOrderList", ORDER_LIST);
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.400"));
		// Cancelling exactly the 3 held passes, and cancelling 4 fails.
		assertEquals("Pass", run(new HDWorkOrderValidation(), "validateCancelLine", String.format(CANCEL, "3")));
		assertEquals("Fail", run(new HDWorkOrderValidation(), "validateCancelLine", String.format(CANCEL, "4")));
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.600"));
		// At status 1100.600 even a cancel of 1 fails.
		assertEquals("Fail", run(new HDWorkOrderValidation(), "validateCancelLine", String.format(CANCEL, "1")));
		// A line of the same work order that cancels nothing is left out of the check.
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.400").replace("</WorkOrderProdDeliveries>",
				"<WorkOrderProdDelivery QuantityRequired='1'><Extn ExtnHostOrderLineReference='3'/></WorkOrderProdDelivery></WorkOrderProdDeliveries>"));
		assertEquals("Pass", run(new HDWorkOrderValidation(), "validateCancelLine", String.format(CANCEL, "3").replace("</OrderLines>",
				"<OrderLine ItemGroupCode='DS'><Extn ExtnHostOrderLineReference='3'/></OrderLine></OrderLines>")));
		// A line that does not pass fails the whole cancel, whatever the lines after it give.
		assertEquals("Fail", run(new HDWorkOrderValidation(), "validateCancelLine", String.format(CANCEL, "3").replace("<OrderLines>",
				"<OrderLines><OrderLine ItemGroupCode='DS'><Extn ExtnHostOrderLineReference='3' ExtnQuantityToCancel='2'/></OrderLine>")));
	}

	@Test
	public void possibleSchedulesComeFromTheResourcedProductLines() throws Exception {
		respondSourcing("<Option/>");
		String out = xml(run(new HDWorkOrderValidation(), "getPossibleScheduleForWO", PROMISE));
		// The sourcing input is marked as a validation for WO1, with no delivery line sourcing.
		assertContains(callInput("HDCreateInputForSourcing", 1), "ExtnIsValidation=\"Y\"", "ExtnWorkOrderReference=\"WO1\"",
				"DeliveryLineSourcingRequired=\"N\"");
		// The delivery service line is zeroed and each product line is resourced at its UOM quantity (2 x 3).
		assertContains(callInput("changeOrder", 1), "OrderLineKey=\"OL3\" OrderedQty=\"0\"");
		// The product line takes vehicle type V1 as its sourcing classification and level of
		// service STD as its fulfillment type.
		assertContains(callInput("changeOrder", 2), "SourcingClassification=\"V1\"", "FulfillmentType=\"STD\" OrderLineKey=\"OL1\" OrderedQty=\"6.0\"");
		// OL1, at status 3200 in the order list reply, is unscheduled.
		assertContains(callInput("unScheduleOrder", 1), "OrderLineKey=\"OL1\"");
		// The possible schedule request uses the translated item I1B under order header OH1.
		assertContains(callInput("getPossibleSchedules", 1), "ItemID=\"I1B\"", "OrderHeaderKey=\"OH1\"");
		assertContains(out, "<SuggestedOption>");
	}

	@Test
	public void sourcingInputTakesTheRequestedCapacityCheck() throws Exception {
		respondSourcing("<Option/>");
		// A requested check of Y and level EXP pass through to the prepare call, which is flagged
		// as input with sourcing attributes.
		run(new HDWorkOrderValidation(), "createInputForSourcing", "<Promise CheckCapacity='Y'><Extn ExtnLevelOfService='EXP'/></Promise>");
		assertContains(callInput("HDPrepareInputForGetPossibleSchedule", 1), "CheckCapacity=\"Y\"", "ExtnLevelOfService=\"EXP\"",
				"ExtnIsInputWithSourcingAttrs=\"Y\"");
		// An empty CheckCapacity is sent as N.
		run(new HDWorkOrderValidation(), "createInputForSourcing", "<Promise CheckCapacity=''><Extn/></Promise>");
		assertContains(callInput("HDPrepareInputForGetPossibleSchedule", 2), "CheckCapacity=\"N\"");
	}

	@Test
	public void dmsPromiseLinesBecomeOneNewDeliveryLineEach() throws Exception {
		// A DMS-owned work order with product line OL1 and no order status reply.
		respond("HDCreateInputForSourcing", "<WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1'><Extn ExtnDispatchSystemOwnerInd='DMS'/><Order OrderHeaderKey='OH1'/>"
				+ "<WorkOrderProdDeliveries><WorkOrderProdDelivery><OrderLine OrderLineKey='OL1'><Extn/></OrderLine></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		respond("translateBarCode", "<BarCode><Translations><Translation><ItemContextualInfo ItemID='I1B' InventoryUOM='EACH'/></Translation></Translations></BarCode>");
		run(new HDWorkOrderValidation(), "createInputForSourcing", "<Promise><Extn/><PromiseLines><PromiseLine ItemID='I1' RequiredQty='1'><Extn ExtnItemType='SKU'/></PromiseLine>"
				+ "<PromiseLine ItemID='I2' RequiredQty='2'><Extn ExtnItemType='SKU'/></PromiseLine></PromiseLines></Promise>");
		String change = callInput("changeOrder", 1);
		// The existing line OL1 is kept, and each promise line becomes a new line numbered from
		// 10001 with its required quantity, its SKU code and the item from the translation reply.
		assertContains(change, "<OrderLine OrderLineKey=\"OL1\"><Extn/></OrderLine>", "OrderedQty=\"1\" PrimeLineNo=\"10001\"",
				"OrderedQty=\"2\" PrimeLineNo=\"10002\" SubLineNo=\"1\"><Extn ExtnFulfillmentAssignmentFinal=\"\" ExtnSKUCode=\"I2\"/><Item ItemID=\"I1B\" ProductClass=\"\" UnitOfMeasure=\"EACH\"/></OrderLine>");
	}

	@Test
	public void failedScheduleHoldsTheWorkOrderAndRaisesTheAssignmentException() throws Exception {
		// A schedule with an unavailable line, which fails the validation.
		respondSourcing("<UnavailableLines><UnavailableLine/></UnavailableLines>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1'><Extn/>"
				+ "<Order OrderHeaderKey='OH1'/></WorkOrder></WorkOrders>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		respond("getExceptionListForOrder", "<InboxList/>");
		// WOValidation returns null. It raises the alert for WK1 under OH1 after finding no open
		// assignment exception.
		assertNull(run(new HDWorkOrderValidation(), "WOValidation", PROMISE));
		assertContains(callInput("RaiseAlert_WorkOrderAssignmentException", 1), "WorkOrderKey=\"WK1\"", "CustomWorkOrder=\"N\"",
				"OrderHeaderKey=\"OH1\"");
		assertContains(callInput("getExceptionListForOrder", 1), "WORK_ORDER_ASSIGNMENT_EXCEPTION");
	}

	@Test
	public void eachOrderUnschedulesOnlyItsOwnLines() throws Exception {
		// OH1 has A1 at 3200 and A2 at 1100, OH2 has B1 at 1500, and OH3 has no lines.
		run(new HDWorkOrderValidation(), "unScheduleOrderLine", "<OrderList>"
				+ "<Order OrderHeaderKey='OH1'><OrderLines><OrderLine OrderLineKey='A1'><OrderStatuses><OrderStatus Status='3200'/></OrderStatuses></OrderLine>"
				+ "<OrderLine OrderLineKey='A2'><OrderStatuses><OrderStatus Status='1100'/></OrderStatuses></OrderLine></OrderLines></Order>"
				+ "<Order OrderHeaderKey='OH2'><OrderLines><OrderLine OrderLineKey='B1'><OrderStatuses><OrderStatus Status='1500'/></OrderStatuses>"
				+ "</OrderLine></OrderLines></Order><Order OrderHeaderKey='OH3'/></OrderList>");
		// There are only two calls, one unScheduleOrder for OH1 and one for OH2, and OH3, which
		// has no lines, makes none.
		assertEquals(2, callNames().size());
		String first = callInput("unScheduleOrder", 1);
		String second = callInput("unScheduleOrder", 2);
		assertContains(first, "OrderHeaderKey=\"OH1\"", "OrderLineKey=\"A1\"");
		assertContains(second, "OrderHeaderKey=\"OH2\"", "OrderLineKey=\"B1\"");
		// A2, at 1100, is left out, and no line is sent under another order's header.
		assertFalse(first.contains("B1") || first.contains("A2") || second.contains("A1"));
	}
}
