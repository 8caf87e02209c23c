/*
 * Tests that the condition is true when the item has an alternate UOM, whatever its active flag,
 * and false when the list is empty or missing.
 */
package com.lanladex.sterling.item.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDBabyMamaItemCndTest extends HostTestSupport {

	@Test
	public void trueWhenTheItemListsAlternateUOMs() throws Exception {
		assertEquals(true, run(new HDBabyMamaItemCnd(), null, HDBabyDeActMamaActCndTest.item("Y", HDBabyDeActMamaActCndTest.mama("M1", "N"))));
		// An empty AlternateUOMList counts the same as having no alternate UOMs.
		assertEquals(false, run(new HDBabyMamaItemCnd(), null, HDBabyDeActMamaActCndTest.item("Y", "")));
		assertEquals(false, run(new HDBabyMamaItemCnd(), null, "<ItemList><Item ItemID=\"B1\"/></ItemList>"));
	}
}
