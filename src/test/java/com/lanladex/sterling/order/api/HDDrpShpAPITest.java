/*
 * Checks releaseSalesOrder for a drop-ship PO whose sales and purchase orders come from the
 * PO_GET_ORDERLIST transaction object. The matching PO line is received at the default vendor
 * node, and both orders are changed. A shipment for the received line is then sent to
 * HDProcessAllTransaction.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDDrpShpAPITest extends HostTestSupport {

	@Test
	public void receivedDropShipLinesAreShippedFromTheVendor() throws Exception {
		// Both orders must be in the environment first; sales line R1 is ordered as 2 in EACH, and
		// the PO carries special-order line number 7 and a line for R1.
		env.setTxnObject("PO_GET_ORDERLIST", doc("<OrderList>"
				+ "<Order DocumentType=\"0001\" OrderHeaderKey=\"SOK\" SellerOrganizationCode=\"0101\"><Extn/><OrderLines>"
				+ "<OrderLine OrderLineKey=\"SL1\" OrderedQty=\"2\"><Extn ExtnHostOrderLineReference=\"R1\" ExtnSKUCode=\"100\"/>"
				+ "<Item UnitOfMeasure=\"EACH\"/></OrderLine></OrderLines></Order>"
				+ "<Order DocumentType=\"0005\" OrderHeaderKey=\"POK\" EnterpriseCode=\"HDUS\"><Extn ExtnPONumber=\"P1\"><HDSplOrdList>"
				+ "<HDSplOrd SplOrdIsDirectShip=\"Y\" SplOrdDeliveryLocIndicator=\"C\" SplOrdLineNumber=\"7\"/></HDSplOrdList></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey=\"PL1\" OrderedQty=\"2\"><Extn ExtnPOLineReference=\"R1\" ExtnHostOrderLineReference=\"R1\"/></OrderLine>"
				+ "</OrderLines></Order></OrderList>"));
		// The receipt reply carries the order status that is read after receiving.
		respond("receiveOrder", "<Receipt><ReceiptLines><ReceiptLine><OrderLine><Order MinOrderStatus=\"3950\"/></OrderLine></ReceiptLine>"
				+ "</ReceiptLines></Receipt>");
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		// Only R1 has a PO line, while R2 has none and a different status; the assertions below
		// show R1 alone moving on.
		run(new HDDrpShpAPI(), "releaseSalesOrder", "<Order><Extn ExtnPONumber=\"P1\" ExtnHostOrderReference=\"H1\"/><OrderLines>"
				+ "<OrderLine Status=\"1200.300\"><Extn ExtnPOLineReference=\"R1\"/></OrderLine>"
				+ "<OrderLine Status=\"1100\"><Extn ExtnPOLineReference=\"R2\"/></OrderLine></OrderLines></Order>");
		// Quantity and UOM come from the sales line, and the receipt's shipment names the PO
		// header.
		assertContains(callInput("receiveOrder", 1), "ReceivingNode=\"DEFAULT_VENDOR_NODE\"", "OrderLineKey=\"PL1\"", "Quantity=\"2\"",
				"TransactionalUOM=\"EACH\"", "<Shipment OrderHeaderKey=\"POK\"/>");
		// The PO change sets ExtnSVSOrderStatus 1000, and the sales order is changed after it.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"POK\"", "ExtnSVSOrderStatus=\"1000\"");
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SOK\"");
		String ship = callInput("HDProcessAllTransaction", 1);
		// The shipment is marked as a completed drop ship, uses the sales order's seller, and
		// takes its special-order line number from the PO's HDSplOrd.
		assertContains(ship, "IsDrpShp=\"CDONE\"", "SellerOrganizationCode=\"0101\"", "ExtnDerivedTransactionType=\"RELEASE\"",
				"ExtnSplOrderLineNumber=\"7\"", "Quantity=\"2\"");
		// Exactly one ShipmentLine; a split yields one more piece than there are occurrences.
		assertEquals(1, ship.split("<ShipmentLine ").length - 1);
	}
}
