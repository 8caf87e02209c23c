/*
 * Checks how a work order becomes sourcing input for a promise. For a DMS work order, the promise
 * lines are added to the order as copies of the delivery line and linked to the service line and
 * the work order. The work order is then read again and returned with the request's dates, level
 * of service, service time and address. Other work orders only take the request attributes, the
 * order is not changed, and the transaction is marked rollback only.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCreateInputForSourcingAPITest extends HostTestSupport {

	/**
	 * %s is the dispatch owner; the work order has delivery line OL1, service line SL1, service
	 * time 30 and zip 00000.
	 */
	private static final String WORK_ORDER = "<WorkOrder WorkOrderNo=\"WO1\" WorkOrderKey=\"WK1\"><Extn ExtnDispatchSystemOwnerInd=\"%s\" ExtnVehicleTypeCode=\"VAN\" "
			+ "ExtnTotalDeliveryServiceTime=\"30\"/><PersonInfo ZipCode=\"00000\"/><Order OrderHeaderKey=\"OH1\"/><WorkOrderProdDeliveries><WorkOrderProdDelivery>"
			+ "<OrderLine OrderLineKey=\"OL1\" PrimeLineNo=\"1\" SubLineNo=\"1\"><Extn ExtnSKUCode=\"999\"/></OrderLine></WorkOrderProdDelivery></WorkOrderProdDeliveries>"
			+ "<WorkOrderServiceLines><WorkOrderServiceLine><OrderLine OrderLineKey=\"SL1\"/></WorkOrderServiceLine></WorkOrderServiceLines></WorkOrder>";

	private static final String PROMISE = "<Promise ReqStartDate=\"2030-01-01\" ReqEndDate=\"2030-01-02\"><Extn ExtnLevelOfService=\"CURB\"/><PersonInfo ZipCode=\"30339\"/>"
			+ "<PromiseLines><PromiseLine ItemID=\"100\" UnitOfMeasure=\"EACH\" ProductClass=\"GOOD\" RequiredQty=\"2\"><Extn ExtnItemType=\"SKU\"/></PromiseLine>"
			+ "<PromiseLine ItemID=\"200\" UnitOfMeasure=\"CS\" ProductClass=\"NEW\" RequiredQty=\"1\"><Extn ExtnItemType=\"SKU\"/></PromiseLine></PromiseLines></Promise>";

	/**
	 * Builds a barcode translation reply giving the inventory item and unit for one promise line,
	 * with an empty kit code.
	 */
	private static String translation(String item, String uom) {
		return "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"" + item + "\" InventoryUOM=\"" + uom + "\" KitCode=\"\"/>"
				+ "</Translation></Translations></BarCode>";
	}

	@Test
	public void addsThePromiseLinesToADmsWorkOrderAndReturnsItWithTheRequestDates() throws Exception {
		respond("HDCreateInputForSourcing", String.format(WORK_ORDER, "DMS"));
		// Translations are answered in call order: item 100 becomes I100 in EA, and item 200
		// becomes I200 in CSE.
		respond("translateBarCode.1", translation("I100", "EA"));
		respond("translateBarCode.2", translation("I200", "CSE"));
		// The reread order shows new line NL2 at PrimeLineNo 10002 with SKU 200, already
		// associated as a product line.
		respond("getOrderDetails", "<Order><OrderLines><OrderLine OrderLineKey=\"NL2\" PrimeLineNo=\"10002\" SubLineNo=\"1\"><Extn ExtnSKUCode=\"200\"/></OrderLine></OrderLines>"
				+ "<ProductServiceAssocs><ProductServiceAssoc><ProductLine OrderLineKey=\"OL1\"/></ProductServiceAssoc><ProductServiceAssoc><ProductLine OrderLineKey=\"NL2\"/>"
				+ "</ProductServiceAssoc></ProductServiceAssocs></Order>");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("HDConvertItemUOM", "<ItemList><Item><PrimaryInformation UnitWeight=\"5\" UnitWeightUOM=\"LBS\"/></Item></ItemList>");
		String out = xml(run(new HDCreateInputForSourcingAPI(), "createInputForSourcing", PROMISE));
		// New lines are numbered from 10001 in promise order; each takes OrderedQty and
		// ProductClass from its promise line, its SKU from the requested item, and its item and
		// unit from the translation.
		String change = callInput("changeOrder", 1);
		// each new line is its own copy of the delivery line, with the item of its own promise line
		assertContains(change, "<OrderLine OrderedQty=\"2\" PrimeLineNo=\"10001\" SubLineNo=\"1\"><Extn ExtnFulfillmentAssignmentFinal=\"\" ExtnSKUCode=\"100\"/>"
				+ "<Item ItemID=\"I100\" ProductClass=\"GOOD\" UnitOfMeasure=\"EA\"/></OrderLine>",
				"<OrderLine OrderedQty=\"1\" PrimeLineNo=\"10002\" SubLineNo=\"1\"><Extn ExtnFulfillmentAssignmentFinal=\"\" ExtnSKUCode=\"200\"/>"
				+ "<Item ItemID=\"I200\" ProductClass=\"NEW\" UnitOfMeasure=\"CSE\"/></OrderLine>",
				"<ProductServiceAssoc Action=\"CREATE\"><ProductLine PrimeLineNo=\"10002\" SubLineNo=\"1\"/><ServiceLine OrderLineKey=\"SL1\"/>");
		assertContains(change, "<OrderLine OrderLineKey=\"OL1\"");
		assertContains(callInput("getItemList", 1), "ItemID=\"I200\"");
		// NL2 from the reread order is added to work order WK1, with weight 5 LBS from the unit
		// conversion reply and an empty unit height.
		assertContains(callInput("modifyWorkOrder", 1), "WorkOrderKey=\"WK1\"", "OrderLineKey=\"NL2\"", "ExtnSKUCode=\"200\" ExtnUnitHeight=\"\"",
				"ExtnUnitWeight=\"5\" ExtnUnitWeightUOM=\"LBS\"");
		assertEquals(2, callNames().stream().filter("HDCreateInputForSourcing"::equals).count());
		// ExtnReqDeliveryDate takes ReqStartDate, ExtnServiceTime takes the work order's 30, and
		// the promise's zip 30339 replaces the work order's 00000.
		assertContains(out, "CheckCapacity=\"Y\"", "ExtnReqDeliveryDate=\"2030-01-01\"", "ExtnLevelOfService=\"CURB\"", "ExtnServiceTime=\"30\"",
				"<PersonInfo ZipCode=\"30339\"/>");
	}

	@Test
	public void otherWorkOrdersOnlyTakeTheRequestAttributes() throws Exception {
		respond("HDCreateInputForSourcing", String.format(WORK_ORDER, "TRAC"));
		String out = xml(run(new HDCreateInputForSourcingAPI(), "createInputForSourcing", PROMISE));
		assertEquals("[HDCreateInputForSourcing]", callNames().toString());
		// A TRAC work order keeps its own zip 00000 and calls nothing beyond the work order read.
		assertContains(out, "CheckCapacity=\"N\"", "ExtnIsInputWithSourcingAttrs=\"Y\"", "ExtnLevelOfService=\"CURB\"", "<PersonInfo ZipCode=\"00000\"/>");
		assertEquals(true, env.isRollbackOnly());
	}
}
