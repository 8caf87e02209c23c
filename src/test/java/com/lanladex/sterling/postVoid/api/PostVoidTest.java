/*
 * Covers the post-void services for refund, tender, cancel-and-refund, sale, and
 * return-and-refund. Each runs on an order XML, with the stored order list under PO_ORDERLIST and
 * canned host replies where needed. Checks read the recorded changeOrder, multiApi and
 * HDDeleteEvent inputs, the call order, returned documents, and the error codes of thrown
 * YFSException. Quantities in the recorded inputs are formatted text, such as 3.00 or 0.0, and the
 * tests compare them as exact strings.
 */
package com.lanladex.sterling.postVoid.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** The five post-void services. */
public class PostVoidTest extends HostTestSupport {

	/**
	 * The stored sales order: SOL1 ordered 5 at status 3200, with SVS status 100.
	 */
	private static final String SALES_LIST = "<OrderList><Order DocumentType='0001' OrderHeaderKey='SO1' EnterpriseCode='HDUS'>"
			+ "<Extn ExtnHostOrderReference='H100' ExtnSVSOrderStatus='100'/><OrderLines>"
			+ "<OrderLine OrderLineKey='SOL1' OrderedQty='5' MinLineStatus='3200' MaxLineStatus='3200'><Extn/></OrderLine></OrderLines></Order></OrderList>";

	/**
	 * The void input: SOL1 at 3 with an Extn, and SOL2 at 1 without one.
	 */
	private static final String ORDER = "<Order OrderHeaderKey='SO1'><OrderLines><OrderLine OrderLineKey='SOL1' OrderedQty='3'><Extn/></OrderLine>"
			+ "<OrderLine OrderLineKey='SOL2' OrderedQty='1'/></OrderLines></Order>";

	/**
	 * Both services send the order to changeOrder with Override Y and SelectMethod WAIT added.
	 * Refund marks SOL2 with Action MODIFY. Tender sends SOL2 with no Action anywhere in the
	 * input.
	 */
	@Test
	public void refundAndTenderChangeTheOrderAsSent() throws Exception {
		env.setTxnObject("PO_ORDERLIST", doc(SALES_LIST));
		run(new HDPostVoidOfRefundAPI(), null, ORDER);
		assertContains(callInput("changeOrder", 1), "Override=\"Y\" SelectMethod=\"WAIT\"", "<OrderLine Action=\"MODIFY\" OrderLineKey=\"SOL2\" OrderedQty=\"1\"/>");
		run(new HDPostVoidOfTenderAPI(), null, ORDER);
		String in = callInput("changeOrder", 2);
		assertContains(in, "Override=\"Y\" SelectMethod=\"WAIT\"", "<OrderLine OrderLineKey=\"SOL2\" OrderedQty=\"1\"/>");
		assertFalse(in.contains("Action"));
	}

	/**
	 * Ordered 5 minus ExtnQuantityToCancel 2 gives OrderedQty 3.00 on changeOrder, and
	 * OrderLineTranQuantity is not sent. The returned document still contains OrderedQty 5.
	 */
	@Test
	public void cancelAndRefundSendsTheQuantityLeft() throws Exception {
		String out = xml(run(new HDPostVoidOfCancelAndRefundAPI(), null, "<Order OrderHeaderKey='SO1'><OrderLines><OrderLine OrderLineKey='SOL1' OrderedQty='5'>"
				+ "<OrderLineTranQuantity OrderedQty='5'/><Extn ExtnQuantityToCancel='2'/></OrderLine></OrderLines></Order>"));
		assertEquals("<Order OrderHeaderKey=\"SO1\" Override=\"Y\" SelectMethod=\"WAIT\"><OrderLines><OrderLine OrderLineKey=\"SOL1\" OrderedQty=\"3.00\">"
				+ "<Extn ExtnQuantityToCancel=\"2\"/></OrderLine></OrderLines></Order>", callInput("changeOrder", 1));
		assertContains(out, "OrderedQty=\"5\"");
	}

	/**
	 * The sale void makes exactly two calls in this order: one multiApi, then HDFIUpdateTransmit.
	 * Inside the multiApi, the changeOrder carries cancel event C at ship node 6601 by user U7,
	 * with MerQty -2, the negated quantity to cancel.
	 */
	@Test
	public void saleVoidCancelsWithCancelEvents() throws Exception {
		env.setTxnObject("PO_ORDERLIST", doc(SALES_LIST));
		run(new HDPostVoidOfSaleAPI(), null, "<Order OrderHeaderKey='SO1' EnterpriseCode='HDUS'><OrderLines><OrderLine OrderLineKey='SOL1' OrderedQty='5' ShipNode='6601'>"
				+ "<Item ItemID='I1'/><Extn ExtnQuantityToCancel='2' ExtnHostUserID='U7'/></OrderLine></OrderLines></Order>");
		assertEquals("[multiApi, HDFIUpdateTransmit]", callNames().toString());
		assertContains(callInput("multiApi", 1), "<API Name=\"changeOrder\">", "EventLocationNbr=\"6601\" EventTrkCode=\"C\"",
				"EventUserAuditID=\"U7\" MerQty=\"-2\"");
	}

