package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.sourcing.util.WebServiceStub;

public class HDReserveCapacityAPITest extends HostTestSupport {

	private static final String IN = "<CapacityReservationList><CapacityReservation Node=\"1001\"/><CapacityReservation Node=\"1002\"/></CapacityReservationList>";

	@Test
	public void postsTheRequestToTheConfiguredServiceAndReturnsItsReservations() throws Exception {
		String reply = "<CapacityReservationResponseList><CapacityReservationResponse ReservationId=\"R1\"/></CapacityReservationResponseList>";
		try (WebServiceStub ws = new WebServiceStub(200, reply)) {
			respond("getProperty.1", "<GetProperty PropertyValue=\"" + ws.url() + "\"/>");
			assertEquals(reply, xml(run(new HDReserveCapacityAPI(), "reserveCapacity", IN)));
			assertEquals(Arrays.asList(IN), ws.requests);
		}
		assertContains(callInput("getProperty", 1), "PropertyName=\"HD.STERLING.RESERVE_CAPACITY.WEBSERVICE.URL\"");
	}

	@Test
	public void ignoresAReplyWithoutReservations() throws Exception {
		try (WebServiceStub ws = new WebServiceStub(200, "<Errors><Error ErrorCode=\"X\"/></Errors>")) {
			respond("getProperty.1", "<GetProperty PropertyValue=\"" + ws.url() + "\"/>");
			assertNull(run(new HDReserveCapacityAPI(), "reserveCapacity", IN));
		}
	}
}
