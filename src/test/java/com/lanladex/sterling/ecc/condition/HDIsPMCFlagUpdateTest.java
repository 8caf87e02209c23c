/*
 * Checks that the condition answers true for a PMCFlgUpdList document and false for an Order, the
 * two roots tried here.
 */
package com.lanladex.sterling.ecc.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDIsPMCFlagUpdateTest extends HostTestSupport {

	@Test
	public void trueOnlyForAPMCFlagUpdateList() throws Exception {
		assertEquals(true, run(new HDIsPMCFlagUpdate(), null, "<PMCFlgUpdList/>"));
		assertEquals(false, run(new HDIsPMCFlagUpdate(), null, "<Order/>"));
	}
}
