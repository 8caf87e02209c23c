/*
 * Tests the purge agent both through run() and through a direct executeJob call. The first test
 * scripts numbered answers for HDGetCapacityReservationID. The agent reads a page of rows and
 * POSTs a cancellation for each row that has a delivery ID to the URL in a system property. It
 * deletes the rows, then queries again from after the last CapacityReservationKey, and an empty
 * page ends the run. The second test checks that a status other than success raises EXTN_70001 and
 * deletes nothing.
 */
package com.lanladex.sterling.capacityReservation.agent;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDCapReservationPurgeAgentTest extends HostTestSupport {

	private static final String URL = "HD.STERLING.DMS_GET_CAPACITY_CANCELLATION.WEBSERVICE.URL";

	// Each row carries a child element, so that it counts as present whatever the stand-in's emptiness check.
	private static final String ROWS = "<HDCapReservationDetailsList>"
			+ "<HDCapReservationDetails CapacityReservationKey=\"K1\" DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\" InventoryReservationExpirationDate=\"2001-01-01T10:00:00\"><Extn/></HDCapReservationDetails>"
			+ "<HDCapReservationDetails CapacityReservationKey=\"K2\" DeliveryCapacityReservationID=\"\" InventoryReservationID=\"R2\" InventoryReservationExpirationDate=\"2001-01-01T10:00:00\"><Extn/></HDCapReservationDetails>"
			+ "</HDCapReservationDetailsList>";

	@After
	public void clearUrl() {
		System.clearProperty(URL);
	}

	@Test
	public void purgesExpiredRowsAfterTheRoutePlannerCancelsAndPagesOnTheLastKey() throws Exception {
		// web() starts the local server, and the agent posts to the URL held in this property, so
		// the property must be set before the job runs; clearUrl removes it after each test.
		System.setProperty(URL, web() + "/ws");
		answer("ws", "<DeliveryCapacityList><DeliveryCapacity ReservationStatus=\"success\"/></DeliveryCapacityList>");
		// The first query returns K1 and K2. The second call returns the rows of delivery ID 900,
		// whose R1 the first delete gets. The third, empty answer ends the paging.
		respond("HDGetCapacityReservationID.1", ROWS);
		respond("HDGetCapacityReservationID.2", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\"/></L>");
		respond("HDGetCapacityReservationID.3", "<L/>");
		// NumRecordsToBuffer 5 becomes the ROWNUM LE 5 page limit checked on the first query
		// below.
		run(new HDCapReservationPurgeAgent(), null, "<Criteria NumRecordsToBuffer=\"5\"/>");
		// Only K1 carries a delivery ID, so exactly one POST goes out with just that ID, and K2's
		// empty ID posts nothing.
		assertEquals(Arrays.asList("POST /ws <DeliveryCapacity CapacityReservationId=\"900\"/>"), webCalls());
		assertContains(callInput("HDGetCapacityReservationID", 1), "Name=\"ROWNUM\" QryType=\"LE\" Value=\"5\"");
		// The third query continues after K2, the last key of the first page, through a GT
		// condition.
		assertContains(callInput("HDGetCapacityReservationID", 3), "Name=\"CapacityReservationKey\" QryType=\"GT\" Value=\"K2\"");
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 1), "InventoryReservationID=\"R1\"");
		// a row with no delivery reservation is deleted as it stands
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 2), "CapacityReservationKey=\"K2\"", "InventoryReservationID=\"R2\"");
	}

	@Test
	public void keepsTheRowsWhenTheRoutePlannerDoesNotConfirm() throws Exception {
		System.setProperty(URL, web() + "/ws");
		answer("ws", "<DeliveryCapacityList><DeliveryCapacity ReservationStatus=\"FAILED\"/></DeliveryCapacityList>");
		try {
			// Runs executeJob directly on a single row, so the YFSException raised by the job is
			// the one caught here.
			new HDCapReservationPurgeAgent().executeJob(env, doc(
					"<HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\" InventoryReservationExpirationDate=\"2001-01-01T10:00:00\"><Extn/></HDCapReservationDetails>"));
			throw new AssertionError("no error");
		} catch (YFSException e) {
			assertContains(e.getMessage(), "EXTN_70001");
		}
		List<String> names = callNames();
		// An unconfirmed cancellation leaves the row in place: no delete call is made.
		assertEquals(false, names.contains("HDDeleteInventoryCapacityReservation"));
	}
}
