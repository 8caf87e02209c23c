/*
 * Runs applyReservation, which calls getReservation once for each order-line reservation and
 * compares the answer with the line. Expired reservations are cancelled, reservations that are not
 * found are removed from the output, and all problems are gathered into a single
 * ORDERLINE_RESERVATION_ALERT through HDCreateException. The getReservation answers are stubbed
 * per call number, so the nth reservation checked gets the nth answer.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDApplyReservationAPITest extends HostTestSupport {

	/**
	 * Builds a getReservation answer holding one ItemReservation with the given ship node,
	 * expiration date and quantity.
	 */
	private static String reservation(String node, String expiry, String qty) {
		return "<Item><ItemReservations><ItemReservation ShipNode=\"" + node + "\" ExpirationDate=\"" + expiry + "\" ReservationQuantity=\""
				+ qty + "\"/></ItemReservations></Item>";
	}

	/**
	 * Builds an order line at ship node 0101 with ExtnHostOrderLineReference ref, OrderedQty qty
	 * and one reservation resId at node resNode, for item I1 in EACH.
	 */
	private static String line(String ref, String qty, String resId, String resNode) {
		return "<OrderLine ShipNode=\"0101\" OrderedQty=\"" + qty + "\"><Extn ExtnHostOrderLineReference=\"" + ref + "\"/><OrderLineReservations>"
				+ "<OrderLineReservation ReservationID=\"" + resId + "\" Node=\"" + resNode + "\" ItemID=\"I1\" UnitOfMeasure=\"EACH\"/>"
				+ "</OrderLineReservations></OrderLine>";
	}

	@Test
	public void reservationsAreCheckedAgainstTheirLinesAndProblemsRaisedOnce() throws Exception {
		respond("getReservation.1", reservation("0101", "2099-01-01", "2"));
		respond("getReservation.2", reservation("0101", "2020-01-01T10:00:00", "1"));
		respond("getReservation.3", "<Item><ItemReservations/></Item>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		String out = xml(run(new HDApplyReservationAPI(), "applyReservation", "<Order OrderHeaderKey=\"OH1\" EnterpriseCode=\"HDUS\""
				+ " SellerOrganizationCode=\"0101\"><Extn ExtnHostOrderReference=\"H1\"/><OrderLines>" + line("1", "3", "RS1", "0101")
				+ line("2", "1", "RS2", "0101") + line("3", "1", "RS3", "0999") + "</OrderLines></Order>"));
		// The expired reservation is cancelled immediately after its own lookup, before the third
		// getReservation. One common-code lookup and one HDCreateException come at the end, so the
		// three problems produce one alert.
		assertEquals(Arrays.asList("getReservation", "getReservation", "cancelReservation", "getReservation", "getCommonCodeList",
				"HDCreateException"), callNames());
		// getReservation uses the EnterpriseCode HDUS as OrganizationCode. The cancel uses the
		// SellerOrganizationCode 0101 and cancels the expired quantity, 1, written as 1.0.
		assertContains(callInput("getReservation", 1), "OrganizationCode=\"HDUS\"", "ReservationID=\"RS1\"", "ShipNode=\"0101\"");
		assertContains(callInput("cancelReservation", 1), "OrganizationCode=\"0101\"", "ReservationID=\"RS2\"", "QtyToBeCancelled=\"1.0\"");
		String alert = callInput("HDCreateException", 1);
		// The messages are comma-separated, the last one ends with a period, and the alert carries
		// the host order reference H1 as a value.
		assertContains(alert, "ExceptionType=\"ORDERLINE_RESERVATION_ALERT\"", "ExpirationDays=\"0\"",
				"RS1 has lesser reservation quantity passed in the input for the OrderLine with ExtnOrderLineReference 1,",
				"RS2 is expired", "RS3 doesnot exist for the OrderLine with ExtnOrderLineReference 3.\"", "Value=\"H1\"");
		// The reservation that was not found, RS3, is dropped from the returned order. RS1 (short)
		// and RS2 (expired) stay.
		assertEquals(false, out.contains("RS3"));
		assertContains(out, "RS1", "RS2");
	}

	@Test
	public void shortfallIsJudgedOnTheWholeLineAndEachMissingReservationIsReported() throws Exception {
		respond("getReservation.1", reservation("0101", "2099-01-01", "3").replace("</ItemReservations>",
				"<ItemReservation ShipNode=\"0101\" ExpirationDate=\"2099-01-01\" ReservationQuantity=\"2\"/></ItemReservations>"));
		respond("getReservation", "<Item><ItemReservations/></Item>");
		respond("getCommonCodeList", "<CommonCodeList/>");
		String out = xml(run(new HDApplyReservationAPI(), "applyReservation", "<Order OrderHeaderKey=\"OH1\" EnterpriseCode=\"HDUS\">"
				+ "<Extn ExtnHostOrderReference=\"H1\"/><OrderLines>" + line("1", "5", "RS1", "0101") + line("2", "1", "RS2", "0999").replace(
				"</OrderLineReservations>", "<OrderLineReservation ReservationID=\"RS3\" Node=\"0999\"/></OrderLineReservations>") + "</OrderLines></Order>"));
		String alert = callInput("HDCreateException", 1);
		assertContains(alert, "RS2 doesnot exist for the OrderLine with ExtnOrderLineReference 2,", "RS3 doesnot exist");
		assertEquals(false, alert.contains("RS1"));
		assertEquals(false, out.contains("RS2") || out.contains("RS3"));
	}
}
