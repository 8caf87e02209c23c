/*
 * Tests the cancellation API, which POSTs the last DeliveryCapacity of a MultiApi input to the URL
 * in a system property. The server's reply is returned unchanged on success. With no prepared
 * answer the output is the Server is Down error. When nothing listens, the output carries
 * EXTN_10054 together with an empty HDProcessReservation output.
 */
package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCancelCapacityReservationAPITest extends HostTestSupport {

	private static final String URL = "HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL";

	/**
	 * There are two DeliveryCapacity elements, and only the last one (77, with its Node) is
	 * expected in the POST body.
	 */
	private static final String IN = "<MultiApi><API><Input><DeliveryCapacity CapacityReservationId=\"76\"/>"
			+ "<DeliveryCapacity CapacityReservationId=\"77\" Node=\"1001\"/></Input></API></MultiApi>";

	@After
	public void clearUrl() {
		System.clearProperty(URL);
	}

	@Test
	public void postsTheLastDeliveryCapacityAndReturnsTheReply() throws Exception {
		System.setProperty(URL, web() + "/ws");
		answer("ws", "<DeliveryCapacity CapacityReservationId=\"77\" ReservationStatus=\"SUCCESS\"/>");
		String out = xml(run(new HDCancelCapacityReservationAPI(), "cancelCapacityReservation", IN));
		// The reply comes back exactly as the server sent it.
		assertEquals("<DeliveryCapacity CapacityReservationId=\"77\" ReservationStatus=\"SUCCESS\"/>", out);
		assertEquals(Arrays.asList("POST /ws <DeliveryCapacity CapacityReservationId=\"77\" Node=\"1001\"/>"), webCalls());
	}

	@Test
	public void answersDispatchSystemDownWhenTheServiceFails() throws Exception {
		System.setProperty(URL, web() + "/ws");
		// No answer file is written for ws, so the output is the fixed Errors document with code
		// 404 and Server is Down.
		String out = xml(run(new HDCancelCapacityReservationAPI(), "cancelCapacityReservation", IN));
		assertEquals("<Errors><Error ErrorCode=\"404\" ErrorDescription=\"Server is Down\"/></Errors>", out);
		// Nothing is expected to listen on port 1, so the connection fails and yields EXTN_10054
		// instead.
		System.setProperty(URL, "http://127.0.0.1:1/down");
		out = xml(run(new HDCancelCapacityReservationAPI(), "cancelCapacityReservation", IN));
		assertContains(out, "ErrorCode=\"EXTN_10054\"", "<API Name=\"HDProcessReservation\"><Output/></API>");
	}
}
