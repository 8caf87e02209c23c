/*
 * Runs applyExtnSVSRemEntriesReqdAPI, which copies the root Orders/Extn ExtnSVSRemEntriesReqd
 * value onto every Extn element below it and records transaction objects in env. The first test
 * also shows that env keeps its transaction objects across two runs within one test.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDApplyExtnSVSRemEntriesReqdAPITest extends HostTestSupport {

	@Test
	public void rootFlagIsCopiedToEveryExtnBelow() throws Exception {
		// Below the root there are six Extn elements: the Order, the first OrderLine, the
		// Shipment, the ShipmentLine, the InboxList and the Inbox. The second OrderLine has none.
		// Six plus the root makes the expected count of seven, so no Extn is added where one is
		// missing.
		String out = xml(run(new HDApplyExtnSVSRemEntriesReqdAPI(), "applyExtnSVSRemEntriesReqdAPI", "<Orders><Extn ExtnSVSRemEntriesReqd=\"N\"/>"
				+ "<Order><Extn/><OrderLines><OrderLine><Extn/></OrderLine><OrderLine/></OrderLines></Order>"
				+ "<Shipment><Extn/><ShipmentLines><ShipmentLine><Extn/></ShipmentLine></ShipmentLines></Shipment>"
				+ "<InboxList><Extn/><Inbox><Extn/></Inbox></InboxList></Orders>"));
		assertEquals(7, out.split("ExtnSVSRemEntriesReqd=\"N\"").length - 1);
		// A flag of N sets both IsServicesInitiated and IsServicesInitiatedFlag to Y.
		assertEquals("Y", env.getTxnObject("IsServicesInitiated"));
		assertEquals("Y", env.getTxnObject("IsServicesInitiatedFlag"));
		// A second run with the flag Y, in the same env, turns IsServicesInitiatedFlag to N.
		run(new HDApplyExtnSVSRemEntriesReqdAPI(), "applyExtnSVSRemEntriesReqdAPI", "<Orders><Extn ExtnSVSRemEntriesReqd=\"Y\"/></Orders>");
		assertEquals("N", env.getTxnObject("IsServicesInitiatedFlag"));
	}

	@Test
	public void withoutTheFlagNothingChanges() throws Exception {
		String input = "<Orders><Extn/><Order><Extn/></Order></Orders>";
		// With no ExtnSVSRemEntriesReqd on the root Extn, the output is identical to the input and
		// IsServicesInitiated is never set.
		assertEquals(input, xml(run(new HDApplyExtnSVSRemEntriesReqdAPI(), "applyExtnSVSRemEntriesReqdAPI", input)));
		assertNull(env.getTxnObject("IsServicesInitiated"));
	}
}
