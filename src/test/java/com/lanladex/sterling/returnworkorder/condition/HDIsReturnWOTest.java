/*
 * Checks that HDIsReturnWO returns true only when the order holds at least one
 * ProductServiceAssoc, and false when the list is empty or missing.
 */
package com.lanladex.sterling.returnworkorder.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDIsReturnWOTest extends HostTestSupport {

	@Test
	public void trueOnlyForAnOrderWithServiceAssociations() throws Exception {
		assertEquals(true, run(new HDIsReturnWO(), null, "<Order><ProductServiceAssocs><ProductServiceAssoc/></ProductServiceAssocs></Order>"));
		assertEquals(false, run(new HDIsReturnWO(), null, "<Order><ProductServiceAssocs/></Order>"));
		assertEquals(false, run(new HDIsReturnWO(), null, "<Order/>"));
	}
}
