/*
 * Checks that prepareXML turns a monitor consolidation into an ORDER_MODIFY sent to
 * HDProcessTransaction. It looks up the monitor condition and the auto-refund common code, and
 * only sends when the condition is boss and the code is Y.
 */
package com.lanladex.sterling.pick.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDBOSSAutoReturnRefundTest extends HostTestSupport {

	/**
	 * OL1 is a BOSS line at 3350.3 whose status carries monitor rule C1. OL2 is also at 3350.3 but
	 * already marked for auto refund. OL3 is at 3700.
	 */
	private static final String REMINDER = "<MonitorConsolidation><Order DocumentType='0001' EnterpriseCode='HDUS' SellerOrganizationCode='121'><Extn ExtnProfileID='BOSS' ExtnOrderType='X' ExtnHostOrderReference='H1'/><OrderLines><OrderLine OrderLineKey='OL1' MaxLineStatus='3350.3'><Extn ExtnHostOrderLineReference='L1' ExtnSKUCode='S1' ExtnOrderLineType='BOSS'/></OrderLine><OrderLine OrderLineKey='OL2' MaxLineStatus='3350.3'><Extn ExtnHostOrderLineReference='L2' ExtnAutoReturnRefund='Y'/></OrderLine><OrderLine OrderLineKey='OL3' MaxLineStatus='3700'><Extn ExtnHostOrderLineReference='L3'/></OrderLine></OrderLines><OrderStatuses><OrderStatus OrderLineKey='OL1'><MonitorRule ConditionKey='C1'/></OrderStatus><OrderStatus OrderLineKey='OL2'/><OrderStatus OrderLineKey='OL3'/></OrderStatuses></Order></MonitorConsolidation>";

	@Test
	public void bossLinesAwaitingPickUpAreSentForAutoReturnRefund() throws Exception {
		respond("getConditionList", "<ConditionList><Condition ConditionID='boss'/></ConditionList>");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='Y'/></CommonCodeList>");
		// The condition is boss and the code is Y, so the whole chain runs.
		run(new HDBOSSAutoReturnRefund(), "prepareXML", REMINDER);
		assertEquals(Arrays.asList("getConditionList", "getCommonCodeList", "HDProcessTransaction"), callNames());
		// The condition is looked up by the key from OL1's monitor rule.
		assertEquals("<Condition ConditionKey=\"C1\"/>", callInput("getConditionList", 1));
		// Only OL1 is sent, marked for auto refund with SVS entries not required, under the
		// order's host reference.
		assertEquals("<Order DocumentType=\"0001\" EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"121\"><Extn ExtnDerivedTransactionType=\"ORDER_MODIFY\" "
				+ "ExtnHostOrderReference=\"H1\"/><OrderLines><OrderLine><Extn ExtnAutoReturnRefund=\"Y\" ExtnHostOrderLineReference=\"L1\" ExtnSKUCode=\"S1\" "
				+ "ExtnSVSRemEntriesReqd=\"N\"/></OrderLine></OrderLines></Order>", callInput("HDProcessTransaction", 1));
	}

	@Test
	public void nothingIsSentForAnotherConditionOrWhenAutoRefundIsOff() throws Exception {
		respond("getConditionList", "<ConditionList><Condition ConditionID='MIX'/></ConditionList>");
		run(new HDBOSSAutoReturnRefund(), "prepareXML", REMINDER);
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='N'/></CommonCodeList>");
		// Flag N on the root and a common code of N. The two runs together make only these two
		// lookups, so neither reaches HDProcessTransaction.
		run(new HDBOSSAutoReturnRefund(), "prepareXML", REMINDER.replace("<MonitorConsolidation>", "<MonitorConsolidation ExtnConditionCheckFlag='N'>"));
		assertEquals(Arrays.asList("getConditionList", "getCommonCodeList"), callNames());
	}
}
