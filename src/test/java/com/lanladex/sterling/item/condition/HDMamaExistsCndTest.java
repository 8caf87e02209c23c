/*
 * Tests that the condition asks for all mamas in one getItemList OR query that includes
 * unpublished items, and is true when any item comes back.
 */
package com.lanladex.sterling.item.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDMamaExistsCndTest extends HostTestSupport {

	@Test
	public void trueWhenAnyAlternateUOMItemExists() throws Exception {
		String item = HDBabyDeActMamaActCndTest.item("Y", HDBabyDeActMamaActCndTest.mama("M1", "Y") + HDBabyDeActMamaActCndTest.mama("M2", "N"));
		// The first run gets M2 back and is true; the second run gets an empty list and is false.
		respond("getItemList.1", "<ItemList><Item ItemID=\"M2\"/></ItemList>");
		respond("getItemList.2", "<ItemList/>");
		assertEquals(true, run(new HDMamaExistsCnd(), null, item));
		assertEquals(false, run(new HDMamaExistsCnd(), null, item));
		assertEquals("<Item GetUnpublishedItems=\"Y\" OrganizationCode=\"HDUS\"><ComplexQuery Operator=\"AND\"><Or>"
				+ "<Exp Name=\"ItemID\" QryType=\"EQ\" Value=\"M1\"/><Exp Name=\"ItemID\" QryType=\"EQ\" Value=\"M2\"/></Or></ComplexQuery></Item>",
				callInput("getItemList", 1));
	}
}
