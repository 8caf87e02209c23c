/*
 * Gives the item API tests one shared item-list fixture, built by baby, on top of HostTestSupport.
 */
package com.lanladex.sterling.item.api;

import com.lanladex.sterling.HostTestSupport;

/** A baby item B1 (EA) with an active mama M1 (case of 12) and an inactive mama M2 (pallet of 100). */
abstract class ItemTestBase extends HostTestSupport {

	/**
	 * babyActive and m2Active go unchanged into the ExtnIsActive flags of B1 and M2, so callers
	 * pass N, lowercase or empty values as they need. M1 always has Y, ItemKey K1 and revised UOM
	 * code CS12. B1 has SKU alias 111 and OMSID alias 999, M1 has SKU 112 and M2 has SKU 113.
	 */
	static String baby(String babyActive, String m2Active) {
		return "<ItemList><Item ItemID=\"B1\" UnitOfMeasure=\"EA\" OrganizationCode=\"HDUS\"><PrimaryInformation Status=\"3000\"/>"
				+ "<Extn ExtnIsActive=\"" + babyActive + "\"/><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"111\"/>"
				+ "<ItemAlias AliasName=\"OMSID\" AliasValue=\"999\"/></ItemAliasList><AlternateUOMList>"
				+ "<AlternateUOM ExtnAlternateUOMItemID=\"M1\" UnitOfMeasure=\"CS\" Quantity=\"12\" ExtnIsActive=\"Y\" ExtnRevisedUOMCode=\"CS12\""
				+ " ItemKey=\"K1\"><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"112\"/></ItemAliasList></AlternateUOM>"
				+ "<AlternateUOM ExtnAlternateUOMItemID=\"M2\" UnitOfMeasure=\"PL\" Quantity=\"100\" ExtnIsActive=\"" + m2Active + "\">"
				+ "<ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"113\"/></ItemAliasList></AlternateUOM></AlternateUOMList></Item></ItemList>";
	}
}
