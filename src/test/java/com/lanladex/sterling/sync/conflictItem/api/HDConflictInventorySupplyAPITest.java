/*
 * Checks that the conflict-item supply API first lists the items flagged as inventory-conflicted
 * at the requested ship node, then asks for each listed item's supply in turn. Only items whose
 * supply comes back non-empty are reported: item A has an ONHAND quantity of 4 and appears in the
 * result, while item B's empty Supplies leaves it out.
 */
package com.lanladex.sterling.sync.conflictItem.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDConflictInventorySupplyAPITest extends HostTestSupport {

	@Test
	public void listsTheConflictedItemsThatStillHaveSupplyAtTheNode() throws Exception {
		respond("getItemList", "<ItemList><Item ItemID=\"A\" UnitOfMeasure=\"EA\"/><Item ItemID=\"B\" UnitOfMeasure=\"CS\"/></ItemList>");
		respond("getInventorySupply.1", "<Item ItemID=\"A\" UnitOfMeasure=\"EA\"><Supplies><InventorySupply Quantity=\"4\" SupplyType=\"ONHAND\"/>"
				+ "</Supplies></Item>");
		respond("getInventorySupply.2", "<Item ItemID=\"B\" UnitOfMeasure=\"CS\"><Supplies/></Item>");
		Object out = run(new HDConflictInventorySupplyAPI(), "getInventorySupplyForConflictItems", "<ConflictItems ShipNode=\"S1\"/>");
		assertEquals("<Item OrganizationCode=\"HDUS\" ShipNode=\"S1\"><Extn ExtnIsInventoryConfilcted=\"Y\"/></Item>", callInput("getItemList", 1));
		// The second supply request takes item B's ID and unit from the item list, plus a fixed
		// GOOD product class and ONHAND supply type.
		assertEquals("<InventorySupply ItemID=\"B\" ProductClass=\"GOOD\" ShipNode=\"S1\" SupplyType=\"ONHAND\" UnitOfMeasure=\"CS\"/>",
				callInput("getInventorySupply", 2));
		assertEquals("<DeactivatedItemWithSupply ShipNode=\"S1\"><Item ItemId=\"A\" Quantity=\"4\" SupplyType=\"ONHAND\" UnitOfMeasure=\"EA\"/>"
				+ "</DeactivatedItemWithSupply>", xml(out));
	}
}
