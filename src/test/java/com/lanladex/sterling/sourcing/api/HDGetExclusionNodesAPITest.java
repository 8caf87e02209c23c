/*
 * Checks the exclusion nodes for each promise line. Every line gets the no-delivery nodes from the
 * common code list. A line whose item department, class and subclass match an active exclusion
 * rule also gets nodes of the rule's excluded market from the zip distance table.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetExclusionNodesAPITest extends HostTestSupport {

	@Test
	public void listsNoDeliveryNodesAndTheNodesOfMatchingExclusionRules() throws Exception {
		// Rule 1 targets department 21, class 3, subclass 4 and market M9; from zip 30339, node
		// 9001 is at 20 and node 9002 at 90, both in M9, and node 1001 is in M1.
		db("INSERT INTO HD_OF_INV_LOC_SRCNG_RULE (HD_RULE_ID, RULE_GROUP, RULE_TYPE, IS_ACTIVE) VALUES ('1', 'OF', 'EXCL', 'Y')",
				"INSERT INTO HD_OF_INV_LOC_SRCNG_EXCL_RULE (HD_EXCL_RULE_ID, BYO_NBR, EXCL_BYO_NBR, EXCL_MKT_NBR, DEPARTMENT, ITEM_CLASS, SUB_CLASS) "
						+ "VALUES ('1', 'B2', 'B1', 'M9', '21', '3', '4')",
				"INSERT INTO HD_ZIP_NODE_DISTANCE VALUES (30339, '9001', 20, 'M9'), (30339, '9002', 90, 'M9'), (30339, '1001', 5, 'M1')");
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"7001\"/><CommonCode CodeValue=\"1001\"/></CommonCodeList>");
		respond("getShipNodeList", "<ShipNodeList><ShipNode ShipNode=\"1001\"><Extn ExtnBuyingOffice=\"B1\" ExtnMarketNo=\"M1\"/></ShipNode></ShipNodeList>");
		respond("getItemList.1", "<ItemList><Item><Extn ExtnDepartment=\"21\" ExtnClass=\"3\" ExtnSubClass=\"4\"/></Item></ItemList>");
		respond("getItemList.2", "<ItemList><Item><Extn ExtnDepartment=\"59\" ExtnClass=\"1\" ExtnSubClass=\"1\"/></Item></ItemList>");
		String out = xml(run(new HDGetExclusionNodesAPI(), "getExcludedNodes", "<Promise EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\">"
				+ "<ShipToAddress ZipCode=\"30339\"/><PromiseLines><PromiseLine ItemID=\"I1\" UnitOfMeasure=\"EA\"><Extn ExtnStatus=\"3000\"/></PromiseLine>"
				+ "<PromiseLine ItemID=\"I2\" UnitOfMeasure=\"EA\"/></PromiseLines></Promise>"));
		// I1 matches the rule and also gets 9001; 9002, in M9 but at distance 90, is not listed,
		// and code 1001, equal to the promise's OrganizationCode, appears on neither line.
		assertContains(out, "<PromiseLine ItemID=\"I1\" UnitOfMeasure=\"EA\"><Extn ExtnStatus=\"3000\"/><ExcludedShipNodes><ExcludedShipNode Node=\"7001\" "
				+ "SupressSourcing=\"Y\"/><ExcludedShipNode Node=\"9001\" SupressSourcing=\"Y\"/></ExcludedShipNodes>",
				"<PromiseLine ItemID=\"I2\" UnitOfMeasure=\"EA\"><ExcludedShipNodes><ExcludedShipNode Node=\"7001\" SupressSourcing=\"Y\"/></ExcludedShipNodes>");
		// I1's ExtnStatus 3000 is passed on as the item status filter.
		assertContains(callInput("getItemList", 1), "<PrimaryInformation Status=\"3000\"/>");
		assertEquals("global/template/api/getShipNodeList.xml", env.getApiTemplate("getShipNodeList"));
	}
}
