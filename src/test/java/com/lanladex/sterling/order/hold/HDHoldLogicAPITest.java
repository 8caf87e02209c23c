/*
 * Runs applyOrderLineHold on one order with several kinds of lines and reads back which hold types
 * were written on each line. The lines are keyed by TransactionalLineId. The holds helper turns a
 * line's OrderHoldTypes into one space-separated string, so a single assertEquals checks both the
 * set and the order of holds.
 */
package com.lanladex.sterling.order.hold;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.util.XPathUtil;

public class HDHoldLogicAPITest extends HostTestSupport {

	private static String holds(Document out, String lineId) throws Exception {
		StringBuilder sb = new StringBuilder();
		org.w3c.dom.NodeList l = XPathUtil.getNodeList(out, "Order/OrderLines/OrderLine[@TransactionalLineId='" + lineId
				+ "']/OrderHoldTypes/OrderHoldType/@HoldType");
		for (int i = 0; i < l.getLength(); i++) {
			sb.append(l.item(i).getNodeValue()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void linesGetTheHoldsTheirKindCalls() throws Exception {
		// Will call 1 has type O and will call 2 has type C. A is NM. B is an SL line on will call
		// 1 with the DC2Str flag. C is a VIRTUAL SL line. D and E are an SL line and an SO line
		// sharing will call 2. F is the Install parent of G, and G has no vendor number.
		Document out = (Document) run(new HDHoldLogicAPI(), "applyOrderLineHold", "<Order DocumentType=\"0001\"><Extn><HDWillCallList>"
				+ "<HDWillCall WillCallLineNum=\"1\" WillCallType=\"O\"/><HDWillCall WillCallLineNum=\"2\" WillCallType=\"C\"/>"
				+ "</HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine TransactionalLineId=\"A\" LineType=\"NM\"><Extn/></OrderLine>"
				+ "<OrderLine TransactionalLineId=\"B\" LineType=\"SL\"><Extn ExtnWillCallLineNum=\"1\" ExtnDC2StrMerTransFlg=\"Y\"/></OrderLine>"
				+ "<OrderLine TransactionalLineId=\"C\" LineType=\"SL\" DeliveryMethod=\"DEL\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine>"
				+ "<OrderLine TransactionalLineId=\"D\" LineType=\"SL\"><Extn ExtnWillCallLineNum=\"2\"/></OrderLine>"
				+ "<OrderLine TransactionalLineId=\"E\" LineType=\"SO\"><Extn ExtnWillCallLineNum=\"2\"/></OrderLine>"
				+ "<OrderLine TransactionalLineId=\"F\" LineType=\"SL\"><Extn/></OrderLine>"
				+ "<OrderLine TransactionalLineId=\"G\" LineType=\"IN\"><Extn/></OrderLine>"
				+ "</OrderLines><OrderLineRelationships><OrderLineRelationship RelationshipType=\"Install\">"
				+ "<ParentLine TransactionalLineId=\"F\"/><ChildLine TransactionalLineId=\"G\"/></OrderLineRelationship>"
				+ "</OrderLineRelationships></Order>");
		assertEquals("NON_MER_LINE_HOLD", holds(out, "A"));
		// B gets two holds in this order: the repair hold, because its will call 1 is type O, and
		// the reverse-backhaul hold, because of its flag, even though it has no DeliveryMethod.
		assertEquals("REPAIR_LINE_HOLD REVERSE_BACKHAUL", holds(out, "B"));
		// C is held for being VIRTUAL even with DeliveryMethod DEL.
		assertEquals("ORDER_LINE_HOLDS", holds(out, "C"));
		// D and E each get ORDER_LINE_HOLDS because the SL line and the SO line share will call 2.
		assertEquals("ORDER_LINE_HOLDS", holds(out, "D"));
		assertEquals("ORDER_LINE_HOLDS", holds(out, "E"));
		// The install hold lands on the parent F. The child G itself gets no hold.
		assertEquals("INSTALL_HOLD", holds(out, "F"));
		assertEquals("", holds(out, "G"));
	}

	@Test
	public void draftOrdersGetNoHolds() throws Exception {
		String input = "<Order DocumentType=\"0001\" DraftOrderFlag=\"Y\"><OrderLines><OrderLine LineType=\"NM\"><Extn/></OrderLine></OrderLines></Order>";
		// With DraftOrderFlag Y the document comes back serialized exactly as it went in, so even
		// the NM line that would otherwise be held gets nothing.
		assertEquals(input, xml(run(new HDHoldLogicAPI(), "applyOrderLineHold", input)));
	}
}
