/*
 * Checks that the condition answers true for an Order root but false for HDNotificationEventList
 * and TriggerRulesList, the roots that the communication history and trigger rule tests send.
 */
package com.lanladex.sterling.ecc.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDIsProcessOrderUpdateCndTest extends HostTestSupport {

	@Test
	public void trueForAnyRootButTheNotificationAndTriggerLists() throws Exception {
		assertEquals(true, run(new HDIsProcessOrderUpdateCnd(), null, "<Order/>"));
		assertEquals(false, run(new HDIsProcessOrderUpdateCnd(), null, "<HDNotificationEventList/>"));
		assertEquals(false, run(new HDIsProcessOrderUpdateCnd(), null, "<TriggerRulesList/>"));
	}
}
