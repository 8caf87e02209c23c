/*
 * Covers convertLine before and after the resolve step, and handlePOUpdateForLineConversion, all
 * against the stored order STORED. Before resolve, a line whose service reference changed is
 * cancelled in full and copied as a pick line under an unused host reference. After resolve, the
 * references of the two lines swap and the host-line record moves to the new reference. The PO
 * case relinks the purchase-order line and the PO number onto L5 in one multiApi call.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDConvertLineTest extends HostTestSupport {

	private static final String STORED = "<OrderList><Order OrderHeaderKey=\"OH1\"><OrderLines>"
			+ "<OrderLine OrderedQty=\"3\" ShipNode=\"0101\" DeliveryMethod=\"DEL\" CustomerLinePONo=\"PO1\" OrderLineKey=\"L5\">"
			+ "<Extn ExtnHostOrderLineReference=\"5\" ExtnSKUCode=\"100\"><HDOrderLineList><HDOrderLine HDOrderLineKey=\"HL5\""
			+ " HostOrderLineReference=\"5\"/></HDOrderLineList></Extn><Item ItemID=\"I5\"/></OrderLine>"
			+ "<OrderLine OrderedQty=\"3\" OrderLineKey=\"L10005\"><Extn ExtnHostOrderLineReference=\"10005\"/></OrderLine>"
			+ "</OrderLines></Order></OrderList>";

	@Test
	public void changedLineIsCancelledAndCopiedUnderAFreeReference() throws Exception {
		respond("getOrderList", STORED.replace(" OrderLineKey=\"L5\"", ""));
		String out = xml(run(new HDConvertLine(), "convertLine", "<Order EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"H1\""
				+ " ExtnBeforeResolve=\"Y\"/><OrderLines><OrderLine LineType=\"SL\"><Extn ExtnHostOrderLineReference=\"5\""
				+ " ExtnHasServiceLineReferenceChanged=\"Y\" ExtnQuantityToCancel=\"1\" ExtnReleaseType=\"P\"/></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference=\"6\"/></OrderLine></OrderLines></Order>"));
		// The stored order is looked up as document type 0001 by host order reference.
		assertContains(callInput("getOrderList", 1), "DocumentType=\"0001\"", "ExtnHostOrderReference=\"H1\"");
		// The original is cancelled for all 3 stored units, and the copy takes 3 minus the 1 to
		// cancel, written as 2.0. Because 10005 is in use, the copy gets 11005, along with the SKU
		// and a host-line record that keeps reference 5 but drops its key.
		assertContains(out, "ExtnHostOrderLineReference=\"5\" ExtnPrevServiceLineReference=\"5\" ExtnQuantityToCancel=\"3\"",
				"DeliveryMethod=\"PICK\"", "OrderedQty=\"2.0\"", "ExtnHostOrderLineReference=\"11005\"", "ExtnSKUCode=\"100\"",
				"<HDOrderLine HostOrderLineReference=\"5\"/>");
	}

	@Test
	public void afterResolveTheReferencesSwapAndTheHostLineMoves() throws Exception {
		// With no stored lines, the host-line record has to come from the separate
		// HDGetHDOrderLineList lookup.
		respond("getOrderList", "<OrderList><Order><OrderLines/></Order></OrderList>");
		respond("HDGetHDOrderLineList", "<HDOrderLineList><HDOrderLine HDOrderLineKey=\"HL5\"/></HDOrderLineList>");
		String out = xml(run(new HDConvertLine(), "convertLine", "<Order EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"H1\""
				+ " ExtnBeforeResolve=\"N\"/><OrderLines>"
				+ "<OrderLine TransactionalLineId=\"T5\" Segment=\"X\"><Extn ExtnHostOrderLineReference=\"5\" ExtnHasServiceLineReferenceChanged=\"Y\">"
				+ "<HDOrderLineList><HDOrderLine HostOrderLineReference=\"5\"/></HDOrderLineList></Extn></OrderLine>"
				+ "<OrderLine LineType=\"SO\"><Extn ExtnHostOrderLineReference=\"10005\" ExtnHasServiceLineReferenceChanged=\"Y\">"
				+ "<HDAppliedTransactionList><HDAppliedTransaction/></HDAppliedTransactionList></Extn></OrderLine></OrderLines></Order>"));
		// Exactly one lookup of each kind and one update are made, in this order.
		assertEquals(Arrays.asList("getOrderList", "HDGetHDOrderLineList", "HDUpdateHDLineApi"), callNames());
		// The host-line record HL5 is repointed from reference 5 to 10005.
		assertContains(callInput("HDUpdateHDLineApi", 1), "HDOrderLineKey=\"HL5\"", "HostOrderLineReference=\"10005\"");
		assertContains(out, "<OrderLine><Extn ExtnHasServiceLineReferenceChanged=\"Y\" ExtnHostOrderLineReference=\"10005\">",
				"<OrderLine LineType=\"SO\" Segment=\"H15\" SegmentType=\"MTO\" TransactionalLineId=\"T5\"><Extn ExtnHasServiceLineReferenceChanged=\"Y\""
						+ " ExtnHostOrderLineReference=\"5\">", "<HDAppliedTransaction HostOrderLineReference=\"5\"/>");
	}

	@Test
	public void purchaseOrderLineIsRelinkedToTheConvertedLine() throws Exception {
		respond("getOrderList.1", STORED.replace(" CustomerLinePONo=\"PO1\"", "").replace("<OrderLine OrderedQty=\"3\" OrderLineKey=\"L10005\"",
				"<OrderLine OrderedQty=\"3\" OrderLineKey=\"L10005\" CustomerLinePONo=\"PO1\""));
		respond("getOrderList.2", "<OrderList><Order OrderHeaderKey=\"PO1K\"><OrderLines><OrderLine OrderLineKey=\"PL5\" MinLineStatus=\"3900\">"
				+ "<Extn ExtnHostOrderLineReference=\"5\"/></OrderLine></OrderLines></Order></OrderList>");
		run(new HDConvertLine(), "handlePOUpdateForLineConversion", "<Order EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"H1\"/>"
				+ "<OrderLines><OrderLine><Extn ExtnHostOrderLineReference=\"5\" ExtnHasServiceLineReferenceChanged=\"Y\"/></OrderLine>"
				+ "</OrderLines></Order>");
		// The purchase order is looked up by document type 0005 and the PO number taken from the
		// converted line.
		assertContains(callInput("getOrderList", 2), "DocumentType=\"0005\"", "ExtnPONumber=\"PO1\"");
		// One multiApi call changes both orders: PL5 is derived from L5, and L5 takes PO1 plus an
		// order-line hold in status 1300.
		assertContains(callInput("multiApi", 1), "<Order OrderHeaderKey=\"PO1K\"", "DerivedFromOrderLineKey=\"L5\" OrderLineKey=\"PL5\"",
				"<Order OrderHeaderKey=\"OH1\"", "CustomerLinePONo=\"PO1\" OrderLineKey=\"L5\"", "HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"");
	}
}
