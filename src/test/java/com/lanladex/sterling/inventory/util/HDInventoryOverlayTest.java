/*
 * Checks HDInventoryOverlay.overlayInventory, which makes two adjustInventory calls per item. The
 * first sets INFINITE availability at quantity 0, and the second tracks the item's own quantity.
 */
package com.lanladex.sterling.inventory.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDInventoryOverlayTest extends HostTestSupport {

	@Test
	public void setsEachItemInfiniteAtZeroThenTracksItsQuantity() throws Exception {
		Object out = run(new HDInventoryOverlay(), "overlayInventory", "<Items><Item ItemID=\"A\" ShipNode=\"S1\" Quantity=\"7\"/>"
				+ "<Item ItemID=\"B\" ShipNode=\"S1\" Quantity=\"3\"/></Items>");
		// Two items give four calls, and the first and third set A and B to infinite.
		assertEquals("[adjustInventory, adjustInventory, adjustInventory, adjustInventory]", callNames().toString());
		assertEquals("<Items><Item Availability=\"INFINITE\" ItemID=\"A\" Quantity=\"0\" ShipNode=\"S1\"/></Items>", callInput("adjustInventory", 1));
		assertContains(callInput("adjustInventory", 3), "<Item Availability=\"INFINITE\" ItemID=\"B\" Quantity=\"0\" ShipNode=\"S1\"/>");
		// The returned document lists each item as TRACK with its input quantity.
		assertEquals("<Items><Item Availability=\"TRACK\" ItemID=\"A\" Quantity=\"7\" ShipNode=\"S1\"/>"
				+ "<Item Availability=\"TRACK\" ItemID=\"B\" Quantity=\"3\" ShipNode=\"S1\"/></Items>", xml(out));
	}
}
