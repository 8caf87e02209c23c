/*
 * Tests mama integrity through getItemList lookups. The baby must not itself have components, and
 * each mama found with components must be made of the baby. A baby with components raises
 * EXTN_10042. A mama made of another item raises EXTN_10043, naming both the baby and the mama.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.yantra.yfs.japi.YFSException;

public class HDValidateMamaIntegrityAPITest extends ItemTestBase {

	@Test
	public void passesMamasMadeOfTheBaby() throws Exception {
		// The first lookup, for the baby, finds no components. The mama lookups return B1 as their
		// component.
		respond("getItemList.1", "<ItemList><Item><Components/></Item></ItemList>");
		respond("getItemList", "<ItemList><Item><Components><Component ComponentItemID=\"B1\"/></Components></Item></ItemList>");
		run(new HDValidateMamaIntegrityAPI(), "doMamaIntegrityValidation", baby("Y", "N"));
		// The third lookup is for M2 by item and pallet UOM, so the inactive mama is checked too.
		assertContains(callInput("getItemList", 3), "ItemID=\"M2\"", "UnitOfMeasure=\"PL\"");
	}

	@Test
	public void refusesAKitAsBabyAndAMamaOfAnotherItem() throws Exception {
		// Every lookup reports component B9, so the baby itself looks like a kit.
		respond("getItemList", "<ItemList><Item><Components><Component ComponentItemID=\"B9\"/></Components></Item></ItemList>");
		try {
			run(new HDValidateMamaIntegrityAPI(), "doMamaIntegrityValidation", baby("Y", "N"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10042", e.getErrorCode());
		}
		// With the .2 reply empty, the baby no longer looks like a kit. M1, still made of B9, is
		// then refused.
		respond("getItemList.2", "<ItemList/>");
		try {
			run(new HDValidateMamaIntegrityAPI(), "doMamaIntegrityValidation", baby("Y", "N"));
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10043", e.getErrorCode());
			assertEquals("Item ID = B1, Alternate UOM ID = M1", e.getErrorDescription());
		}
	}
}
