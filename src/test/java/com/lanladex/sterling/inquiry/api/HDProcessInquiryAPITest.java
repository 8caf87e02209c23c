/*
 * Checks HDProcessInquiryAPI.processInquiry from end to end. Each promise line with an item type
 * is translated through translateBarCode, and findInventory is called with the translated items.
 * The answer is then mapped back to the items and units first asked for.
 */
package com.lanladex.sterling.inquiry.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessInquiryAPITest extends HostTestSupport {

	@Test
	public void findsInventoryForTheTranslatedItemsAndAnswersInTheItemsAsked() throws Exception {
		respond("translateBarCode.1", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"100\" InventoryUOM=\"EA\""
				+ " KitCode=\"\" OMSID=\"Y\"/></Translation></Translations></BarCode>");
		// SKU200 translates to the BUNDLE kit 200M, sold in CS and made of 12 EA units of
		// component 200.
		respond("translateBarCode.2", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"200M\" InventoryUOM=\"CS\""
				+ " KitCode=\"BUNDLE\" OMSID=\"N\"><Component ComponentItemID=\"200\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"12\"/>"
				+ "</ItemContextualInfo></Translation></Translations></BarCode>");
		// The reply holds 30 EA of component 200 and no supply on the parent 200M.
		respond("findInventory", "<Promise><PromiseLines><PromiseLine ItemID=\"100\" UnitOfMeasure=\"EA\"/>"
				+ "<PromiseLine ItemID=\"200M\" UnitOfMeasure=\"CS\" IsBundleParent=\"Y\"/>"
				+ "<PromiseLine ItemID=\"200\" UnitOfMeasure=\"EA\" BundleParentLineId=\"2\"/><PromiseLine ItemID=\"300\" UnitOfMeasure=\"EA\"/>"
				+ "</PromiseLines><InventorySupplies><Items><Item ItemID=\"100\" UnitOfMeasure=\"EA\"/>"
				+ "<Item ItemID=\"200\" UnitOfMeasure=\"EA\"><ShipNodes><ShipNode><Supplies><Supply AvailableQuantity=\"30\"/></Supplies>"
				+ "</ShipNode></ShipNodes></Item></Items></InventorySupplies></Promise>");
		// Rounding precision 0 comes from this reply.
		respond("getItemUOMMasterList", "<ItemUOMMasterList><ItemUOMMaster QtyUOMRoundingPrecision=\"0\"/></ItemUOMMasterList>");
		Object out = run(new HDProcessInquiryAPI(), "processInquiry", "<Promise EnterpriseCode=\"HDUS\"><PromiseLines>"
				+ "<PromiseLine ItemID=\"OMS100\" UnitOfMeasure=\"EA\" ExtnItemType=\"OMSID\"/>"
				+ "<PromiseLine ItemID=\"SKU200\" UnitOfMeasure=\"EA\" ExtnItemType=\"SKU\"/><PromiseLine ItemID=\"300\" UnitOfMeasure=\"EA\"/>"
				+ "</PromiseLines></Promise>");
		// The second translation uses the SKU barcode type. The line without ExtnItemType is not
		// translated and goes to findInventory as 300.
		assertContains(callInput("translateBarCode", 2), "BarCodeData=\"SKU200\"", "BarCodeType=\"HD_SKU\"");
		assertContains(callInput("findInventory", 1), "ItemID=\"100\"", "ItemID=\"200M\" UnitOfMeasure=\"CS\"", "ItemID=\"300\"");
		// 30 component units at 12 per kit make 2.5 kits, which comes back as 2.0 under SKU200 in
		// EA. The component line is dropped, and OMSID Y or N becomes ExtnIsAvailableForWebSale.
		assertEquals("<Promise><PromiseLines><PromiseLine ExtnIsAvailableForWebSale=\"Y\" ItemID=\"OMS100\" UnitOfMeasure=\"EA\"/>"
				+ "<PromiseLine ExtnIsAvailableForWebSale=\"N\" IsBundleParent=\"Y\" ItemID=\"SKU200\" UnitOfMeasure=\"EA\"/>"
				+ "<PromiseLine ItemID=\"300\" UnitOfMeasure=\"EA\"/></PromiseLines><InventorySupplies><Items>"
				+ "<Item ItemID=\"OMS100\" UnitOfMeasure=\"EA\"/><Item ItemID=\"SKU200\" UnitOfMeasure=\"EA\"><ShipNodes><ShipNode><Supplies>"
				+ "<Supply AvailableQuantity=\"2.0\"/></Supplies></ShipNode></ShipNodes></Item></Items></InventorySupplies></Promise>", xml(out));
	}
}
