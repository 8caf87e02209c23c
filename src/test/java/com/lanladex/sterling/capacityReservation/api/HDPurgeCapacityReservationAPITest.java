/*
 * Tests the purge API on a Promise reservation. When its ExpirationDate is past, the rows for its
 * ReservationID are read through HDGetCapacityReservationID. A cancellation is POSTed to the URL
 * in a system property, and rows are deleted through HDDeleteInventoryCapacityReservation. A row
 * with an empty delivery ID is deleted without any POST. A reply with no status raises EXTN_70001
 * after earlier rows are already gone. An unexpired reservation returns null and makes no host
 * call.
 */
package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDPurgeCapacityReservationAPITest extends HostTestSupport {

	private static final String URL = "HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL";

	@After
	public void clearUrl() {
		System.clearProperty(URL);
	}

	@Test
	public void cancelsAndDeletesTheRowsOfAnExpiredReservation() throws Exception {
		// The lookup by R1 returns one row with delivery ID 900 and one with an empty ID and Key
		// 2.
		respond("HDGetCapacityReservationID.1", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\"/>"
				+ "<HDCapReservationDetails DeliveryCapacityReservationID=\"\" InventoryReservationID=\"R1\" Key=\"2\"/></L>");
		// The second lookup lists the rows for 900, and its R3 row is what the first delete
		// receives.
		respond("HDGetCapacityReservationID.2", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R3\"/></L>");
		System.setProperty(URL, web() + "/ws");
		answer("ws", "<L><DeliveryCapacity ReservationStatus=\"SUCCESS\"/></L>");
		run(new HDPurgeCapacityReservationAPI(), "purgeCapacityReservation",
				"<Promise><Reservation ReservationID=\"R1\" ExpirationDate=\"2001-01-01T10:00:00\"/></Promise>");
		// Only the row with ID 900 is posted; the empty-ID row sends nothing.
		assertEquals(Arrays.asList("POST /ws <DeliveryCapacity CapacityReservationId=\"900\"/>"), webCalls());
		assertContains(callInput("HDGetCapacityReservationID", 1), "InventoryReservationID=\"R1\"");
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 1), "InventoryReservationID=\"R3\"");
		// The empty-ID row is deleted second, as it stands, with its Key.
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 2), "Key=\"2\"");
	}

	@Test
	public void keepsTheRowWhoseCancellationGotNoStatusAfterAnEarlierSuccess() throws Exception {
		respond("HDGetCapacityReservationID.1", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\"/>"
				+ "<HDCapReservationDetails DeliveryCapacityReservationID=\"901\" InventoryReservationID=\"R1\"/></L>");
		respond("HDGetCapacityReservationID.2", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\"/></L>");
		System.setProperty(URL, web() + "/ws");
		// Numbered answers: the first POST, for 900, succeeds, and the second, for 901, gets a
		// reply with no DeliveryCapacity status.
		answer("ws.1", "<L><DeliveryCapacity ReservationStatus=\"SUCCESS\"/></L>");
		answer("ws.2", "<L/>");
		try {
			run(new HDPurgeCapacityReservationAPI(), "purgeCapacityReservation",
					"<Promise><Reservation ReservationID=\"R1\" ExpirationDate=\"2001-01-01T10:00:00\"/></Promise>");
			fail("no error");
		} catch (YFSException e) {
			assertContains(e.getMessage(), "EXTN_70001");
		}
		// Only the 900 row, handled before 901 fails, is deleted; the exception stops the rest.
		assertEquals(1, callNames().stream().filter("HDDeleteInventoryCapacityReservation"::equals).count());
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 1), "DeliveryCapacityReservationID=\"900\"");
	}

	@Test
	public void leavesAReservationThatHasNotExpired() throws Exception {
		// A future expiration makes the call return null.
		assertNull(run(new HDPurgeCapacityReservationAPI(), "purgeCapacityReservation",
				"<Promise><Reservation ReservationID=\"R1\" ExpirationDate=\"2999-01-01T10:00:00\"/></Promise>"));
		// Not even the lookup is made.
		assertEquals(0, callNames().size());
	}
}
