/*
 * Checks receipt processing against a purchase order. A receipt line with zero quantity is left
 * out of receiveOrder. Damage received under disposition DMG is added to the PO line's damaged
 * quantity, and the linked sales order gets receipt events. When the received order comes back
 * with MinOrderStatus 3900, the receipt is also closed and the sales-order lines whose hold should
 * be removed are returned. An order in status 9000 is not matched.
 */
package com.lanladex.sterling.receipt.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.po.api.PoLists;
import com.yantra.yfs.japi.YFSException;

/** processReceipt, constructInputToRemoveHold and stampSellerOrg. */
public class HDProcessReceiptTest extends HostTestSupport {

	/**
	 * The first line receives 4 under disposition DMG, with key-rec number K1 and location BAY3;
	 * the second line receives 0.
	 */
	private static final String RECEIPT = "<Receipt DocumentType='0005' ReceivingNode='6601' EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H100' ExtnPONumber='PO77'/>"
			+ "<ReceiptLines><ReceiptLine DispositionCode='DMG'><ReceiptLineTranQuantity Quantity='4'/><Extn ExtnPOLineReference='1' ExtnKeyRecNumber='K1'"
			+ " ExtnStoreReceivedLocation='BAY3'/></ReceiptLine><ReceiptLine><ReceiptLineTranQuantity Quantity='0'/><Extn ExtnPOLineReference='2'/></ReceiptLine>"
			+ "</ReceiptLines></Receipt>";

	/**
	 * SOL1 and SOL2 match PO77, with hold statuses 1100 and 1300; SOL3 belongs to PO88.
	 */
	private static final String SO_WITH_HOLDS = "<Order OrderHeaderKey='SO1'><Extn/><OrderLines>"
			+ "<OrderLine OrderLineKey='SOL1' CustomerLinePONo='PO77'><OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1100'/></OrderHoldTypes></OrderLine>"
			+ "<OrderLine OrderLineKey='SOL2' CustomerLinePONo='PO77'><OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1300'/></OrderHoldTypes></OrderLine>"
			+ "<OrderLine OrderLineKey='SOL3' CustomerLinePONo='PO88'/></OrderLines></Order>";

	/**
	 * Sets the replies for one receipt. The first getOrderList call gets the PO list with
	 * ExtnDamagedQty 1 in place of the unit cost. The receiveOrder reply links to SO1/SOL1 with
	 * the given MinOrderStatus. There is one exception to resolve, and SO_WITH_HOLDS is the second
	 * changeOrder reply.
	 */
	private String receive(String minOrderStatus) throws Exception {
		respond("getOrderList.1", "<OrderList>" + PoLists.PO_HEADER + PoLists.PO_LINES.replace("ExtnUnitCost='10.00'", "ExtnDamagedQty='1'") + "</OrderList>");
		respond("receiveOrder", "<Receipt ReceiptHeaderKey='RH1'><ReceiptLines><ReceiptLine><OrderLine DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL1'>"
				+ "<Order MinOrderStatus='" + minOrderStatus + "'><Extn ExtnPONumber='PO77'/></Order></OrderLine></ReceiptLine></ReceiptLines></Receipt>");
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='I590A' ExceptionType='590A'/></InboxList>");
		respond("changeOrder.2", SO_WITH_HOLDS);
		return xml(run(new HDProcessReceipt(), "processReceipt", RECEIPT));
	}

