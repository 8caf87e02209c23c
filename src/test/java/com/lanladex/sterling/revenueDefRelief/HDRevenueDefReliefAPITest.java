/*
 * Drives HDRevenueDefReliefAPI with a DeferRelief message holding an order and a shipment, then
 * checks the single message it publishes. Lines are enriched from getOrderList lookups, the first
 * for document type 0005 and the second for 0001, matched through ExtnHostOrderLineReference. The
 * shipment's lines are merged into the same order. Two further tests cover an order with no lines.
 */
package com.lanladex.sterling.revenueDefRelief;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDRevenueDefReliefAPITest extends HostTestSupport {

	@Test
	public void publishesOneOrderWithThePurchaseOrderCostsAndTheShipmentLines() throws Exception {
		// The first answer holds two lines for reference 1; the expected output takes the cost
		// 6.25 and stock number VS1 from the status 1100 line, not the cost 1 from the 9000 line.
		respond("getOrderList.1", "<OrderList><Order><Extn ExtnMVendorNo='V55'/><OrderLines><OrderLine Status='9000'>"
				+ "<Extn ExtnHostOrderLineReference='1'/><Item UnitCost='1'/></OrderLine><OrderLine Status='1100'>"
				+ "<Extn ExtnHostOrderLineReference='1' ExtnVendorStockNumber='VS1'/><Item UnitCost='6.25'/></OrderLine></OrderLines></Order></OrderList>");
		// The second answer supplies price 15.5 for reference 2 and seller 0999, which replaces
		// the input seller 0121 on the published order.
		respond("getOrderList.2", "<OrderList><Order SellerOrganizationCode='0999'><OrderLines><OrderLine><Extn ExtnHostOrderLineReference='2'/>"
				+ "<LinePriceInfo UnitPrice='15.5'/></OrderLine></OrderLines></Order></OrderList>");
		respond("getOrderList.3", "<OrderList/>");
		run(new HDRevenueDefReliefAPI(), "processRevenueDefRelief", "<DeferRelief>"
				+ "<Order SellerOrganizationCode='0121'><Extn ExtnHostOrderReference='HOR1' ExtnDerivedTransactionType='ORDER_MODIFY' ExtnSterlingShipmentNo='S1'/><OrderLines>"
				+ "<OrderLine LineType='SO'><Extn ExtnHostOrderLineReference='1' ExtnTenderQuantity='2' ExtnRoundingRelieved='0.01'/>"
				+ "<Item ItemID='I1' UnitCost='3'/><LinePriceInfo UnitPrice='10'/><LineCharges><LineCharge/></LineCharges></OrderLine>"
				+ "<OrderLine><Extn ExtnHostOrderLineReference='2'/><Item ItemID='I2'/><LinePriceInfo/></OrderLine></OrderLines></Order>"
				+ "<Shipment SellerOrganizationCode='0121'><Extn ExtnHostOrderReference='HOR1' ExtnDerivedTransactionType='RELEASE' "
				+ "ExtnSterlingShipmentNo='S2'/><ShipmentLines><ShipmentLine><Extn ExtnHostOrderLineReference='3'/><Item ItemID='I3'/>"
				+ "<LinePriceInfo UnitPrice='7'/></ShipmentLine></ShipmentLines></Shipment></DeferRelief>");
		// The third lookup comes back empty, and the publish call must still follow.
		assertEquals(Arrays.asList("getOrderList", "getOrderList", "getOrderList", "HDPublishRevenueDeferralQueue"), callNames());
		assertEquals("<Order DocumentType=\"0005\"><Extn ExtnHostOrderReference=\"HOR1\"/></Order>", callInput("getOrderList", 1));
		assertEquals("<Order DocumentType=\"0001\"><Extn ExtnHostOrderReference=\"HOR1\"/></Order>", callInput("getOrderList", 2));
		String out = callInput("HDPublishRevenueDeferralQueue", 1);
		// Counting "<Order " shows the shipment was folded into the one published order instead of
		// being published separately.
		assertEquals(out, 1, out.split("<Order ").length - 1);
		// The pattern requires the generated timestamp to be the first attribute, before the
		// seller code taken from the lookup.
		assertTrue(out, out.matches("(?s)<DeferRelief>\\s*<Order MessageTimeStamp=\"[-0-9T:.]+\" SellerOrganizationCode=\"0999\">.*"));
		assertContains(out, "<Extn ExtnDerivedTransactionType=\"ORDER_MODIFY\" ExtnHostOrderReference=\"HOR1\"/>",
				"<OrderLine LineType=\"SO\"><Extn ExtnHostOrderLineReference=\"1\" ExtnMVendorNo=\"V55\" ExtnSellingLocation=\"0121\" "
						+ "ExtnSterlingShipmentNo=\"S1\" ExtnTenderQuantity=\"2\" ExtnVendorStockNumber=\"VS1\"/><Item ItemID=\"I1\" UnitCost=\"6.25\"/>",
				"<Item ItemID=\"I2\"/><LinePriceInfo UnitPrice=\"15.5\"/>",
				"<OrderLine><Extn ExtnHostOrderLineReference=\"3\" ExtnSterlingShipmentNo=\"S2\"/><Item ItemID=\"I3\"/>");
	}

	@Test
	public void anOrderWithoutLinesPublishesNothing() throws Exception {
		// With no order lines no lookup is made, and nothing is published.
		run(new HDRevenueDefReliefAPI(), "processRevenueDefRelief", "<DeferRelief><Order><Extn ExtnDerivedTransactionType='RELEASE'/><OrderLines/></Order></DeferRelief>");
		assertTrue(callNames().isEmpty());
	}

	@Test
	public void anOrderWithoutLinesLeavesTheNextOrdersToBePublished() throws Exception {
		respond("getOrderList", "<OrderList><Order SellerOrganizationCode='0999'/></OrderList>");
		// An empty first order must not stop the second order, which has a line, from being
		// published.
		run(new HDRevenueDefReliefAPI(), "processRevenueDefRelief", "<DeferRelief><Order><Extn ExtnDerivedTransactionType='RELEASE'/><OrderLines/></Order>"
				+ "<Order><Extn ExtnDerivedTransactionType='RELEASE'/><OrderLines><OrderLine><Extn/><Item/></OrderLine></OrderLines></Order></DeferRelief>");
		assertTrue(callNames().contains("HDPublishRevenueDeferralQueue"));
	}
}
