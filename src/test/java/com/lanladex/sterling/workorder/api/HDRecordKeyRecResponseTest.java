/*
 * Checks HDRecordKeyRecResponse. For an order with a host reference, it reads common codes, looks
 * the order up, and sends one changeOrder that stamps ExtnKeyRecDate on every line of the
 * response. Install and measure lines also get an HDEvent with code K, built from the matching
 * order line. The changeOrder input is also the returned document. Without a host reference, the
 * order only gets DocumentType 0001 and SelectMethod WAIT, and no service is called.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDRecordKeyRecResponseTest extends HostTestSupport {

	@Test
	public void recordsAKeyRecEventOnEachInstallAndMeasureLineOfTheResponse() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList/>");
		// The IN line at 5001 with quantity 1 and the ME line at 5002 with quantity 3 carry PO
		// numbers; the DL line has none and gets no event.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1'><OrderLines><OrderLine LineType='IN' ShipNode='5001' OrderedQty='1'>"
				+ "<Extn ExtnHostOrderLineReference='L1' ExtnPONumber='P1'/></OrderLine><OrderLine LineType='ME' ShipNode='5002'"
				+ " OrderedQty='3'><Extn ExtnHostOrderLineReference='L2' ExtnPONumber='P2'/></OrderLine><OrderLine LineType='DL'"
				+ " ShipNode='5003' OrderedQty='3'><Extn ExtnHostOrderLineReference='L3'/></OrderLine></OrderLines></Order></OrderList>");
		Object out = run(new HDRecordKeyRecResponse(), null, "<Order><Extn ExtnHostOrderReference='H1'/><OrderLines><OrderLine><Extn"
				+ " ExtnHostOrderLineReference='L1'/></OrderLine><OrderLine><Extn ExtnHostOrderLineReference='L2'/></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='L3'/></OrderLine></OrderLines></Order>");
		assertEquals(Arrays.asList("getCommonCodeList", "getOrderList", "changeOrder"), callNames());
		String change = callInput("changeOrder", 1);
		assertEquals(xml(out), change);
		assertContains(change, "<Order DocumentType=\"0001\" OrderHeaderKey=\"OHK1\" SelectMethod=\"WAIT\">");
		// Splitting on the attribute name counts its occurrences: three lines give three key rec
		// dates.
		assertEquals(3, change.split("ExtnKeyRecDate=").length - 1);
		// Both timestamps are masked to T, so the check does not depend on the clock. Worked
		// example: the ME line at node 5002 with OrderedQty 3 yields EventLocationNbr 5002, MerQty
		// +3, PONumber P2 and its own line reference.
		assertContains(change.replaceAll("(ExtnKeyRecDate|EventTs)=\"[^\"]*\"", "$1=\"T\""),
				"<Extn ExtnHostOrderLineReference=\"L1\" ExtnKeyRecDate=\"T\"><HDEventList><HDEvent EventLocationNbr=\"5001\""
						+ " EventTrkCode=\"K\" EventTs=\"T\" EventUserAuditID=\"SYSCOM\" MerQty=\"+1\" POLineReference=\"L1\" PONumber=\"P1\"/>"
						+ "</HDEventList></Extn>",
				"<Extn ExtnHostOrderLineReference=\"L2\" ExtnKeyRecDate=\"T\"><HDEventList><HDEvent EventLocationNbr=\"5002\""
						+ " EventTrkCode=\"K\" EventTs=\"T\" EventUserAuditID=\"SYSCOM\" MerQty=\"+3\" POLineReference=\"L2\" PONumber=\"P2\"/>"
						+ "</HDEventList></Extn>",
				"<Extn ExtnHostOrderLineReference=\"L3\" ExtnKeyRecDate=\"T\"/>");
	}

	@Test
	public void anOrderWithoutAHostReferenceIsOnlyMarked() throws Exception {
		Object out = run(new HDRecordKeyRecResponse(), null, "<Order><OrderLines/></Order>");
		// DocumentType and SelectMethod are added even when nothing else is done.
		assertEquals("<Order DocumentType=\"0001\" SelectMethod=\"WAIT\"><OrderLines/></Order>", xml(out));
		assertEquals(0, callNames().size());
	}
}
