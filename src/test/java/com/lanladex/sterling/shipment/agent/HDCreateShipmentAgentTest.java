/*
 * Checks the shipment agent: it lists order releases with Status 3200 and creates one shipment per
 * release, returning one job for each.
 */
package com.lanladex.sterling.shipment.agent;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCreateShipmentAgentTest extends HostTestSupport {

	@Test
	public void createsOneShipmentPerReleasedOrderRelease() throws Exception {
		// R1 carries every header field the shipment copies; R2 carries only a few, so only its
		// key is checked.
		respond("getOrderReleaseList", "<OrderReleaseList><OrderRelease OrderReleaseKey='R1' DocumentType='0001' SellerOrganizationCode='121' "
				+ "CarrierServiceCode='STD' SCAC='UPS' ShipNode='121' ShipToKey='A1'/><OrderRelease OrderReleaseKey='R2' DocumentType='0001' ShipNode='122'/></OrderReleaseList>");
		List<?> jobs = (List<?>) run(new HDCreateShipmentAgent(), null, "<OrderRelease/>");
		assertEquals(2, jobs.size());
		assertEquals(Arrays.asList("getOrderReleaseList", "createShipment", "createShipment"), callNames());
		assertEquals("<OrderRelease Status=\"3200\"/>", callInput("getOrderReleaseList", 1));
		// The shipment header repeats the release's carrier, SCAC, seller, document type and node,
		// maps ShipToKey to ToAddressKey, and nests the whole release under OrderReleases.
		assertEquals("<Shipment CarrierServiceCode=\"STD\" DocumentType=\"0001\" SCAC=\"UPS\" SellerOrganizationCode=\"121\" ShipNode=\"121\" ToAddressKey=\"A1\">"
				+ "<OrderReleases><OrderRelease CarrierServiceCode=\"STD\" DocumentType=\"0001\" OrderReleaseKey=\"R1\" SCAC=\"UPS\" SellerOrganizationCode=\"121\" "
				+ "ShipNode=\"121\" ShipToKey=\"A1\"/></OrderReleases></Shipment>", callInput("createShipment", 1));
		assertContains(callInput("createShipment", 2), "OrderReleaseKey=\"R2\"");
	}
}
