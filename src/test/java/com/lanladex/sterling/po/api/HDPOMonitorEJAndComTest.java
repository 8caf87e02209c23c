/*
 * Drives HDMonitorUtilAPI, HDResolveHoldOnEJUpdate and HDPOToCOMAPI, mostly on one two-line PO
 * monitor document. For the monitor methods, the MonitorConsolidationId chooses what happens: a
 * reminder code and line flags on the PO, then a tracking event per line on the linked sales
 * order. EJ update tests check which sales line holds are resolved. COM message tests check the
 * flags and lines put into the outgoing order.
 */
package com.lanladex.sterling.po.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** serRmndrCode/addEvent, removeHoldOnEJUpdate and formPOToCOMMsg. */
public class HDPOMonitorEJAndComTest extends HostTestSupport {

	/**
	 * POL1 and POL2 derive from SOL1 and SOL2, at receiving nodes 6601 and 6602 with quantities 3
	 * and 4. The 'ID' marker is replaced by each test.
	 */
	private static final String MONITOR = "<MonitorConsolidation MonitorConsolidationId='ID'><Order OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77'/><OrderLines>"
			+ "<OrderLine OrderLineKey='POL1' DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL1' ReceivingNode='6601' OrderedQty='3'><Extn ExtnPOLineReference='1'/></OrderLine>"
			+ "<OrderLine OrderLineKey='POL2' DerivedFromOrderHeaderKey='SO1' DerivedFromOrderLineKey='SOL2' ReceivingNode='6602' OrderedQty='4'><Extn ExtnPOLineReference='2'/></OrderLine>"
			+ "</OrderLines></Order></MonitorConsolidation>";

