/*
 * Checks edits to distribution rules: adding a ship node, checking whether a node is present,
 * removing one, and combo variants that repeat the edit across related rules. Each edit reads the
 * rule with getDistributionRuleList and writes it back with manageDistributionRule. The
 * single-rule add and delete write nothing when the node is already present or already absent. The
 * fulfillment-type and classification variants derive related rule IDs from the given ID and from
 * common codes of the other kind.
 */
package com.lanladex.sterling.resPool.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDModifyDistributionRuleAPITest extends HostTestSupport {

	/**
	 * Rule R, holding nodes 1001 and 1002.
	 */
	private static final String RULE_WITH_1001 = "<DistributionRuleList><DistributionRule DistributionRuleId=\"R\"><ItemShipNodes>"
			+ "<ItemShipNode ShipnodeKey=\"1001\"/><ItemShipNode ShipnodeKey=\"1002\"/></ItemShipNodes></DistributionRule></DistributionRuleList>";

	/**
	 * Rule DEL_R, holding only node 1002.
	 */
	private static final String RULE_WITHOUT = "<DistributionRuleList><DistributionRule DistributionRuleId=\"DEL_R\"><ItemShipNodes>"
			+ "<ItemShipNode ShipnodeKey=\"1002\"/></ItemShipNodes></DistributionRule></DistributionRuleList>";

	@Test
	public void addsAMissingNodeToTheRule() throws Exception {
		respond("getDistributionRuleList", RULE_WITHOUT);
		run(new HDModifyDistributionRuleAPI(), "modifyDistributionRuleList", "<DistributionRule DistributionRuleId=\"DEL_R\" IncomingShipNode=\"1001\"/>");
		// The added node is active for all items and item types, and the rule is written with item
		// group DS and purpose SOURCING.
		assertContains(callInput("manageDistributionRule", 1), "ItemGroupCode=\"DS\"", "Purpose=\"SOURCING\"",
				"<ItemShipNode ActiveFlag=\"Y\" ItemId=\"ALL\" ItemType=\"ALL\" ShipnodeKey=\"1001\"/>");
		// Rule R already holds 1001, so the second run writes nothing and the count stays at one.
		respond("getDistributionRuleList", RULE_WITH_1001);
		run(new HDModifyDistributionRuleAPI(), "modifyDistributionRuleList", "<DistributionRule DistributionRuleId=\"R\" IncomingShipNode=\"1001\"/>");
		assertEquals(1, callNames().stream().filter("manageDistributionRule"::equals).count());
	}

	@Test
	public void addsTheFirstNodeToARuleWithoutNodes() throws Exception {
		// A rule with no ItemShipNodes element gets one created around the new node.
		respond("getDistributionRuleList", "<DistributionRuleList><DistributionRule DistributionRuleId=\"R\"/></DistributionRuleList>");
		run(new HDModifyDistributionRuleAPI(), "modifyDistributionRuleList", "<DistributionRule DistributionRuleId=\"R\" IncomingShipNode=\"1001\"/>");
		assertContains(callInput("manageDistributionRule", 1), "<ItemShipNodes><ItemShipNode ActiveFlag=\"Y\" ItemId=\"ALL\" ItemType=\"ALL\" ShipnodeKey=\"1001\"/>");
	}

	@Test
	public void checksAndRemovesANode() throws Exception {
		respond("getDistributionRuleList", RULE_WITH_1001);
		// IsNodeinGG returns a Boolean based on the looked-up rule: 1001 is present and 1003 is
		// not.
		assertEquals(true, run(new HDModifyDistributionRuleAPI(), "IsNodeinGG", "<DistributionRule DistributionRuleId=\"R\" IncomingShipNode=\"1001\"/>"));
		assertEquals(false, run(new HDModifyDistributionRuleAPI(), "IsNodeinGG", "<DistributionRule DistributionRuleId=\"R\" IncomingShipNode=\"1003\"/>"));
		run(new HDModifyDistributionRuleAPI(), "deleteNodeFromDistributionRuleList", "<DistributionRule DistributionRuleId=\"R\" IncomingShipNode=\"1001\"/>");
		// Removal rewrites the whole list with Reset Y, leaving only 1002.
		assertContains(callInput("manageDistributionRule", 1), "<ItemShipNodes Reset=\"Y\"><ItemShipNode ShipnodeKey=\"1002\"/></ItemShipNodes>");
		// 1003 is not in the rule, so this delete writes nothing.
		run(new HDModifyDistributionRuleAPI(), "deleteDMSNodeFromDistributionRuleListForFT", "<DistributionRule DistributionRuleId=\"R\" IncomingShipNode=\"1003\"/>");
		assertEquals(1, callNames().stream().filter("manageDistributionRule"::equals).count());
	}

	@Test
	public void comboForFulfillmentTypeUpdatesTheRuleDefaultAndDraftThenTheClassificationCombos() throws Exception {
		// Every rule lookup returns a rule without 1001, and the only classification code is INST.
		respond("getDistributionRuleList", RULE_WITHOUT);
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"INST\"/></CommonCodeList>");
		run(new HDModifyDistributionRuleAPI(), "modifyComboDistributionRuleListForFT",
				"<DistributionRule DistributionRuleId=\"DG_FT_CURB\" OwnerKey=\"HDUS\" IncomingShipNode=\"1001\"/>");
		// The lookups in order are: the given rule, DEFAULT_DEL, the DEL_ form of the given ID
		// under item group DS, then for code INST the rule DG_SC_INST and the combo DG_INST_CURB,
		// whose CURB comes from DG_FT_CURB.
		assertContains(callInput("getDistributionRuleList", 1), "DistributionRuleId=\"DG_FT_CURB\"");
		assertContains(callInput("getDistributionRuleList", 2), "DistributionRuleId=\"DEFAULT_DEL\"");
		assertContains(callInput("getDistributionRuleList", 3), "DistributionRuleId=\"DEL_DG_FT_CURB\"", "ItemGroupCode=\"DS\"");
		assertContains(callInput("getDistributionRuleList", 4), "DistributionRuleId=\"DG_SC_INST\"");
		assertContains(callInput("getDistributionRuleList", 5), "DistributionRuleId=\"DG_INST_CURB\"");
		// Five lookups lead to three writes.
		assertEquals(3, callNames().stream().filter("manageDistributionRule"::equals).count());
	}

	@Test
	public void comboForClassificationAndTheDeletesWalkTheOtherCodes() throws Exception {
		// Every lookup returns a rule holding 1001, and the only fulfillment-type code is CURB.
		respond("getDistributionRuleList", RULE_WITH_1001);
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"CURB\"/></CommonCodeList>");
		run(new HDModifyDistributionRuleAPI(), "deleteNodesFromDistributionRuleListForSC",
				"<DistributionRule DistributionRuleId=\"DG_SC_INST\" OwnerKey=\"HDUS\" IncomingShipNode=\"1001\"/>");
		// The classification delete walks the FULFILLMENT_TYPE codes, and its third lookup is the
		// combo DG_INST_CURB, with INST taken from the given ID and CURB from the code; four
		// writes follow.
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"FULFILLMENT_TYPE\"");
		assertContains(callInput("getDistributionRuleList", 3), "DistributionRuleId=\"DG_INST_CURB\"");
		assertEquals(4, callNames().stream().filter("manageDistributionRule"::equals).count());
		run(new HDModifyDistributionRuleAPI(), "deleteNodesFromDistributionRuleListForFT",
				"<DistributionRule DistributionRuleId=\"DG_FT_CURB\" OwnerKey=\"HDUS\" IncomingShipNode=\"1001\"/>");
		// The fulfillment-type delete walks the ORDR_SRCNG_CLASSN codes instead and adds four more
		// writes.
		assertContains(callInput("getCommonCodeList", 2), "CodeType=\"ORDR_SRCNG_CLASSN\"");
		assertEquals(8, callNames().stream().filter("manageDistributionRule"::equals).count());
		respond("getDistributionRuleList", RULE_WITHOUT);
		// The classification combo add, run against rules that lack 1001, adds two more writes.
		run(new HDModifyDistributionRuleAPI(), "modifyComboDistributionRuleListForSC",
				"<DistributionRule DistributionRuleId=\"DG_SC_INST\" OwnerKey=\"HDUS\" IncomingShipNode=\"1001\"/>");
		assertEquals(10, callNames().stream().filter("manageDistributionRule"::equals).count());
	}
}
