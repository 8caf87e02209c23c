/*
 * Checks that checkForPaymentDue returns a trimmed order. The key, completion flag and Extn
 * survive, Status and OrderLines are dropped, and OrderCompleteDate is stamped with the time of
 * the call.
 */
package com.lanladex.sterling.close.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfc.util.YFCDate;

public class HDCloseOrderAPITest extends HostTestSupport {

	@Test
	public void checkForPaymentDueKeepsKeyFlagAndExtnAndStampsNow() throws Exception {
		// Truncated to whole seconds, because the stamped date may hold no milliseconds. Without
		// this, a stamp in the same second could fall below the lower bound.
		long before = System.currentTimeMillis() / 1000 * 1000;
		Document out = (Document) run(new HDCloseOrderAPI(), "checkForPaymentDue",
				"<Order OrderHeaderKey='OHK1' OrderComplete='Y' Status='1100'><Extn ExtnPaymentDue='N'/><OrderLines/></Order>");
		Element order = out.getDocumentElement();
		assertEquals("OHK1", order.getAttribute("OrderHeaderKey"));
		assertEquals("Y", order.getAttribute("OrderComplete"));
		assertEquals("", order.getAttribute("Status"));
		assertEquals("N", ((Element) order.getElementsByTagName("Extn").item(0)).getAttribute("ExtnPaymentDue"));
		assertEquals(0, order.getElementsByTagName("OrderLines").getLength());
		long stamped = YFCDate.getYFCDate(order.getAttribute("OrderCompleteDate")).getTime();
		assertTrue(stamped >= before && stamped <= System.currentTimeMillis());
	}
}
