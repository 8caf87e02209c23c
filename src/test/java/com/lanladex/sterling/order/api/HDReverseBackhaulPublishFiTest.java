/*
 * Tests HDReverseBackhaulPublishFi. In reverseBackhaul, each will call that has SL lines under a
 * REVERSE_BACKHAUL hold gets a backhaul create and its own FI publish. In inputforCancelFIPrep, a
 * cancelled quantity is taken off the records that HDCreateReverseBackhaulList returns. CREATED
 * records are used before PICKED ones, and each record changed is followed by an FI publish for
 * it.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDReverseBackhaulPublishFiTest extends HostTestSupport {

	/**
	 * Order OH1 with will calls 1 and 2 and ship-to and bill-to names A and B; callers append the
	 * lines and close the element.
	 */
	private static final String HEADER = "<Order OrderHeaderKey=\"OH1\" DocumentType=\"0001\"><Extn ExtnHostOrderReference=\"H1\">"
			+ "<HDWillCallList><HDWillCall WillCallLineNum=\"1\"/><HDWillCall WillCallLineNum=\"2\"/></HDWillCallList></Extn>"
			+ "<PersonInfoShipTo FirstName=\"A\"/><PersonInfoBillTo FirstName=\"B\"/><ChargeTransactionDetails TotalCharges=\"0\"/>";

	/**
	 * Builds an order line from key Ln with PrimeLineNo n, host reference Rn and ship node 0101,
	 * with the hold XML placed inside the line.
	 */
	private static String line(String key, String type, String willCall, String qty, String hold) {
		return "<OrderLine OrderLineKey=\"" + key + "\" PrimeLineNo=\"" + key.substring(1) + "\" OrderedQty=\"" + qty + "\" ShipNode=\"0101\""
				+ " LineType=\"" + type + "\"><Extn ExtnWillCallLineNum=\"" + willCall + "\" ExtnHostOrderLineReference=\"R" + key.substring(1)
				+ "\"/>" + hold + "</OrderLine>";
	}

	private static final String HOLD = "<OrderHoldTypes><OrderHoldType HoldType=\"REVERSE_BACKHAUL\" Status=\"1100\"/></OrderHoldTypes>";

	@Test
	public void eachWillCallPublishesItsBackhaulLines() throws Exception {
		// L1 is a held SL line on will call 1, L2 is not held, L3 is held but of line type SO, and
		// L4 is a held SL line on will call 2.
		run(new HDReverseBackhaulPublishFi(), "reverseBackhaul", HEADER + "<OrderLines>" + line("L1", "SL", "1", "2", HOLD)
				+ line("L2", "SL", "1", "1", "") + line("L3", "SO", "1", "1", HOLD) + line("L4", "SL", "2", "4", HOLD) + "</OrderLines></Order>");
		// One create and one publish for each will call, so only L1 and L4 qualify.
		assertEquals(Arrays.asList("HDCreateReverseBackhaul", "HDPublishFIForReverseBackhaul", "HDCreateReverseBackhaul",
				"HDPublishFIForReverseBackhaul"), callNames());
		// The create uses L1's ordered quantity 2 and the line's ship node as the backhaul node.
		assertContains(callInput("HDCreateReverseBackhaul", 1), "OrderLineKey=\"L1\"", "Qty=\"2\"", "Status=\"CREATED\"",
				"BackhaulShipNode=\"0101\"");
		String first = callInput("HDPublishFIForReverseBackhaul", 1);
		String second = callInput("HDPublishFIForReverseBackhaul", 2);
		assertContains(first, "OrderLineKey=\"L1\"", "<PersonInfoShipTo FirstName=\"A\"/>");
		// The first publish carries L1 alone.
		assertEquals(false, first.contains("L2") || first.contains("L3") || first.contains("L4"));
		assertContains(second, "OrderLineKey=\"L4\"");
		assertEquals(false, second.contains("\"L1\""));
		// The opening tags of the two publish inputs differ, so each will call gets its own
		// message header.
		assertEquals(false, first.substring(0, first.indexOf('>')).equals(second.substring(0, second.indexOf('>'))));
	}

	@Test
	public void cancelUsesCreatedRecordsFirstThenPicked() throws Exception {
		// K1 is CREATED with 2 and K2 is PICKED with 4.
		respond("HDCreateReverseBackhaulList", "<HDDcToStrShpmntList>"
				+ "<HDDcToStrShpmnt HDBackhaulKey=\"K1\" Status=\"CREATED\" Qty=\"2\" BackhaulShipmentNo=\"S1\"/>"
				+ "<HDDcToStrShpmnt HDBackhaulKey=\"K2\" Status=\"PICKED\" Qty=\"4\" BackhaulShipmentNo=\"S2\"/></HDDcToStrShpmntList>");
		HashMap<String, String> qty = new HashMap<String, String>();
		qty.put("R1", "3");
		// Cancels 3 of R1 on a line of 6; the last arguments are an empty string and false.
		new HDReverseBackhaulPublishFi().inputforCancelFIPrep(env, doc(HEADER + "<OrderLines>" + line("L1", "SL", "1", "6", HOLD)
				+ "</OrderLines></Order>"), "", new ArrayList<String>(Arrays.asList("R1")), qty, false);
		assertEquals(Arrays.asList("HDCreateReverseBackhaulList", "HDCreateReverseBackhaulUpdate", "HDPublishFIForReverseBackhaulUpdate",
				"HDCreateReverseBackhaulUpdate", "HDPublishFIForReverseBackhaulUpdate"), callNames());
		// CREATED K1 covers 2 of the 3, so it is cancelled whole and keeps its quantity 2.
		assertContains(callInput("HDCreateReverseBackhaulUpdate", 1), "HDBackhaulKey=\"K1\"", "Status=\"CANCELLED\"", "Qty=\"2\"");
		// The remaining 1 comes off PICKED K2: 4 - 1 = 3, and its status stays PICKED.
		assertContains(callInput("HDCreateReverseBackhaulUpdate", 2), "HDBackhaulKey=\"K2\"", "Status=\"PICKED\"", "Qty=\"3\"");
		// Each publish names its backhaul shipment and the amount taken from it, 2 and then 1.
		assertContains(callInput("HDPublishFIForReverseBackhaulUpdate", 1), "ShipmentNo=\"S1\"", "ExtnQuantityToCancel=\"2\"");
		assertContains(callInput("HDPublishFIForReverseBackhaulUpdate", 2), "ShipmentNo=\"S2\"", "ExtnQuantityToCancel=\"1\"");
	}

	@Test
	public void cancelStopsOnceTheCreatedRecordsCoverIt() throws Exception {
		// Two CREATED records of 3 each and one PICKED record of 4.
		respond("HDCreateReverseBackhaulList", "<HDDcToStrShpmntList>"
				+ "<HDDcToStrShpmnt HDBackhaulKey=\"K1\" Status=\"CREATED\" Qty=\"3\" BackhaulShipmentNo=\"S1\"/>"
				+ "<HDDcToStrShpmnt HDBackhaulKey=\"K2\" Status=\"CREATED\" Qty=\"3\" BackhaulShipmentNo=\"S2\"/>"
				+ "<HDDcToStrShpmnt HDBackhaulKey=\"K3\" Status=\"PICKED\" Qty=\"4\" BackhaulShipmentNo=\"S3\"/></HDDcToStrShpmntList>");
		HashMap<String, String> qty = new HashMap<String, String>();
		qty.put("R1", "2");
		new HDReverseBackhaulPublishFi().inputforCancelFIPrep(env, doc(HEADER + "<OrderLines>" + line("L1", "SL", "1", "10", HOLD)
				+ "</OrderLines></Order>"), "", new ArrayList<String>(Arrays.asList("R1")), qty, false);
		// Only K1 is updated, because it alone covers the 2 asked for; K2 and K3 get no update or
		// publish.
		assertEquals(Arrays.asList("HDCreateReverseBackhaulList", "HDCreateReverseBackhaulUpdate", "HDPublishFIForReverseBackhaulUpdate"),
				callNames());
		// 3 - 2 = 1 remains on K1, which stays CREATED.
		assertContains(callInput("HDCreateReverseBackhaulUpdate", 1), "HDBackhaulKey=\"K1\"", "Status=\"CREATED\"", "Qty=\"1\"");
	}
}
