/*
 * Checks that HDIsDelAssociationPresent returns true only when the transaction object
 * IsDeliveryAssociation is exactly upper-case Y. Unset and lower-case y both give false, so the
 * comparison is case-sensitive.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDIsDelAssociationPresentTest extends HostTestSupport {

	@Test
	public void trueOnlyWhenTheReceiptFoundADeliveryAssociation() throws Exception {
		assertEquals(false, run(new HDIsDelAssociationPresent(), null, "<Receipt/>"));
		env.setTxnObject("IsDeliveryAssociation", "y");
		assertEquals(false, run(new HDIsDelAssociationPresent(), null, "<Receipt/>"));
		env.setTxnObject("IsDeliveryAssociation", "Y");
		assertEquals(true, run(new HDIsDelAssociationPresent(), null, "<Receipt/>"));
	}
}
