/*
 * Checks two helpers of HDInventoryUtil. One forms a translateBarCode input from a promise line's
 * ExtnItemType. The other, calltranslatebarCode, rewrites a promise line to the translated item
 * and unit and records how to map the answer back. It records this in the alias document for plain
 * items, and in the given original-item element for kits.
 */
package com.lanladex.sterling.inventory.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.lanladex.sterling.HostTestSupport;

public class HDInventoryUtilTest extends HostTestSupport {

	@Test
	public void typesTheBarcodeByTheFirstKindNamedInTheItemType() throws Exception {
		// STOREUPC_OMSID gives HD_OMSID rather than a UPC type, and the unknown type X gives an
		// empty barcode type.
		String[][] types = { { "STOREUPC_OMSID", "HD_OMSID" }, { "WEBUPC", "HD_WEBUPC" }, { "SKU", "HD_SKU" }, { "X", "" } };
		for (String[] t : types) {
			Document in = doc("<BarCode/>");
			new HDInventoryUtil().formInputForTranslateBarCode(in, doc("<PromiseLine ItemID=\"9\"><Extn ExtnItemType=\"" + t[0]
					+ "\"/></PromiseLine>").getDocumentElement());
			assertEquals(t[1], in.getDocumentElement().getAttribute("BarCodeType"));
			// The item type itself is kept as AliasName in every case, including the unknown one.
			assertEquals(t[0], in.getDocumentElement().getAttribute("AliasName"));
		}
	}

	@Test
	public void rewritesTheLineToTheTranslatedItemAndRecordsHowToMapItBack() throws Exception {
		respond("translateBarCode.1", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"100\" InventoryUOM=\"EA\" KitCode=\"\""
				+ " Status=\"3000\" OMSID=\"Y\"/></Translation></Translations></BarCode>");
		respond("translateBarCode.2", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"200M\" InventoryUOM=\"CS\" KitCode=\"BUNDLE\""
				+ " Status=\"3000\"><Component ComponentItemID=\"200\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"12\"/></ItemContextualInfo>"
				+ "</Translation></Translations></BarCode>");
		Document alias = doc("<Alias/>");
		Document items = doc("<Items><OriginalTranslatedItem/><OriginalTranslatedItem/></Items>");
		Element line1 = doc("<PromiseLine ItemID=\"OMS100\" UnitOfMeasure=\"EA\"/>").getDocumentElement();
		Element line2 = doc("<PromiseLine ItemID=\"SKU200\" UnitOfMeasure=\"EA\"/>").getDocumentElement();
		HDInventoryUtil util = new HDInventoryUtil();
		// The two calls take translateBarCode replies 1 and 2 in order, and each fills its own
		// OriginalTranslatedItem slot.
		util.calltranslatebarCode(doc("<BarCode/>"), alias, (Element) items.getDocumentElement().getFirstChild(), line1, env);
		Document status = util.calltranslatebarCode(doc("<BarCode/>"), alias, (Element) items.getDocumentElement().getLastChild(), line2, env);
		// The returned document carries the translation's KitCode, here BUNDLE.
		assertEquals("BUNDLE", status.getDocumentElement().getAttribute("KitCode"));
		// The line now names the kit 200M in CS instead of SKU200 in EA.
		assertEquals("<PromiseLine ItemID=\"200M\" UnitOfMeasure=\"CS\"/>", xml(line2.getOwnerDocument()));
		// Only the plain item is written to the alias document, with its original and translated
		// IDs and units. OMSID Y becomes web sale flag Y.
		assertEquals("<Alias><Item ExtnIsAvailableForWebSale=\"Y\" TranslatedItemID=\"100\" TranslatedUOM=\"EA\" originalItemID=\"OMS100\""
				+ " originalUOM=\"EA\"/></Alias>", xml(alias));
		// The kit's translation and its component with KitQuantity 12 go into the
		// OriginalTranslatedItem element instead.
		assertContains(xml(items), "TranslatedItemID=\"200M\"", "<Component ComponentItemID=\"200\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"12\"/>");
		// After these calls, the environment holds WithComponentDetails N.
		assertEquals("N", env.getTxnObject("WithComponentDetails"));
	}
}
