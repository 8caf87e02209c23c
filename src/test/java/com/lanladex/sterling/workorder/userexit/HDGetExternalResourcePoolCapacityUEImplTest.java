/*
 * Runs the resource pool capacity user exit on one service request slot and checks the StartTime,
 * EndTime and Date it writes out. A DMS pool is shifted by the node's locale time zone, looked up
 * through getOrganizationHierarchy. Other pools keep the clock time without an API call, and input
 * with no ServiceRequest throws YFSUserExitException.
 */
package com.lanladex.sterling.workorder.userexit;

import java.util.TimeZone;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSUserExitException;

public class HDGetExternalResourcePoolCapacityUEImplTest extends HostTestSupport {

	/**
	 * The placeholders are the pool id, then the suffixes of the start and end times.
	 */
	private static final String INPUT = "<ResourcePoolCapacity ResourcePoolId='%s' Node='N1'><ServiceRequests><ServiceRequest"
			+ " PromisedApptStartDate='2026-05-01T08:00:00%s' PromisedApptEndDate='2026-05-01T12:30:00%s'/></ServiceRequests></ResourcePoolCapacity>";

	@Test
	public void dmsPoolSlotIsShiftedToTheNodeTimeZone() throws Exception {
		TimeZone saved = TimeZone.getDefault();
		// With UTC as the default zone, a time without an offset reads as UTC. The finally block
		// restores the old default so later tests see the usual zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			respond("getOrganizationHierarchy", "<Organization><Node Localecode='en_US_EST'><Extn/></Node></Organization>");
			String out = xml(run(new HDGetExternalResourcePoolCapacityUEImpl(), null, String.format(INPUT, "RP_DS_DMS", "", "")));
			// 08:00 and 12:30 UTC shift five hours back for EST, giving 03:00 and 07:30 on the
			// same date.
			assertContains(out, "StartTime=\"03:00:00\"", "EndTime=\"07:30:00\"", "Date=\"2026-05-01\"");
			assertContains(callInput("getOrganizationHierarchy", 1), "OrganizationCode=\"N1\"");
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void otherPoolsKeepTheTimeAndDropANegativeOffset() throws Exception {
		String out = xml(run(new HDGetExternalResourcePoolCapacityUEImpl(), null, String.format(INPUT, "RP_DS", "-05:00", "Z")));
		// The start's -05:00 is dropped, leaving 08:00:00, while the end keeps its Z.
		assertContains(out, "StartTime=\"08:00:00\"", "EndTime=\"12:30:00Z\"");
		// The empty call list shows that a pool other than RP_DS_DMS looks nothing up.
		assertContains(callNames().toString(), "[]");
	}

	@Test(expected = YFSUserExitException.class)
	public void aRequestWithoutAServiceRequestFailsTheExit() throws Exception {
		run(new HDGetExternalResourcePoolCapacityUEImpl(), null, "<ResourcePoolCapacity ResourcePoolId='RP_DS'/>");
	}
}
