/*
 * Tests the barcode translator. It looks the barcode up as an item alias through getItemList and
 * turns the first item returned into a single translation. That translation carries the item's
 * UOM, kit code, status, SKU extension and components. A barcode that matches no item comes back
 * exactly as it was sent.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HDItemBarcodeTranslatorTest extends ItemTestBase {

	@Test
	public void translatesTheBarcodeToTheFirstItemOfItsAlias() throws Exception {
		// Two items come back, but only M1, the first, appears in the translation; the total of 2
		// is still passed through.
		respond("getItemList", "<ItemList TotalNumberOfRecords=\"2\"><Item ItemID=\"M1\" UnitOfMeasure=\"CS\"><PrimaryInformation KitCode=\"BUNDLE\""
				+ " Status=\"3000\"/><Extn ExtnSKUCode=\"112\"/><ItemAliasList><ItemAlias AliasName=\"SKU\"/><ItemAlias AliasName=\"OMSID\"/>"
				+ "</ItemAliasList><Components><Component ComponentItemID=\"B1\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"12\"/></Components>"
				+ "</Item><Item ItemID=\"X\"/></ItemList>");
		// WithComponentDetails is set to Y in the transaction, and the expected translation below
		// includes M1's component.
		env.setTxnObject("WithComponentDetails", "Y");
		Object out = run(new HDItemBarcodeTranslator(), "translateBarCodeForItem", "<BarCode BarCodeData=\"112\" BarCodeType=\"HD_SKU\">"
				+ "<ContextualInfo OrganizationCode=\"HDUS\"/></BarCode>");
		// The barcode type HD_SKU becomes alias name SKU in the lookup, and unpublished items are
		// included.
		assertEquals("<Item GetUnpublishedItems=\"Y\" OrganizationCode=\"HDUS\"><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"112\"/>"
				+ "</ItemAliasList><PrimaryInformation/></Item>", callInput("getItemList", 1));
		// M1 lists an OMSID alias, and its translation has OMSID set to Y.
		assertEquals("<BarCode BarCodeData=\"112\" BarCodeType=\"HD_SKU\"><ContextualInfo OrganizationCode=\"HDUS\"/>"
				+ "<Translations BarCodeTranslationSource=\"\" TotalNumberOfRecords=\"2\"><Translation><ContextualInfo OrganizationCode=\"HDUS\"/>"
				+ "<ItemContextualInfo InventoryUOM=\"CS\" ItemID=\"M1\" KitCode=\"BUNDLE\" OMSID=\"Y\" Status=\"3000\"><Extn ExtnSKUCode=\"112\"/>"
				+ "<Component ComponentItemID=\"B1\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"12\"/></ItemContextualInfo></Translation>"
				+ "</Translations></BarCode>", xml(out));
	}

	@Test
	public void leavesABarcodeOfNoItemUntranslated() throws Exception {
		respond("getItemList", "<ItemList TotalNumberOfRecords=\"0\"/>");
		String input = "<BarCode BarCodeData=\"5\" BarCodeType=\"HD_OMSID\"><ContextualInfo OrganizationCode=\"HDUS\"/></BarCode>";
		assertEquals(input, xml(run(new HDItemBarcodeTranslator(), "translateBarCodeForItem", input)));
		// The barcode type HD_OMSID becomes alias name OMSID in the lookup.
		assertContains(callInput("getItemList", 1), "AliasName=\"OMSID\"");
	}
}
