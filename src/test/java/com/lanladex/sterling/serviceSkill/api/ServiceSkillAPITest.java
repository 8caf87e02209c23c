/*
 * Exercises the services that keep distribution groups and sourcing rules in step with sourcing
 * classifications and fulfillment types. A group id carries both codes, as in DG_INST_CURB for
 * classification INST and fulfillment type CURB. A group named DG_SC_ or DG_FT_ plus one code is
 * paired with codes of the other kind read from the common code list. Each pair gets a PROD rule
 * and a DS rule whose distribution rule id has a DEL_ prefix.
 */
package com.lanladex.sterling.serviceSkill.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The service skill, distribution group and sourcing rule services. */
public class ServiceSkillAPITest extends HostTestSupport {

	@Test
	public void createsAGroupForEachClassificationAndFulfillmentTypePair() throws Exception {
		// DG_SC_INST names classification INST, so this list supplies the fulfillment types; the
		// first group sent is the CURB pair, described from both codes.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"DEL\"/><CommonCode CodeValue=\"CURB\"/><CommonCode CodeValue=\"default\"/></CommonCodeList>");
		run(new HDCreateSCandFTComboDGXmlAPI(), "createSCandFTComboDGXml", "<DistributionRule DistributionRuleId=\"DG_SC_INST\" OwnerKey=\"HDUS\"/>");
		assertEquals("<DistributionRule Description=\"DG for SC-INST and FT-CURB\" DistributionRuleId=\"DG_INST_CURB\" ItemGroupCode=\"PROD\" OwnerKey=\"HDUS\"/>",
				callInput("HDCreateDGJMSSender", 1));
		// DG_FT_CURB names a fulfillment type, so the next lookup asks for classifications, and
		// each one pairs with CURB, giving DG_MEAS_CURB among the groups sent.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"INST\"/><CommonCode CodeValue=\"MEAS\"/></CommonCodeList>");
		run(new HDCreateSCandFTComboDGXmlAPI(), "createSCandFTComboDGXml", "<DistributionRule DistributionRuleId=\"DG_FT_CURB\" OwnerKey=\"HDUS\"/>");
		assertContains(callInput("getCommonCodeList", 2), "CodeType=\"ORDR_SRCNG_CLASSN\"");
		assertContains(callInput("HDCreateDGJMSSender", 3), "DistributionRuleId=\"DG_MEAS_CURB\"");
	}

	@Test
	public void deletesTheProdAndDsSourcingRulesOfAGroup() throws Exception {
		// DG_INST_CURB is split into classification INST and fulfillment type CURB, and one
		// deleteSourcingRule goes out for PROD and one for DS.
		run(new HDDeleteSourcingRuleAPI(), "manageDeleteSourcingRule", "<DistributionRule DistributionRuleId=\"DG_INST_CURB\" OwnerKey=\"HDUS\"/>");
		assertContains(callInput("deleteSourcingRule", 1), "FulfillmentType=\"CURB\"", "ItemGroupCode=\"PROD\"", "OrderSourcingClassification=\"INST\"");
		assertContains(callInput("deleteSourcingRule", 2), "ItemGroupCode=\"DS\"");
		// A DG_SC_ id holds no fulfillment type, and its rules are deleted with FulfillmentType
		// DEL.
		run(new HDDeleteSourcingRuleAPI(), "manageDeleteSourcingRule", "<DistributionRule DistributionRuleId=\"DG_SC_INST\" OwnerKey=\"HDUS\"/>");
		assertContains(callInput("deleteSourcingRule", 3), "FulfillmentType=\"DEL\"", "OrderSourcingClassification=\"INST\"");
	}

	@Test
	public void savesTheProdRuleAndItsDsDraft() throws Exception {
		// The PROD rule keeps the given id, and the DS copy is saved under DEL_ plus that id.
		run(new HDManageDistributionRuleForSCandFTAPI(), "manageDistributionRuleForSCandFT", "<DistributionRule DistributionRuleId=\"DG_INST_CURB\"/>");
		assertEquals("<DistributionRule DistributionRuleId=\"DG_INST_CURB\" ItemGroupCode=\"PROD\"/>", callInput("manageDistributionRule", 1));
		assertEquals("<DistributionRule DistributionRuleId=\"DEL_DG_INST_CURB\" ItemGroupCode=\"DS\"/>", callInput("manageDistributionRule", 2));
		// The single code value, 75, becomes the PROD rule's Radius in MILE, and the DS rule
		// points at the DEL_ group.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"75\"/></CommonCodeList>");
		run(new HDManageSourcingRuleForSCandFTAPI(), "manageSourcingRuleForSCandFT", "<SourcingRuleHeader OrganizationCode=\"HDUS\"><SourcingRuleDetails>"
				+ "<SourcingRuleDetail DistributionRuleId=\"DG_INST_CURB\"><SourcingTemplate><AdditionalData/></SourcingTemplate></SourcingRuleDetail>"
				+ "</SourcingRuleDetails></SourcingRuleHeader>");
		assertContains(callInput("manageSourcingRule", 1), "ItemGroupCode=\"PROD\"", "DistributionRuleId=\"DG_INST_CURB\"", "Radius=\"75\" RadiusUOM=\"MILE\"");
		assertContains(callInput("manageSourcingRule", 2), "ItemGroupCode=\"DS\"", "DistributionRuleId=\"DEL_DG_INST_CURB\"");
	}

	@Test
	public void mirrorsASkillAsASourcingClassification() throws Exception {
		// A deleted skill becomes a Delete of the matching classification common code, with its
		// Description used as both short and long description; the input's Operation stays in the
		// output.
		Object out = run(new HDManageServiceSkillAPI(), "manageServiceSkillUpdate",
				"<ServiceSkills><ServiceSkill ServiceSkillId=\"INST\" Description=\"Install\" OrganizationCode=\"HDUS\" Operation=\"Delete\"/></ServiceSkills>");
		assertEquals("<CommonCode Action=\"Delete\" CodeLongDescription=\"Install\" CodeShortDescription=\"Install\" CodeType=\"ORDR_SRCNG_CLASSN\" "
				+ "CodeValue=\"INST\" OrganizationCode=\"HDUS\"/>", callInput("manageCommonCode", 1));
		assertContains(xml(out), "Operation=\"Delete\"");
	}
}
