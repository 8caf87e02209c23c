/*
 * Checks that updateTriggerRule turns each trigger rule into a manageCommonCode call within one
 * multiApi batch.
 */
package com.lanladex.sterling.ecc.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDTriggerRuleUpdateTest extends HostTestSupport {

	@Test
	public void managesOneECCTriggerCommonCodePerRule() throws Exception {
		run(new HDTriggerRuleUpdate(), "updateTriggerRule", "<TriggerRulesList><TriggerRule TriggerConditionId=\"SVS-1-700-0\""
				+ " Enabled=\"Y\"/><TriggerRule TriggerConditionId=\"SVS-1-800-0\" Enabled=\"N\"/></TriggerRulesList>");
		// TriggerConditionId becomes the ECC_TRIGGERS code value under organization HDUS, and
		// Enabled becomes CodeShortDescription. Rules keep their input order.
		assertEquals("<MultiApi><API Name=\"manageCommonCode\"><Input><CommonCode Action=\"Manage\" CodeShortDescription=\"Y\""
				+ " CodeType=\"ECC_TRIGGERS\" CodeValue=\"SVS-1-700-0\" OrganizationCode=\"HDUS\"/></Input></API>"
				+ "<API Name=\"manageCommonCode\"><Input><CommonCode Action=\"Manage\" CodeShortDescription=\"N\""
				+ " CodeType=\"ECC_TRIGGERS\" CodeValue=\"SVS-1-800-0\" OrganizationCode=\"HDUS\"/></Input></API></MultiApi>",
				callInput("multiApi", 1));
	}
}
