/*
 * Exercises HDCreateLineConfirmShipment.cofirmShipmentForWline on a three-line order. By default
 * the expected calls create a confirmed shipment, read the order back, change its SVS order status
 * and post the shipped line to an inventory queue, in that order. With NewCode=y the same shipment
 * input goes to HDSplitAPICalls alone. Both tests share one ORDER and one expected SHIPMENT, so a
 * change to either affects both.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCreateLineConfirmShipmentTest extends HostTestSupport {

	/**
	 * Only OL1 ends up in the shipment. OL2 carries ConditionVariable1 W but sits at MaxLineStatus
	 * 3700, and OL3 has no W flag, so the expected shipment holds one line of quantity 2.
	 */
	private static final String ORDER = "<Order OrderHeaderKey='OH1' EnterpriseCode='HDUS' DocumentType='0001' SellerOrganizationCode='121' ShipNode='121'>"
			+ "<Extn ExtnHostOrderReference='H1'/><OrderLines>"
			+ "<OrderLine OrderLineKey='OL1' ConditionVariable1='W' MaxLineStatus='1100' OrderedQty='2' PrimeLineNo='1'><Extn>"
			+ "<HDAppliedTransactionList><HDAppliedTransaction SVSRemEntriesReqd='Y'/></HDAppliedTransactionList></Extn></OrderLine>"
			+ "<OrderLine OrderLineKey='OL2' ConditionVariable1='W' MaxLineStatus='3700' OrderedQty='1' PrimeLineNo='2'><Extn/></OrderLine>"
			+ "<OrderLine OrderLineKey='OL3' MaxLineStatus='1100' OrderedQty='5' PrimeLineNo='3'><Extn/></OrderLine></OrderLines></Order>";

	/**
	 * ConfirmShip Y makes createShipment the only shipping call; no separate confirmShipment call
	 * is expected in this flow.
	 */
	private static final String SHIPMENT = "<Shipment ConfirmShip=\"Y\" DocumentType=\"0001\" EnterpriseCode=\"HDUS\" SellerOrganizationCode=\"121\" ShipNode=\"121\">"
			+ "<ShipmentLines><ShipmentLine OrderHeaderKey=\"OH1\" OrderLineKey=\"OL1\" Quantity=\"2\" ShipmentLineNo=\"1\"/></ShipmentLines></Shipment>";

	@Test
	public void shipsOpenWLinesThenSetsTheSVSStatusAndPostsTheRelease() throws Exception {
		String dbOrder = "<OrderList><Order OrderHeaderKey='OH1' DocumentType='0001'><Extn ExtnHostOrderReference='H1'><HDPaymentStageInfoList>"
				+ "<HDPaymentStageInfo HostOrderLineReference='L1' Status='1'/></HDPaymentStageInfoList></Extn>"
				+ "<OrderLines><OrderLine OrderLineKey='OL9' MinLineStatus='1100' MaxLineStatus='1100'><Extn ExtnSVSLineStatus='200'/></OrderLine></OrderLines></Order></OrderList>";
		// The same order list is set as the PO_ORDERLIST transaction object and given as the
		// getOrderList reply. Its line at status 1100 with ExtnSVSLineStatus 200 and its stage
		// info of status 1 are the data behind the expected SVS order status 800.
		env.setTxnObject("PO_ORDERLIST", doc(dbOrder));
		respond("getOrderList", dbOrder);
		// The createShipment reply supplies the enterprise, host order reference, host line
		// reference and SKU that the queue post must carry.
		respond("createShipment", "<Shipment ShipNode='121'><ShipmentLines><ShipmentLine Quantity='2'><Order EnterpriseCode='HDUS'>"
				+ "<Extn ExtnHostOrderReference='H1'/></Order><OrderLine><Extn ExtnHostOrderLineReference='L1' ExtnSKUCode='S1'/></OrderLine></ShipmentLine></ShipmentLines></Shipment>");
		run(new HDCreateLineConfirmShipment(), "cofirmShipmentForWline", ORDER);
		assertEquals(Arrays.asList("createShipment", "getOrderList", "changeOrder", "HDPostInputToInvUpdQ"), callNames());
		// The shipment is compared as a whole string, so any added or missing attribute fails this
		// check.
		assertEquals(SHIPMENT, callInput("createShipment", 1));
		assertContains(callInput("changeOrder", 1), "<Order OrderHeaderKey=\"OH1\" Override=\"Y\" SelectMethod=\"WAIT\">",
				"ExtnSVSOrderStatus=\"800\"", "ExtnSVSOrderStatusDesc=\"Sold. Balance due\"");
		assertContains(callInput("HDPostInputToInvUpdQ", 1), "EnterpriseCode=\"HDUS\"", "ExtnHostOrderLineReference=\"L1\" ExtnSKUCode=\"S1\"");
	}

	@Test
	public void newCodeHandsTheShipmentToHDSplitAPICalls() throws Exception {
		// With NewCode=y only HDSplitAPICalls is called, and it receives the same SHIPMENT that
		// createShipment gets on the default path.
		run(new HDCreateLineConfirmShipment(), "cofirmShipmentForWline", ORDER, "NewCode=y");
		assertEquals(Arrays.asList("HDSplitAPICalls"), callNames());
		assertEquals(SHIPMENT, callInput("HDSplitAPICalls", 1));
	}
}
