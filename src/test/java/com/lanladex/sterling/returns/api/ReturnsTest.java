/*
 * Drives the return APIs with scripted host answers and transaction objects stored on env. The
 * cases are a return against a sales order, a return with only blind lines, the modify flow with
 * its RGA alerts, the filtering of blind lines from a stored return, and closing receipts after a
 * period. Each test checks the XML sent to calls such as createOrder, multiApi and changeOrder, or
 * the document returned.
 */
package com.lanladex.sterling.returns.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** processReturns, modifyReturnOrder, filterBlindLines and closeReceipt. */
public class ReturnsTest extends HostTestSupport {

	/**
	 * Return input for sales order SO1 with one line received and refunded 2, a tax ST of 1.40 and
	 * an ORDER_CREATE applied transaction. Another test extends it by string replacement.
	 */
	private static final String RETURN = "<Order OrderHeaderKey='SO1' OrderNo='S100' EnterpriseCode='HDUS' DocumentType='0003'>"
			+ "<Extn ExtnHostOrderReference='H100' ExtnReturnOrderReference='RT1' ExtnSVSOrderStatus='100'/><HDAppliedTransactionList>"
			+ "<HDAppliedTransaction DerivedTransactionType='ORDER_CREATE' RefundQuantity='2'/></HDAppliedTransactionList><ProductServiceAssocs/>"
			+ "<OrderLines><OrderLine OrderLineKey='SOL1' PrimeLineNo='1' SubLineNo='1' OrderedQty='2' ShipNode='6601'>"
			+ "<OrderLineTranQuantity OrderedQty='2' TransactionalUOM='EACH'/><LineTaxes><LineTax TaxName='ST' Tax='1.40'/></LineTaxes>"
			+ "<Extn ExtnHostOrderLineReference='1' ExtnReturnReceivedQuantity='2' ExtnRefundQuantity='2' ExtnHostUserID='U1'/></OrderLine></OrderLines></Order>";

