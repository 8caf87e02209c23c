/*
 * Checks HDGetInventoryList.getInventoryItemList. It resolves a SKU code to items through
 * HDGetItemList, then lists the inventory of the first item returned.
 */
package com.lanladex.sterling.inventory.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetInventoryListTest extends HostTestSupport {

	@Test
	public void listsTheInventoryOfTheFirstItemOfTheSKU() throws Exception {
		respond("HDGetItemList", "<ItemList><Item ItemID=\"I9\"/><Item ItemID=\"I8\"/></ItemList>");
		respond("getInventoryItemList", "<InventoryList><InventoryItem ItemID=\"I9\"/></InventoryList>");
		Object out = run(new HDGetInventoryList(), "getInventoryItemList", "<InventoryItem OrganizationCode=\"HDUS\" SKUCode=\"123\""
				+ " SKUCodeQryType=\"EQ\" ItemID=\"I\" ItemIDQryType=\"LIKE\"/>");
		// The SKU becomes an SKU item alias that keeps its query type, and the ItemID filter is
		// passed on as given.
		assertEquals("<Item ItemID=\"I\" ItemIDQryType=\"LIKE\" OrganizationCode=\"HDUS\"><ItemAliasList><ItemAlias AliasName=\"SKU\""
				+ " AliasValue=\"123\" AliasValueQryType=\"EQ\"/></ItemAliasList></Item>", callInput("HDGetItemList", 1));
		// Of I9 and I8, the first one, I9, is queried with an exact match.
		assertContains(callInput("getInventoryItemList", 1), "ItemID=\"I9\" ItemIDQryType=\"EQ\"");
		assertEquals("<InventoryList><InventoryItem ItemID=\"I9\"/></InventoryList>", xml(out));
	}

	@Test
	public void givesAnEmptyListWithoutASKUOrAnItemForIt() throws Exception {
		// Without a SKUCode, the result is an empty list and no call is made.
		assertEquals("<InventoryList/>", xml(run(new HDGetInventoryList(), "getInventoryItemList", "<InventoryItem ItemID=\"I9\"/>")));
		respond("HDGetItemList", "<ItemList/>");
		assertEquals("<InventoryList/>", xml(run(new HDGetInventoryList(), "getInventoryItemList", "<InventoryItem SKUCode=\"1\"/>")));
		// With a SKU that matches no item, the result is also empty, and only HDGetItemList was
		// called.
		assertEquals("[HDGetItemList]", callNames().toString());
	}
}
