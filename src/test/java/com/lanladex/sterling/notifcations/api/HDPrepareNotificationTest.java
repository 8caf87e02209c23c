/*
 * Drives prepareNotification through its two input shapes: an Order analyzed for PICK_COMPLETE and
 * a Shipments list analyzed for STORE_TENDER. Both run against canned order and shipment lookups
 * set up before each case. Each path publishes to the pick-confirm queue only the looked-up lines
 * whose tender quantity covers the transactional ordered quantity. The method returns its input
 * unchanged, and a store tender whose order lookup comes back empty publishes nothing.
 */
package com.lanladex.sterling.notifcations.api;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPrepareNotificationTest extends HostTestSupport {

	/**
	 * The first argument fills both OrderLineKey and, through %1$s, PrimeLineNo without advancing
	 * the argument index, so the other three go to ShipNode, MinLineStatus and the tender
	 * quantity; every line is ordered as 24 but carries a transactional quantity of 2.
	 */
	private static final String LINE = "<OrderLine OrderLineKey=\"L%s\" PrimeLineNo=\"%1$s\" ShipNode=\"%s\" MinLineStatus=\"%s\" OrderedQty=\"24\">"
			+ "<OrderLineTranQuantity OrderedQty=\"2\" OriginalOrderedQty=\"2\"/><Extn ExtnTenderQuantity=\"%s\"/></OrderLine>";

	@Before
	public void setUp() throws Exception {
		// L1 is fully tendered (2 of 2), L2 only half (1 of 2), and L3 sits on node S2 with status
		// 3200, so only L1 qualifies.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"><OrderLines>" + String.format(LINE, "1", "S1", "3350.200", "2")
				+ String.format(LINE, "2", "S1", "3350.200", "1") + String.format(LINE, "3", "S2", "3200", "2") + "</OrderLines></Order></OrderList>");
		respond("getShipmentList", "<Shipments><Shipment><ShipmentLines><ShipmentLine PrimeLineNo=\"1\" ShipmentLineNo=\"1\"/>"
				+ "<ShipmentLine PrimeLineNo=\"2\" ShipmentLineNo=\"2\"/></ShipmentLines></Shipment></Shipments>");
	}

	@Test
	public void publishesThePickCompleteOfTheFullyTenderedPickedLines() throws Exception {
		String input = "<Order AnalyzeFor=\"PICK_COMPLETE\"><Extn ExtnHostOrderReference=\"H1\"/><OrderLines><OrderLine OrderLineKey=\"L1\""
				+ " ShipNode=\"S1\"/><OrderLine OrderLineKey=\"L2\" ShipNode=\"S1\"/><OrderLine OrderLineKey=\"L3\" ShipNode=\"S2\"/></OrderLines></Order>";
		// The method hands back its input document unchanged; what it does shows only in the side
		// calls checked below.
		assertEquals(xml(doc(input)), xml(run(new HDPrepareNotification(), "prepareNotification", input)));
		// The order is looked up by host order reference alone, copied from the input Extn.
		assertEquals("<Order><Extn ExtnHostOrderReference=\"H1\"/></Order>", callInput("getOrderList", 1));
		String sent = callInput("HDNotificationStoreTZ", 1);
		// The published line reports the transactional quantities (2), not the stored 24, and a
		// zero cancel quantity written with two decimals.
		assertContains(sent, "<OrderLine MinLineStatus=\"3350.200\" OrderLineKey=\"L1\" OrderedQty=\"2\" OriginalOrderedQty=\"2\"",
				"<Extn ExtnCancelQuantity=\"0.00\" ExtnTenderQuantity=\"2\"/>", "ExtnMessageType=\"PICK_COMPLETE\"");
		assertEquals(false, sent.contains("\"L2\"") || sent.contains("\"L3\""));
		// The same document goes to both the store-time-zone service and the pick-confirm queue.
		assertEquals(sent, callInput("HDPublishToPickConfirmNotifyQ", 1));
	}

	@Test
	public void publishesTheStoreTenderOfTheLinesOfTheTenderedShipment() throws Exception {
		run(new HDPrepareNotification(), "prepareNotification", "<Shipments AnalyzeFor=\"STORE_TENDER\" ShipNode=\"S1\"><Shipment ShipmentNo=\"SH1\""
				+ " EnterpriseCode=\"HDUS\" ShipNode=\"S1\"><ShipmentLines><ShipmentLine ShipmentLineNo=\"1\"><Order><Extn ExtnHostOrderReference=\"H1\"/>"
				+ "</Order></ShipmentLine></ShipmentLines></Shipment></Shipments>");
		// The shipment is looked up as document type 0001, with the number, enterprise and node
		// from the input.
		assertEquals("<Shipment DocumentType=\"0001\" EnterpriseCode=\"HDUS\" ShipNode=\"S1\" ShipmentNo=\"SH1\"/>", callInput("getShipmentList", 1));
		String sent = callInput("HDPublishToPickConfirmNotifyQ", 1);
		// A store tender is still published as PICK_COMPLETE, and the shipment's node is recorded
		// as the affected node.
		assertContains(sent, "OrderLineKey=\"L1\"", "<AffectedNode ExtnAffectedNode=\"S1\" ExtnMessageType=\"PICK_COMPLETE\"/>");
		// L2 is on the shipment, yet it stays out because its tender covers only half its
		// quantity.
		assertEquals(false, sent.contains("\"L2\"") || sent.contains("\"L3\""));
	}

	@Test
	public void aStoreTenderForAnOrderNotFoundPublishesNothing() throws Exception {
		// Overrides the order lookup from setUp so that the host reference resolves to no order.
		respond("getOrderList", "<OrderList/>");
		String input = "<Shipments AnalyzeFor=\"STORE_TENDER\" ShipNode=\"S1\"><Shipment ShipmentNo=\"SH1\"><ShipmentLines><ShipmentLine>"
				+ "<Order><Extn ExtnHostOrderReference=\"H9\"/></Order></ShipmentLine></ShipmentLines></Shipment></Shipments>";
		assertEquals(xml(doc(input)), xml(run(new HDPrepareNotification(), "prepareNotification", input)));
		assertEquals(false, callNames().contains("HDPublishToPickConfirmNotifyQ"));
	}
}
