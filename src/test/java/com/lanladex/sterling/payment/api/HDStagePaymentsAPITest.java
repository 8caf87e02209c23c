/*
 * Checks how processPaymentDetails builds HDPaymentStageInfo rows from an order message. It looks
 * up the existing order with getOrderList. It stages each line with a quantity, price and status,
 * and puts the lines of one call under one POSTransID. Lines with a tender are staged closed
 * (status 0); the rest are staged open (status 1). An unresolved return is handed back untouched.
 */
package com.lanladex.sterling.payment.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDStagePaymentsAPITest extends HostTestSupport {

	@Test
	public void salesCreateStagesEachLineUnderOnePOSTransaction() throws Exception {
		// The existing order has no staged rows yet.
		respond("getOrderList", "<OrderList><Order><Extn/><OrderLines/></Order></OrderList>");
		String out = xml(run(new HDStagePaymentsAPI(), "processPaymentDetails",
				"<Order DocumentType='0001'><Extn ExtnHostOrderReference='HOR1' ExtnDerivedTransactionType='ORDER_CREATE'>"
						+ "<HDAppliedTransactionList><HDAppliedTransaction HostOrderLineReference='1' TenderQuantity='2'/></HDAppliedTransactionList></Extn>"
						+ "<PersonInfoShipTo City='Atlanta' State='GA' ZipCode='30339' Country='US'/><OrderLines>"
						+ "<OrderLine LineType='SO' OrderedQty='3'><Extn ExtnHostOrderLineReference='1' ExtnSplOrderLineNumber='1' ExtnQuantityToCancel='1' ExtnNetUnitPriceNoTax='9.99'/></OrderLine>"
						+ "<OrderLine LineType='SO' OrderedQty='1'><Extn ExtnHostOrderLineReference='2' ExtnSplOrderLineNumber='2'/></OrderLine>"
						+ "</OrderLines></Order>"));
		assertContains(callInput("getOrderList", 1), "DocumentType=\"0001\"", "ExtnHostOrderReference=\"HOR1\"");
		Matcher m = Pattern.compile("<HDPaymentStageInfo [^>]*>").matcher(out);
		assertTrue(m.find());
		String tendered = m.group();
		assertTrue(m.find());
		String other = m.group();
		assertContains(tendered, "HostOrderLineReference=\"1\"", "LineNumber=\"1\"", "Quantity=\"2.0\"",
				"RefundQuantity=\"1.0\"", "Status=\"0\"", "SuspendFlag=\"N\"", "TaxCity=\"Atlanta\"", "UnitNetRetail=\"9.99\"");
		assertContains(other, "HostOrderLineReference=\"2\"", "Quantity=\"1.0\"", "Status=\"1\"");
		String posTransId = posTransId(tendered);
		assertFalse(posTransId.isEmpty());
		// Both lines share one non-empty POSTransID.
		assertEquals(posTransId, posTransId(other));
	}

	@Test
	public void unresolvedReturnIsHandedBackWithoutStaging() throws Exception {
		String in = "<Order DocumentType='0003' ExtnResolved='N'><Extn ExtnHostOrderReference='HOR1'/><OrderLines/></Order>";
		// Document type 0003 with ExtnResolved N is returned without stage rows and without any
		// service call.
		assertFalse(xml(run(new HDStagePaymentsAPI(), "processPaymentDetails", in)).contains("HDPaymentStageInfo"));
		assertTrue(callNames().isEmpty());
	}

	private String markdown(String paymentDetails) throws Exception {
		respond("getOrderList", "<OrderList><Order><Extn><HDPaymentStageInfoList>"
				+ "<HDPaymentStageInfo HDPaymentStageInfoKey='K1' HostOrderLineReference='1' Status='1' Modifyts='2024-01-01T10:00:00'/>"
				+ "</HDPaymentStageInfoList></Extn><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='1' "
				+ "ExtnNetUnitPriceNoTax='9.99' ExtnTenderQuantity='2'/></OrderLine></OrderLines></Order></OrderList>");
		return xml(run(new HDStagePaymentsAPI(), "processPaymentDetails",
				"<Order DocumentType='0001'><Extn ExtnHostOrderReference='HOR1' ExtnDerivedTransactionType='ORDER_MODIFY'/>"
						+ "<PaymentMethods><PaymentMethod PaymentType='VI'><PaymentDetailsList>" + paymentDetails
						+ "</PaymentDetailsList></PaymentMethod></PaymentMethods><OrderLines><OrderLine OrderedQty='2' OrderLineKey='OL1'>"
						+ "<Extn ExtnHostOrderLineReference='1' ExtnSplOrderLineNumber='1' ExtnNetUnitPriceNoTax='8.99'/></OrderLine></OrderLines></Order>"));
	}

	/** A marked-down line is tendered when the payment carries EJ keys, and otherwise staged open. */
	@Test
	public void markdownIsTenderedOnlyWithEJKeys() throws Exception {
		// With all four EJ keys the markdown row is closed (status 0) under a new POSTransID. The
		// payment detail gets that ID as its TranReturnCode.
		String out = markdown("<PaymentDetails EJRegister='12' EJStore='0101' EJDate='20240101' EJSeqNo='5'/>");
		assertContains(out, "ExtnTenderCompleteForTran=\"Y\"");
		String id = posTransId(out);
		assertFalse(id.isEmpty());
		assertContains(out, "POSTransID=\"" + id + "\" Quantity=\"2\" Status=\"0\" SuspendFlag=\"N\" UnitNetRetail=\"8.99\"", "<PaymentDetails EJDate=\"20240101\" EJRegister=\"12\" EJSeqNo=\"5\" EJStore=\"0101\" TranReturnCode=\"" + id + "\"/>");
		// Without EJ keys there is no POSTransID and no tender-complete flag. The row is staged
		// open and suspended.
		out = markdown("<PaymentDetails PaymentReference1='R'/>");
		assertFalse(out, out.contains("ExtnTenderCompleteForTran"));
		assertFalse(out, out.matches("(?s).*POSTransID=\"[^\"]+\".*"));
		assertContains(out, "Quantity=\"2\" Status=\"1\" SuspendFlag=\"Y\" UnitNetRetail=\"8.99\"");
	}

	private static String posTransId(String stageInfo) {
		// Returns the first POSTransID value found, or "" when there is none, so the isEmpty
		// checks cover both a missing and a blank ID.
		Matcher m = Pattern.compile("POSTransID=\"([^\"]*)\"").matcher(stageInfo);
		return m.find() ? m.group(1) : "";
	}
}