	@Test
	public void reminderCodeFlagsPoLinesAndAddsSalesEvents() throws Exception {
		run(new HDMonitorUtilAPI(), "serRmndrCode", MONITOR.replace("'ID'", "'CANCEL_ACK_NOTIFICATION1'"));
		// A cancel acknowledgement reminder sets the reminder code on PO1. It flags POL2 as
		// cancel-triggered with ExtnLastNotifySent 2.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"PO1\"", "ExtnReminderCode=\"CANCEL_ACK_NOTIFICATION1\"",
				"<OrderLine OrderLineKey=\"POL2\"><Extn ExtnCancelMonTriggered=\"Y\" ExtnLastNotifySent=\"2\"/>");
		// The second changeOrder puts a B2 event on SOL2, located at POL2's node 6602 with its
		// quantity of 4.
		assertContains(callInput("changeOrder", 2), "OrderHeaderKey=\"SO1\"", "OrderLineKey=\"SOL2\"", "EventLocationNbr=\"6602\"",
				"EventTrkCode=\"B2\"", "MerQty=\"+4\"");
		run(new HDMonitorUtilAPI(), "serRmndrCode", MONITOR.replace("'ID'", "'PO_NON_RECEIPT_NOTIFICATION1'"));
		// A non-receipt reminder sets the ETA flags instead of the cancel flag. The matching sales
		// event is V0.
		assertContains(callInput("changeOrder", 3), "ExtnETAChangeRequiredFlag=\"Y\" ExtnETAMonTriggered=\"N\" ExtnLastNotifySent=\"2\"");
		assertContains(callInput("changeOrder", 4), "EventTrkCode=\"V0\"");
		run(new HDMonitorUtilAPI(), "serRmndrCode", MONITOR.replace("'ID'", "''"));
		// An empty id produces no calls, so the count stays at the four from the first two runs.
		assertEquals(4, callNames().size());
	}

	@Test
	public void dropShipEventsAreLocatedAtTheSellerOfTheSalesOrder() throws Exception {
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='SO1' SellerOrganizationCode='0121'/></OrderList>");
		// A direct-ship PO with delivery indicator C is what moves the event location to the
		// seller.
		run(new HDMonitorUtilAPI(), "addEvent", MONITOR.replace("'ID'", "'TRANS_ACK_NOTIFICATION2'").replace("<Extn ExtnPONumber='PO77'/>",
				"<Extn ExtnPONumber='PO77'><HDSplOrdList><HDSplOrd SplOrdIsDirectShip='Y' SplOrdDeliveryLocIndicator='C'/></HDSplOrdList></Extn>"));
		String change = callInput("changeOrder", 1);
		assertContains(change, "OrderHeaderKey=\"SO1\"", "OrderLineKey=\"SOL1\"", "OrderLineKey=\"SOL2\"", "EventTrkCode=\"A3\"");
		assertFalse(change.contains("6601"));
		// Splitting on the attribute and subtracting one counts its occurrences, which works
		// because the text does not end with it. Exactly two A3 events sit at seller 0121, one per
		// line.
		assertEquals(2, change.split("EventLocationNbr=\"0121\"").length - 1);
	}

	@Test
	public void ejUpdateResolvesLineHoldsOfBossLinesOnly() throws Exception {
		// PO1 is at 3900 with its own PO_TRANS_HOLD resolved. On SO1, only SOL2 already has
		// ORDER_LINE_HOLDS in status 1300.
		respond("getOrderList", "<OrderList><Order DocumentType='0005' MinOrderStatus='3900' OrderHeaderKey='PO1'><Extn ExtnPONumber='PO77'/>"
				+ "<OrderHoldTypes><OrderHoldType HoldType='PO_TRANS_HOLD' Status='1300'/></OrderHoldTypes><OrderLines>"
				+ "<OrderLine DerivedFromOrderLineKey='SOL1'><Extn ExtnHostOrderLineReference='1'/></OrderLine>"
				+ "<OrderLine DerivedFromOrderLineKey='SOL2'><Extn ExtnHostOrderLineReference='2'/></OrderLine></OrderLines></Order>"
				+ "<Order DocumentType='0001' OrderHeaderKey='SO1'><OrderLines>"
				+ "<OrderLine OrderLineKey='SOL1' LineType='SO'><Extn ExtnOrderCreateLocationType='VIRTUAL'/></OrderLine>"
				+ "<OrderLine OrderLineKey='SOL2' LineType='SO'><Extn ExtnOrderCreateLocationType='VIRTUAL'/>"
				+ "<OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1300'/></OrderHoldTypes></OrderLine></OrderLines></Order></OrderList>");
		// EJ store 6601 and sequence 12 must reach both the order header and SOL1's line Extn on
		// SO1.
		run(new HDResolveHoldOnEJUpdate(), null, "<Orders><Order DocumentType='0005'><Extn ExtnHostOrderReference='H100' ExtnPONumber='PO77'>"
				+ "<HDRelatedEJKeysList><HDRelatedEJKeys EJStore='6601' EJSeqNo='12'/></HDRelatedEJKeysList></Extn><OrderLines>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='1'/></OrderLine><OrderLine><Extn ExtnHostOrderLineReference='2'/></OrderLine>"
				+ "</OrderLines></Order></Orders>");
		String in = callInput("changeOrder", 1);
		// SOL1 has no hold of its own (the PO's hold is not the line's), so its line hold is resolved; SOL2's is resolved already
		assertContains(in, "OrderHeaderKey=\"SO1\"", "EJSeqNo=\"12\" EJStore=\"6601\"",
				"<OrderLine OrderLineKey=\"SOL1\"><Extn><HDRelatedEJKeysList><HDRelatedEJKeys EJDate=\"\" EJRegister=\"\" EJSeqNo=\"12\" EJStore=\"6601\"/>"
						+ "</HDRelatedEJKeysList></Extn><OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"/>");
		// ORDER_LINE_HOLDS appears once, so SOL2 is not sent a second resolution.
		assertEquals(1, in.split("ORDER_LINE_HOLDS").length - 1);
	}

	@Test
	public void comMessageFlagsPriceChangeAndCancelRequestOfEpcLines() throws Exception {
		// Transmission code 20 is set both in the cached PO_GET_ORDERLIST and in the getOrderList
		// reply, so either source gives the same PO.
		String list = PoLists.LIST.replace("ExtnTransmissionMechCode='10'", "ExtnTransmissionMechCode='20'");
		env.setTxnObject("PO_GET_ORDERLIST", doc(list));
		respond("getOrderList", list);
		// The input line has OrderedQty 8 and UnitCost 12.50 for PO line reference 1.
		String out = xml(run(new HDPOToCOMAPI(), null, "<Order DocumentType='0005'><Extn ExtnPONumber='PO77' ExtnHostOrderReference='H100'/><OrderLines>"
				+ "<OrderLine OrderedQty='8'><Item UnitCost='12.50'/><Extn ExtnPOLineReference='1'/></OrderLine></OrderLines></Order>"));
		assertContains(out, "PriceChangeInvalid=\"Y\"", "ExtnHasPriceChange=\"Y\"", "ExtnIsPOCreate=\"N\"", "ExtnLineType=\"SO\"",
				"<PersonInfoMarkFor FirstName=\"Ann\"/>", "ExtnCancelReqSent=\"Y\" ExtnHostOrderLineReference=\"1\" ExtnNetUnitPrice=\"19\"",
				"ExtnPriceChangeIndicator=\"PENDING_CHANGE\"");
		// The output carries no sales order (document type 0001).
		assertFalse(out.contains("DocumentType=\"0001\""));
	}

	@Test
	public void comMessageKeepsTheWholeOrderWhenThePoHasAMarkFor() throws Exception {
		// The mark-for added to the getOrderList reply is Bob's.
		respond("getOrderList", PoLists.LIST.replace("<OrderDates/>", "<OrderDates/><PersonInfoMarkFor FirstName='Bob'/>"));
		String out = xml(run(new HDPOToCOMAPI(), null, "<Order DocumentType='0005' ExtnIsPOCreate='Y'><Extn ExtnPONumber='PO77'/><OrderLines>"
				+ "<OrderLine><Extn ExtnPOLineReference='1'/></OrderLine></OrderLines></Order>"));
		assertContains(out, "<Order DocumentType=\"0005\"", "ExtnIsPOCreate=\"Y\"", "<PersonInfoMarkFor FirstName=\"Ann\"/>", "OrderLineKey=\"POL2\"");
		assertFalse(out.contains("Bob"));
	}
}
