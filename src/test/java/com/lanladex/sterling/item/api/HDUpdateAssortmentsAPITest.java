/*
 * Tests assortment updates. For each node added to B1, a lookup decides whether an item node
 * definition is created or modified. The node definitions of inactive mama M2 are looked up and
 * deleted.
 */
package com.lanladex.sterling.item.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HDUpdateAssortmentsAPITest extends ItemTestBase {

	@Test
	public void createsOrModifiesEachNodeDefinitionAndDeletesThoseOfInactiveMamas() throws Exception {
		// The first lookup finds nothing, so S1 is created. Every later lookup returns S2 with
		// velocity code A.
		respond("getItemNodeDefnList.1", "<ItemNodeDefnList/>");
		respond("getItemNodeDefnList", "<ItemNodeDefnList><ItemNodeDefn Node=\"S2\" StorageType=\"Y\" VelocityCode=\"A\"/></ItemNodeDefnList>");
		// The baby item is placed inside ItemUpdate next to the NodeItemList by stripping off its
		// ItemList wrapper.
		run(new HDUpdateAssortmentsAPI(), "updateAssortments", "<ItemUpdate><NodeItemList OrganizationCode=\"HDUS\"><NodeItem ItemID=\"B1\""
				+ " UnitOfMeasure=\"EA\"><AddNodeItem><Node Node=\"S1\" StorageType=\"Y\" VelocityCode=\"A\"/><Node Node=\"S2\" StorageType=\"Y\""
				+ " VelocityCode=\"B\"/></AddNodeItem><RemoveNodeItem><Node Node=\"S3\" StorageType=\"N\"/></RemoveNodeItem></NodeItem>"
				+ "</NodeItemList>" + baby("Y", "N").replace("<ItemList>", "").replace("</ItemList>", "") + "</ItemUpdate>");
		// S2 already exists with velocity A but is asked for B, so it is modified. The fourth
		// lookup is for M2, and the definition it returns is deleted.
		assertEquals("[getItemNodeDefnList, createItemNodeDefn, getItemNodeDefnList, modifyItemNodeDefn, getItemNodeDefnList,"
				+ " deleteItemNodeDefn, getItemNodeDefnList, deleteItemNodeDefn]", callNames().toString());
		assertEquals("<ItemNodeDefn ItemID=\"B1\" Node=\"S1\" OrganizationCode=\"HDUS\" StorageType=\"Y\" UnitOfMeasure=\"EA\" VelocityCode=\"A\"/>",
				callInput("createItemNodeDefn", 1));
		// Inactive M2 is looked up by item and pallet UOM with no node, so the lookup is not
		// limited to a single node.
		assertEquals("<ItemNodeDefn ItemID=\"M2\" OrganizationCode=\"HDUS\" UnitOfMeasure=\"PL\"/>", callInput("getItemNodeDefnList", 4));
		assertEquals("<ItemNodeDefn ItemID=\"M2\" Node=\"S2\" OrganizationCode=\"HDUS\" StorageType=\"Y\" UnitOfMeasure=\"PL\" VelocityCode=\"A\"/>",
				callInput("deleteItemNodeDefn", 2));
	}
}
