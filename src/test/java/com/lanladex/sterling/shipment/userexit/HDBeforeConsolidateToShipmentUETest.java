/*
 * Checks that the consolidate user exit writes the current time in milliseconds into PackListType;
 * two clock readings bracket the call and the stamp must lie between them.
 */
package com.lanladex.sterling.shipment.userexit;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfc.dom.YFCDocument;

public class HDBeforeConsolidateToShipmentUETest extends HostTestSupport {

	@Test
	public void stampsThePackListTypeWithTheCurrentTime() throws Exception {
		long before = System.currentTimeMillis();
		Object out = run(new HDBeforeConsolidateToShipmentUE(), null, "<Shipment ShipmentKey='S1'/>");
		long stamp = Long.parseLong(YFCDocument.getDocumentFor(xml(out)).getDocumentElement().getAttribute("PackListType"));
		assertTrue(stamp >= before && stamp <= System.currentTimeMillis());
	}
}
