/*
 * Resolving output with the default location assigns every promise line its full quantity at the
 * organization node. It then appends the capacity answer from a web service whose URL comes from
 * getProperty.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveOutputWithDfltLocnAPITest extends HostTestSupport {

	@Test
	public void assignsEveryLineToTheSellerAndAddsItsCapacity() throws Exception {
		respond("getProperty", "<GetProperty PropertyValue=\"http://127.0.0.1:1/cap\"/>");
		respond("HDInvokeRestWebservice", "<ResourcePoolCapacities><ResourcePoolCapacity Node=\"1001\" Available=\"Y\"/></ResourcePoolCapacities>");
		String out = xml(run(new HDResolveOutputWithDfltLocnAPI(), "resolveOutputWithDfltLocn", "<Promise EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\" "
				+ "CheckCapacity=\"Y\" LevelOfService=\"CURB\"><Extn ExtnVehicleTypeCode=\"VAN\"/><PromiseLines><PromiseLine LineId=\"1\" RequiredQty=\"2\"><Extn/>"
				+ "</PromiseLine><PromiseLine LineId=\"2\" RequiredQty=\"1\"/></PromiseLines></Promise>"));
		assertContains(out, "<PromiseLine LineId=\"1\" RequiredQty=\"2\"><Assignments><Assignment Quantity=\"2\" ShipNode=\"1001\"/></Assignments></PromiseLine>",
				"<Assignment Quantity=\"1\" ShipNode=\"1001\"/>", "<ResourcePoolCapacities><ResourcePoolCapacity Available=\"Y\" Node=\"1001\"/>");
		String cap = callInput("HDInvokeRestWebservice", 1);
		// The capacity request takes level of service and vehicle type from the promise and asks
		// for seven days.
		assertContains(cap, "LevelOfService=\"CURB\" Node=\"1001\" NumberOfDays=\"7\"", "VehicleTypeCode=\"VAN\"");
		// Two promise lines still yield exactly one capacity element; counting split pieces minus
		// one gives the number of occurrences.
		assertEquals(1, cap.split("<ResourcePoolCapacity ").length - 1);
		assertEquals("MISC", env.getTxnObject("ExtnInquiryType"));
	}
}
