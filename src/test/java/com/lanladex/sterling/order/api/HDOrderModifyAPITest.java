/*
 * Tests HDOrderModifyAPI.modifyOrder on a message that cancels part of an existing line and adds a
 * new one. The order list stored under PO_ORDERLIST supplies the current line L1 and its linked
 * 0005 order. The test checks two things. First, the two multiApi calls, which are an add and then
 * a cancel. Second, the purchase-order update left in a transaction object keyed by the cancel
 * reason code, along with the HDFIUpdateTransmit input.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;

public class HDOrderModifyAPITest extends HostTestSupport {

	/**
	 * Seeds the transaction objects and the empty lookup replies that the test sets up before
	 * modifyOrder runs; call it before run.
	 */
	private void storedOrder() throws Exception {
		// Order OH1 has L1 (R1) at status 1100, and 0005 order PO1 with PO number P1 maps R1 to PO
		// line PR1.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType=\"0001\" OrderHeaderKey=\"OH1\"><Extn ExtnHostOrderReference=\"H1\"/>"
				+ "<OrderLines><OrderLine OrderLineKey=\"L1\" MinLineStatus=\"1100\" MaxLineStatus=\"1100\"><Extn ExtnHostOrderLineReference=\"R1\"/></OrderLine></OrderLines></Order>"
				+ "<Order DocumentType=\"0005\" OrderHeaderKey=\"PO1\"><Extn ExtnPONumber=\"P1\" ExtnHostOrderReference=\"H1\"/><OrderLines>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference=\"R1\" ExtnPOLineReference=\"PR1\"/></OrderLine></OrderLines></Order></OrderList>"));
		env.setTxnObject("TRN_OBJ_SERVICE_LINE_LIST", doc("<OrderLines/>").getDocumentElement());
		respond("getExceptionListForOrder", "<InboxList/>");
		respond("getCommonCodeList", "<CommonCodeList/>");
	}

	/**
	 * L1 cancels 1 of 3 with reason 22 and carries a hold and a status list; the second line has
	 * no key, only reference R2, so it is new.
	 */
	private static final String MODIFY = "<Order OrderHeaderKey=\"OH1\" EnterpriseCode=\"HDUS\" ExtnMsgGeneratedTS=\"2026-01-01T10:00:00\">"
			+ "<Extn ExtnHostOrderReference=\"H1\" ExtnDerivedTransactionType=\"ORDER_MODIFY\"/><OrderLines>"
			+ "<OrderLine OrderLineKey=\"L1\" OrderedQty=\"3\" ItemGroupCode=\"PROD\" CustomerLinePONo=\"P1\"><Extn ExtnQuantityToCancel=\"1\""
			+ " ExtnCancelReasonCode=\"22\" ExtnOrderCreateLocationType=\"VIRTUAL\" ExtnHostOrderLineReference=\"R1\"><HDAppliedTransactionList>"
			+ "<HDAppliedTransaction HostOrderLineReference=\"R1\"/></HDAppliedTransactionList></Extn><OrderHoldTypes><OrderHoldType"
			+ " HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"/></OrderHoldTypes><OrderStatuses><OrderStatus Status=\"1100\" StatusQty=\"3\"/>"
			+ "</OrderStatuses></OrderLine>"
			+ "<OrderLine ItemGroupCode=\"PROD\" OrderedQty=\"1\"><Extn ExtnHostOrderLineReference=\"R2\"/></OrderLine></OrderLines></Order>";

	@Test
	public void linesAreAddedThenCancelledAndThePurchaseOrderUpdateIsKept() throws Exception {
		storedOrder();
		Document out = (Document) run(new HDOrderModifyAPI(), "modifyOrder", MODIFY);
		// The returned order keeps OH1, gains Override Y and still includes R2.
		assertContains(xml(out), "OrderHeaderKey=\"OH1\" Override=\"Y\"", "ExtnHostOrderLineReference=\"R2\"");
		String add = callInput("multiApi", 1);
		String cancel = callInput("multiApi", 2);
		assertContains(add, "ExtnHostOrderLineReference=\"R2\"", "SelectMethod=\"WAIT\"");
		// The first multiApi adds R2 only and leaves L1 alone.
		assertEquals(false, add.contains("L1"));
		// 3 ordered minus 1 to cancel gives OrderedQty 2.0.
		assertContains(cancel, "OrderLineKey=\"L1\" OrderedQty=\"2.0\"");
		// The cancel call leaves out the new line and the hold types.
		assertEquals(false, cancel.contains("R2") || cancel.contains("OrderHoldTypes"));
		// The PO update is stored under key 22, the cancel reason, keeping OrderedQty 3 as sent,
		// with P1 and PR1 filled in from the stored order list.
		assertContains(xml(env.getTxnObject("22")), "ExtnMsgGeneratedTS=\"2026-01-01T10:00:00\"", "ExtnPONumber=\"P1\"",
				"<OrderLine OrderedQty=\"3\"><Extn ExtnCancelReasonCode=\"22\" ExtnHostOrderLineReference=\"R1\" ExtnPOLineReference=\"PR1\"/>");
		// One transmit call covers both the added R2 and the cancelled L1.
		assertContains(callInput("HDFIUpdateTransmit", 1), "ExtnHostOrderLineReference=\"R2\"", "OrderLineKey=\"L1\"");
	}
}