	@Test
	public void returnAgainstSalesOrderIsCreatedReceivedAndRecorded() throws Exception {
		// The sales order list goes onto env under PO_ORDERLIST, while getOrderList supplies the
		// unit price 20 that the return line must carry.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType='0001' OrderHeaderKey='SO1'><Extn ExtnHostOrderReference='H100'/><OrderLines>"
				+ "<OrderLine OrderLineKey='SOL1' MinLineStatus='3700' MaxLineStatus='3700'><Extn/></OrderLine></OrderLines></Order></OrderList>"));
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='SO1'><OrderLines><OrderLine OrderLineKey='SOL1' OrderedQty='10'>"
				+ "<OrderLineTranQuantity OrderedQty='10'/><LinePriceInfo UnitPrice='20'/><Extn/></OrderLine></OrderLines></Order></OrderList>");
		// The createOrder answer links return line ROL1 to SOL1 through DerivedFromOrderLineKey,
		// and ROL1 is then received and used in the change.
		respond("createOrder", "<Order OrderHeaderKey='RO1' OrderNo='R100' EnterpriseCode='HDUS' SellerOrganizationCode='6601'><OrderLines>"
				+ "<OrderLine OrderLineKey='ROL1' DerivedFromOrderLineKey='SOL1' ShipNode='6601' OrderedQty='2' PrimeLineNo='1'><OrderLineTranQuantity OrderedQty='2'/>"
				+ "</OrderLine></OrderLines></Order>");
		String out = xml(run(new HDProcessReturnsAPI(), "processReturns", RETURN));
		String create = callInput("createOrder", 1);
		// The return line is keyed by its host line reference 1 as TransactionalLineId, and the
		// return carries the host return reference RT1.
		assertContains(create, "<OrderLine OrderedQty=\"2\" ShipNode=\"6601\" TransactionalLineId=\"1\">", "<LinePriceInfo UnitPrice=\"20\"/>",
				"<DerivedFrom DocumentType=\"0001\" EnterpriseCode=\"HDUS\" OrderHeaderKey=\"SO1\" OrderLineKey=\"SOL1\"/>", "HostOrderReference=\"RT1\"");
		// SO1 may appear only in DerivedFrom, never as a header key followed by an OrderNo.
		assertFalse(create.contains("OrderHeaderKey=\"SO1\" OrderNo"));
		// Receipt goes through multiApi with receiveOrder for ROL1, and the quantity 2 is written
		// as 2.0.
		assertContains(callInput("multiApi", 1), "<API Name=\"receiveOrder\">", "OrderLineKey=\"ROL1\" OrderNo=\"R100\" Quantity=\"2.0\"");
		// The tax goes back negated, so 1.40 becomes -1.40, and the merchandise quantity is signed
		// as +2.
		String change = callInput("changeOrder", 1);
		// the return and cancel events take the ship node of the return line made from the change line
		assertContains(change, "OrderHeaderKey=\"SO1\"", "EventLocationNbr=\"6601\" EventTrkCode=\"R\"", "MerQty=\"+2\"",
				"EventLocationNbr=\"6601\" EventTrkCode=\"C\"", "EventTrkCode=\"RF\"", "<HDLineTax Tax=\"-1.40\" TaxName=\"ST\"/>", "ExtnRefundQuantity=\"2\"");
		assertContains(out, "DocumentType=\"0003\"");
	}

	@Test
	public void lineWithoutSalesLineKeepsItsRefundAndTakesNoEarlierPrice() throws Exception {
		// This answer lists only SOL1, so the added line SOL9 finds no earlier price.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='SO1'><OrderLines><OrderLine OrderLineKey='SOL1' OrderedQty='10'>"
				+ "<LinePriceInfo UnitPrice='20'/><Extn/></OrderLine></OrderLines></Order></OrderList>");
		respond("createOrder", "<Order OrderHeaderKey='RO1' OrderNo='R100'><OrderLines><OrderLine DerivedFromOrderLineKey='SOL1'/>"
				+ "<OrderLine DerivedFromOrderLineKey='SOL9'/></OrderLines></Order>");
		// A second line SOL9, with host reference 2, received and refunded 1, is appended before
		// the closing OrderLines tag.
		run(new HDProcessReturnsAPI(), "processReturns", RETURN.replace("</OrderLines>", "<OrderLine OrderLineKey='SOL9' OrderedQty='1'>"
				+ "<Extn ExtnHostOrderLineReference='2' ExtnReturnReceivedQuantity='1' ExtnRefundQuantity='1'/></OrderLine></OrderLines>"));
		assertContains(callInput("createOrder", 1), "TransactionalLineId=\"2\"><Extn ExtnHostOrderLineReference=\"2\" ExtnRefundQuantity=\"1\""
				+ " ExtnReturnReceivedQuantity=\"1\"/><DerivedFrom");
		// SOL9 still has its refund quantity 1 set on the sales order, with empty seller and
		// location attributes.
		assertContains(callInput("changeOrder", 1), "<OrderLine OrderLineKey=\"SOL9\" SellerOrganizationCode=\"\"><Extn ExtnOrderCreateLocationType=\"\" ExtnRefundQuantity=\"1\">");
	}

	@Test
	public void blindReturnCreatesNothing() throws Exception {
		// With ExtnAllBlindLines Y, the lines are dropped, an empty PaymentMethods is added, and
		// no host call is made.
		String out = xml(run(new HDProcessReturnsAPI(), "processReturns", "<Order DocumentType='0003'><OrderLines ExtnAllBlindLines='Y'>"
				+ "<OrderLine OrderLineKey='SOL1'/></OrderLines></Order>"));
		assertEquals("<Order DocumentType=\"0003\"><OrderLines ExtnAllBlindLines=\"Y\"/><PaymentMethods/></Order>", out);
		assertEquals(0, callNames().size());
	}

	private static final String MODIFY = "<Order EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H100' ExtnReturnOrderReference='RT1'/><OrderLines>"
			+ "<OrderLine><Extn ExtnReturnOrderLineReference='1'><HDReturnPolicyList>"
			+ "<HDReturnPolicy RtnPolicySequenceNo='1' RGARequiredFlag='Y' RGANo='RGA7' RTVCatTagNo='T1'/>"
			+ "<HDReturnPolicy RtnPolicySequenceNo='2' RGARequiredFlag='Y' RTVCatTagNo='T2'/></HDReturnPolicyList></Extn></OrderLine>"
			+ "<OrderLine><Extn ExtnReturnOrderLineReference='9'/></OrderLine></OrderLines></Order>";

	@Test
	public void modifyReturnClosesAndRaisesRgaAlertsInTheOrderQueue() throws Exception {
		// The order comes from the InsSeqNoInputDoc transaction object, and the document passed to
		// run is only an empty Order.
		env.setTxnObject("InsSeqNoInputDoc", doc(MODIFY));
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='RO1'><OrderLines><OrderLine OrderHeaderKey='RO1' OrderLineKey='ROL1' DerivedFromOrderHeaderKey='SO1'>"
				+ "<Extn ExtnReturnOrderLineReference='1'><HDReturnPolicyList><HDReturnPolicy RtnPolicySequenceNo='1' HDReturnPolicyKey='P1'/>"
				+ "</HDReturnPolicyList></Extn></OrderLine></OrderLines></Order></OrderList>");
		// The open alert IB1 is for tag T1, whose policy now has an RGA number. T2 still lacks
		// one.
		respond("getExceptionListForOrder", "<InboxList><Inbox InboxKey='IB1'><Extn ExtnReturnOrderHeaderKey='RO1' ExtnReturnOrderLineKey='ROL1' ExtnTagId='T1'/>"
				+ "</Inbox></InboxList>");
		run(new HDModifyReturnsAPI(), "modifyReturnOrder", "<Order/>");
		// Alerts are looked up on SO1, taken from the return line's DerivedFromOrderHeaderKey, in
		// queue HD_ORDER_WL_QUEUE.
		assertContains(callInput("getExceptionListForOrder", 1), "OrderHeaderKey=\"SO1\"", "QueueId=\"HD_ORDER_WL_QUEUE\"");
		// IB1 is resolved, and a RO_NO_RGA_NO alert is raised for tag T2 through multiApi.
		assertContains(callInput("resolveException", 1), "InboxKey=\"IB1\"");
		assertContains(callInput("multiApi", 1), "ExceptionType=\"RO_NO_RGA_NO\"", "ExtnTagId=\"T2\"");
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"RO1\"", "<OrderLine OrderLineKey=\"ROL1\">", "HDReturnPolicyKey=\"P1\"");
		// With no return order found, the same input fails with error code EXTN_10001, and the
		// transaction object is set again for this second run.
		respond("getOrderList", "<OrderList/>");
		env.setTxnObject("InsSeqNoInputDoc", doc(MODIFY));
		try {
			run(new HDModifyReturnsAPI(), "modifyReturnOrder", "<Order/>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10001", e.getErrorCode());
		}
	}

	@Test
	public void modifyReturnChangesALineWithoutPolicies() throws Exception {
		env.setTxnObject("InsSeqNoInputDoc", doc("<Order EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H100' ExtnReturnOrderReference='RT1'/>"
				+ "<OrderLines><OrderLine><Extn ExtnReturnOrderLineReference='1'/></OrderLine></OrderLines></Order>"));
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='RO1'><OrderLines><OrderLine OrderHeaderKey='RO1' OrderLineKey='ROL1'>"
				+ "<Extn ExtnReturnOrderLineReference='1'/></OrderLine></OrderLines></Order></OrderList>");
		run(new HDModifyReturnsAPI(), "modifyReturnOrder", "<Order/>");
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"RO1\"", "<OrderLine OrderLineKey=\"ROL1\">");
	}

	@Test
	public void blindLinesAreDroppedFromTheStoredReturn() throws Exception {
		String stored = "<Order><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='1'/></OrderLine><OrderLine><Extn ExtnHostOrderLineReference='2'/>"
				+ "</OrderLine></OrderLines></Order>";
		env.setTxnObject("InsSeqNoInputDoc", doc(stored));
		String out = xml(run(new HDProcessBlindReturnsAPI(), null, "<Order><OrderLines><OrderLine OrderLineKey='SOL1'><Extn ExtnHostOrderLineReference='1'/>"
				+ "</OrderLine></OrderLines></Order>"));
		assertEquals("<Order><OrderLines><OrderLine><Extn ExtnHostOrderLineReference=\"1\"/></OrderLine></OrderLines></Order>", out);
		env.setTxnObject("InsSeqNoInputDoc", doc(stored));
		// With no matched line in the input, every stored line is blind and the order comes back
		// as AllLinesBlind Y with no lines.
		out = xml(run(new HDProcessBlindReturnsAPI(), null, "<Order><OrderLines/></Order>"));
		assertContains(out, "<Order AllLinesBlind=\"Y\"><OrderLines/></Order>");
	}

	@Test
	public void closeReceiptClosesOnlyReceiptsPastTheirPeriod() throws Exception {
		// The common code value 48 gives the period. R1 from 2020 is past it, while R2 dated 2090
		// is not.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='48'/></CommonCodeList>");
		respond("getReceiptList", "<ReceiptList><Receipt ReceiptHeaderKey='R1' ReceiptDate='2020-01-01T10:00:00'/><Receipt ReceiptHeaderKey='R2' ReceiptDate='2090-01-01'/>"
				+ "</ReceiptList>");
		// Both statuses are 3900, the API returns null, and only R1 is closed.
		assertNull(run(new HDCloseReceiptAPI(), null, "<MonitorConsolidation><Order DocumentType='0003' OrderHeaderKey='RO1'><OrderStatuses>"
				+ "<OrderStatus OrderHeaderKey='RO1' Status='3900'/><OrderStatus OrderHeaderKey='RO1' Status='3900'/></OrderStatuses></Order></MonitorConsolidation>"));
		assertEquals("[getCommonCodeList, getReceiptList, closeReceipt]", callNames().toString());
		assertContains(callInput("closeReceipt", 1), "DocumentType=\"0003\" ReceiptHeaderKey=\"R1\"");
	}

	@Test
	public void closeReceiptClosesWhenAnEarlierStatusOfTheOrderIsNotReceived() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='48'/></CommonCodeList>");
		respond("getReceiptList", "<ReceiptList><Receipt ReceiptHeaderKey='R1' ReceiptDate='2020-01-01T10:00:00'/></ReceiptList>");
		// Here the statuses are 3700 then 3900, and R1 is still closed.
		run(new HDCloseReceiptAPI(), null, "<MonitorConsolidation><Order DocumentType='0003' OrderHeaderKey='RO1'><OrderStatuses>"
				+ "<OrderStatus OrderHeaderKey='RO1' Status='3700'/><OrderStatus OrderHeaderKey='RO1' Status='3900'/></OrderStatuses></Order></MonitorConsolidation>");
		assertContains(callInput("closeReceipt", 1), "ReceiptHeaderKey=\"R1\"");
	}
}
