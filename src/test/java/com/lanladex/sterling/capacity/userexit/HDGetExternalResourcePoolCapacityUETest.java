/*
 * Checks that the resource-pool capacity user exit, run with no method on a node, answers an
 * 11:00:00 slot that carries capacities for dated days.
 */
package com.lanladex.sterling.capacity.userexit;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetExternalResourcePoolCapacityUETest extends HostTestSupport {

	@Test
	public void answersTheFixedSlotWithItsFourDays() throws Exception {
		String out = xml(run(new HDGetExternalResourcePoolCapacityUE(), null, "<ResourcePoolCapacity Node=\"1001\"/>"));
		assertContains(out, "StartTime=\"11:00:00\"", "Capacity=\"12313.00\" Date=\"2012-01-13\"",
				"Capacity=\"12316.00\" Date=\"2012-01-16\"");
	}
}
