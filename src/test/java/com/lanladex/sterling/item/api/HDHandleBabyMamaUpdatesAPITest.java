/*
 * Tests creating baby-mama links. For an active baby, each active mama becomes a kit of the baby
 * in a single manageItem call. After that, the multiApi document queued in the transaction under
 * adjustInventory is sent. An inactive baby produces no API calls at all.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HDHandleBabyMamaUpdatesAPITest extends ItemTestBase {

	@Test
	public void kitsTheActiveMamaOnTheBabyThenRunsTheQueuedInventoryMoves() throws Exception {
		// Queues an adjustInventory multiApi document in the transaction object; the run must send
		// it on after manageItem, as the call order below requires.
		env.setTxnObject("adjustInventory", doc("<MultiApi><API Name=\"adjustInventory\"/></MultiApi>"));
		String input = baby("Y", "N");
		run(new HDHandleBabyMamaUpdatesAPI(), "createBabyMamas", input);
		assertEquals("[manageItem, multiApi]", callNames().toString());
		String sent = callInput("manageItem", 1);
		// M1 becomes a BUNDLE kit holding 12 eaches of B1, matching its Quantity of 12 in the
		// fixture. It keeps its revised UOM code CS12 and gets empty ATP and monitor rules.
		assertContains(sent, "<AlternateUOMList Reset=\"Y\"><AlternateUOM ExtnAlternateUOMItemID=\"M1\"",
				"ItemID=\"M1\" OrganizationCode=\"HDUS\" UnitOfMeasure=\"CS\"><PrimaryInformation IsDeliveryAllowed=\"Y\" IsPickupAllowed=\"Y\""
						+ " IsShippingAllowed=\"Y\" KitCode=\"BUNDLE\" Status=\"2000\"/><Components Reset=\"Y\"><Component ComponentItemID=\"B1\""
						+ " ComponentOrganizationCode=\"HDUS\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"12\"/></Components>"
						+ "<InventoryParameters ATPRule=\"\" NodeLevelInventoryMonitorRule=\"\"/><Extn ExtnIsActive=\"Y\" ExtnRevisedUOMCode=\"CS12\"/>");
		// M2 is inactive in this input, so no alternate UOM entry is built for it.
		assertEquals(false, sent.contains("<AlternateUOM ExtnAlternateUOMItemID=\"M2\""));
		assertContains(callInput("multiApi", 1), "<API Name=\"adjustInventory\"/>");
	}

	@Test
	public void leavesADeactivatedBabyAlone() throws Exception {
		run(new HDHandleBabyMamaUpdatesAPI(), "createBabyMamas", baby("N", "N"));
		assertEquals("[]", callNames().toString());
	}
}
