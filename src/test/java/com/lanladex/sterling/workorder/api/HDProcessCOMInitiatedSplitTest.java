package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** The split of a delivery work order; HDProcessCOMInitiatedSplitBackup is checked on the same case. */
public class HDProcessCOMInitiatedSplitTest extends HostTestSupport {

	/**
	 * The %s is ExtnOrigLineNo, the line to split: workOrderIsSplitToANewNode passes 1 and
	 * splitOfAnUnknownLineIsRefused passes 9. QuantityRequired 2 is the amount that assertSplit
	 * expects to move to node N2.
	 */
	private static final String SPLIT = "<WorkOrders OrigWorkOrderNo='WO1' EnterpriseCode='HD' NodeKey='N1' UserId='u1'><WorkOrder NodeKey='N2'>"
			+ "<Extn ExtnWOOverrideType='Split' ExtnModifySrcProcess='COM'/><WorkOrderProdDeliveries><WorkOrderProdDelivery"
			+ " QuantityRequired='2'><Extn ExtnOrigLineNo='%s' ExtnSKUCode='SKU1'/></WorkOrderProdDelivery></WorkOrderProdDeliveries>"
			+ "</WorkOrder></WorkOrders>";

	/**
	 * Registers a canned response for every service the split calls; each test calls it before run
	 * so the responses are in place.
	 */
	private void respondSplit() throws Exception {
		// Template for one product delivery line. The first %s is the line number, reused through
		// %1$s for RelatedWOProdKey, OrderLineKey OL<n>, host line reference and SKU; the second
		// %s is QuantityRequired. For example, format(line, "1", "5") gives LineNo 1, OrderLineKey
		// OL1 and quantity 5.
		String line = "<WorkOrderProdDelivery LineNo='%s' QuantityRequired='%s' RelatedWOProdKey='RP%1$s'><OrderLine OrderLineKey='OL%1$s'"
				+ " LineType='ST' MaxLineStatus='3200'><Order OrderHeaderKey='OH1'/><Extn ExtnHostOrderLineReference='%1$s'"
				+ " ExtnSKUCode='SKU%1$s' ExtnUOMConvQty='1'/></OrderLine><Extn/></WorkOrderProdDelivery>";
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1' Status='1100'>"
				+ "<Extn ExtnHostOrderReference='H1' ExtnShipNodeType='STORE' ExtnSCAC='SC1'/><Order OrderHeaderKey='OH1' MaxOrderStatus='3200'/>"
				+ "<PersonInfo City='Atlanta'><Extn ExtnLotNumber='7'/></PersonInfo><Instructions><Instruction InstructionText='Call'/></Instructions>"
				+ "<WorkOrderServiceLines><WorkOrderServiceLine><OrderLine OrderLineKey='OL3' PrimeLineNo='3'/></WorkOrderServiceLine></WorkOrderServiceLines>"
				+ "<WorkOrderAppointments><WorkOrderAppointment ApptSeq='1' PromisedApptStartDate='2026-12-20T13:00:00'/></WorkOrderAppointments>"
				+ "<WorkOrderProdDeliveries>" + String.format(line, "1", "5") + String.format(line, "2", "3")
				+ "</WorkOrderProdDeliveries></WorkOrder></WorkOrders>");
		respond("HDRecallWorkOrder", "<WorkOrder><WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1'><OrderLine>"
				+ "<Extn ExtnUOMConvQty='1'/></OrderLine></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		// Responses keyed .1 and .6 give empty lists on those calls of HDGetCustomWOList; every
		// other call finds the related work order RK1 linked to WK1.
		respond("HDGetCustomWOList.1", "<HDRelatedWorkOrderList/>");
		respond("HDGetCustomWOList.6", "<HDRelatedWorkOrderList/>");
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder RelatedWorkOrderNo='1' RelatedWorkOrderKey='RK1'"
				+ " SterlingWOKey='WK1' Status='1100'/></HDRelatedWorkOrderList>");
		respond("HDConvertWORecall", "<WorkOrder WorkOrderNo='1' WorkOrderKey='RK1'><Extn/><Order OrderHeaderKey='OH1'/>"
				+ "<WorkOrderProdDeliveries>" + String.format(line, "1", "2") + "</WorkOrderProdDeliveries></WorkOrder>");
		// Common-code lookups: the unkeyed response answers N, and the second and third calls get
		// 1-2 and 3.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='N'/></CommonCodeList>");
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue='1-2'/></CommonCodeList>");
		respond("getCommonCodeList.3", "<CommonCodeList><CommonCode CodeValue='3'/></CommonCodeList>");
		// Shipment S1 at N1 ships 5 of OL1; after the split it must carry only 3.
		respond("getShipmentList", "<Shipments><Shipment ShipmentKey='S1' Status='1100' ShipNode='N1'><ShipmentLines><ShipmentLine"
				+ " ShipmentLineKey='SL1' ShipmentLineNo='1' OrderLineKey='OL1' Quantity='5'><Extn/></ShipmentLine></ShipmentLines></Shipment></Shipments>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store'/></OrganizationList>");
		respond("getExceptionListForOrder", "<InboxList/>");
	}

	/**
	 * Assertions shared by both split classes; callInput(name, n) reads the input of the nth call
	 * to that service.
	 */
	private void assertSplit(String out) {
		String modify = callInput("multiApi", 1);
		// The new work order takes 2 of line 1 to node N2; the original keeps 3 of line 1 and all 3 of line 2.
		assertContains(modify, "NodeKey=\"N2\" NumberOfRetries=\"0\"", "ParentWorkOrderNo=\"WO1\"",
				"ShipNodeType=\"STORE\" Status=\"1100\" StatusDesc=\"Work Order Created\" SterlingWOKey=\"WK1\" WOAlertTS=", "HostOrderLineReference=\"1\" LineNo=\"1\" OrderHeaderKey=\"OH1\" OrderLineKey=\"OL1\" QuantityRequired=\"2.0\"",
				"HostOrderLineReference=\"1\" LineNo=\"1\" OrderHeaderKey=\"OH1\" OrderLineKey=\"OL1\" QuantityRequired=\"3.0\"",
				"HostOrderLineReference=\"2\" LineNo=\"2\" OrderHeaderKey=\"OH1\" OrderLineKey=\"OL2\" QuantityRequired=\"3\"",
				"<Extn ExtnWorkOrderNo=\"WO1\"/>");
		// Second multiApi call changes the shipment: 5 shipped minus 2 split off gives Quantity
		// 3.0 and a delta to cancel of 2.
		assertContains(callInput("multiApi", 2), "<API Name=\"changeShipment\">", "ExtnDeltaQuantityToCancel=\"2\"", "Quantity=\"3.0\"");
		// The 2 units of OL1 are scheduled again, now at the new node N2.
		assertContains(callInput("scheduleOrderLines", 1), "OrderLineKey=\"OL1\" Quantity=\"2\"", "ShipNode=\"N2\"");
		// New work order 1 (key RK1) gets a NO_DELIVERY_DATE exception and a status audit with
		// TransactionId Split.
		assertContains(callInput("HDCreateException", 1), "ExceptionType=\"NO_DELIVERY_DATE\"", "WorkOrderNo=\"1\"");
		assertContains(callInput("HDCreateCustomStatusAudit", 1), "TransactionId=\"Split\"", "WorkOrderKey=\"RK1\"");
		// The output names both the new work order RK1/1 and the original WK1/WO1.
		assertContains(out, "WorkOrderKey=\"RK1\" WorkOrderNo=\"1\"", "WorkOrderKey=\"WK1\" WorkOrderNo=\"WO1\"");
	}

	@Test
	public void workOrderIsSplitToANewNode() throws Exception {
		respondSplit();
		assertSplit(xml(run(new HDProcessCOMInitiatedSplit(), "processSterlingWOSplit", String.format(SPLIT, "1"))));
	}

	@Test
	public void backupSplitsTheSameWay() throws Exception {
		respondSplit();
		assertSplit(xml(run(new HDProcessCOMInitiatedSplitBackup(), "processSterlingWOSplit", String.format(SPLIT, "1"))));
	}

	@Test
	public void splitOfAnUnknownLineIsRefused() throws Exception {
		respondSplit();
		// Overrides the recall response with a work order that has no delivery lines.
		respond("HDRecallWorkOrder", "<WorkOrder/>");
		try {
			run(new HDProcessCOMInitiatedSplit(), "processSterlingWOSplit", String.format(SPLIT, "9"));
			// Reached only if no exception was thrown, which fails the test.
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20061", e.getErrorCode());
		}
	}
}
