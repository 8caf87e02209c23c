/*
 * Checks HDInventorySyncEOFCnd, which compares a sync group's expected message count with that
 * group's rows in YFS_INVENTORY_SUPPLY_TEMP. It allows a shortfall up to the common-code
 * threshold, which is 5 here.
 */
package com.lanladex.sterling.inventory.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfc.util.YFCException;

public class HDInventorySyncEOFCndTest extends HostTestSupport {

	@Before
	public void setUp() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"5\"/></CommonCodeList>");
		// Group G1 has 3 rows and G2 has 1.
		db("INSERT INTO YFS_INVENTORY_SUPPLY_TEMP VALUES ('G1'), ('G1'), ('G1'), ('G2')");
	}

	@Test
	public void passesAGroupMissingNoMoreMessagesThanTheThreshold() throws Exception {
		// G1 expects 8 and has 3, so it is missing 5, which is within the threshold. The trailing
		// space in the group ID still matches G1.
		assertEquals(true, run(new HDInventorySyncEOFCnd(), null, "<Sync YantraMessageGroupID=\"G1 \" ExtnMessageGroupCount=\"8\"/>"));
		// Even a passing group records an inactive exception named after the group ID.
		assertContains(callInput("HDCreateException", 1), "ActiveFlag=\"N\"", "Name=\"YantraMessageGroupID :G1\"",
				"QueueId=\"InventorySync\"");
	}

	@Test
	public void failsAGroupMissingMoreUnlessOverriddenOrUncounted() throws Exception {
		try {
			// G2 is missing 7, above the threshold of 5, so the condition throws rather than
			// returning false.
			run(new HDInventorySyncEOFCnd(), null, "<Sync YantraMessageGroupID=\"G2\" ExtnMessageGroupCount=\"8\"/>");
			fail();
		} catch (YFCException e) {
			assertContains(e.getMessage(), "Message Count mismatch higher than thersold");
		}
		// A manual override of y passes despite the gap, and so does a group with no expected
		// count.
		assertEquals(true, run(new HDInventorySyncEOFCnd(), null,
				"<Sync YantraMessageGroupID=\"G2\" ExtnMessageGroupCount=\"8\" ExtnManualOverride=\"y\"/>"));
		assertEquals(true, run(new HDInventorySyncEOFCnd(), null, "<Sync YantraMessageGroupID=\"G2\"/>"));
		// Across the three G2 runs, HDCreateException is called twice.
		assertEquals(2, callNames().stream().filter("HDCreateException"::equals).count());
	}
}
