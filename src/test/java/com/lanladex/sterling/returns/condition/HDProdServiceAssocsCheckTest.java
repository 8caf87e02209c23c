/*
 * Checks the condition on three inputs: it is true only when ProductServiceAssocs holds a child,
 * and false both for an empty element and for a missing one.
 */
package com.lanladex.sterling.returns.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProdServiceAssocsCheckTest extends HostTestSupport {

	@Test
	public void trueOnlyForAReturnWithServiceAssociations() throws Exception {
		assertEquals(true, run(new HDProdServiceAssocsCheck(), null, "<Order><ProductServiceAssocs><ProductServiceAssoc/></ProductServiceAssocs></Order>"));
		assertEquals(false, run(new HDProdServiceAssocsCheck(), null, "<Order><ProductServiceAssocs/></Order>"));
		assertEquals(false, run(new HDProdServiceAssocsCheck(), null, "<Order/>"));
	}
}
