/*
 * Exercises three sourcing-control steps. Excluded nodes from HDGetExclusionNodes become
 * suppressing controls on their promise line. Order lines of some types are pinned to their ship
 * node with an INFINV control. The possible-schedule wrapper runs HDFindInventory flagged as a
 * resource call.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** HDAddExclusionNodesAPI, HDAddSourcingCtrlAPI and HDGetPossibleScheduleWrapperAPI. */
public class SourcingControlsAPITest extends HostTestSupport {

	@Test
	public void suppressesEachExcludedNodeOnItsLine() throws Exception {
		respond("HDGetExclusionNodes", "<Promise><PromiseLines><PromiseLine LineId=\"2\"><ExcludedShipNodes><ExcludedShipNode Node=\"9001\"/>"
				+ "<ExcludedShipNode Node=\"9002\"/></ExcludedShipNodes></PromiseLine></PromiseLines></Promise>");
		String out = xml(run(new HDAddExclusionNodesAPI(), "addExclusionNodesAPI",
				"<Promise><PromiseLines><PromiseLine LineId=\"1\"/><PromiseLine LineId=\"2\"/></PromiseLines></Promise>"));
		// Each excluded node gets its own OrderLineSourcingControls element, with NOINV and
		// sourcing suppressed.
		assertEquals("<Promise><PromiseLines><PromiseLine LineId=\"1\"/><PromiseLine LineId=\"2\"><OrderLineSourcingControls>"
				+ "<OrderLineSourcingCntrl Action=\"Create\" InventoryCheckCode=\"NOINV\" Node=\"9001\" SuppressSourcing=\"Y\"/></OrderLineSourcingControls>"
				+ "<OrderLineSourcingControls><OrderLineSourcingCntrl Action=\"Create\" InventoryCheckCode=\"NOINV\" Node=\"9002\" SuppressSourcing=\"Y\"/>"
				+ "</OrderLineSourcingControls></PromiseLine></PromiseLines></Promise>", out);
	}

	@Test
	public void pinsNewLinesToTheirShipNodeByLineType() throws Exception {
		// The listed code value is lowercase svs1, while line A's create process is SVS1.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"svs1\"/></CommonCodeList>");
		String out = xml(run(new HDAddSourcingCtrlAPI(), "addSourcingCtrl", "<Order><OrderLines>"
				+ "<OrderLine LineType=\"SL\" ShipNode=\"A\"><Extn ExtnOrderCreateLocationType=\"PHYSICAL\" ExtnCreateSrcProcess=\"SVS1\"/></OrderLine>"
				+ "<OrderLine LineType=\"SL\" ShipNode=\"B\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\" ExtnFulfillmentAssignmentFinal=\"Y\"/></OrderLine>"
				+ "<OrderLine LineType=\"NM\" ShipNode=\"C\"/><OrderLine OrderLineKey=\"K\" ShipNode=\"D\"/><OrderLine LineType=\"SO\" ShipNode=\"E\"/>"
				+ "</OrderLines></Order>"));
		// Only B, a virtual SL line, and C, an NM line, get INFINV: two occurrences, counted as
		// split pieces minus one.
		assertEquals(2, out.split("InventoryCheckCode=\"INFINV\"").length - 1);
		assertContains(out, "<Extn ExtnFulfillmentAssignmentFinal=\"Y\" ExtnOrderCreateLocationType=\"VIRTUAL\"/><OrderLineSourcingControls>"
				+ "<OrderLineSourcingCntrl Action=\"Create\" InventoryCheckCode=\"INFINV\" Node=\"B\"/></OrderLineSourcingControls></OrderLine>", "Node=\"C\"");
		// Line A (physical SL with a listed create process), D (no line type, already keyed) and E
		// (an SO line) get no pinning control.
		for (String node : new String[] { "A", "D", "E" }) {
			assertEquals(false, out.contains("INFINV\" Node=\"" + node));
		}
	}

	@Test
	public void possibleScheduleRunsFindInventoryAsAResourceCall() throws Exception {
		respond("HDFindInventory", "<Promise><SuggestedOption/></Promise>");
		// The wrapper hands back HDFindInventory's reply unchanged.
		assertEquals("<Promise><SuggestedOption/></Promise>", xml(run(new HDGetPossibleScheduleWrapperAPI(), "getPossibleSchedule", "<Promise/>")));
		assertEquals("Y", env.getTxnObject("ExtnIsResourceCall"));
	}
}
