/*
 * Tests the combined inventory and capacity reservation. The Promise from the first input goes
 * unchanged to HDProcessReservation. Only when reservations come back does
 * HDProcessCapacityReservation run. Then each promise line that has a reservation is saved with
 * the capacity ID through HDSaveInventoryCapacityReservation. A first API with FlowName
 * HDCancelCapacityReservation switches to cancellation, which goes on only when the inventory
 * reply has all quantities at zero. Failures are returned in the output as EXTN_10051 or
 * EXTN_10052, not thrown.
 */
package com.lanladex.sterling.capacityReservation.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessInventoryCapacityReservationAPITest extends HostTestSupport {

	/**
	 * Two promise lines, LineId 1 and 2, which are matched against the LineIds in the reservation
	 * reply.
	 */
	private static final String PROMISE = "<Promise OrganizationCode=\"HDUS\"><Extn ExtnSourceSystem=\"WCS\"/><PromiseLines>"
			+ "<PromiseLine ItemID=\"100\" LineId=\"1\"/><PromiseLine ItemID=\"200\" LineId=\"2\"/></PromiseLines></Promise>";

	/**
	 * Each line gets its own reservation ID and expiration, so the two saves can be told apart.
	 */
	private static final String RESERVED = "<PromiseHeader><PromiseLines>"
			+ "<PromiseLine LineId=\"1\"><Reservations><Reservation ReservationID=\"R1\" ExpirationDate=\"2030-01-01T10:00:00\"/></Reservations></PromiseLine>"
			+ "<PromiseLine LineId=\"2\"><Reservations><Reservation ReservationID=\"R2\" ExpirationDate=\"2030-01-01T11:00:00\"/></Reservations></PromiseLine>"
			+ "</PromiseLines></PromiseHeader>";

	@Test
	public void reservesInventoryThenCapacityAndSavesEachLine() throws Exception {
		respond("HDProcessReservation", RESERVED);
		// Here DeliveryCapacity is nested under API and Output; the next test returns it directly
		// under MultiApi, and both forms must yield ID 900.
		respond("HDProcessCapacityReservation", "<MultiApi><API><Output><DeliveryCapacity CapacityReservationId=\"900\" ReservationStatus=\"Success\"/></Output></API></MultiApi>");
		String out = xml(run(new HDProcessInventoryCapacityReservationAPI(), "processInventoryCapacityReservation",
				"<MultiApi><API><Input>" + PROMISE + "</Input></API><API><Input><DeliveryCapacity CapacityReservationId=\"\"/></Input></API></MultiApi>"));
		// The output holds both the capacity ID and the inventory PromiseHeader inside an API
		// Output element.
		assertContains(out, "CapacityReservationId=\"900\"", "<API><Output><PromiseHeader>");
		assertEquals(PROMISE, callInput("HDProcessReservation", 1));
		assertContains(callInput("HDSaveInventoryCapacityReservation", 1), "DeliveryCapacityReservationID=\"900\"", "InventoryReservationID=\"R1\"");
		assertContains(callInput("HDSaveInventoryCapacityReservation", 2), "InventoryReservationExpirationDate=\"2030-01-01T11:00:00\"", "InventoryReservationID=\"R2\"");
	}

	@Test
	public void aLineWithoutReservationIsNotSavedWithTheLastLinesReservation() throws Exception {
		respond("HDProcessReservation", RESERVED.replace("<Reservations><Reservation ReservationID=\"R2\" ExpirationDate=\"2030-01-01T11:00:00\"/></Reservations>", ""));
		respond("HDProcessCapacityReservation", "<MultiApi><DeliveryCapacity CapacityReservationId=\"900\" ReservationStatus=\"SUCCESS\"/></MultiApi>");
		run(new HDProcessInventoryCapacityReservationAPI(), "processInventoryCapacityReservation",
				"<MultiApi><API><Input>" + PROMISE + "</Input></API><API><Input><DeliveryCapacity CapacityReservationId=\"\"/></Input></API></MultiApi>");
		assertEquals(1, callNames().stream().filter("HDSaveInventoryCapacityReservation"::equals).count());
		assertContains(callInput("HDSaveInventoryCapacityReservation", 1), "InventoryReservationID=\"R1\"");
	}

	@Test
	public void cancelsCapacityOnlyWhenTheInventoryCameBackZeroed() throws Exception {
		String request = "<MultiApi><API FlowName=\"HDCancelCapacityReservation\"><Input>" + PROMISE
				+ "</Input></API><API><Input><DeliveryCapacity CapacityReservationId=\"900\"/></Input></API></MultiApi>";
		// Zero quantities on a Reservations element with TotalReservedQty 1 do not count as
		// zeroed, so the cancellation is refused with EXTN_10051.
		respond("HDProcessReservation", "<PromiseHeader><Reservations AvailableQty=\"0\" QtyToBeReserved=\"0\" TotalReservedQty=\"1\"/></PromiseHeader>");
		String out = xml(run(new HDProcessInventoryCapacityReservationAPI(), "processInventoryCapacityReservation", request));
		assertContains(out, "ErrorCode=\"EXTN_10051\"");
		assertEquals(false, callNames().contains("HDCancelCapacityReservation"));

		// An InventoryReservation with all three quantities zero lets the flow go on. It cancels
		// 900 and deletes the R1 row found by HDGetCapacityReservationID.
		respond("HDProcessReservation", "<PromiseHeader><InventoryReservation AvailableQty=\"0\" QtyToBeReserved=\"0\" TotalReservedQty=\"0\"/></PromiseHeader>");
		respond("HDCancelCapacityReservation", "<MultiApi><DeliveryCapacity CapacityReservationId=\"900\" ReservationStatus=\"SUCCESS\"/></MultiApi>");
		respond("HDGetCapacityReservationID", "<L><HDCapReservationDetails DeliveryCapacityReservationID=\"900\" InventoryReservationID=\"R1\"/></L>");
		run(new HDProcessInventoryCapacityReservationAPI(), "processInventoryCapacityReservation", request);
		assertContains(callInput("HDDeleteInventoryCapacityReservation", 1), "InventoryReservationID=\"R1\"");
	}

	@Test
	public void aCancellationWithoutDeliveryCapacityGivesTheInventoryOutput() throws Exception {
		String zeroed = "<PromiseHeader><InventoryReservation AvailableQty=\"0\" QtyToBeReserved=\"0\" TotalReservedQty=\"0\"/></PromiseHeader>";
		respond("HDProcessReservation", zeroed);
		// With no second API element there is no capacity to cancel, and the zeroed inventory
		// reply itself is the result.
		assertEquals(zeroed, xml(run(new HDProcessInventoryCapacityReservationAPI(), "processInventoryCapacityReservation",
				"<MultiApi><API FlowName=\"HDCancelCapacityReservation\"><Input>" + PROMISE + "</Input></API></MultiApi>")));
	}

	@Test
	public void reportsAFailedInventoryReservationWithoutCallingCapacity() throws Exception {
		// An empty PromiseHeader counts as a failed inventory reservation.
		respond("HDProcessReservation", "<PromiseHeader/>");
		// Promise and DeliveryCapacity sit directly under MultiApi here, with no API Input
		// wrappers.
		String out = xml(run(new HDProcessInventoryCapacityReservationAPI(), "processInventoryCapacityReservation",
				"<MultiApi>" + PROMISE + "<DeliveryCapacity/></MultiApi>"));
		assertContains(out, "ErrorCode=\"EXTN_10052\"");
		// Capacity is not reserved once inventory has failed.
		assertEquals(false, callNames().contains("HDProcessCapacityReservation"));
	}
}
