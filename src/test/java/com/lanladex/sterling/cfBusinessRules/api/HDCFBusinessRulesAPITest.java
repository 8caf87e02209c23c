/*
 * Tests sourcing rule management from an HDOfInvLocSrcngRule. An INC rule whose stored lookup has
 * no HDRuleId is created through HDCreateSourcingRule, with the SKU translated by
 * translateBarCode. Its old sourcing rules, found by a FLIKE key prefix, are deleted. Two
 * manageSourcingRule calls follow, suffixed _0 and _1. A delete removes only headers of that exact
 * rule. A stored rule is updated instead, and a child ID differing from HDRuleId fails with
 * EXTN_20043.
 */
package com.lanladex.sterling.cfBusinessRules.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDCFBusinessRulesAPITest extends HostTestSupport {

	/**
	 * Rule 123 has one inclusion row for SKU 1000, ship node 1001 and department 21.
	 */
	private static final String INC = "<HDOfInvLocSrcngRule RuleType=\"INC\" IsActive=\"Y\" HDRuleId=\"123\"><HDOfInvLocSrcngIncRuleList>"
			+ "<HDOfInvLocSrcngIncRule HDIncRuleID=\"123\" SkuCode=\"1000\" ShipNode=\"1001\" StorageType=\"REG\" Department=\"21\"/>"
			+ "</HDOfInvLocSrcngIncRuleList></HDOfInvLocSrcngRule>";

	@Test
	public void createsAnInclusionRuleAndRebuildsItsSourcingRules() throws Exception {
		// The translated ITEM1000 replaces the SKU both in the created rule and in the sourcing
		// rules.
		respond("translateBarCode", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"ITEM1000\"/></Translation></Translations></BarCode>");
		// The stored rule has no HDRuleId, so the rule is created rather than updated.
		respond("HDGetSourcingRule", "<HDOfInvLocSrcngRule/>");
		respond("getSourcingRuleList", "<SourcingRuleHeaders><SourcingRuleHeader SourcingRuleHeaderKey=\"INC_123_0\"/></SourcingRuleHeaders>");
		// Of DEL and PICK, only DEL is expected in a sourcing rule; INST comes from the second
		// list.
		respond("getCommonCodeList.1", "<CommonCodeList><CommonCode CodeValue=\"DEL\"/><CommonCode CodeValue=\"PICK\"/></CommonCodeList>");
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue=\"INST\"/></CommonCodeList>");
		run(new HDCFBusinessRulesAPI(), "manageHDSourcingRule", INC);
		assertContains(callInput("HDCreateSourcingRule", 1), "ItemId=\"ITEM1000\"");
		// Old headers are found by the INC_123 prefix with FLIKE.
		assertContains(callInput("getSourcingRuleList", 1), "SourcingRuleHeaderKey=\"INC_123\"", "SourcingRuleHeaderKeyQryType=\"FLIKE\"");
		assertContains(callInput("deleteSourcingRule", 1), "SourcingRuleHeaderKey=\"INC_123_0\"");
		// Department maps to ItemClassification, and ship node to FromNodeKey.
		assertContains(callInput("manageSourcingRule", 1), "FulfillmentType=\"DEL\"", "ItemClassification=\"21\"", "ItemID=\"ITEM1000\"",
				"SourcingRuleHeaderKey=\"INC_123_0\"", "FromNodeKey=\"1001\"");
		assertContains(callInput("manageSourcingRule", 2), "OrderSourcingClassification=\"INST\"", "SourcingRuleHeaderKey=\"INC_123_1\"");
		assertEquals(2, callNames().stream().filter("manageSourcingRule"::equals).count());
	}

	@Test
	public void deletingARuleLeavesTheSourcingRulesOfAnotherRuleWithTheSamePrefix() throws Exception {
		// INC_1234_0 also matches the INC_123 prefix but belongs to another rule; only INC_123_0
		// may be deleted.
		respond("getSourcingRuleList", "<SourcingRuleHeaders><SourcingRuleHeader SourcingRuleHeaderKey=\"INC_123_0\"/>"
				+ "<SourcingRuleHeader SourcingRuleHeaderKey=\"INC_1234_0\"/></SourcingRuleHeaders>");
		run(new HDCFBusinessRulesAPI(), "manageHDSourcingRule", INC.replace("RuleType=", "Action=\"Delete\" RuleType="));
		assertEquals(1, callNames().stream().filter("deleteSourcingRule"::equals).count());
		assertContains(callInput("deleteSourcingRule", 1), "SourcingRuleHeaderKey=\"INC_123_0\"");
	}

	@Test
	public void updatesAStoredRuleAndRejectsMismatchedIds() throws Exception {
		// A stored rule with HDRuleId 7 routes the request to HDUpdateSourcingRule.
		respond("HDGetSourcingRule", "<HDOfInvLocSrcngRule HDRuleId=\"7\"><HDOfInvLocSrcngExclRuleList><HDOfInvLocSrcngExclRule HDExclRuleID=\"7\"/></HDOfInvLocSrcngExclRuleList></HDOfInvLocSrcngRule>");
		String excl = "<HDOfInvLocSrcngRule RuleType=\"EXCL\" HDRuleId=\"7\"><HDOfInvLocSrcngExclRuleList><HDOfInvLocSrcngExclRule HDExclRuleID=\"7\"/></HDOfInvLocSrcngExclRuleList></HDOfInvLocSrcngRule>";
		run(new HDCFBusinessRulesAPI(), "manageHDSourcingRule", excl);
		// No create and no sourcing rule calls follow an update.
		assertEquals("[HDGetSourcingRule, HDUpdateSourcingRule]", callNames().toString());
		try {
			// Child ID 8 against HDRuleId 7 fails with EXTN_20043.
			run(new HDCFBusinessRulesAPI(), "manageHDSourcingRule", excl.replace("HDExclRuleID=\"7\"", "HDExclRuleID=\"8\""));
			fail("no error");
		} catch (YFSException e) {
			assertContains(e.getMessage(), "EXTN_20043");
		}
	}
}
