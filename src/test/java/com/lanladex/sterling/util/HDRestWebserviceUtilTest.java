/*
 * Checks a REST helper that posts its input to the address in the Url attribute and returns the
 * parsed reply. The Url attribute is dropped from the posted body. The connection timeout and then
 * the read timeout are read from properties. Failed HTTP answers are turned into an Errors
 * document, into null, or into a FAIL reservation document, depending on the status and on
 * transaction flags.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The REST service is the web stand-in; the request's Url attribute names it. */
public class HDRestWebserviceUtilTest extends HostTestSupport {

	/**
	 * Builds a CREATE work-order request that differs only in its target address.
	 */
	private Object post(String url) throws Exception {
		return run(new HDRestWebserviceUtil(), "invokeRestWebservice", "<WorkOrders Action='CREATE' Url='" + url
				+ "'><WorkOrder WorkOrderNo='WO1'/></WorkOrders>");
	}

	@Test
	public void postsTheRequestWithoutItsUrlAndReturnsTheAnswer() throws Exception {
		String url = web();
		answer("cap", "<DeliveryCapacity ReservationStatus='SUCCESS'/>");
		respond("getProperty", "<GetProperty PropertyValue='5000'/>");
		assertEquals("<DeliveryCapacity ReservationStatus=\"SUCCESS\"/>", xml(post(url + "/cap")));
		// The recorded body has no Url attribute, while the rest of the request is posted as
		// given.
		assertEquals(Arrays.asList("POST /cap <WorkOrders Action=\"CREATE\"><WorkOrder WorkOrderNo=\"WO1\"/></WorkOrders>"), webCalls());
		assertContains(callInput("getProperty", 1), "HD.STERLING.WEBSERVICE.CONNECTION_TIMEOUT");
		assertContains(callInput("getProperty", 2), "HD.STERLING.WEBSERVICE.READ_TIMEOUT");
	}

	@Test
	public void failuresGiveErrorsOrTheFailDocumentWhenTheFlagIsSet() throws Exception {
		String url = web();
		answer("cap.1", "HTTP/1.1 503 Service Unavailable\n\n");
		answer("cap.2", "HTTP/1.1 500 Internal Server Error\n\n<html>down</html>");
		answer("cap.3", "HTTP/1.1 401 Unauthorized\n\n");
		answer("cap.4", "HTTP/1.1 504 Gateway Timeout\n\n");
		// Mapping traced here: an unanswered path (404) and a 503 both give "Server is Down". A
		// 500 gives "Internal server Error" even with an HTML body. The 401 gives null.
		assertEquals("<Errors><Error ErrorCode=\"404\" ErrorDescription=\"Server is Down\"/></Errors>", xml(post(url + "/none")));
		assertEquals("<Errors><Error ErrorCode=\"503\" ErrorDescription=\"Server is Down\"/></Errors>", xml(post(url + "/cap")));
		assertEquals("<Errors><Error ErrorCode=\"500\" ErrorDescription=\"Internal server Error\"/></Errors>", xml(post(url + "/cap")));
		assertNull(post(url + "/cap"));
		// With HandleRPDownWOModify set, the 504 answer becomes a FAIL reservation status instead
		// of an error. The ReadTimeOutFromEnv flag is removed from the transaction afterwards.
		env.setTxnObject("HandleRPDownWOModify", "Y");
		env.setTxnObject("ReadTimeOutFromEnv", "Y");
		assertEquals("<DeliveryCapacity ReservationStatus=\"FAIL\"/>", xml(post(url + "/cap")));
		assertNull(env.getTxnObject("ReadTimeOutFromEnv"));
		assertTrue(callNames().toString(), callNames().size() == 8);
	}
}
