package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.sourcing.util.WebServiceStub;

public class HDPurgeCapacityReservationAPITest extends HostTestSupport {

	private static final String URL = "HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL";

	@After
	public void clearUrl() {
		System.clearProperty(URL);
	}

	@Test
	public void cancelsAndDeletesTheRowsOfAnExpiredReservation() throws Exception {
		respond("HDGetCapacityReservationID.1", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\"/>"
				+ "<HDCapReservationDetails DeliveryCapacityReservationID=\"\" InventoryReservationID=\"R1\" Key=\"2\"/></L>");
		respond("HDGetCapacityReservationID.2", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R3\"/></L>");
		try (WebServiceStub ws = new WebServiceStub(200, "<L><DeliveryCapacity ReservationStatus=\"SUCCESS\"/></L>")) {
			System.setProperty(URL, ws.url());
			run(new HDPurgeCapacityReservationAPI(), "purgeCapacityReservation",
					"<Promise><Reservation ReservationID=\"R1\" ExpirationDate=\"2001-01-01T10:00:00\"/></Promise>");
			assertEquals(Arrays.asList("<DeliveryCapacity CapacityReservationId=\"900\"/>"), ws.requests);
		}
		assertContains(callInput("HDGetCapacityReservationID", 1), "InventoryReservationID=\"R1\"");
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 1), "InventoryReservationID=\"R3\"");
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 2), "Key=\"2\"");
	}

	@Test
	public void leavesAReservationThatHasNotExpired() throws Exception {
		assertNull(run(new HDPurgeCapacityReservationAPI(), "purgeCapacityReservation",
				"<Promise><Reservation ReservationID=\"R1\" ExpirationDate=\"2999-01-01T10:00:00\"/></Promise>"));
		assertEquals(0, callNames().size());
	}
}
