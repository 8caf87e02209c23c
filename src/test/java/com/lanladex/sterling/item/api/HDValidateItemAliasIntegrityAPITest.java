/*
 * Tests alias integrity. Each alias of the baby and its mamas is translated as a barcode, and the
 * run passes when no other item owns it. It throws EXTN_10040, naming the item and alias, when a
 * translation points to a different item. It throws EXTN_10061 when the baby has no SKU alias.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.yantra.yfs.japi.YFSException;

public class HDValidateItemAliasIntegrityAPITest extends ItemTestBase {

	@Test
	public void passesAliasesUnusedOrUsedByTheSameItem() throws Exception {
		// Only the first translation, B1's SKU 111, finds an item, and that item is B1 itself;
		// every other alias finds nothing.
		respond("translateBarCode", "<BarCode><Translations TotalNumberOfRecords=\"0\"/></BarCode>");
		respond("translateBarCode.1", "<BarCode><Translations TotalNumberOfRecords=\"1\"><Translation><ItemContextualInfo ItemID=\"B1\""
				+ " InventoryUOM=\"EA\"/></Translation></Translations></BarCode>");
		run(new HDValidateItemAliasIntegrityAPI(), "doAliasIntegrityValidation", baby("Y", "N"));
		// The fixture has four aliases (B1's SKU and OMSID, M1's SKU and M2's SKU), so there are
		// four translations. The inactive M2 is checked as well.
		assertEquals(4, callNames().size());
		assertContains(callInput("translateBarCode", 2), "BarCodeData=\"999\" BarCodeType=\"HD_OMSID\"");
		assertContains(callInput("translateBarCode", 4), "BarCodeData=\"113\" BarCodeType=\"HD_SKU\"");
	}

	@Test
	public void refusesAnAliasOfAnotherItemOrAnItemWithoutSKU() throws Exception {
		// Every translation now reports B1, so M1's SKU 112 is found on another item and refused.
		respond("translateBarCode", "<BarCode><Translations TotalNumberOfRecords=\"1\"><Translation><ItemContextualInfo ItemID=\"B1\""
				+ " InventoryUOM=\"EA\"/></Translation></Translations></BarCode>");
		try {
			run(new HDValidateItemAliasIntegrityAPI(), "doAliasIntegrityValidation", baby("Y", "N"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10040", e.getErrorCode());
			assertEquals("Item ID = M1, Alias Name = SKU, Alias Value = 112", e.getErrorDescription());
		}
		try {
			// Renaming B1's SKU alias to STOREUPC leaves B1 without a SKU.
			run(new HDValidateItemAliasIntegrityAPI(), "doAliasIntegrityValidation", baby("Y", "N").replace("AliasName=\"SKU\" AliasValue=\"111\"",
					"AliasName=\"STOREUPC\" AliasValue=\"111\""));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10061", e.getErrorCode());
			assertEquals("SKU is empty for item B1", e.getErrorDescription());
		}
	}
}
