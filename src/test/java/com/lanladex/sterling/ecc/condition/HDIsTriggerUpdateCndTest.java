/*
 * Checks that HDIsTriggerUpdateCnd gives true for a TriggerRulesList root and false for an
 * HDNotificationEventList root, with no method name passed.
 */
package com.lanladex.sterling.ecc.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDIsTriggerUpdateCndTest extends HostTestSupport {

	@Test
	public void trueOnlyForATriggerRulesList() throws Exception {
		assertEquals(true, run(new HDIsTriggerUpdateCnd(), null, "<TriggerRulesList/>"));
		assertEquals(false, run(new HDIsTriggerUpdateCnd(), null, "<HDNotificationEventList/>"));
	}
}
