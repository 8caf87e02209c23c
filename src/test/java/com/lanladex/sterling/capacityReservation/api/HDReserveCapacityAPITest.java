/*
 * Tests capacity reservation. The service URL is fetched with getProperty for
 * HD.STERLING.RESERVE_CAPACITY.WEBSERVICE.URL, and the input list is POSTed there unchanged. A
 * reply with reservations is returned, while one without reservations gives null.
 */
package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDReserveCapacityAPITest extends HostTestSupport {

	private static final String IN = "<CapacityReservationList><CapacityReservation Node=\"1001\"/><CapacityReservation Node=\"1002\"/></CapacityReservationList>";

	@Test
	public void postsTheRequestToTheConfiguredServiceAndReturnsItsReservations() throws Exception {
		String reply = "<CapacityReservationResponseList><CapacityReservationResponse ReservationId=\"R1\"/></CapacityReservationResponseList>";
		// The URL comes from a scripted getProperty answer rather than a system property, so no
		// property has to be cleared afterwards.
		respond("getProperty.1", "<GetProperty PropertyValue=\"" + web() + "/ws\"/>");
		answer("ws", reply);
		assertEquals(reply, xml(run(new HDReserveCapacityAPI(), "reserveCapacity", IN)));
		assertEquals(Arrays.asList("POST /ws " + IN), webCalls());
		assertContains(callInput("getProperty", 1), "PropertyName=\"HD.STERLING.RESERVE_CAPACITY.WEBSERVICE.URL\"");
	}

	@Test
	public void ignoresAReplyWithoutReservations() throws Exception {
		respond("getProperty.1", "<GetProperty PropertyValue=\"" + web() + "/ws\"/>");
		answer("ws", "<Errors><Error ErrorCode=\"X\"/></Errors>");
		// An Errors reply holds no CapacityReservationResponse, so the result is null.
		assertNull(run(new HDReserveCapacityAPI(), "reserveCapacity", IN));
	}
}
