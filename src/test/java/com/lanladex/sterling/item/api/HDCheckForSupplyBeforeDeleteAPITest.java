/*
 * Tests the supply check that runs before an item is deleted. The first run gets no on-hand supply
 * back and returns its input unchanged. The second run gets a quantity of 4 and must throw
 * EXTN_10041 naming B1.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.yantra.yfs.japi.YFSException;

public class HDCheckForSupplyBeforeDeleteAPITest extends ItemTestBase {

	@Test
	public void refusesToDeleteAnItemWithOnhandSupplyOnly() throws Exception {
		// The replies keyed .1 and .2 feed the first and second getInventorySupply calls, which is
		// why two identical runs below end differently.
		respond("getInventorySupply.1", "<Item><Supplies/></Item>");
		respond("getInventorySupply.2", "<Item><Supplies><InventorySupply Quantity=\"4\"/></Supplies></Item>");
		assertEquals(xml(doc(baby("Y", "N"))), xml(run(new HDCheckForSupplyBeforeDeleteAPI(), "checkInventoryExists", baby("Y", "N"))));
		// The supply query covers all nodes and only ONHAND supply of the baby B1.
		assertContains(callInput("getInventorySupply", 1), "ConsiderAllNodes=\"Y\"", "ItemID=\"B1\"", "SupplyType=\"ONHAND\"");
		try {
			run(new HDCheckForSupplyBeforeDeleteAPI(), "checkInventoryExists", baby("Y", "N"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10041", e.getErrorCode());
			assertEquals("Item ID = B1", e.getErrorDescription());
		}
	}
}
