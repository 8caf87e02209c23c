/*
 * Checks that the step returns its input unchanged and leaves ExtnInvokExternalAvailabilityCheck
 * set to Y as a transaction object.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDUpdateEnvforInventoryUETest extends HostTestSupport {

	@Test
	public void flagsTheTransactionForTheExternalAvailabilityCheck() throws Exception {
		assertEquals("<Promise/>", xml(run(new HDUpdateEnvforInventoryUE(), null, "<Promise/>")));
		assertEquals("Y", env.getTxnObject("ExtnInvokExternalAvailabilityCheck"));
	}
}
