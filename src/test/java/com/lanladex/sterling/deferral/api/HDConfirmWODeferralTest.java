/*
 * Checks how sendDeferral turns a work order into a message for HDPostToHandleDeferReliefQueue,
 * using the order found by getOrderList. A release (IsFetch N) also looks up purchase orders of
 * the same host order to copy a drop ship indicator onto each line. A fetch (IsFetch Y) of a
 * will-call line makes no such lookup.
 */
package com.lanladex.sterling.deferral.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDConfirmWODeferralTest extends HostTestSupport {

	/**
	 * The work order delivers 1 on OL1 and 3 on OL2. The order's OL3 is not on it, so OL3 must
	 * stay out of the message.
	 */
	private static final String WO = "<WorkOrder OrderHeaderKey='OH1' IsFetch='N'>"
			+ "<WorkOrderServiceLines><WorkOrderServiceLine OrderLineKey='OL1' QuantityDelivered='1'/></WorkOrderServiceLines>"
			+ "<WorkOrderProdDeliveries><WorkOrderProdDelivery OrderLineKey='OL2' QuantityDelivered='3'/></WorkOrderProdDeliveries></WorkOrder>";

	private static String order(String firstLineExtn) {
		return "<OrderList><Order OrderHeaderKey='OH1'><Extn ExtnHostOrderReference='H1'>"
				+ "<HDWillCallList><HDWillCall WillCallLineNum='7' WillCallType='C'/></HDWillCallList><HDSplOrdList/></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1' OrderedQty='2'><Extn " + firstLineExtn + "/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL2' OrderedQty='3'><Extn ExtnHostOrderLineReference='L2'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL3' OrderedQty='4'><Extn/></OrderLine></OrderLines></Order></OrderList>";
	}

	@Test
	public void releaseSendsWorkOrderLinesWithTheMatchedPOsDropShipIndicator() throws Exception {
		respond("getOrderList.1", order("ExtnHostOrderLineReference='L1'"));
		respond("getOrderList.2", "<OrderList>"
				+ "<Order DocumentType='0005'><Extn><HDSplOrdList><HDSplOrd SplOrdDeliveryLocIndicator='ST'/></HDSplOrdList></Extn>"
				+ "<OrderLines><OrderLine><Extn ExtnPOLineReference='L9'/></OrderLine></OrderLines></Order>"
				+ "<Order DocumentType='0005'><Extn><HDSplOrdList><HDSplOrd SplOrdDeliveryLocIndicator='DS'/></HDSplOrdList></Extn>"
				+ "<OrderLines><OrderLine><Extn ExtnPOLineReference='L1'/></OrderLine></OrderLines></Order></OrderList>");
		run(new HDConfirmWODeferral(), "sendDeferral", WO);
		assertContains(callInput("getOrderList", 2), "DocumentType=\"0005\"", "ExtnHostOrderReference=\"H1\"");
		String relief = callInput("HDPostToHandleDeferReliefQueue", 1);
		// Quantity is the order line's ordered quantity, and ExtnCurrentReleasedQty is the
		// quantity the work order delivered. DS comes from the purchase order whose line reference
		// matches L1, not from the first one listed, which carries ST.
		assertContains(relief, "ExtnDerivedTransactionType=\"RELEASE\"",
				"<OrderLine Quantity=\"2\"><Extn ExtnCurrentReleasedQty=\"1\" ExtnHostOrderLineReference=\"L1\" ExtnSplOrdDeliveryLocIndicator=\"DS\"/>",
				"<OrderLine Quantity=\"3\"><Extn ExtnCurrentReleasedQty=\"3\"");
		assertFalse(relief, relief.contains("Quantity=\"4\"") || relief.contains("HDWillCallList") || relief.contains("OrderLineKey"));
	}

	@Test
	public void fetchOfAWillCallLineTakesItsTypeAndOrderedQuantity() throws Exception {
		respond("getOrderList", order("ExtnWillCallLineNum='7'"));
		run(new HDConfirmWODeferral(), "sendDeferral", WO.replace("IsFetch='N'", "IsFetch='Y'"));
		assertContains(callInput("HDPostToHandleDeferReliefQueue", 1), "ExtnDerivedTransactionType=\"ORDER_CREATE\"",
				"<Extn ExtnReturnReceivedQuantity=\"2\" ExtnWillCallLineNum=\"7\" ExtnWillCallType=\"C\"/>");
		// A fetch reports ordered quantity 2 as ExtnReturnReceivedQuantity, takes the will call's
		// type C, and skips the purchase order lookup.
		assertEquals(Arrays.asList("getOrderList", "HDPostToHandleDeferReliefQueue"), callNames());
	}
}
