/*
 * Checks capacity request validation. A Promise with CapacityOrganizationCode and a Node on every
 * CapacityReservation is returned unchanged. A missing organization fails with EXTN_10040, and any
 * reservation without a Node fails with EXTN_10041.
 */
package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDCapacityReservationValidationAPITest extends HostTestSupport {

	@Test
	public void passesACompleteRequestThrough() throws Exception {
		String in = "<Promise CapacityOrganizationCode=\"HDUS\"><CapacityReservation Node=\"1001\"/><CapacityReservation Node=\"1002\"/></Promise>";
		assertEquals(in, xml(run(new HDCapacityReservationValidationAPI(), "validateCapacityRequest", in)));
	}

	@Test
	public void rejectsAMissingOrganizationOrNode() throws Exception {
		assertError("<Promise><CapacityReservation Node=\"1001\"/></Promise>", "EXTN_10040");
		// The first reservation is valid, so the check has to reach the later ones as well.
		assertError("<Promise CapacityOrganizationCode=\"HDUS\"><CapacityReservation Node=\"1001\"/><CapacityReservation/></Promise>", "EXTN_10041");
	}

	/**
	 * Passes only when the call throws a YFSException whose error code is exactly the given one.
	 */
	private void assertError(String in, String code) throws Exception {
		try {
			run(new HDCapacityReservationValidationAPI(), "validateCapacityRequest", in);
			fail("no error for " + in);
		} catch (YFSException e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}
