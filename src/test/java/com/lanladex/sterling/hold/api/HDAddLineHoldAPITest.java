/*
 * Checks which hold types HDAddLineHoldAPI.applyHoldForAddLine attaches to order lines. Each new
 * line gets OrderHoldTypes entries with Status 1100, chosen by its LineType and Extn flags. A line
 * that already has an OrderLineKey is left unchanged. An SL delivery line tied to a service
 * through ProductServiceAssocs is held only while the order list stored under PO_ORDERLIST shows
 * another product line of that service still in type SO.
 */
package com.lanladex.sterling.hold.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDAddLineHoldAPITest extends HostTestSupport {

	@Test
	public void newLinesGetTheHoldsOfTheirLineType() throws Exception {
		String out = xml(run(new HDAddLineHoldAPI(), "applyHoldForAddLine", "<Order><Extn><HDWillCallList><HDWillCall WillCallLineNum='5' WillCallType='O'/>"
				+ "</HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey='OLD' LineType='SO'><Extn ExtnWillCallLineNum='5'/></OrderLine>"
				+ "<OrderLine LineType='SO'><Extn ExtnWillCallLineNum='5' ExtnDC2StrMerTransFlg='Y'/></OrderLine>"
				+ "<OrderLine LineType='SL'><Extn ExtnWillCallLineNum='5'/></OrderLine>"
				+ "<OrderLine LineType='SL'><Extn ExtnWillCallLineNum='5' ExtnPickCompleted='Y'/></OrderLine>"
				+ "<OrderLine LineType='FR'><Extn/></OrderLine>"
				+ "<OrderLine LineType='DL' DeliveryMethod='DEL'><Extn ExtnOrderCreateLocationType='VIRTUAL'/></OrderLine>"
				+ "<OrderLine LineType='DL'><Extn ExtnOrderCreateLocationType='VIRTUAL'/></OrderLine>"
				+ "<OrderLine LineType='IN'><Extn/></OrderLine></OrderLines></Order>"));
		// Each expected hold is its own OrderHoldTypes block, so a line with two holds carries two
		// sibling blocks, not two entries in one block.
		String hold = "<OrderHoldTypes><OrderHoldType HoldType=\"%s\" Status=\"1100\"/></OrderHoldTypes>";
		// Expected result for each line: OLD is unchanged. SO with ExtnDC2StrMerTransFlg Y gets
		// ORDER_LINE_HOLDS and REVERSE_BACKHAUL. SL gets ORDER_LINE_HOLDS and REPAIR_LINE_HOLD,
		// but only REPAIR_LINE_HOLD once ExtnPickCompleted is Y. FR gets NON_MER_LINE_HOLD. A
		// VIRTUAL DL gets ORDER_LINE_HOLDS only with DeliveryMethod DEL. IN gets nothing.
		assertEquals("<Order><Extn><HDWillCallList><HDWillCall WillCallLineNum=\"5\" WillCallType=\"O\"/></HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine LineType=\"SO\" OrderLineKey=\"OLD\"><Extn ExtnWillCallLineNum=\"5\"/></OrderLine>"
				+ "<OrderLine LineType=\"SO\"><Extn ExtnDC2StrMerTransFlg=\"Y\" ExtnWillCallLineNum=\"5\"/>" + String.format(hold, "ORDER_LINE_HOLDS")
				+ String.format(hold, "REVERSE_BACKHAUL") + "</OrderLine>"
				+ "<OrderLine LineType=\"SL\"><Extn ExtnWillCallLineNum=\"5\"/>" + String.format(hold, "ORDER_LINE_HOLDS")
				+ String.format(hold, "REPAIR_LINE_HOLD") + "</OrderLine>"
				+ "<OrderLine LineType=\"SL\"><Extn ExtnPickCompleted=\"Y\" ExtnWillCallLineNum=\"5\"/>" + String.format(hold, "REPAIR_LINE_HOLD") + "</OrderLine>"
				+ "<OrderLine LineType=\"FR\"><Extn/>" + String.format(hold, "NON_MER_LINE_HOLD") + "</OrderLine>"
				+ "<OrderLine DeliveryMethod=\"DEL\" LineType=\"DL\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/>" + String.format(hold, "ORDER_LINE_HOLDS") + "</OrderLine>"
				+ "<OrderLine LineType=\"DL\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine>"
				+ "<OrderLine LineType=\"IN\"><Extn/></OrderLine></OrderLines></Order>", out);
	}

	@Test
	public void deliveryLineIsHeldWhileAnotherProductLineOfItsServiceIsStillSO() throws Exception {
		// An empty stored order list is enough for the check to run. The last test shows that with
		// no PO_ORDERLIST at all, the line gets no hold.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList/>"));
		String assocs = "<ProductServiceAssocs><ProductServiceAssoc><ProductLine TransactionalLineId='1'><Extn ExtnHostOrderLineReference='L1'/></ProductLine>"
				+ "<ServiceLine TransactionalLineId='9'/></ProductServiceAssoc><ProductServiceAssoc><ProductLine TransactionalLineId='2'>"
				+ "<Extn ExtnHostOrderLineReference='L2'/></ProductLine><ServiceLine TransactionalLineId='9'/></ProductServiceAssoc></ProductServiceAssocs>";
		String held = xml(run(new HDAddLineHoldAPI(), "applyHoldForAddLine", "<Order><OrderLines>"
				+ "<OrderLine LineType='SL' DeliveryMethod='DEL' TransactionalLineId='1'><Extn ExtnHostOrderLineReference='L1'/></OrderLine>"
				+ "<OrderLine LineType='SO'><Extn ExtnHostOrderLineReference='L2'/></OrderLine></OrderLines>" + assocs + "</Order>"));
		// L2 is still SO, so the delivery line L1 is held with ORDER_LINE_HOLDS.
		assertContains(held, "<Extn ExtnHostOrderLineReference=\"L1\"/><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\"");
		String free = xml(run(new HDAddLineHoldAPI(), "applyHoldForAddLine", "<Order><OrderLines>"
				+ "<OrderLine LineType='SL' DeliveryMethod='DEL' TransactionalLineId='1'><Extn ExtnHostOrderLineReference='L1'/></OrderLine>"
				+ "<OrderLine LineType='SL'><Extn ExtnHostOrderLineReference='L2'/></OrderLine></OrderLines>" + assocs + "</Order>"));
		// Once L2 is SL as well, no line of the order gets any hold type.
		assertEquals(-1, free.indexOf("OrderHoldType"));
	}

	@Test
	public void deliveryLineIsFreeWithoutTheStoredOrderList() throws Exception {
		// No PO_ORDERLIST is set here, so this SL delivery line with an association gets no hold.
		String free = xml(run(new HDAddLineHoldAPI(), "applyHoldForAddLine", "<Order><OrderLines>"
				+ "<OrderLine LineType='SL' DeliveryMethod='DEL' TransactionalLineId='1'><Extn ExtnHostOrderLineReference='L1'/></OrderLine></OrderLines>"
				+ "<ProductServiceAssocs><ProductServiceAssoc><ProductLine TransactionalLineId='1'/><ServiceLine TransactionalLineId='9'/>"
				+ "</ProductServiceAssoc></ProductServiceAssocs></Order>"));
		assertEquals(-1, free.indexOf("OrderHoldType"));
	}
}
