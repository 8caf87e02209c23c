/*
 * Checks that HDIsInstallWorkListRequired returns true only once the MeasureWorkOrderUpdate
 * transaction object is set to Y. With it unset, or set to N, the answer is false, whatever the
 * Order input holds.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDIsInstallWorkListRequiredTest extends HostTestSupport {

	@Test
	public void trueOnlyWhenTheOrderModifyUpdatedAMeasureWorkOrder() throws Exception {
		assertEquals(false, run(new HDIsInstallWorkListRequired(), null, "<Order/>"));
		env.setTxnObject("MeasureWorkOrderUpdate", "N");
		assertEquals(false, run(new HDIsInstallWorkListRequired(), null, "<Order/>"));
		env.setTxnObject("MeasureWorkOrderUpdate", "Y");
		assertEquals(true, run(new HDIsInstallWorkListRequired(), null, "<Order/>"));
	}
}
