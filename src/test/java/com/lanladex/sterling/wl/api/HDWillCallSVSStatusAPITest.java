/*
 * Runs setWillCallSVSStatus, which sets an SVS status on each will-call line of an order or
 * shipment and rolls the line statuses up into the StatusCd, StatusCdDesc and HDWCLineStatusList
 * of each HDWillCall. stored() puts the persisted order under the PO_ORDERLIST transaction object,
 * so lines missing from the input, such as OL2 at 307, still count in the roll-up. No API is
 * called, and the result is read back as XML with its attributes in alphabetical order. The
 * expected substrings follow that order.
 */
package com.lanladex.sterling.wl.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDWillCallSVSStatusAPITest extends HostTestSupport {

	/**
	 * Will call 1 has no status list yet, and will call 2 already holds a 1000 entry; the output
	 * shows a 307 entry added for 1 and a timestamp added to the 1000 entry of 2.
	 */
	private static final String WILL_CALLS = "<HDWillCallList><HDWillCall WillCallLineNum='1'/><HDWillCall WillCallLineNum='2'>"
			+ "<HDWCLineStatusList><HDWCLineStatus StatusCode='1000'/></HDWCLineStatusList></HDWillCall></HDWillCallList>";

	/**
	 * OL1 and OL2 belong to will call 1 and OL3 belongs to will call 2; this must be set before
	 * run() because the API reads the object during the call.
	 */
	private void stored() {
		env.setTxnObject("PO_ORDERLIST", doc("<OrderList><Order DocumentType='0001'><Extn ExtnHostOrderReference='H1'><HDWillCallList>"
				+ "<HDWillCall WillCallLineNum='1' StatusCd='100'/></HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1'><Extn ExtnWillCallLineNum='1' ExtnSVSLineStatus='100'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL2'><Extn ExtnWillCallLineNum='1' ExtnSVSLineStatus='307'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL3'><Extn ExtnWillCallLineNum='2' ExtnSVSLineStatus='100'/></OrderLine></OrderLines></Order></OrderList>"));
	}

	@Test
	public void orderCreateSetsLineStatusesAndRollsThemUpToTheWillCalls() throws Exception {
		stored();
		String out = xml(run(new HDWillCallSVSStatusAPI(), "setWillCallSVSStatus", "<Order DocumentType='0001'><Extn ExtnHostOrderReference='H1' "
				+ "ExtnDerivedTransactionType='ORDER_CREATE'>" + WILL_CALLS + "</Extn><OrderLines>"
				+ "<OrderLine OrderLineKey='OL1' LineType='SO'><Extn ExtnWillCallLineNum='1' ExtnOrderCreateLocationType='PHYSICAL'/></OrderLine>"
				+ "<OrderLine OrderLineKey='OL3' LineType='SL' ConditionVariable1='W'><Extn ExtnWillCallLineNum='2'/></OrderLine></OrderLines></Order>"));
		// The API makes no call here, so every status comes from the input and the transaction
		// object.
		assertEquals(Arrays.asList(), callNames());
		// OL1, an SO line created at a PHYSICAL location, gets 200; the other new status, 1000, is
		// OL3's, an SL line with ConditionVariable1 W. Will call 2's only line is at 1000, so the
		// will call itself becomes 1000 Done.
		assertContains(out, "<OrderLine LineType=\"SO\" OrderLineKey=\"OL1\"><Extn ExtnOrderCreateLocationType=\"PHYSICAL\" ExtnSVSLineStatus=\"200\"",
				"<Extn ExtnSVSLineStatus=\"1000\" ExtnStatusEffectiveTs=",
				// OL1 at 200 with OL2 at 307 gives the partial pick-up 307.
				"<HDWillCall StatusCd=\"307\" StatusCdDesc=\"Ready for partial pick-up\" StatusEffectiveTs=",
				"<HDWCLineStatusList><HDWCLineStatus StatusCode=\"307\" StatusDescription=\"Ready for partial pick-up\" StatusEffectiveTs=",
				"<HDWillCall StatusCd=\"1000\" StatusCdDesc=\"Done\" StatusEffectiveTs=", "<HDWCLineStatus StatusCode=\"1000\" StatusEffectiveTs=");
	}

	@Test
	public void releaseOfTheRemainingQuantityMakesTheLineDone() throws Exception {
		stored();
		// On a RELEASE shipment, OL3 has 5 ordered, 2 in this release and 3 already at 3700, so
		// the release carries the remaining quantity.
		String out = xml(run(new HDWillCallSVSStatusAPI(), "setWillCallSVSStatus", "<Shipment><Extn ExtnHostOrderReference='H1' "
				+ "ExtnDerivedTransactionType='RELEASE'>" + WILL_CALLS + "</Extn><ShipmentLines>"
				+ "<ShipmentLine OrderLineKey='OL3' OrderedQty='5' Quantity='2'><Extn ExtnWillCallLineNum='2'/><OrderStatuses>"
				+ "<OrderStatus Status='3700' StatusQty='3'/><OrderStatus Status='9000' StatusQty='4'/></OrderStatuses></ShipmentLine>"
				+ "<ShipmentLine OrderLineKey='OL1' OrderedQty='5' Quantity='2'><Extn ExtnWillCallLineNum='1'/><OrderStatuses/></ShipmentLine></ShipmentLines></Shipment>"));
		// OL1 has an empty OrderStatuses, and its Extn comes out unchanged with no SVS status,
		// while OL3 becomes 1000 and will call 2 is Done.
		assertContains(out, "<ShipmentLine OrderLineKey=\"OL3\" OrderedQty=\"5\" Quantity=\"2\"><Extn ExtnSVSLineStatus=\"1000\"",
				"<ShipmentLine OrderLineKey=\"OL1\" OrderedQty=\"5\" Quantity=\"2\"><Extn ExtnWillCallLineNum=\"1\"/>",
				"<HDWillCall StatusCd=\"1000\" StatusCdDesc=\"Done\"");
	}
}
