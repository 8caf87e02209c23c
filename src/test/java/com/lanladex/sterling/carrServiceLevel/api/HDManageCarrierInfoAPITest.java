/*
 * Tests carrier info management. getScacAndServiceList is asked once per ScacAndService of the
 * organization, and a single manageOrganizationHierarchy call is sent. In it, only the service not
 * yet known gains a CarrierServiceKey: its key after the organization code and underscore.
 */
package com.lanladex.sterling.carrServiceLevel.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDManageCarrierInfoAPITest extends HostTestSupport {

	@Test
	public void createsOnlyTheServicesNotYetKnownKeyedByTheCodeAfterTheCarrier() throws Exception {
		// The first service already exists, and the second lookup is empty, so only the second key
		// is new.
		respond("getScacAndServiceList.1", "<ScacAndServiceList><ScacAndService ScacAndServiceKey=\"UPS_GROUND\"/></ScacAndServiceList>");
		respond("getScacAndServiceList.2", "<ScacAndServiceList/>");
		run(new HDManageCarrierInfoAPI(), "manageCarrierInfo", "<Organization OrganizationCode=\"UPS\">"
				+ "<ScacAndService ScacAndServiceKey=\"UPS_GROUND\"/><ScacAndService ScacAndServiceKey=\"UPS_2DAY\"/></Organization>");
		// Both services go out in one call, not one call each.
		assertEquals(1, callNames().stream().filter("manageOrganizationHierarchy"::equals).count());
		String sent = callInput("manageOrganizationHierarchy", 1);
		assertContains(sent, "<ScacAndService CarrierServiceKey=\"2DAY\" ScacAndServiceKey=\"UPS_2DAY\"/>",
				"<ScacAndService ScacAndServiceKey=\"UPS_GROUND\"/>");
	}
}
