/*
 * Checks HDConfirmShipAndWO, which looks up the shipment of a work order, confirms it only at some
 * statuses, and then confirms the work order itself. The host records each API call by name and
 * input. The assertions check both the call order and the XML each call received.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDConfirmShipAndWOTest extends HostTestSupport {

	/**
	 * The work order has one completed appointment, two product deliveries and one service line.
	 * The work order sent to confirmWorkOrder is expected to keep all three lists.
	 */
	private static final String INPUT = "<ConfirmShipAndWO><WorkOrder WorkOrderKey='WOK1'><WorkOrderAppointments><WorkOrderAppointment"
			+ " ApptStatus='COMPLETED'/></WorkOrderAppointments><WorkOrderProdDeliveries><WorkOrderProdDelivery LineNo='1'/>"
			+ "<WorkOrderProdDelivery LineNo='2'/></WorkOrderProdDeliveries><WorkOrderServiceLines><WorkOrderServiceLine LineNo='1'/>"
			+ "</WorkOrderServiceLines></WorkOrder></ConfirmShipAndWO>";

	@Test
	public void confirmsTheShipmentThenTheWorkOrder() throws Exception {
		respond("getShipmentList", "<Shipments><Shipment ShipmentKey='SH1' Status='1100.70'/></Shipments>");
		run(new HDConfirmShipAndWO(), null, INPUT);
		// Status 1100.70 leads to a confirmShipment call that carries only the ShipmentKey. The
		// work order's deliveries are then flagged AllProductsDelivered.
		assertEquals(Arrays.asList("getShipmentList", "confirmShipment", "confirmWorkOrder"), callNames());
		assertContains(callInput("getShipmentList", 1), "WorkOrderKey=\"WOK1\"");
		assertEquals("<Shipment ShipmentKey=\"SH1\"/>", callInput("confirmShipment", 1));
		assertContains(callInput("confirmWorkOrder", 1), "<WorkOrder WorkOrderKey=\"WOK1\"><WorkOrderAppointments><WorkOrderAppointment",
				"<WorkOrderProdDeliveries AllProductsDelivered=\"Y\"><WorkOrderProdDelivery LineNo=\"1\"/><WorkOrderProdDelivery LineNo=\"2\"/>",
				"<WorkOrderServiceLines><WorkOrderServiceLine LineNo=\"1\"/>");
	}

	@Test
	public void aShippedOrMissingShipmentIsNotConfirmedAgain() throws Exception {
		// The first run sees a shipment at 1400.00 and the second sees none. In both runs the
		// shipment is not confirmed, but the work order still is.
		respond("getShipmentList.1", "<Shipments><Shipment ShipmentKey='SH1' Status='1400.00'/></Shipments>");
		respond("getShipmentList.2", "<Shipments/>");
		run(new HDConfirmShipAndWO(), null, INPUT);
		run(new HDConfirmShipAndWO(), null, INPUT);
		assertEquals(Arrays.asList("getShipmentList", "confirmWorkOrder", "getShipmentList", "confirmWorkOrder"), callNames());
	}
}
