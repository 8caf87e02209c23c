/*
 * Tests HDPriceUpdateAPI.updatePrice. The order named inside PriceUpdate is looked up by
 * enterprise, document type and host reference, and only those of its named lines whose
 * ORDER_LINE_HOLDS hold is still at 1100 get the hold moved to 1300; the whole input then goes to
 * HDProcessSVSTransactionSync. The constants are also used by HDTenderUpdateApiTest.
 */
package com.lanladex.sterling.fi.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPriceUpdateAPITest extends HostTestSupport {

	/**
	 * L1 and L2 are held at 1100 and L3 is already at 1300.
	 */
	static final String HELD_LINES = "<OrderList><Order OrderHeaderKey='OH1'><OrderLines>"
			+ "<OrderLine OrderLineKey='OL1'><Extn ExtnHostOrderLineReference='L1'/><OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1100'/></OrderHoldTypes></OrderLine>"
			+ "<OrderLine OrderLineKey='OL2'><Extn ExtnHostOrderLineReference='L2'/><OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1100'/></OrderHoldTypes></OrderLine>"
			+ "<OrderLine OrderLineKey='OL3'><Extn ExtnHostOrderLineReference='L3'/><OrderHoldTypes><OrderHoldType HoldType='ORDER_LINE_HOLDS' Status='1300'/></OrderHoldTypes></OrderLine>"
			+ "</OrderLines></Order></OrderList>";

	/**
	 * The input names L1 and L3 only, so L2 stays held because it is not named.
	 */
	static final String ORDER = "<Order EnterpriseCode='HDUS' DocumentType='0001'><Extn ExtnHostOrderReference='H1'/><OrderLines>"
			+ "<OrderLine><Extn ExtnHostOrderLineReference='L1'/></OrderLine><OrderLine><Extn ExtnHostOrderLineReference='L3'/></OrderLine></OrderLines></Order>";

	/**
	 * Only OL1 is resolved: L3's hold is already at 1300, so it is left out.
	 */
	static final String RESOLVE = "<Order OrderHeaderKey=\"OH1\" Override=\"Y\"><OrderLines><OrderLine OrderLineKey=\"OL1\"><OrderHoldTypes>"
			+ "<OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"/></OrderHoldTypes></OrderLine></OrderLines></Order>";

	@Test
	public void resolvesTheOpenHoldsOfTheNamedLinesThenSyncs() throws Exception {
		respond("getOrderList", HELD_LINES);
		run(new HDPriceUpdateAPI(), "updatePrice", "<PriceUpdate>" + ORDER + "</PriceUpdate>");
		assertEquals(Arrays.asList("getOrderList", "changeOrder", "HDProcessSVSTransactionSync"), callNames());
		// The lookup input holds only the enterprise, document type and host order reference,
		// without the lines.
		assertEquals("<Order DocumentType=\"0001\" EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"H1\"/></Order>", callInput("getOrderList", 1));
		assertEquals(RESOLVE, callInput("changeOrder", 1));
		// The sync receives the PriceUpdate wrapper, not the bare order.
		assertContains(callInput("HDProcessSVSTransactionSync", 1), "<PriceUpdate><Order");
	}
}
