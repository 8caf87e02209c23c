/*
 * Checks HDSplitCallsAPI.splitAPICalls. It posts a shipment's lines to
 * HDPostToImmWillCallShipQueue in batches sized by the SplitCount argument, and it returns the
 * shipment with its lines removed.
 */
package com.lanladex.sterling.immwillcall.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDSplitCallsAPITest extends HostTestSupport {

	private static final String SHIPMENT = "<Shipment ShipNode='121'><ShipmentLines><ShipmentLine OrderLineKey='1'/><ShipmentLine OrderLineKey='2'/>"
			+ "<ShipmentLine OrderLineKey='3'/><ShipmentLine OrderLineKey='4'/><ShipmentLine OrderLineKey='5'/></ShipmentLines></Shipment>";

	@Test
	public void postsTheLinesInBatchesOfSplitCount() throws Exception {
		// The returned document keeps the shipment's attributes but has an empty ShipmentLines.
		assertEquals("<Shipment ShipNode=\"121\"><ShipmentLines/></Shipment>", xml(run(new HDSplitCallsAPI(), "splitAPICalls", SHIPMENT, "SplitCount=2")));
		// Five lines with SplitCount 2 give three posts of 2, 2 and 1 lines, in input order. The
		// inputs are read from index 1.
		assertEquals(Arrays.asList("HDPostToImmWillCallShipQueue", "HDPostToImmWillCallShipQueue", "HDPostToImmWillCallShipQueue"), callNames());
		assertEquals("<Shipment ShipNode=\"121\"><ShipmentLines><ShipmentLine OrderLineKey=\"3\"/><ShipmentLine OrderLineKey=\"4\"/></ShipmentLines></Shipment>",
				callInput("HDPostToImmWillCallShipQueue", 2));
		assertEquals("<Shipment ShipNode=\"121\"><ShipmentLines><ShipmentLine OrderLineKey=\"5\"/></ShipmentLines></Shipment>",
				callInput("HDPostToImmWillCallShipQueue", 3));
	}

	@Test
	public void withoutASplitCountNothingIsPosted() throws Exception {
		// With no SplitCount argument, nothing is posted.
		run(new HDSplitCallsAPI(), "splitAPICalls", SHIPMENT);
		assertEquals(Arrays.asList(), callNames());
	}
}
