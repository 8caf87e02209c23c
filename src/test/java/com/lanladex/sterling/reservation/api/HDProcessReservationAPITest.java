/*
 * Tests processReservation. Promise lines go through barcode translation, and only lines that
 * still need stock reach reserveAvailableInventory. Lines that already carry ReservationParameters
 * or ask for a zero quantity go to the HDProcessReservationUpdate service instead and are echoed
 * in the answer. When every line is already reserved, no inventory call is made and the answer is
 * built from the input alone. An item with no translation ends in a YFSException.
 */
package com.lanladex.sterling.reservation.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDProcessReservationAPITest extends HostTestSupport {

	/**
	 * Builds one promise line in unit EACH at node 1001 with an SKU Extn. The more text goes
	 * before the Extn, which lets tests add ReservationParameters to a line.
	 */
	private static String line(String id, String item, String qty, String more) {
		return "<PromiseLine LineId=\"" + id + "\" ItemID=\"" + item + "\" UnitOfMeasure=\"EACH\" RequiredQty=\"" + qty + "\" ShipNode=\"1001\">"
				+ more + "<Extn ExtnItemType=\"SKU\"/></PromiseLine>";
	}

	/**
	 * Scripted translateBarCode answer mapping to the given item with inventory unit EA, an empty
	 * KitCode and status 3000.
	 */
	private static String translation(String item) {
		return "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"" + item + "\" InventoryUOM=\"EA\" KitCode=\"\" Status=\"3000\"/>"
				+ "</Translation></Translations></BarCode>";
	}

	// ReservationParameters carries a child, so that it counts as present whatever the stand-in's emptiness check.
	private static final String RESERVED = "<ReservationParameters ReservationID=\"55\"><Note/></ReservationParameters>";

	@Test
	public void reservesTranslatedLinesAndEchoesReservedAndZeroLines() throws Exception {
		respond("translateBarCode.1", translation("I1000"));
		respond("translateBarCode.2", translation("I3000"));
		respond("reserveAvailableInventory", "<PromiseHeader><PromiseLines><PromiseLine LineId=\"1\" ItemID=\"I1000\" UnitOfMeasure=\"EA\">"
				+ "<Reservations><Reservation ItemID=\"I1000\" UnitOfMeasure=\"EA\"/></Reservations></PromiseLine></PromiseLines></PromiseHeader>");
		String out = xml(run(new HDProcessReservationAPI(), "processReservation", "<Promise OrganizationCode=\"HDUS\"><PromiseLines>"
				+ line("1", "1000", "2", "") + line("2", "2000", "1", RESERVED) + line("3", "3000", "0", "") + "</PromiseLines></Promise>",
				"SellerOrgCode=HDUS"));
		String sent = callInput("reserveAvailableInventory", 1);
		assertContains(sent, "ItemID=\"I1000\"", "UseLandedCost=\"N\"", "<ReservationParameters ReservationID=");
		assertEquals(false, sent.contains("LineId=\"2\"") || sent.contains("LineId=\"3\""));
		assertContains(callInput("HDProcessReservationUpdate", 1), "LineId=\"2\"", "LineId=\"3\"");
		// the reserved item goes back to the item the sender used; the reserved line is echoed; the zero line comes back
		assertContains(out, "<Reservation ItemID=\"1000\" UnitOfMeasure=\"EACH\"/>", "ReservationID=\"55\" ReservedQty=\"1\"",
				"LineId=\"3\" RequiredQty=\"0\"");
	}

	@Test
	public void answersAloneWhenEveryLineIsAlreadyReserved() throws Exception {
		// Both lines carry ReservationParameters, so everything is answered without
		// reserveAvailableInventory.
		String out = xml(run(new HDProcessReservationAPI(), "processReservation", "<Promise OrganizationCode=\"HDUS\"><Extn ExtnDispatchSystemOwnerInd=\"DMS\"/><PromiseLines>"
				+ line("1", "1000", "2", "<ReservationParameters ReservationID=\"7\" ExpirationDate=\"2030-01-01T10:00:00\"><Note/></ReservationParameters>")
				+ line("2", "2000", "1", "<ReservationParameters><Note/></ReservationParameters>") + "</PromiseLines></Promise>", "SellerOrgCode=HDUS"));
		assertEquals(false, callNames().contains("reserveAvailableInventory"));
		assertContains(out, "<PromiseHeader AllocationRuleID=\"INQUIRY\" EnterpriseCode=\"HDUS\" OrganizationCode=\"HDUS\">",
				"TotalNumberOfRecords=\"2\"", "ExpirationDate=\"2030-01-01T10:00:00\"", "ReservationID=\"7\"");
		assertContains(callInput("HDProcessReservationUpdate", 1), "Action=\"Create\" ItemID=\"2000\"");
	}

	@Test
	public void rejectsAnItemThatDoesNotTranslate() throws Exception {
		try {
			// No translateBarCode answer is scripted here, so item 1000 cannot translate and error
			// EXTN_10019 is expected.
			run(new HDProcessReservationAPI(), "processReservation", "<Promise OrganizationCode=\"HDUS\"><PromiseLines>" + line("1", "1000", "2", "")
					+ "</PromiseLines></Promise>", "SellerOrgCode=HDUS");
			fail("no error");
		} catch (YFSException e) {
			assertContains(e.getMessage(), "EXTN_10019");
		}
	}
}
