/*
 * Checks how createSourcingRulesCombo expands one sourcing rule header into rules made through
 * manageSourcingRule, when only the fulfillment type is set. When both or neither are set, it
 * makes none. Each test scripts the common code lists the API looks up, runs it on a header built
 * from RULE, and then reads the recorded calls back in order.
 */
package com.lanladex.sterling.cfBusinessRules.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCreateComboSourcingRulesAPITest extends HostTestSupport {

	/**
	 * The two %s slots take the fulfillment type and then the classification. An empty string
	 * leaves the attribute present but blank.
	 */
	private static final String RULE = "<SourcingRuleHeader OrganizationCode=\"HDUS\" FulfillmentType=\"%s\" OrderSourcingClassification=\"%s\">"
			+ "<SourcingRuleDetails><SourcingRuleDetail/></SourcingRuleDetails></SourcingRuleHeader>";

	@Test
	public void pairsAFulfillmentTypeWithEveryClassification() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"INST\"/><CommonCode CodeValue=\"MEAS\"/></CommonCodeList>");
		run(new HDCreateComboSourcingRulesAPI(), "createSourcingRulesCombo", String.format(RULE, "CURB", ""));
		// Classifications come from code type ORDR_SRCNG_CLASSN. Each code value yields one
		// manageSourcingRule call in list order, so INST is first and MEAS second.
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"ORDR_SRCNG_CLASSN\"");
		assertContains(callInput("manageSourcingRule", 1), "FulfillmentType=\"CURB\"", "OrderSourcingClassification=\"INST\"");
		assertContains(callInput("manageSourcingRule", 2), "OrderSourcingClassification=\"MEAS\"");
	}

	@Test
	public void deliveryExpandsToEveryTypeButPickAndDefault() throws Exception {
		// The first lookup lists the fulfillment types. pick and DEFAULT are included so the test
		// can show they get no rule.
		respond("getCommonCodeList.1", "<CommonCodeList><CommonCode CodeValue=\"DEL\"/><CommonCode CodeValue=\"X\"/><CommonCode CodeValue=\"pick\"/><CommonCode CodeValue=\"DEFAULT\"/></CommonCodeList>");
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue=\"S1\"/><CommonCode CodeValue=\"S2\"/></CommonCodeList>");
		run(new HDCreateComboSourcingRulesAPI(), "createSourcingRulesCombo", String.format(RULE, "DEL", ""));
		StringBuilder pairs = new StringBuilder();
		for (int n = 1; n <= 5; n++) {
			String in = callInput("manageSourcingRule", n);
			// Reduces each recorded input to type/classification, so a blank classification shows
			// as "X/".
			pairs.append(in.replaceAll(".*FulfillmentType=\"(\\w*)\" OrderSourcingClassification=\"(\\w*)\".*", "$1/$2 "));
		}
		// DEL pairs only with S1 and S2, while X also gets a rule with an empty classification,
		// which makes five. The count below proves there is no extra call for pick or DEFAULT.
		assertEquals("DEL/S1 DEL/S2 X/ X/S1 X/S2 ", pairs.toString());
		assertEquals(5, callNames().stream().filter("manageSourcingRule"::equals).count());
	}

	@Test
	public void makesNoRuleWhenBothOrNeitherAreGiven() throws Exception {
		run(new HDCreateComboSourcingRulesAPI(), "createSourcingRulesCombo", String.format(RULE, "CURB", "INST"));
		run(new HDCreateComboSourcingRulesAPI(), "createSourcingRulesCombo", String.format(RULE, "", ""));
		// Neither run reaches the host at all, not even for the code lists.
		assertEquals(0, callNames().size());
	}
}
