/*
 * Substitution rules and service radii rewrite node distances in an item cost list. An active rule
 * overrides a node's distance for the ship-to zip, and a node beyond the default radius is priced
 * out at 99999. When every node is beyond it, the alternate radius applies. RADII sets the default
 * to 50 and the alternate to 100.
 */
package com.lanladex.sterling.sourcing.userexit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessSubstitutionRulesAPITest extends HostTestSupport {

	private static final String RADII = "<CommonCodeList><CommonCode CodeShortDescription=\"MAX_DEFAULT_RADIUS\" CodeValue=\"50\"/>"
			+ "<CommonCode CodeShortDescription=\"MAX_ALTERNATE_RADIUS\" CodeValue=\"100\"/></CommonCodeList>";

	/**
	 * Builds a cost list in which items A and B both have node 1001 at a and node 1002 at b.
	 */
	private static String costs(String a, String b) {
		String nodes = "<Nodes><Node ShipNode=\"1001\" UnitCost=\"" + a + "\"/><Node ShipNode=\"1002\" UnitCost=\"" + b + "\"/></Nodes>";
		return "<ItemCostList EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\"><ItemCost ItemID=\"A\">" + nodes + "</ItemCost><ItemCost ItemID=\"B\">" + nodes
				+ "</ItemCost><ShipToAddress ZipCode=\"30339\"/></ItemCostList>";
	}

	private void rules() throws Exception {
		// Rule 1 is active and sets node 1002 to 20 for zip 30339. Rule 2 is inactive, so its
		// distance of 1 for node 1001 must be ignored.
		db("INSERT INTO HD_OF_INV_LOC_SRCNG_RULE (HD_RULE_ID, RULE_GROUP, RULE_TYPE, IS_ACTIVE) VALUES ('1', 'OF', 'SUB', 'Y'), ('2', 'OF', 'SUB', 'N')",
				"INSERT INTO HD_OF_INV_LOC_SRCNG_SUB_RULE VALUES ('1', '1002', '30339', 20), ('2', '1001', '30339', 1)");
	}

	@Test
	public void overridesDistancesAndPutsFarNodesOutOfReach() throws Exception {
		rules();
		respond("getCommonCodeList.1", RADII);
		respond("getCommonCodeList", "<CommonCodeList/>");
		String out = xml(run(new HDProcessSubstitutionRulesAPI(), "processSubstitutionRules", costs("60", "70")));
		// Node 1002 at 70 becomes 20 through rule 1. Node 1001 at 60 exceeds 50 and becomes 99999.
		// The ship-to address is dropped.
		assertEquals("<ItemCostList EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\"><ItemCost ItemID=\"A\"><Nodes><Node ShipNode=\"1001\" UnitCost=\"99999\"/>"
				+ "<Node ShipNode=\"1002\" UnitCost=\"20\"/></Nodes></ItemCost><ItemCost ItemID=\"B\"><Nodes><Node ShipNode=\"1001\" UnitCost=\"99999\"/>"
				+ "<Node ShipNode=\"1002\" UnitCost=\"20\"/></Nodes></ItemCost></ItemCostList>", out);
	}

	@Test
	public void givesEveryItemItsAlternateDistancesWhenAllNodesAreFar() throws Exception {
		db();
		respond("getCommonCodeList.1", RADII);
		respond("getCommonCodeList", "<CommonCodeList/>");
		String out = xml(run(new HDProcessSubstitutionRulesAPI(), "processSubstitutionRules", costs("60", "170")));
		// 60 and 170 both exceed 50, so the radius of 100 applies: 60 stays, written as 60.0, and
		// 170 becomes 99999.
		assertContains(out, "<ItemCost ItemID=\"A\"><Nodes><Node ShipNode=\"1001\" UnitCost=\"60.0\"/><Node ShipNode=\"1002\" UnitCost=\"99999\"/>",
				"<ItemCost ItemID=\"B\"><Nodes><Node ShipNode=\"1001\" UnitCost=\"60.0\"/><Node ShipNode=\"1002\" UnitCost=\"99999\"/>");
	}
}