	/**
	 * All 5 are cancelled while the line holds 2 at 3350.200 and 3 at 3350.800, and shipment S1
	 * holds all 5 of SOL1. The multiApi carries a Cancel action, delta 5.00 with Quantity 0.00,
	 * OrderedQty 0.0, and exactly one ShipmentLine.
	 */
	@Test
	public void saleVoidCancelsPickedAndLoadedQuantityFromTheInProgressShipment() throws Exception {
		env.setTxnObject("PO_ORDERLIST", doc(SALES_LIST));
		respond("getShipmentList", "<Shipments><Shipment ShipmentKey='S1' Status='1100.70.100'><ShipmentLines>"
				+ "<ShipmentLine ShipmentLineKey='SL1' OrderLineKey='SOL1' Quantity='5'/></ShipmentLines></Shipment></Shipments>");
		run(new HDPostVoidOfSaleAPI(), null, "<Order OrderHeaderKey='SO1'><OrderLines><OrderLine OrderLineKey='SOL1' OrderedQty='5'><Extn ExtnQuantityToCancel='5'/>"
				+ "<OrderStatuses><OrderStatus Status='3350.200' StatusQty='2'/><OrderStatus Status='3350.800' StatusQty='3'/></OrderStatuses></OrderLine></OrderLines></Order>");
		String in = callInput("multiApi", 1);
		assertContains(in, "Action=\"Cancel\"", "ExtnDeltaQuantityToCancel=\"5.00\" OrderHeaderKey=\"SO1\" Quantity=\"0.00\"", "OrderedQty=\"0.0\"");
		assertEquals(1, in.split("<ShipmentLine ").length - 1);
	}

	/**
	 * Return RO1: line ROL1, derived from SOL1, has 2 at 3900 and 4 at 3950, 6 in all.
	 */
	private static final String RETURNS = "<OrderList><Order DocumentType='0003' OrderHeaderKey='RO1' OrderNo='R100'><OrderLines>"
			+ "<OrderLine OrderLineKey='ROL1' DerivedFromOrderLineKey='SOL1'><LineTaxes><LineTax TaxName='ST' Tax='0.70'/></LineTaxes><OrderStatuses>"
			+ "<OrderStatus Status='3900' StatusQty='2'/><OrderStatus Status='3950' StatusQty='4'/></OrderStatuses></OrderLine></OrderLines></Order></OrderList>";

	/**
	 * Seeds the return list, one receipt line and three events, then voids a return of qty, given
	 * as a negative ExtnReturnReceivedQuantity. Events E1 (RF) and E2 (R for R100) belong to this
	 * return; E3 names R200.
	 */
	private Object voidReturn(String qty) throws Exception {
		env.setTxnObject("PO_ORDERLIST", doc(RETURNS));
		respond("getReceiptLineList", "<ReceiptLineList><ReceiptLine ReceiptHeaderKey='RH1' ReceiptLineKey='RL1' ReceiptLineNo='1'/></ReceiptLineList>");
		respond("HDGetEventList", "<HDEventList><HDEvent HDEventKey='E1' EventTrkCode='RF' MerQty='-3.00'/><HDEvent HDEventKey='E2' EventTrkCode='R' RONumber='R100'/>"
				+ "<HDEvent HDEventKey='E3' EventTrkCode='C' RONumber='R200'/></HDEventList>");
		return run(new HDPostVoidOfReturnAndRefundAPI(), "processPostVoidOfReturnAndRefund", "<Order OrderHeaderKey='SO1'><OrderLines><OrderLine OrderLineKey='SOL1'>"
				+ "<Extn ExtnReturnReceivedQuantity='" + qty + "'><HDEventList/></Extn></OrderLine></OrderLines></Order>");
	}

	/**
	 * Voiding 3 of 6 unreceives 2 and 1 across the two statuses. The return line is sent as 0.00
	 * on one status and 3.00 on the other. E1 and E2 are deleted and E3 is kept. The output keeps
	 * line taxes but drops HDEventList.
	 */
	@Test
	public void returnVoidUnreceivesAcrossStatusesAndDropsEvents() throws Exception {
		String out = xml(voidReturn("-3"));
		assertContains(callInput("multiApi", 1), "<Receipt OverrideModificationRules=\"Y\" ReceiptHeaderKey=\"RH1\">", "UnreceiveQuantity=\"2.00\"", "UnreceiveQuantity=\"1.00\"");
		assertContains(callInput("multiApi", 2), "OrderHeaderKey=\"RO1\"", "OrderLineKey=\"ROL1\" OrderedQty=\"0.00\"", "OrderLineKey=\"ROL1\" OrderedQty=\"3.00\"");
		assertContains(callInput("HDDeleteEvent", 1), "HDEventKey=\"E1\"");
		assertContains(callInput("HDDeleteEvent", 2), "HDEventKey=\"E2\"");
		assertEquals(2, callNames().stream().filter("HDDeleteEvent"::equals).count());
		assertContains(out, "<LineTax Tax=\"0.70\" TaxName=\"ST\">");
		assertFalse(out.contains("HDEventList"));
	}

	@Test
	public void returnVoidRefusesMoreThanReturned() throws Exception {
		// A void of 7 exceeds the 6 returned and gives EXTN_10017. An empty stored order list
		// gives EXTN_10001.
		try {
			voidReturn("-7");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10017", e.getErrorCode());
		}
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList/>"));
		try {
			run(new HDPostVoidOfReturnAndRefundAPI(), "processPostVoidOfReturnAndRefund", "<Order/>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10001", e.getErrorCode());
		}
	}

	/**
	 * Voiding 1 of 6 leaves 5.00 on the return line, and no unreceive of 0.00 is sent.
	 */
	@Test
	public void returnVoidKeepsWhatIsLeftOnEveryStatus() throws Exception {
		voidReturn("-1");
		assertContains(callInput("multiApi", 2), "OrderLineKey=\"ROL1\" OrderedQty=\"5.00\"");
		assertFalse(callInput("multiApi", 1).contains("UnreceiveQuantity=\"0.00\""));
	}
}
