/*
 * Re-sourcing a work order recalls it by the request's ExtnWorkOrderReference, rebuilds one
 * find-inventory promise from its deliveries, and stores per-item totals in the transaction.
 * WORK_ORDER takes its dispatch owner from the format argument, so each test picks TRAC or DMS.
 * The first test covers a plain re-sourcing call. The second covers a validation call, which
 * confines the search to the work order's node and appointment day and keeps the request's own
 * lines.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDReSourcingAPITest extends HostTestSupport {

	private static final String WORK_ORDER = "<WorkOrder WorkOrderNo=\"WO1\" NodeKey=\"1001\" SellerOrganizationCode=\"1001\" PromisedApptStartDate=\"2030-02-03T09:00:00\">"
			+ "<Extn ExtnDispatchSystemOwnerInd=\"%s\" ExtnLevelOfService=\"CURB\" ExtnVehicleTypeCode=\"VAN\"/><WorkOrderProdDeliveries>"
			+ "<WorkOrderProdDelivery ItemID=\"I1\" QuantityRequired=\"3\" LineNo=\"1\" Uom=\"EA\"><OrderLine LineType=\"SO\" ShipNode=\"1001\">"
			+ "<Extn ExtnUOMConvQty=\"1.333\" ExtnFulfillmentAssignmentFinal=\"Y\"/></OrderLine><Extn ExtnSKUCode=\"100\"/></WorkOrderProdDelivery>"
			+ "<WorkOrderProdDelivery ItemID=\"I1\" QuantityRequired=\"2\" LineNo=\"2\" Uom=\"EA\"><OrderLine><Extn ExtnUOMConvQty=\"1\"/></OrderLine>"
			+ "<Extn ExtnSKUCode=\"100\"/></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>";

	@Test
	public void rebuildsAPromiseFromTheWorkOrderAndFindsInventory() throws Exception {
		respond("HDRecallWorkOrder", String.format(WORK_ORDER, "TRAC"));
		respond("HDFindInventory", "<Promise><SuggestedOption/></Promise>");
		Object out = run(new HDReSourcingAPI(), "resourceWorkOrder",
				"<Promise ReqStartDate=\"2030-01-01\" ReqEndDate=\"2030-01-03\"><Extn ExtnWorkOrderReference=\"WO1\"/></Promise>");
		assertEquals("<Promise><SuggestedOption/></Promise>", xml(out));
		assertEquals("<WorkOrder WorkOrderNo=\"WO1\"/>", callInput("HDRecallWorkOrder", 1));
		String find = callInput("HDFindInventory", 1);
		assertContains(find, "CheckCapacity=\"N\"", "LevelOfService=\"CURB\"", "OrganizationCode=\"1001\"", "ReqStartDate=\"2030-01-01\"",
				"UseUnplannedInventory=\"Y\"", "ExtnIsResourceCall=\"Y\"", "ExtnVehicleTypeCode=\"VAN\"",
				"<PromiseLine ItemID=\"100\" LineId=\"1\" ProductClass=\"GOOD\" RequiredQty=\"4.0\" Segment=\"\" SegmentType=\"\" ShipNode=\"1001\" UnitOfMeasure=\"EA\">",
				"ExtnFulfillmentAssignmentFinal=\"Y\" ExtnItemType=\"SKU\" ExtnMerTypeInd=\"SO\"", "RequiredQty=\"2.0\"", "ExtnMerTypeInd=\"REG\"");
		Map<?, ?> data = (Map<?, ?>) env.getTxnObject("FindInv_Data_Map");
		// The per-item total adds both lines: 4.0 + 2.0 = 6.0.
		assertEquals("6.0", ((Map<?, ?>) data.get("I1")).get("REQUIRED_QTY"));
		assertEquals("Y", env.getTxnObject("RESOURCE_CALL"));
	}

	@Test
	public void validationSearchesTheWorkOrderNodeOnItsAppointmentDay() throws Exception {
		respond("HDRecallWorkOrder", String.format(WORK_ORDER, "DMS"));
		run(new HDReSourcingAPI(), "resourceWorkOrder", "<Promise MaximumRecords=\"3\"><Extn ExtnWorkOrderReference=\"WO1\" ExtnIsValidation=\"Y\"/>"
				+ "<PromiseLines><PromiseLine ItemID=\"I1\" RequiredQty=\"1\"/></PromiseLines></Promise>");
		String find = callInput("HDFindInventory", 1);
		// Start and end dates both come from the date part of PromisedApptStartDate, and the
		// search is limited to NodeKey 1001.
		assertContains(find, "CheckCapacity=\"Y\"", "MaximumRecords=\"3\"", "ReqEndDate=\"2030-02-03\" ReqStartDate=\"2030-02-03\"",
				"<ShipNodes><ShipNode ShipNode=\"1001\"/></ShipNodes>", "ExtnDispatchSystemOwnerInd=\"DMS\"");
		Map<?, ?> data = (Map<?, ?>) env.getTxnObject("FindInv_Data_Map");
		// The request's own I1 line of 1 is kept and added: 4.0 + 2.0 + 1 = 7.0.
		assertEquals("7.0", ((Map<?, ?>) data.get("I1")).get("REQUIRED_QTY"));
	}
}
