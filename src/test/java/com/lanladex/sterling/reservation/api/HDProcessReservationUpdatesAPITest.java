/*
 * Tests processReservationUpdates, which compares each promise line with the reservation already
 * held and sends the change to the HDProcessReservationUpdate service. For a line with a
 * ReservationID, it reads the held quantity through getInventoryReservationList, then reserves or
 * cancels the difference per ship node. A new line with Action Create is reserved in full,
 * multiplied by the kit quantity for a kit component. A ReserveItemInventory input bypasses all of
 * this and goes straight to reserveItemInventory.
 */
package com.lanladex.sterling.reservation.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessReservationUpdatesAPITest extends HostTestSupport {

	@Test
	public void sendsTheDifferenceForReservedLinesAndTheKitQuantityForNewOnes() throws Exception {
		// Item 1000 translates to a plain item I1000. Item 2000 translates to kit K2000, whose
		// single component C2000 has kit quantity 4.
		respond("translateBarCode.1", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"I1000\" InventoryUOM=\"EA\" KitCode=\"\" Status=\"3000\"/></Translation></Translations></BarCode>");
		respond("translateBarCode.2", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"K2000\" InventoryUOM=\"EA\" KitCode=\"BUNDLE\" Status=\"3000\">"
				+ "<Component ComponentItemID=\"C2000\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"4\"/></ItemContextualInfo></Translation></Translations></BarCode>");
		// Reservation 55 already holds 15 of I1000 at node 1001.
		respond("getInventoryReservationList", "<InventoryReservations><InventoryReservation OrganizationCode=\"HDUS\" Quantity=\"15\" ShipNode=\"1001\">"
				+ "<Item ItemID=\"I1000\" UnitOfMeasure=\"EA\" ProductClass=\"GOOD\"/></InventoryReservation></InventoryReservations>");
		run(new HDProcessReservationUpdatesAPI(), "processReservationUpdates", "<Promise OrganizationCode=\"HDUS\"><PromiseLines>"
				+ "<PromiseLine ItemID=\"1000\" RequiredQty=\"12\"><ReservationParameters ReservationID=\"55\"><X/></ReservationParameters><Extn ExtnItemType=\"SKU\"/></PromiseLine>"
				+ "<PromiseLine ItemID=\"2000\" RequiredQty=\"3\" ShipNode=\"1002\" Action=\"Create\"><ReservationParameters ReservationID=\"56\" ExpirationDate=\"2030-01-01T10:00:00\"><X/></ReservationParameters><Extn ExtnItemType=\"SKU\"/></PromiseLine>"
				+ "<PromiseLine ItemID=\"3000\" RequiredQty=\"1\"><Extn ExtnItemType=\"SKU\"/></PromiseLine>"
				+ "</PromiseLines></Promise>");
		assertContains(callInput("getInventoryReservationList", 1), "ReservationID=\"55\"");
		// Worked numbers: 15 held against 12 required leaves 3 to cancel, sent with CheckInventory
		// N.
		assertContains(callInput("HDProcessReservationUpdate", 1), "QtyToBeCancelled=\"3.0\"", "ReservationID=\"55\"", "CheckInventory=\"N\"");
		// The new kit line reserves 3 times kit quantity 4, giving 12 of component C2000, and
		// keeps the line's expiry date.
		assertContains(callInput("HDProcessReservationUpdate", 2), "ItemID=\"C2000\"", "QtyToBeReserved=\"12.0\"", "ExpirationDate=\"2030-01-01T10:00:00\"");
		// The third line has neither ReservationParameters nor an Action, and this count of two
		// shows it is never translated.
		assertEquals(2, callNames().stream().filter("translateBarCode"::equals).count());
	}

	@Test
	public void sendsOneRequestPerReservedNodeForTheRequiredTotal() throws Exception {
		respond("translateBarCode", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"I1\" InventoryUOM=\"EA\" KitCode=\"\" Status=\"3000\"/></Translation></Translations></BarCode>");
		// Reservation 55 is split over two nodes, 5 at N1 and 7 at N2, 12 in all.
		respond("getInventoryReservationList", "<InventoryReservations><InventoryReservation Quantity=\"5\" ShipNode=\"N1\"><Item ItemID=\"I1\"/></InventoryReservation>"
				+ "<InventoryReservation Quantity=\"7\" ShipNode=\"N2\"><Item ItemID=\"I1\"/></InventoryReservation></InventoryReservations>");
		run(new HDProcessReservationUpdatesAPI(), "processReservationUpdates", "<Promise><PromiseLines><PromiseLine ItemID=\"1\" RequiredQty=\"6\">"
				+ "<ReservationParameters ReservationID=\"55\"/></PromiseLine></PromiseLines></Promise>");
		// Against 6 required, the 12 held is 6 too many. N1 gets a request reserving 0, and N2
		// gets one cancelling 6 with no QtyToBeReserved.
		assertContains(callInput("HDProcessReservationUpdate", 1), "QtyToBeReserved=\"0\"", "ShipNode=\"N1\"");
		assertEquals(false, callInput("HDProcessReservationUpdate", 2).contains("QtyToBeReserved"));
		assertContains(callInput("HDProcessReservationUpdate", 2), "QtyToBeCancelled=\"6.0\"", "ShipNode=\"N2\"");
	}

	@Test
	public void passesAReserveItemInventoryStraightOn() throws Exception {
		// With a ReserveItemInventory root the input is sent on byte for byte, with no translation
		// or lookup.
		run(new HDProcessReservationUpdatesAPI(), "processReservationUpdates", "<ReserveItemInventory ItemID=\"I1\" QtyToBeReserved=\"2\"/>");
		assertEquals("<ReserveItemInventory ItemID=\"I1\" QtyToBeReserved=\"2\"/>", callInput("reserveItemInventory", 1));
	}
}
