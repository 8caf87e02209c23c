/*
 * Tests two ETA monitor services on MonitorConsolidation documents. One merges the input lines
 * with every line of the PO that getOrderList returns. The other keeps only the lines due for a
 * given notice.
 */
package com.lanladex.sterling.po.monitor.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** addAllLines and filterLines of the PO ETA monitor. */
public class POMonitorTest extends HostTestSupport {

	/**
	 * The input names only POL1, while getOrderList returns POL1 and POL2. POL1 is marked
	 * ExtnHasETAChange Y. POL2 is appended with the N it came with, and the full output must match
	 * exactly.
	 */
	@Test
	public void addAllLinesMarksInputLinesAndAddsTheMissingOnes() throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='PO1'><OrderLines><OrderLine OrderLineKey='POL1'><Extn/></OrderLine>"
				+ "<OrderLine OrderLineKey='POL2'><Extn ExtnHasETAChange='N'/></OrderLine></OrderLines></Order></OrderList>");
		String out = xml(run(new HDAddAllLinesAPI(), null, "<MonitorConsolidation><Order OrderHeaderKey='PO1'><OrderLines>"
				+ "<OrderLine OrderLineKey='POL1'><Extn/></OrderLine></OrderLines></Order></MonitorConsolidation>"));
		assertEquals("<MonitorConsolidation><Order OrderHeaderKey=\"PO1\"><OrderLines><OrderLine OrderLineKey=\"POL1\"><Extn ExtnHasETAChange=\"Y\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"POL2\"><Extn ExtnHasETAChange=\"N\"/></OrderLine></OrderLines></Order></MonitorConsolidation>", out);
		assertContains(callInput("getOrderList", 1), "OrderHeaderKey=\"PO1\"");
	}

	/**
	 * Builds an ETA-flagged line with the given key, minimum line status and last notice sent.
	 */
	private static String line(String key, String status, String notify) {
		return "<OrderLine OrderLineKey='" + key + "' ReqShipDate='2030-01-01' MinLineStatus='" + status + "'><Extn ExtnLastNotifySent='" + notify
				+ "' ExtnETAChangeRequiredFlag='Y'/></OrderLine>";
	}

	/**
	 * Notice ETA_2 runs over five lines. L4 has no OrderStatus entry, L3 sits at 3900, and L2 has
	 * notice 1 recorded. Only L1 and L5 survive. Splitting on "<OrderLine " gives 3 pieces, which
	 * proves exactly two lines remain.
	 */
	@Test
	public void filterLinesKeepsOpenFlaggedLinesDueForThisNotice() throws Exception {
		String out = xml(run(new HDFilterLinesForETAMonitorAPI(), "filterLines", "<MonitorConsolidation Description='ETA_2'><Order><OrderStatuses>"
				+ "<OrderStatus OrderLineKey='L1'/><OrderStatus OrderLineKey='L2'/><OrderStatus OrderLineKey='L3'/><OrderStatus OrderLineKey='L5'/></OrderStatuses><OrderLines>"
				+ line("L1", "1200.160", "0") + line("L2", "1200.160", "1") + line("L3", "3900", "2") + line("L4", "1100", "2") + line("L5", "1100", "2")
				+ "</OrderLines></Order></MonitorConsolidation>", "ExtnETAChangeRequiredFlag=Y"));
		assertContains(out, "OrderLineKey=\"L1\" ReqShipDate", "OrderLineKey=\"L5\" ReqShipDate");
		assertEquals(3, out.split("<OrderLine ").length);
	}
}