	@Test
	public void partialReceiptRecordsDamageAndReceivedEvents() throws Exception {
		receive("3200");
		// The zero-quantity second line is missing from receiveOrder's input, whose Shipment
		// carries the receipt's type, enterprise and node with an empty OrderNo.
		String rec = callInput("receiveOrder", 1);
		assertContains(rec, "OrderLineKey=\"POL1\"", "<Shipment DocumentType=\"0005\" EnterpriseCode=\"HDUS\" OrderNo=\"\" ReceivingNode=\"6601\"/>");
		assertFalse(rec.contains("ExtnPOLineReference=\"2\""));
		assertContains(callInput("resolveException", 1), "InboxKey=\"I590A\"");
		// ExtnDamagedQty 5.0 is the 1 already on the PO line plus the 4 received as DMG.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"PO1\"", "<Extn ExtnDamagedQty=\"5.0\"/>", "ExtnSVSOrderStatus=\"600\"");
		// The sales order gets the damage flag, the received location, event code RG, and the
		// key-rec number with the received quantity signed as +4.0.
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SO1\"", "ExtnIsDamaged=\"Y\" ExtnStoreReceivedLocation=\"BAY3\"", "EventTrkCode=\"RG\"",
				"KeyRecNumber=\"K1\" MerQty=\"+4.0\"");
	}

	@Test
	public void fullReceiptClosesReceiptAndKeepsLinesWithOpenHolds() throws Exception {
		// The sales order list is supplied up front as the PO_ORDERLIST transaction object, with
		// SOL1 at line status 3200.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType='0001' OrderHeaderKey='SO1'><Extn ExtnHostOrderReference='H100'/><OrderLines>"
				+ "<OrderLine OrderLineKey='SOL1' MinLineStatus='3200' MaxLineStatus='3200'><Extn/></OrderLine></OrderLines></Order></OrderList>"));
		respond("getOrderList", "<OrderList><Order DocumentType='0001' OrderHeaderKey='SO1'><OrderLines><OrderLine OrderLineKey='SOL1' LineType='SO'>"
				+ "<Extn ExtnOrderCreateLocationType='STORE'/></OrderLine></OrderLines></Order></OrderList>");
		respond("getOrderLineList", "<OrderLineList/>");
		String out = receive("3900");
		// MinOrderStatus 3900 leads to closing receipt RH1.
		assertContains(callInput("closeReceipt", 1), "DocumentType=\"0005\" ReceiptHeaderKey=\"RH1\"");
		// The PO status moves to 1000 and a PO_RECEIPT_COMPLETE_DATE date is added, compared with
		// 600 in the partial case.
		assertContains(callInput("changeOrder", 1), "ExtnSVSOrderStatus=\"1000\"", "DateTypeId=\"PO_RECEIPT_COMPLETE_DATE\"");
		// Only SOL1 comes back: SOL2's hold is in status 1300 and SOL3 belongs to PO88.
		assertContains(out, "ExtnPOStatus=\"RECEIVED\" ExtnPOTempNumber=\"PO77\"", "OrderLineKey=\"SOL1\"");
		assertFalse(out.contains("SOL2"));
		assertFalse(out.contains("SOL3"));
	}

	@Test
	public void receiptMatchesTheActivePoNotACancelledOneListedFirst() throws Exception {
		// The first PO in the list has its line keys renamed, its sales order changed to SO0 and
		// its 1100 value replaced by 9000. The receipt must still go to POL1 and SO1.
		respond("getOrderList", "<OrderList>" + PoLists.PO_HEADER.replace("'PO1'", "'PO0'").replace("'1100'", "'9000'")
				+ PoLists.PO_LINES.replace("'POL", "'OLD").replace("'SO1'", "'SO0'") + PoLists.PO_HEADER + PoLists.PO_LINES + "</OrderList>");
		run(new HDProcessReceipt(), "processReceipt", RECEIPT);
		assertContains(callInput("receiveOrder", 1), "OrderLineKey=\"POL1\"");
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SO1\"", "<OrderLine OrderLineKey=\"SOL1\">");
	}

	@Test
	public void receiptForUnknownPoIsRefused() throws Exception {
		// The only order returned has MinOrderStatus 9000, so no PO matches and EXTN_20038 is
		// raised.
		respond("getOrderList", "<OrderList><Order MinOrderStatus='9000'/></OrderList>");
		try {
			run(new HDProcessReceipt(), "processReceipt", RECEIPT);
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20038", e.getErrorCode());
		}
	}

	@Test
	public void holdsToRemoveForACompleteReceipt() throws Exception {
		// constructInputToRemoveHold looks up the sales order filtered on PO77 and returns only
		// the line whose hold is in status 1100.
		respond("getOrderList", "<OrderList>" + SO_WITH_HOLDS + "</OrderList>");
		String out = xml(run(new HDProcessReceipt(), "constructInputToRemoveHold", "<Receipt><ReceiptLines><ReceiptLine><OrderLine DerivedFromOrderHeaderKey='SO1'>"
				+ "<Order MinOrderStatus='3900'><Extn ExtnPONumber='PO77'/></Order></OrderLine></ReceiptLine></ReceiptLines></Receipt>"));
		assertContains(callInput("getOrderList", 1), "OrderHeaderKey=\"SO1\"", "<OrderLine CustomerLinePONo=\"PO77\"/>");
		assertContains(out, "ExtnPOStatus=\"RECEIVED\"", "OrderLineKey=\"SOL1\"");
		assertFalse(out.contains("SOL2"));
	}

	@Test
	public void sellerOrgIsStampedFromTheSalesOrder() throws Exception {
		// HDGetOrderList is asked for the 0001 order with the receipt's host reference H100, and
		// its SellerOrganizationCode is copied onto the Receipt root.
		respond("HDGetOrderList", "<OrderList><Order SellerOrganizationCode='6601'/></OrderList>");
		String out = xml(run(new HDStampingSellerOrgAPI(), null, "<Receipt><ReceiptLines><ReceiptLine><OrderLine><Order><Extn ExtnHostOrderReference='H100'/>"
				+ "</Order></OrderLine></ReceiptLine></ReceiptLines></Receipt>"));
		assertContains(out, "<Receipt SellerOrganizationCode=\"6601\">");
		assertContains(callInput("HDGetOrderList", 1), "DocumentType=\"0001\"", "ExtnHostOrderReference=\"H100\"");
	}
}
