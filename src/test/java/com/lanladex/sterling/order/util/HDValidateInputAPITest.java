/*
 * Exercises HDValidateInputAPI through the HostTestSupport harness: validateInput,
 * validateDmsReservationWorkOrder and deleteDmsReservationId. The input XML is built by the line
 * and order helpers. A passing validation must return the input unchanged, and a failing one must
 * throw a YFSException whose error code is checked. The stubbed getCommonCodeList and
 * HDGetCapacityReservationID responses choose the branch taken, and callNames and callInput show
 * which services ran and what they received.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDValidateInputAPITest extends HostTestSupport {

	/**
	 * Builds one line element holding a single HDAppliedTransaction for the given host reference,
	 * plus two statuses: quantity 2 in 1100 and quantity 5 in 3700. attrs and extn are spliced in
	 * as raw text, so an empty string just leaves a blank.
	 */
	private static String line(String tag, String ref, String attrs, String extn) {
		return "<" + tag + " " + attrs + "><Extn " + extn + "><HDAppliedTransactionList><HDAppliedTransaction HostOrderLineReference=\"" + ref
				+ "\"/></HDAppliedTransactionList></Extn><OrderStatuses><OrderStatus Status=\"1100\" StatusQty=\"2\"/>"
				+ "<OrderStatus Status=\"3700\" StatusQty=\"5\"/></OrderStatuses></" + tag + ">";
	}

	/**
	 * Wraps the lines in an Order with host reference H1, the given derived transaction type and
	 * one will-call line numbered 4. The will-call cases compare their ExtnWillCallLineNum against
	 * that 4.
	 */
	private static String order(String type, String lines) {
		return "<Order OrderHeaderKey=\"OH1\" ShipNode=\"0101\" EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"H1\""
				+ " ExtnDerivedTransactionType=\"" + type + "\"><HDWillCallList><HDWillCall WillCallLineNum=\"4\"/></HDWillCallList></Extn>"
				+ lines + "</Order>";
	}

	/**
	 * Passes only when validateInput throws a YFSException with exactly this code. The
	 * AssertionError from fail is not a YFSException, so it escapes the catch and names the
	 * expected code.
	 */
	private void assertRejected(String code, String input) throws Exception {
		try {
			run(new HDValidateInputAPI(), "validateInput", input);
			fail(code);
		} catch (YFSException e) {
			assertEquals(code, e.getErrorCode());
		}
	}

	@Test
	public void validModifyIsPassedOn() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"GOOD\"/></CommonCodeList>");
		String input = order("ORDER_MODIFY", "<OrderLines>" + line("OrderLine", "R1", "OrderLineKey=\"L1\"", "ExtnQuantityToCancel=\"2\"")
				+ line("OrderLine", "R2", "", "ExtnOrderCreateLocationType=\"VIRTUAL\" ExtnWillCallLineNum=\"4\"") + "</OrderLines>");
		// The valid document comes back unchanged; both sides go through xml so formatting
		// differences do not count.
		assertEquals(xml(doc(input)), xml(run(new HDValidateInputAPI(), "validateInput", input)));
		// Only the common-code lookup runs for an ORDER_MODIFY that passes.
		assertEquals(Arrays.asList("getCommonCodeList"), callNames());
	}

	@Test
	public void brokenRulesAreRejectedWithTheirCodes() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList/>");
		// Two lines with the same host line reference R1 give EXTN_10004.
		assertRejected("EXTN_10004", order("ORDER_MODIFY", "<OrderLines>" + line("OrderLine", "R1", "", "") + line("OrderLine", "R1", "", "")
				+ "</OrderLines>"));
		// Cancelling 3 is rejected, while the valid test cancels 2 against the same statuses (2 in
		// 1100, 5 in 3700).
		assertRejected("EXTN_10014", order("ORDER_MODIFY", "<OrderLines>" + line("OrderLine", "R1", "", "ExtnQuantityToCancel=\"3\"")
				+ "</OrderLines>"));
		assertRejected("EXTN_10070", order("ORDER_MODIFY", "<OrderLines>" + line("OrderLine", "R1", "",
				"ExtnOrderCreateLocationType=\"VIRTUAL\" ExtnWillCallLineNum=\"5\"") + "</OrderLines>"));
		// On the header's node 0101, a release quantity of 3 gives EXTN_10131. The next case uses
		// quantity 2 on node 0102 and gives EXTN_10025.
		assertRejected("EXTN_10131", order("RELEASE", "<ShipmentLines>" + line("ShipmentLine", "R1", "ShipNode=\"0101\" Quantity=\"3\"", "")
				+ "</ShipmentLines>"));
		assertRejected("EXTN_10025", order("RELEASE", "<ShipmentLines>" + line("ShipmentLine", "R1", "ShipNode=\"0102\" Quantity=\"2\"", "")
				+ "</ShipmentLines>"));
		// A Shipment root with derived type UNRELEASE is rejected with EXTN_10018.
		assertRejected("EXTN_10018", "<Shipment><Extn ExtnDerivedTransactionType=\"UNRELEASE\"/></Shipment>");
		// A DMS reservation that the lookup does not find rejects the order.
		assertRejected("EXTN_10051", order("ORDER_CREATE", "<OrderLines>" + line("OrderLine", "1", "ItemGroupCode=\"PROD\"",
				"ExtnHostOrderLineReference=\"1\"").replace("<OrderStatuses>", "<OrderLineReservation ReservationID=\"INV1\"/><OrderStatuses>")
				+ line("OrderLine", "2", "ItemGroupCode=\"DS\"", "ExtnHostOrderLineReference=\"2\" ExtnDispatchSystemOwnerInd=\"DMS\"")
				+ "</OrderLines><ProductServiceAssocs><ProductServiceAssoc><ProductLine><Extn ExtnHostOrderLineReference=\"1\"/></ProductLine>"
				+ "<ServiceLine><Extn ExtnHostOrderLineReference=\"2\"/></ServiceLine></ProductServiceAssoc></ProductServiceAssocs>"));
	}

	@Test
	public void dmsReservationsOfAWorkOrderAreCheckedAndDeleted() throws Exception {
		// A product line reserved as INV1 is tied through ProductServiceAssoc to a DMS service
		// line reserved as CAP&1. The escaped ampersand must survive into the lookup input.
		String input = "<Order><OrderLines><OrderLine ItemGroupCode=\"PROD\"><Extn ExtnHostOrderLineReference=\"1\" ExtnReservationID=\"INV1\"/>"
				+ "</OrderLine><OrderLine ItemGroupCode=\"DS\"><Extn ExtnHostOrderLineReference=\"2\" ExtnDispatchSystemOwnerInd=\"DMS\""
				+ " ExtnDeliveryCapacityReservationID=\"CAP&amp;1\"/></OrderLine></OrderLines><ProductServiceAssocs><ProductServiceAssoc>"
				+ "<ProductLine><Extn ExtnHostOrderLineReference=\"1\"/></ProductLine><ServiceLine><Extn ExtnHostOrderLineReference=\"2\"/>"
				+ "</ServiceLine></ProductServiceAssoc></ProductServiceAssocs></Order>";
		respond("HDGetCapacityReservationID", "<HDCapReservationDetailsList><HDCapReservationDetails Key=\"K1\"/></HDCapReservationDetailsList>");
		// When the lookup finds a reservation, the IsInventoryCapacityValid transaction object
		// stays unset.
		run(new HDValidateInputAPI(), "validateDmsReservationWorkOrder", input);
		assertNull(env.getTxnObject("IsInventoryCapacityValid"));
		run(new HDValidateInputAPI(), "deleteDmsReservationId", input);
		// The delete call receives the record returned by the lookup, Key K1.
		assertEquals("<HDCapReservationDetails Key=\"K1\"/>", callInput("HDDeleteInventoryCapacityReservation", 1));
		// The lookup is keyed on both reservation IDs, read from the two associated lines.
		assertEquals("<HDCapReservationDetails DeliveryCapacityReservationID=\"CAP&amp;1\" InventoryReservationID=\"INV1\"/>",
				callInput("HDGetCapacityReservationID", 1));
		// An empty lookup result sets the flag to the string "false".
		respond("HDGetCapacityReservationID", "<HDCapReservationDetailsList/>");
		run(new HDValidateInputAPI(), "validateDmsReservationWorkOrder", input);
		assertEquals("false", env.getTxnObject("IsInventoryCapacityValid"));
	}

	@Test
	public void aReservationOfAnyKnownProductClassIsAccepted() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"GOOD\"/><CommonCode CodeValue=\"BETTER\"/></CommonCodeList>");
		// The reservation's ProductClass BETTER is the second of two listed common codes, so a
		// match is not limited to the first code.
		String input = order("ORDER_MODIFY", "<OrderLines>" + line("OrderLine", "R1", "OrderLineKey=\"L1\"", "").replace("</OrderLine>",
				"<Item ItemID=\"I1\"/><OrderLineReservations><OrderLineReservation ProductClass=\"BETTER\"/></OrderLineReservations></OrderLine>")
				+ "</OrderLines>");
		assertEquals(xml(doc(input)), xml(run(new HDValidateInputAPI(), "validateInput", input)));
	}
}
