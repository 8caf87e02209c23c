/*
 * Each condition is run with a null method name on an XML input, and the result is compared to a
 * boolean. Some conditions read transaction objects on env or call lookup APIs, for which canned
 * replies are set first. The extra key=value strings passed to run supply NoOfLinesCheck and
 * NoOfLines.
 */
package com.lanladex.sterling.order.condition;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The order-level conditions: transaction type, create location and line count. */
public class OrderConditionsTest extends HostTestSupport {

	/**
	 * Builds an order holding only a document type and the derived transaction type.
	 */
	private static String order(String tranType, String docType) {
		return "<Order DocumentType=\"" + docType + "\"><Extn ExtnDerivedTransactionType=\"" + tranType + "\"/></Order>";
	}

	@Test
	public void transactionTypeConditions() throws Exception {
		assertEquals(true, run(new HDIsOrderCreateCnd(), null, order("ORDER_CREATE", "0001")));
		assertEquals(false, run(new HDIsOrderCreateCnd(), null, order("ORDER_MODIFY", "0001")));
		// AUTO_CANCEL counts as a modify for HDIsOrderModifyCnd, while RELEASE does not.
		assertEquals(true, run(new HDIsOrderModifyCnd(), null, order("AUTO_CANCEL", "0001")));
		assertEquals(false, run(new HDIsOrderModifyCnd(), null, order("RELEASE", "0001")));
		assertEquals(true, run(new HDIsReleaseCnd(), null, "<Shipment><Extn ExtnDerivedTransactionType=\"RELEASE\"/></Shipment>"));
		// For the same transaction type, document type 0003 passes and 0001 fails.
		assertEquals(true, run(new HDCheckForInfoMsgCnd(), null, order("ORDER_CREATE", "0003")));
		assertEquals(false, run(new HDCheckForInfoMsgCnd(), null, order("ORDER_CREATE", "0001")));
	}

	@Test
	public void modifyTypeIsReadFromTheStoredInput() throws Exception {
		// The input's own ORDER_MODIFY is not what counts: with no InsSeqNoInputDoc stored, the
		// result is false.
		assertEquals(false, run(new HDCheckTransactionTypeCond(), null, order("ORDER_MODIFY", "0001")));
		env.setTxnObject("InsSeqNoInputDoc", doc(order("ORDER_MODIFY", "0001")));
		// Once InsSeqNoInputDoc holds a modify order, even a bare Order passes.
		assertEquals(true, run(new HDCheckTransactionTypeCond(), null, "<Order/>"));
	}

	@Test
	public void createLocationVirtualOrPosCode() throws Exception {
		// Common codes list 14 as a create source process that qualifies.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"14\"/></CommonCodeList>");
		String line = "<Order DocumentType=\"0001\"><OrderLines><OrderLine><Extn %s/></OrderLine></OrderLines></Order>";
		// VIRTUAL passes by itself; otherwise ExtnCreateSrcProcess must match a listed code, so 14
		// passes and 10 fails.
		assertEquals(true, run(new HDCheckCreateLocationCond(), null, String.format(line, "ExtnOrderCreateLocationType=\"VIRTUAL\"")));
		assertEquals(true, run(new HDCheckCreateLocationCond(), null, String.format(line, "ExtnCreateSrcProcess=\"14\"")));
		assertEquals(false, run(new HDCheckCreateLocationCond(), null, String.format(line, "ExtnCreateSrcProcess=\"10\"")));
	}

	@Test
	public void sellerNodeTypeFoundThroughTheHostOrder() throws Exception {
		// With only a host reference in the input, seller 8119 comes from getOrderList, and its
		// node type then comes from getOrganizationList.
		respond("getOrderList", "<OrderList><Order SellerOrganizationCode=\"8119\"/></OrderList>");
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType=\"virtualstore\"/></Organization></OrganizationList>");
		assertEquals(true, run(new HDCheckCreateLocationTypeCond(), null, "<Order><Extn ExtnHostOrderReference=\"H1\"/></Order>"));
		assertContains(callInput("getOrderList", 1), "ExtnHostOrderReference=\"H1\"");
		assertContains(callInput("getOrganizationList", 1), "OrganizationCode=\"8119\"");
		respond("getOrganizationList", "<OrganizationList><Organization><Node NodeType=\"Store\"/></Organization></OrganizationList>");
		// With SellerOrganizationCode 0101 already on the input and a Store node, the result is
		// false.
		assertEquals(false, run(new HDCheckCreateLocationTypeCond(), null, "<Order SellerOrganizationCode=\"0101\"/>"));
	}

	@Test
	public void bodfsOrderOrWorkOrderOfOne() throws Exception {
		// A DEL line created at a VIRTUAL location counts as BODFS, while a PICK line does not.
		String bodfs = "<Order><OrderLines><OrderLine DeliveryMethod=\"DEL\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/></OrderLine></OrderLines></Order>";
		assertEquals(true, run(new HDCheckForBODFSOrder(), null, bodfs));
		assertEquals(false, run(new HDCheckForBODFSOrder(), null, bodfs.replace("DEL", "PICK")));
		respond("getOrderList", "<OrderList>" + bodfs + "</OrderList>");
		// A WorkOrder input is resolved to its order through getOrderList by OrderHeaderKey.
		assertEquals(true, run(new HDCheckForBODFSOrder(), null, "<WorkOrder><Order OrderHeaderKey=\"OH1\"/></WorkOrder>"));
		assertContains(callInput("getOrderList", 1), "OrderHeaderKey=\"OH1\"");
	}

	@Test
	public void createOrderLineLimit() throws Exception {
		String orders = "<Orders><Order DocumentType=\"0001\"><Extn ExtnDerivedTransactionType=\"ORDER_CREATE\"/><OrderLines>"
				+ "<OrderLine/><OrderLine/><OrderLine/></OrderLines></Order></Orders>";
		// Three ORDER_CREATE lines: with the check on, a limit of 2 fails and 3 passes; with
		// NoOfLinesCheck N the limit is ignored.
		assertEquals(false, run(new HDCheckNoOrderLinesCond(), null, orders, "NoOfLinesCheck=Y", "NoOfLines=2"));
		assertEquals(true, run(new HDCheckNoOrderLinesCond(), null, orders, "NoOfLinesCheck=Y", "NoOfLines=3"));
		assertEquals(true, run(new HDCheckNoOrderLinesCond(), null, orders, "NoOfLinesCheck=N", "NoOfLines=2"));
	}

	@Test
	public void soccDeliveryPassesOnce() throws Exception {
		env.setTxnObject("SOCCWorkOrder", "Y");
		assertEquals(true, run(new HDSOCCDeliveryCond(), null, "<Order/>"));
		// The same input fails the second time, so the first check changed the shared state the
		// second one reads.
		assertEquals(false, run(new HDSOCCDeliveryCond(), null, "<Order/>"));
	}
}
