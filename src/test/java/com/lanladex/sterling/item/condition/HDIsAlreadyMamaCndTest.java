/*
 * Tests the condition that looks up each mama by item and UOM with getItemList. It returns false
 * as soon as a mama is found without components and stops there.
 */
package com.lanladex.sterling.item.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDIsAlreadyMamaCndTest extends HostTestSupport {

	private static final String ITEM = HDBabyDeActMamaActCndTest.item("Y",
			HDBabyDeActMamaActCndTest.mama("M1", "Y") + HDBabyDeActMamaActCndTest.mama("M2", "Y"));

	@Test
	public void trueWhenEveryKnownMamaIsAlreadyAKit() throws Exception {
		// M1's lookup returns component B1 and M2's lookup returns an empty list, yet the result
		// is true. So a mama that is not found does not make the condition false.
		respond("getItemList.1", "<ItemList><Item><Components><Component ComponentItemID=\"B1\"/></Components></Item></ItemList>");
		respond("getItemList.2", "<ItemList/>");
		assertEquals(true, run(new HDIsAlreadyMamaCnd(), null, ITEM));
		assertContains(callInput("getItemList", 2), "ItemID=\"M2\"", "UnitOfMeasure=\"CS\"", "GetUnpublishedItems=\"Y\"");
	}

	@Test
	public void falseWhenAMamaIsNoKit() throws Exception {
		respond("getItemList", "<ItemList><Item><Components/></Item></ItemList>");
		assertEquals(false, run(new HDIsAlreadyMamaCnd(), null, ITEM));
		// Only one call is made, because M1 has no components and the check stops there.
		assertEquals(1, callNames().size());
	}
}
