/*
 * Checks the recall condition, which reads the TriggerEvent transaction object and returns true
 * only when it is N, in upper or lower case; an unset value or Y gives false.
 */
package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDRecallCndTest extends HostTestSupport {

	@Test
	public void trueOnlyWhenTheTransactionSaysTheEventIsNotTriggered() throws Exception {
		assertEquals(false, run(new HDRecallCnd(), null, "<Order/>"));
		env.setTxnObject("TriggerEvent", "n");
		assertEquals(true, run(new HDRecallCnd(), null, "<Order/>"));
		env.setTxnObject("TriggerEvent", "Y");
		assertEquals(false, run(new HDRecallCnd(), null, "<Order/>"));
	}
}
