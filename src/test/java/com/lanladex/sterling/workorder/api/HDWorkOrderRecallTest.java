/*
 * Tests for HDWorkOrderRecall, which reads a work order by number and adds serial numbers, the
 * node name, pick locations, route details and status history. recallWO refuses an unknown or
 * blank number with EXTN_20047 and rewrites delivery quantities into the unit of their line.
 * updateRouteDetails adds route details to a document it is given.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDWorkOrderRecallTest extends HostTestSupport {

	@Test
	public void recallOfADeliveryWorkOrder() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		// There are two deliveries, PD1 with 10 at UOM 3 and PD2 with host line reference 10001,
		// and two audits, of which only one changes status.
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1' WorkOrderKey='WK1' NodeKey='N1'>"
				+ "<Extn ExtnDispatchSystemOwnerInd='DMS'/><Order OrderHeaderKey='OH1'/><WorkOrderProdDeliveries>"
				+ "<WorkOrderProdDelivery WorkOrderProdDeliveryKey='PD1' QuantityRequired='10'><OrderLine OrderLineKey='OL1'>"
				+ "<Extn ExtnHostOrderLineReference='1' ExtnUOMConvQty='3'/></OrderLine><Extn/></WorkOrderProdDelivery>"
				+ "<WorkOrderProdDelivery WorkOrderProdDeliveryKey='PD2' QuantityRequired='4'><OrderLine OrderLineKey='OL2'>"
				+ "<Extn ExtnHostOrderLineReference='10001' ExtnUOMConvQty='1'/></OrderLine><Extn/></WorkOrderProdDelivery>"
				+ "</WorkOrderProdDeliveries><WorkOrderStatusAudits><WorkOrderStatusAudit OldStatus='1100' NewStatus='1100'/>"
				+ "<WorkOrderStatusAudit OldStatus='1100' NewStatus='1100.400'/></WorkOrderStatusAudits></WorkOrder></WorkOrders>");
		respond("HDGetSerialInfoList", "<HDDelLineSerialInfoList><HDDelLineSerialInfo SerialNumber='SN1'/></HDDelLineSerialInfoList>");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationName='Store One'/></OrganizationList>");
		// Two shipment lines for OL1 give the same pick location, A1.
		respond("getShipmentList", "<Shipments><Shipment><ShipmentLines><ShipmentLine OrderLineKey='OL1'><Extn ExtnPickLocation='A1'/>"
				+ "</ShipmentLine><ShipmentLine OrderLineKey='OL1'><Extn ExtnPickLocation='A1'/></ShipmentLine></ShipmentLines></Shipment></Shipments>");
		respond("HDGetRouteDetails", "<HDWORouteDetails RouteId='R9'/>");
		String out = xml(run(new HDWorkOrderRecall(), "recallWO", "<WorkOrder WorkOrderNo='WO1'/>"));
		// 10 in a UOM of 3 is 3.33; the line with host reference above 10000 is dropped.
		assertContains(out, "QuantityRequired=\"3.33\"", "ExtnPickLocation=\"A1\"", "SerialNumber=\"SN1\"",
				"ExtnNodeDesc=\"Store One\"", "RouteId=\"R9\"", "NewStatus=\"1100.400\"");
		// Neither PD2 nor the audit whose status did not change appears in the output.
		assertFalse(out, out.contains("PD2") || out.contains("NewStatus=\"1100\""));
		// The lookup is by work order number with document type 7001.
		assertContains(callInput("getWorkOrderList", 1), "WorkOrderNo=\"WO1\"", "DocumentType=\"7001\"");
		// Signatures are looked up by the key WK1 read from the work order list.
		assertContains(callInput("HDGetDeliverySignatureList", 1), "WorkOrderKey=\"WK1\"");
	}

	@Test
	public void unknownWorkOrderIsRefused() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", "<WorkOrders/>");
		try {
			run(new HDWorkOrderRecall(), "recallWO", "<WorkOrder WorkOrderNo='WO9'/>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20047", e.getErrorCode());
		}
		try {
			// A blank number is refused with the same error as an unknown one.
			run(new HDWorkOrderRecall(), "recallWO", "<WorkOrder WorkOrderNo=' '/>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20047", e.getErrorCode());
		}
	}

	@Test
	public void routeDetailsGoUnderTheWorkOrderExtn() throws Exception {
		respond("HDGetRouteDetails", "<HDWORouteDetails RouteId='R9'/>");
		Object in = doc("<WorkOrder WorkOrderKey='WK1'><Extn/></WorkOrder>");
		// The route details go inside the existing Extn of the input document, keyed by its
		// WorkOrderKey.
		new HDWorkOrderRecall().updateRouteDetails(env, (org.w3c.dom.Document) in);
		assertContains(xml(in), "<Extn><HDWORouteDetails RouteId=\"R9\"/></Extn>");
		assertContains(callInput("HDGetRouteDetails", 1), "WorkOrderKey=\"WK1\"");
	}
}
