/*
 * Checks the capacity call. The URL comes from a getProperty lookup and is set as Url on the
 * request sent to HDInvokeRestWebservice. A reply with Errors becomes a YFSException, and a
 * request marked DMS is sent whole under another property key.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDCheckCapacityAPITest extends HostTestSupport {

	private static final String IN = "<Promise><ResourcePoolCapacities CapacityOrganizationCode=\"HDUS\"><ResourcePoolCapacity Node=\"1001\"/>"
			+ "</ResourcePoolCapacities><ResourcePoolCapacities/></Promise>";

	@Test
	public void wrapsTheCapacitiesOfTheTracsService() throws Exception {
		respond("getProperty", "<GetProperty PropertyValue=\"http://127.0.0.1:1/cap\"/>");
		respond("HDInvokeRestWebservice", "<ResourcePoolCapacities><ResourcePoolCapacity Node=\"1001\" Capacity=\"3\"/></ResourcePoolCapacities>");
		String out = xml(run(new HDCheckCapacityAPI(), "checkCapacity", IN));
		// The REST reply comes back wrapped in a Promise, and the request keeps
		// CapacityOrganizationCode and its node and gains the Url.
		assertEquals("<Promise><ResourcePoolCapacities><ResourcePoolCapacity Capacity=\"3\" Node=\"1001\"/></ResourcePoolCapacities></Promise>", out);
		assertContains(callInput("getProperty", 1), "HD.STERLING.GET_CAPACITY.WEBSERVICE.URL");
		assertEquals("<ResourcePoolCapacities CapacityOrganizationCode=\"HDUS\" Url=\"http://127.0.0.1:1/cap\"><ResourcePoolCapacity Node=\"1001\"/></ResourcePoolCapacities>",
				callInput("HDInvokeRestWebservice", 1));
	}

	@Test
	public void raisesTheTracsErrorAndSendsDmsRequestsWhole() throws Exception {
		respond("getProperty", "<GetProperty PropertyValue=\"http://127.0.0.1:1/cap\"/>");
		respond("HDInvokeRestWebservice", "<Reply><Errors><Error ErrorDescription=\"TRACS down\"/></Errors></Reply>");
		try {
			run(new HDCheckCapacityAPI(), "checkCapacity", IN);
			fail("no error");
		} catch (YFSException e) {
			// The message carries both the code EXTN_10100 and the reply's ErrorDescription.
			assertContains(e.getMessage(), "EXTN_10100", "TRACS down");
		}
		respond("HDInvokeRestWebservice", "<Promise><DeliveryCapacity Available=\"Y\"/></Promise>");
		// With owner DMS the whole Promise is sent with Url added, the reply is returned
		// unchanged, and the URL is read under the DMS property key.
		String out = xml(run(new HDCheckCapacityAPI(), "checkCapacity", "<Promise ExtnDispatchSystemOwnerInd=\"DMS\"><PromiseLines/></Promise>"));
		assertEquals("<Promise><DeliveryCapacity Available=\"Y\"/></Promise>", out);
		assertContains(callInput("getProperty", 2), "HD.STERLING.DMS_GET_CAPACITY.WEBSERVICE.URL");
		assertContains(callInput("HDInvokeRestWebservice", 2), "<Promise ExtnDispatchSystemOwnerInd=\"DMS\" Url=");
	}
}
