/*
 * Checks HDImmWillFormInvUpdMsgAPI.formInvUpdQDoc, which builds a RELEASE shipment message from an
 * order. Only the line with ConditionVariable1 W is carried, with its node, quantity, host
 * references and SKU. The enterprise comes from the input order, or, when the input has none, from
 * the stored order list.
 */
package com.lanladex.sterling.immwillcall.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDImmWillFormInvUpdMsgAPITest extends HostTestSupport {

	private static final String LINES = "<Extn ExtnHostOrderReference='H1'/><OrderLines>"
			+ "<OrderLine ConditionVariable1='W' OrderedQty='2' ShipNode='121'><Extn ExtnHostOrderLineReference='L1' ExtnSKUCode='S1'/></OrderLine>"
			+ "<OrderLine OrderedQty='5' ShipNode='122'><Extn ExtnHostOrderLineReference='L2' ExtnSKUCode='S2'/></OrderLine></OrderLines></Order>";

	/**
	 * The shipment takes ShipNode 121 from the single kept line and Quantity 2 from that line's
	 * OrderedQty.
	 */
	private static final String MESSAGE = "<Shipment EnterpriseCode=\"HDUS\" ShipNode=\"121\"><Extn ExtnDerivedTransactionType=\"RELEASE\" ExtnHostOrderReference=\"H1\"/>"
			+ "<ShipmentLines><ShipmentLine Quantity=\"2\"><Extn ExtnHostOrderLineReference=\"L1\" ExtnSKUCode=\"S1\"/></ShipmentLine></ShipmentLines></Shipment>";

	@Test
	public void releaseMessageHoldsTheWillCallLinesOnly() throws Exception {
		assertEquals(MESSAGE, xml(run(new HDImmWillFormInvUpdMsgAPI(), "formInvUpdQDoc", "<Order EnterpriseCode='HDUS'>" + LINES)));
	}

	@Test
	public void enterpriseComesFromTheStoredOrderWhenTheInputHasNone() throws Exception {
		// Both stored orders share host reference H1. The one with DocumentType 0001 supplies
		// HDUS, not the 0005 order's X.
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType='0005' EnterpriseCode='X'><Extn ExtnHostOrderReference='H1'/></Order>"
				+ "<Order DocumentType='0001' EnterpriseCode='HDUS'><Extn ExtnHostOrderReference='H1'/></Order></OrderList>"));
		assertEquals(MESSAGE, xml(run(new HDImmWillFormInvUpdMsgAPI(), "formInvUpdQDoc", "<Order>" + LINES)));
	}
}
