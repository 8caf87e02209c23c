/*
 * Tests HDFIRecallAPI.processFIRecall, which lists the shipments of a host order at one node
 * within a status range and then builds FI messages per order header key of their lines. Each test
 * stubs getShipmentList with shipments of two orders. The first checks the list query and the
 * order of lookups; the second checks that shipments of both orders reach the output. Output is
 * stamped with a message generation time.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDFIRecallAPITest extends HostTestSupport {

	/**
	 * Builds a shipment at node 100 with one line that points at the given order; its
	 * CustomerPoLineNo is P plus the key, so key A gives PA.
	 */
	private static String shipment(String key, String orderHeaderKey) {
		return "<Shipment ShipmentKey='" + key + "' ShipNode='100'><ShipmentLines><ShipmentLine OrderHeaderKey='" + orderHeaderKey
				+ "' CustomerPoLineNo='P" + key + "'/></ShipmentLines></Shipment>";
	}

	@Test
	public void messageIsBuiltFromTheShipmentsOfOneOrder() throws Exception {
		// Shipments A and C belong to OH1 and B to OH2. One empty HDGetShipmentList reply is
		// stubbed without a call number for all lookups.
		respond("getShipmentList", "<Shipments>" + shipment("A", "OH1") + shipment("B", "OH2") + shipment("C", "OH1") + "</Shipments>");
		respond("HDGetShipmentList", "<Shipments/>");
		String out = xml(run(new HDFIRecallAPI(), "processFIRecall", "<Shipment ShipNode='100' ExtnHostOrderReference='H1'/>"));
		assertContains(callInput("getShipmentList", 1), "FromStatus=\"1100.10\"", "ShipNode=\"100\"", "ToStatus=\"8999\"",
				"<Order><Extn ExtnHostOrderReference=\"H1\"/></Order>");
		// The message of order OH1 reads shipments A and C, not B of the other order, which gets its own pass.
		assertEquals(Arrays.asList("getShipmentList", "HDGetShipmentList", "getOrderList", "HDGetShipmentList", "getOrderList",
				"HDGetShipmentList", "getOrderList"), callNames());
		// The second HDGetShipmentList and getOrderList calls are both expected to name OH1.
		assertContains(callInput("HDGetShipmentList", 2), "OrderHeaderKey=\"OH1\"");
		assertContains(callInput("getOrderList", 2), "OrderHeaderKey=\"OH1\"");
		assertContains(out, "<Shipments ExtnMessageGeneratedTime=", "ShipNode=\"100\"");
	}

	@Test
	public void messageHoldsTheShipmentsOfEveryOrder() throws Exception {
		// The replies tagged .1 and .2 carry shipments A and B, each with the Extn, Order, payment
		// and tran-quantity parts the message building reads.
		respond("getShipmentList", "<Shipments>" + shipment("A", "OH1") + shipment("B", "OH2") + "</Shipments>");
		for (String key : new String[] {"A", "B"}) {
			respond("HDGetShipmentList." + (key.equals("A") ? 1 : 2), "<Shipments><Shipment ShipmentKey='" + key + "'><Extn/><ShipmentLines><ShipmentLine><Extn/>"
					+ "<Order><Extn/><ChargeTransactionDetails/><PaymentMethods/></Order><OrderLine OriginalOrderedQty='1'><Extn/>"
					+ "<OrderLineTranQuantity OriginalOrderedQty='1'/></OrderLine></ShipmentLine></ShipmentLines></Shipment></Shipments>");
		}
		String out = xml(run(new HDFIRecallAPI(), "processFIRecall", "<Shipment ShipNode='100' ExtnHostOrderReference='H1'/>"));
		assertContains(out, "ShipmentKey=\"A\"", "ShipmentKey=\"B\"");
	}
}
