/*
 * Checks that the account list adds totals to sales orders. Each line gets an extended total and a
 * picked quantity, and the order gets the sum of its line totals. Price, charge and tax details
 * are removed from the lines. Charge categories are fetched for the order's enterprise and type,
 * and the 0003 order passes through as it came in.
 */
package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDMyAccListAPITest extends HostTestSupport {

	@Test
	public void setsLineAndOrderTotalsAndPickedQuantitiesOnSalesOrders() throws Exception {
		// DISC is a billable discount and FEE a non-billable one; the second line carries one
		// charge of each.
		respond("getChargeCategoryList", "<ChargeCategoryList><ChargeCategory ChargeCategory='DISC' IsDiscount='Y' IsBillable='Y'/>"
				+ "<ChargeCategory ChargeCategory='FEE' IsDiscount='Y' IsBillable='N'/></ChargeCategoryList>");
		String out = xml(run(new HDMyAccListAPI(), null, "<OrderList>"
				+ "<Order DocumentType='0001' EnterpriseCode='HDUS'><Extn/><OrderLines>"
				+ "<OrderLine OrderedQty='3'><Extn/><LineOverallTotals LineTotal='30'/><LinePriceInfo UnitPrice='10'/>"
				+ "<OrderStatuses><OrderStatus Status='3350.200' StatusQty='2'/><OrderStatus Status='3350.200' StatusQty='1'/>"
				+ "<OrderStatus Status='3700' StatusQty='5'/></OrderStatuses></OrderLine>"
				+ "<OrderLine OrderedQty='12'><Extn/><OrderLineTranQuantity OrderedQty='2'/><LinePriceInfo UnitPrice='20'/>"
				+ "<LineCharges><LineCharge ChargeCategory='DISC' ChargePerLine='4'><Extn ExtnCompRemainderConv='1'/></LineCharge>"
				+ "<LineCharge ChargeCategory='FEE' ChargePerLine='2'/></LineCharges><LineTaxes><LineTax><Extn ExtnTaxPerUnit='1.5'/></LineTax></LineTaxes>"
				+ "<OrderStatuses><OrderStatus Status='3350.200' StatusQty='12'/></OrderStatuses></OrderLine>"
				+ "</OrderLines></Order><Order DocumentType='0003'><Extn/><OrderLines/></Order></OrderList>"));
		// CallingOrganizationCode is taken from the order's EnterpriseCode.
		assertEquals("<ChargeCategory CallingOrganizationCode=\"HDUS\" DocumentType=\"0001\"/>", callInput("getChargeCategoryList", 1));
		// First line: the picked 3.00 is the two 3350.200 statuses added together, 2 + 1, without
		// the 5 units in 3700, and the total 30.00 comes from LineTotal. Second line:
		// OrderLineTranQuantity is 2 against an OrderedQty of 12, so the 12 units in 3350.200 come
		// out as picked 2.00, and the total 40.00 equals 2 × UnitPrice 20. The order total 70.00
		// is 30 + 40.
		assertEquals("<OrderList><Order DocumentType=\"0001\" EnterpriseCode=\"HDUS\"><Extn ExtnOrderLevelExtendedTotal=\"70.00\"/><OrderLines>"
				+ "<OrderLine OrderedQty=\"3\"><Extn ExtnLineLevelExtendedTotal=\"30.00\" ExtnPickedQuantity=\"3.00\"/><LineOverallTotals LineTotal=\"30\"/>"
				+ "<OrderStatuses><OrderStatus Status=\"3350.200\" StatusQty=\"2\"/><OrderStatus Status=\"3350.200\" StatusQty=\"1\"/>"
				+ "<OrderStatus Status=\"3700\" StatusQty=\"5\"/></OrderStatuses></OrderLine>"
				+ "<OrderLine OrderedQty=\"12\"><Extn ExtnLineLevelExtendedTotal=\"40.00\" ExtnPickedQuantity=\"2.00\"/><OrderLineTranQuantity OrderedQty=\"2\"/>"
				+ "<OrderStatuses><OrderStatus Status=\"3350.200\" StatusQty=\"12\"/></OrderStatuses></OrderLine>"
				+ "</OrderLines></Order><Order DocumentType=\"0003\"><Extn/><OrderLines/></Order></OrderList>", out);
	}
}
