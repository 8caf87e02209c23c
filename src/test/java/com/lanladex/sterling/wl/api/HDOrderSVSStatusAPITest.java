/*
 * Checks setOrderSVSStatus, which derives an order status code and description from payment stage
 * statuses and line states. It writes them as ExtnSVSOrderStatus and as an HDOrderStatus history
 * entry with the store number from SellerOrganizationCode and a user audit ID. Related orders come
 * from the PO_ORDERLIST transaction object, so no tested case makes a host call. Drafts and lines
 * created by SVS get no status.
 */
package com.lanladex.sterling.wl.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDOrderSVSStatusAPITest extends HostTestSupport {

	/**
	 * Builds a 0001 order with store 121, the given header attributes, payment stages and one
	 * line's Extn attributes.
	 */
	private static String order(String header, String stages, String lineExtn) {
		return "<Order OrderHeaderKey='OH1' DocumentType='0001' SellerOrganizationCode='121' " + header + "><Extn ExtnHostOrderReference='H1'>"
				+ "<HDPaymentStageInfoList>" + stages + "</HDPaymentStageInfoList></Extn><OrderLines><OrderLine OrderLineKey='OL1'><Extn " + lineExtn
				+ "/></OrderLine></OrderLines></Order>";
	}

	/**
	 * Builds one payment stage for a host line reference with its status, quantity and unit price.
	 */
	private static String stage(String line, String status, String qty, String price) {
		return "<HDPaymentStageInfo HostOrderLineReference='" + line + "' Status='" + status + "' Quantity='" + qty + "' UnitNetRetail='" + price + "'/>";
	}

	/**
	 * Reduces the output to "code auditID", or empty when no status was written. The offsets 20
	 * and 13 are the lengths of ExtnSVSOrderStatus=" and UserAuditID=", and the audit ID is
	 * assumed to be the last attribute before the history list closes.
	 */
	private String status(String input) throws Exception {
		String out = xml(run(new HDOrderSVSStatusAPI(), "setOrderSVSStatus", input));
		int at = out.indexOf("ExtnSVSOrderStatus=\"");
		return at < 0 ? "" : out.substring(at + 20, out.indexOf('"', at + 20)) + " " + out.substring(out.indexOf("UserAuditID=\"") + 13, out.indexOf("\"/></HDOrderStatusList>"));
	}

	@Test
	public void newOrderIsSoldWithTheStatusOfItsPayments() throws Exception {
		// An ORDER_CREATE for a VIRTUAL line with stages at statuses 0 and 1 yields 800, "Sold.
		// Balance due", audited as online.
		String out = xml(run(new HDOrderSVSStatusAPI(), "setOrderSVSStatus", order("", stage("L1", "0", "1", "5") + stage("L2", "1", "1", "5"),
				"ExtnOrderCreateLocationType='VIRTUAL'").replace("<Extn ExtnHostOrderReference='H1'>",
						"<Extn ExtnHostOrderReference='H1' ExtnDerivedTransactionType='ORDER_CREATE'>")));
		assertEquals(Arrays.asList(), callNames());
		assertContains(out, "ExtnSVSOrderStatus=\"800\" ExtnSVSOrderStatusDesc=\"Sold. Balance due\" ExtnStatusEffectiveTs=",
				"<HDOrderStatusList><HDOrderStatus StatusCode=\"800\" StatusDescription=\"Sold. Balance due\" StatusEffectiveTs=",
				"StoreNumber=\"121\" UserAuditID=\"online\"/></HDOrderStatusList>");
	}

	@Test
	public void doneOrdersTakeTheDoneStatusesAndOpenLinesTheSoldOnes() throws Exception {
		// The first %s fills in line OL1's SVS status and the second the 0005 order's status,
		// while OL2 sits at 9000.
		String db = "<OrderList><Order DocumentType='0001' OrderHeaderKey='OH1'><Extn ExtnHostOrderReference='H1' ExtnSVSOrderStatus='700'/><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1' MinLineStatus='3200' MaxLineStatus='3200'><Extn ExtnOrderCreateLocationType='PHYSICAL' ExtnSVSLineStatus='%s'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL2' MinLineStatus='9000' MaxLineStatus='9000'><Extn/></OrderLine></OrderLines></Order>"
				+ "<Order DocumentType='0005'><Extn ExtnTransmissionMechCode='20' ExtnSVSOrderStatus='%s'><HDSplOrdList/></Extn></Order></OrderList>";
		env.setTxnObject("PO_ORDERLIST", doc(String.format(db, "1300", "1000")));
		// A single stage at status 0 gives 1000, at status 3 gives 1125, and stages at 1 and 3 on
		// the same line give 1150. ExtnEJkeysPresent keeps 700.
		assertEquals("1000 altnstr", status(order("", stage("L1", "0", "1", "5"), "")));
		assertEquals("1125 altnstr", status(order("", stage("L1", "3", "1", "5"), "")));
		assertEquals("1150 altnstr", status(order("", stage("L1", "1", "2", "5") + stage("L1", "3", "1", "10"), "")));
		assertEquals("700 altnstr", status(order("ExtnEJkeysPresent='Y'", stage("L1", "0", "1", "5"), "")));
		// An open EPC purchase order keeps the order from being done.
		env.setTxnObject("PO_ORDERLIST", doc(String.format(db, "1300", "1100")));
		assertEquals("700 altnstr", status(order("", stage("L1", "0", "1", "5"), "")));
		// With OL1 at 1100 instead of 1300, a status-3 stage gives 825 instead of 1125.
		env.setTxnObject("PO_ORDERLIST", doc(String.format(db, "1100", "1000")));
		assertEquals("825 altnstr", status(order("", stage("L1", "3", "1", "5"), "")));
		assertEquals(Arrays.asList(), callNames());
	}

	@Test
	public void draftsAndSVSTransactionsAreLeftAlone() throws Exception {
		// A lower-case y still marks a draft, and an SVS create process of 32 on the line also
		// suppresses the status; neither case looks up orders.
		assertEquals("", status(order("DraftOrderFlag='y'", stage("L1", "0", "1", "5"), "")));
		assertEquals("", status(order("", stage("L1", "0", "1", "5"), "ExtnCreateSrcProcess='32'")));
		assertFalse(callNames().contains("getOrderList"));
	}
}
