/*
 * Runs the regular item download once for an active item and once for an inactive one, then checks
 * the two manageItem inputs. The active item goes out at status 3000 with its ATP and node-level
 * monitor rules, and the inactive one goes out at 2000.
 */
package com.lanladex.sterling.item.api;

import org.junit.Test;

public class HDRegularItemDownloadAPITest extends ItemTestBase {

	@Test
	public void managesTheItemWithItsATPRuleAndHoldsAnInactiveOne() throws Exception {
		run(new HDRegularItemDownloadAPI(), "manageItem", baby("Y", "N"));
		// The lowercase n is still treated as inactive, as the 2000 status of the second call
		// shows.
		run(new HDRegularItemDownloadAPI(), "manageItem", baby("n", "N"));
		assertContains(callInput("manageItem", 1), "<PrimaryInformation IsDeliveryAllowed=\"Y\" IsPickupAllowed=\"Y\""
				+ " IsShippingAllowed=\"Y\" Status=\"3000\"/>", "<InventoryParameters ATPRule=\"HDUS_ATP_RULE\" NodeLevelInventoryMonitorRule=\"HDMON1\"/>");
		assertContains(callInput("manageItem", 2), "IsShippingAllowed=\"Y\" Status=\"2000\"/>");
	}
}
