/*
 * Checks that each ValidateListAPI method, named after a list API, passes its input to the API of
 * the same name and returns that API's answer unchanged.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class ValidateListAPITest extends HostTestSupport {

	@Test
	public void eachMethodCallsTheListAPIOfItsName() throws Exception {
		String[] apis = { "getOrderList", "getShipmentList", "getItemList", "getWorkOrderList", "getOrganizationList",
				"getOrderReleaseList", "getCommonCodeList", "getShipNodeList", "getConditionList", "getItemUOMMasterList",
				"getShipmentListForOrder", "getInventoryReservationList", "getReceiptList", "getChargeCategoryList",
				"getOrderLineList", "getSourcingRuleList", "getResourcePoolList", "getItemDetails" };
		for (String api : apis) {
			respond(api, "<Out Api='" + api + "'/>");
			assertEquals("<Out Api=\"" + api + "\"/>", xml(run(new ValidateListAPI(), api, "<In Key='" + api + "'/>")));
			assertEquals("<In Key=\"" + api + "\"/>", callInput(api, 1));
		}
		// One host call per API means no method makes extra or repeated calls.
		assertEquals(apis.length, callNames().size());
	}
}
