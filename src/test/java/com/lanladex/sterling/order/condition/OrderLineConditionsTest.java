/*
 * Each test feeds a condition class one order-line XML through run with a null second argument and
 * checks the true or false it returns. The root OrderLine can carry an embedded Order, and that
 * Order's lines, product-service associations, relationships or will-call list decide the result.
 */
package com.lanladex.sterling.order.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The conditions run on one order line (root OrderLine with its Order) that decide its holds. */
public class OrderLineConditionsTest extends HostTestSupport {

	@Test
	public void orderLineHoldForStoreOrderBossAndSharedWillCall() throws Exception {
		// getCommonCodeList is answered with one code value before any condition runs, so every
		// HDOrderLineHoldCnd check in this test sees that list.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"14\"/></CommonCodeList>");
		// LineType SO with ExtnPickCompleted Y holds, but the same flag on an SL line does not.
		assertEquals(true, run(new HDOrderLineHoldCnd(), null, "<OrderLine LineType=\"SO\"><Extn ExtnPickCompleted=\"Y\"/></OrderLine>"));
		assertEquals(false, run(new HDOrderLineHoldCnd(), null, "<OrderLine LineType=\"SL\"><Extn ExtnPickCompleted=\"Y\"/></OrderLine>"));
		// An SL line with ExtnOrderCreateLocationType VIRTUAL holds even though it carries no pick
		// flag.
		assertEquals(true, run(new HDOrderLineHoldCnd(), null,
				"<OrderLine LineType=\"SL\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine>"));
		// The %s is the root SL line's will-call number. The embedded order has one SO line on
		// will call 1, so only a matching number ties the root line to that SO line.
		String willCall = "<OrderLine LineType=\"SL\" OrderLineKey=\"L1\"><Extn ExtnWillCallLineNum=\"%s\"/><Order><OrderLines>"
				+ "<OrderLine LineType=\"SO\"><Extn ExtnWillCallLineNum=\"1\"/></OrderLine></OrderLines></Order></OrderLine>";
		// The numbers match (1 and 1), so the line holds. In the next check the root is on will
		// call 2, no SO line shares it, and there is no hold.
		assertEquals(true, run(new HDOrderLineHoldCnd(), null, String.format(willCall, "1")));
		assertEquals(false, run(new HDOrderLineHoldCnd(), null, String.format(willCall, "2")));
	}

	@Test
	public void orderLineHoldForDeliveryLineTiedToAStoreOrderLine() throws Exception {
		// Root L1 has release type D. The embedded order associates both L1 and L2 with the same
		// service line DS1. The %s sets L2's line type, so L2 alone decides the outcome.
		String input = "<OrderLine LineType=\"SL\" OrderLineKey=\"L1\"><Extn ExtnReleaseType=\"D\"/><Order><OrderLines>"
				+ "<OrderLine LineType=\"%s\" OrderLineKey=\"L2\"/></OrderLines><ProductServiceAssocs>"
				+ "<ProductServiceAssoc><ProductLine OrderLineKey=\"L1\"/><ServiceLine OrderLineKey=\"DS1\"/></ProductServiceAssoc>"
				+ "<ProductServiceAssoc><ProductLine OrderLineKey=\"L2\"/><ServiceLine OrderLineKey=\"DS1\"/></ProductServiceAssoc>"
				+ "</ProductServiceAssocs></Order></OrderLine>";
		// L2 is SO, so the delivery line shares a service line with a store-order line and holds.
		// The next check makes L2 SL and gets no hold.
		assertEquals(true, run(new HDOrderLineHoldCnd(), null, String.format(input, "SO")));
		assertEquals(false, run(new HDOrderLineHoldCnd(), null, String.format(input, "SL")));
	}

	@Test
	public void installHoldWhenInstallLineHasNoVendor() throws Exception {
		// An Install relationship names L1 as parent and L2 as child. The %s fills the child's
		// Extn attributes, so only the child's vendor number varies.
		String input = "<OrderLine LineType=\"SL\" OrderLineKey=\"L1\"><Order><OrderLines><OrderLine OrderLineKey=\"L2\"><Extn %s/></OrderLine></OrderLines>"
				+ "<OrderLineRelationships><OrderLineRelationship RelationshipType=\"Install\"><ParentLine OrderLineKey=\"L1\"/>"
				+ "<ChildLine OrderLineKey=\"L2\"/></OrderLineRelationship></OrderLineRelationships></Order></OrderLine>";
		// With an empty Extn the child has no ExtnMVendorNo and the parent holds. The next check
		// adds vendor number 77 and clears the hold.
		assertEquals(true, run(new HDInstallHoldCnd(), null, String.format(input, "")));
		assertEquals(false, run(new HDInstallHoldCnd(), null, String.format(input, "ExtnMVendorNo=\"77\"")));
	}

	@Test
	public void repairNonMerchandiseAndBackhaulLines() throws Exception {
		// The root line's will-call number 3 is looked up in the order-level HDWillCallList. The
		// %s sets the WillCallType of that matching entry.
		String repair = "<OrderLine LineType=\"SL\"><Extn ExtnWillCallLineNum=\"3\"/><Order><Extn><HDWillCallList>"
				+ "<HDWillCall WillCallLineNum=\"3\" WillCallType=\"%s\"/></HDWillCallList></Extn></Order></OrderLine>";
		// Type O holds the repair line and type W does not.
		assertEquals(true, run(new HDRepairLineHoldCnd(), null, String.format(repair, "O")));
		assertEquals(false, run(new HDRepairLineHoldCnd(), null, String.format(repair, "W")));
		// HDNMOrderLineHoldCnd is true for LineType "fr" and false for SL.
		assertEquals(true, run(new HDNMOrderLineHoldCnd(), null, "<OrderLine LineType=\"fr\"/>"));
		assertEquals(false, run(new HDNMOrderLineHoldCnd(), null, "<OrderLine LineType=\"SL\"/>"));
		// Both cases set ExtnDC2StrMerTransFlg to Y. Only DeliveryMethod varies: PICK yields true
		// and DEL yields false.
		String backhaul = "<OrderLine LineType=\"SL\" DeliveryMethod=\"%s\"><Extn ExtnDC2StrMerTransFlg=\"Y\"/></OrderLine>";
		assertEquals(true, run(new HDReverseBackHaulCondition(), null, String.format(backhaul, "PICK")));
		assertEquals(false, run(new HDReverseBackHaulCondition(), null, String.format(backhaul, "DEL")));
	}
}
