/*
 * Runs the baby deactivation with B1 and mama M2 both inactive, then checks the one manageItem
 * input it sends for the baby and both mamas.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HDHandleBabyDeactivationAPITest extends ItemTestBase {

	@Test
	public void holdsTheBabyAndUnkitsItsMamasKeepingActiveOnesPublished() throws Exception {
		run(new HDHandleBabyDeactivationAPI(), "deactivateBaby", baby("N", "N"));
		String sent = callInput("manageItem", 1);
		// Expected in this input: B1 is held at status 2000 and flagged inventory-conflicted, and
		// its alternate UOM list is reset. Active M1 is un-kitted (empty KitCode, components
		// reset) but stays at 3000 with the ATP rule. Inactive M2 is un-kitted at 2000.
		assertContains(sent, "<Item ItemID=\"B1\" OrganizationCode=\"HDUS\" UnitOfMeasure=\"EA\"><PrimaryInformation IsDeliveryAllowed=\"Y\""
				+ " IsPickupAllowed=\"Y\" IsShippingAllowed=\"Y\" Status=\"2000\"/><Extn ExtnIsActive=\"N\" ExtnIsInventoryConfilcted=\"Y\"/>",
				"<AlternateUOMList Reset=\"Y\"/>",
				"<Item Action=\"Manage\" ItemGroupCode=\"PROD\" ItemID=\"M1\" OrganizationCode=\"HDUS\" UnitOfMeasure=\"CS\"><PrimaryInformation"
						+ " IsDeliveryAllowed=\"Y\" IsPickupAllowed=\"Y\" IsShippingAllowed=\"Y\" KitCode=\"\" Status=\"3000\"/><Components Reset=\"Y\"/>"
						+ "<InventoryParameters ATPRule=\"HDUS_ATP_RULE\"",
				"ItemID=\"M2\" OrganizationCode=\"HDUS\" UnitOfMeasure=\"PL\"><PrimaryInformation IsDeliveryAllowed=\"Y\" IsPickupAllowed=\"Y\""
						+ " IsShippingAllowed=\"Y\" KitCode=\"\" Status=\"2000\"/>");
		// The ItemKey K1 that the fixture puts on M1's alternate UOM must not be carried into the
		// call.
		assertEquals(false, sent.contains("ItemKey"));
	}
}
