/*
 * Tests reservation ID generation. The last DeliveryCapacity of the MultiApi input is sent through
 * HDInvokeRestWebservice with the reservation URL from a system property added as Url, and that
 * call's reply is returned. A blank CapacityReservationId is dropped and no lookup is made. A
 * given ID is looked up through HDGetCapacityReservationID and kept in what is sent.
 */
package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGenerateCapacityReservationAPITest extends HostTestSupport {

	private static final String URL = "HD.STERLING.DMS_GET_CAPACITY_RESERVATION.WEBSERVICE.URL";

	@After
	public void clearUrl() {
		System.clearProperty(URL);
	}

	@Test
	public void numbersANewReservationAndSendsItWithTheUrl() throws Exception {
		// Nothing is contacted at this URL; it only has to appear as the Url attribute of the sent
		// request.
		System.setProperty(URL, "http://127.0.0.1:1/reserve");
		respond("HDInvokeRestWebservice", "<DeliveryCapacity ReservationStatus=\"SUCCESS\"/>");
		Object out = run(new HDGenerateCapacityReservationAPI(), "generateCapacityReservationId",
				"<MultiApi><DeliveryCapacity Node=\"1001\"/><DeliveryCapacity CapacityReservationId=\"\" Node=\"1002\"/></MultiApi>");
		assertEquals("<DeliveryCapacity ReservationStatus=\"SUCCESS\"/>", xml(out));
		assertEquals(false, callNames().contains("HDGetCapacityReservationID"));
		String sent = callInput("HDInvokeRestWebservice", 1);
		assertContains(sent, "Node=\"1002\"", "Url=\"http://127.0.0.1:1/reserve\"");
		// The blank ID must not reach the web service call as an empty attribute.
		assertEquals(false, sent.contains("CapacityReservationId=\"\""));
	}

	@Test
	public void keepsAnIdTheRequestCarries() throws Exception {
		System.setProperty(URL, "http://127.0.0.1:1/reserve");
		// The lookup answers with the same ID 555 that the request carries.
		respond("HDGetCapacityReservationID", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"555\"/></L>");
		run(new HDGenerateCapacityReservationAPI(), "generateCapacityReservationId",
				"<MultiApi><DeliveryCapacity CapacityReservationId=\"555\" Node=\"1001\"/></MultiApi>");
		assertContains(callInput("HDGetCapacityReservationID", 1), "DeliveryCapacityReservationID=\"555\"");
		assertContains(callInput("HDInvokeRestWebservice", 1), "CapacityReservationId=\"555\"");
	}
}
