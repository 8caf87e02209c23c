package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWOValidationTest extends HostTestSupport {

	private static final String ORDER_LIST = "<OrderList><Order OrderHeaderKey='OH1'><OrderLines>"
			+ "<OrderLine OrderLineKey='OL1' ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='1'/><WorkOrders><WorkOrder WorkOrderKey='WK1'/></WorkOrders></OrderLine>"
			+ "<OrderLine OrderLineKey='OL3' ItemGroupCode='DS'><Extn ExtnHostOrderLineReference='3'/><PersonInfoShipTo ZipCode='30301'/>"
			+ "<WorkOrders><WorkOrder WorkOrderKey='WK1' WorkOrderNo='WO1'><Extn ExtnDispatchSystemOwnerInd='HD'/></WorkOrder></WorkOrders></OrderLine>"
			+ "</OrderLines></Order></OrderList>";

	private static final String WORK_ORDER = "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1' Status='%s'><Extn/>"
			+ "<WorkOrderProdDeliveries><WorkOrderProdDelivery QuantityRequired='3'><Extn ExtnHostOrderLineReference='1'/></WorkOrderProdDelivery>"
			+ "</WorkOrderProdDeliveries></WorkOrder></WorkOrders>";

	private static final String CANCEL = "<Orders><Order><Extn ExtnHostOrderReference='H1'/><OrderLines><OrderLine OrderLineKey='OL1'"
			+ " ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='1' ExtnQuantityToCancel='%s'/></OrderLine></OrderLines></Order></Orders>";

	@Test
	public void levelOfServiceUpdateIsAppliedAndScheduled() throws Exception {
		respond("getOrderList", ORDER_LIST);
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.400"));
		respond("HDGetPossibleScheduleWrapper", "<Promise><SuggestedOption><Option><PromiseLines/></Option></SuggestedOption></Promise>");
		String out = xml(run(new HDWOValidation(), "workOrderValidation", "<Orders><Order><Extn ExtnHostOrderReference='H1'/><OrderLines>"
				+ "<OrderLine ItemGroupCode='DS' LevelOfService='WHITE_GLOVE'><Extn ExtnHostOrderLineReference='3'/></OrderLine></OrderLines></Order></Orders>"));
		// An option with no unavailable lines gives Validation Pass, and the suggested option is
		// copied into the output.
		assertContains(out, "Validation=\"Pass\"", "WorkOrderNo=\"WO1\"", "<SuggestedOption>");
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WK1\"", "ExtnLevelOfService=\"WHITE_GLOVE\"");
		assertContains(callInput("HDGetPossibleScheduleWrapper", 1), "ExtnWorkOrderNo=\"WO1\"");
		// The environment is left marked rollback-only after validation.
		assertTrue(env.isRollbackOnly());
	}

	@Test
	public void cancelPassesWhileTheWorkOrderIsOpenAndCoversTheQuantity() throws Exception {
		respond("getOrderList", ORDER_LIST);
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.400"));
		assertEquals("Pass", run(new HDWOValidation(), "validateCancelLine", String.format(CANCEL, "2")));
		assertEquals("Fail", run(new HDWOValidation(), "validateCancelLine", String.format(CANCEL, "4")));
		// At status 1100.600 even a cancel of 2 fails.
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.600"));
		assertEquals("Fail", run(new HDWOValidation(), "validateCancelLine", String.format(CANCEL, "2")));
		// A line of the same work order that cancels nothing is left out of the check.
		respond("getOrderList", ORDER_LIST.replace("</OrderLines>", "<OrderLine ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='2'/>"
				+ "<WorkOrders><WorkOrder WorkOrderKey='WK1'/></WorkOrders></OrderLine></OrderLines>"));
		respond("getWorkOrderList", String.format(WORK_ORDER, "1100.400").replace("</WorkOrderProdDeliveries>",
				"<WorkOrderProdDelivery QuantityRequired='1'><Extn ExtnHostOrderLineReference='2'/></WorkOrderProdDelivery></WorkOrderProdDeliveries>"));
		assertEquals("Pass", run(new HDWOValidation(), "validateCancelLine", String.format(CANCEL, "2").replace("</OrderLines>",
				"<OrderLine ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='2'/></OrderLine></OrderLines>")));
		// A line that does not pass fails the whole cancel, whatever the lines after it give.
		assertEquals("Fail", run(new HDWOValidation(), "validateCancelLine", String.format(CANCEL, "2").replace("<OrderLines>",
				"<OrderLines><OrderLine ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='2' ExtnQuantityToCancel='2'/></OrderLine>")));
	}

	@Test
	public void addLineFindsTheWorkOrderOfItsServiceLine() throws Exception {
		respond("getOrderList", ORDER_LIST);
		String assoc = "<Orders><Order><Extn ExtnHostOrderReference='H1'/><ProductServiceAssocs><ProductServiceAssoc><ProductLine>"
				+ "<Extn ExtnHostOrderLineReference='5'/></ProductLine><ServiceLine><Extn ExtnHostOrderLineReference='%s'/></ServiceLine>"
				+ "</ProductServiceAssoc></ProductServiceAssocs></Order></Orders>";
		// Service line reference 3 maps to line OL3 in ORDER_LIST, whose work order key WK1 is
		// returned. Reference 9 matches no line and gives null.
		assertEquals("WK1", run(new HDWOValidation(), "getWorkOrderKeyForAddLine", String.format(assoc, "3")));
		assertEquals(null, run(new HDWOValidation(), "getWorkOrderKeyForAddLine", String.format(assoc, "9")));
	}

	@Test
	public void everyAddedProductLineIsRecordedAsNew() throws Exception {
		String input = "<Orders><Order><OrderLines><OrderLine ItemGroupCode='PROD'><Extn ExtnHostOrderLineReference='6'"
				+ " ExtnHasServiceLineReferenceChanged='Y'/></OrderLine></OrderLines><ProductServiceAssocs>"
				+ "<ProductServiceAssoc><ProductLine><Extn ExtnHostOrderLineReference='5'/></ProductLine><ServiceLine><Extn ExtnHostOrderLineReference='3'/></ServiceLine></ProductServiceAssoc>"
				+ "<ProductServiceAssoc><ProductLine><Extn ExtnHostOrderLineReference='6'/></ProductLine><ServiceLine><Extn ExtnHostOrderLineReference='4'/></ServiceLine></ProductServiceAssoc>"
				+ "</ProductServiceAssocs></Order></Orders>";
		assertEquals("AddLine", new HDWOValidation().getValidationType(env, doc(input), "DMS"));
		Map<?, ?> newLines = (Map<?, ?>) env.getTxnObject("NewLinesMap");
		assertEquals(3, newLines.size());
		assertTrue(newLines.toString(), newLines.containsKey("5") && newLines.containsKey("6") && newLines.containsKey("4"));
	}
}
