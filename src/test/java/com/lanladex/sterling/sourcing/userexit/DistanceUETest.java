/*
 * Two distance user exits read zip-to-node distances from HD_ZIP_NODE_DISTANCE. The node-list exit
 * caps distances at the MAX_SVC_RADIUS common code; the zip-code exit does not. Both give 1000 to
 * a listed node with no row for the ship-to zip.
 */
package com.lanladex.sterling.sourcing.userexit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** HDGetDistanceForNodeListUE and HDGetDistanceFromZipCodeUE over the zip to node distances. */
public class DistanceUETest extends HostTestSupport {

	private static final String IN = "<GetDistanceForNodeList EnterpriseCode=\"HDUS\"><PersonInfoShipTo ZipCode=\"30339\"/><ShipNodeList>"
			+ "<ShipNode ShipNode=\"9001\"/><ShipNode ShipNode=\"1001\"/><ShipNode ShipNode=\"5555\"/></ShipNodeList></GetDistanceForNodeList>";

	private void distances() throws Exception {
		// Zip 30339 has node 9001 at 20 and node 1001 at 60; node 5555 has a row only for 30340.
		db("INSERT INTO HD_ZIP_NODE_DISTANCE VALUES (30339, '9001', 20, 'M9'), (30339, '1001', 60, 'M1'), (30340, '5555', 1, 'M1')");
	}

	@Test
	public void givesNodesWithinTheServiceRadiusTheirDistanceAndOthers1000() throws Exception {
		distances();
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"50\"/></CommonCodeList>");
		// With a radius of 50, node 9001 keeps 20, while node 1001 at 60 falls to 1000.
		assertEquals("<GetDistanceForNodeList><ShipNode Distance=\"20\" DistanceUOM=\"\" ShipNode=\"9001\"/><ShipNode Distance=\"1000\" DistanceUOM=\"\" "
				+ "ShipNode=\"1001\"/><ShipNode Distance=\"1000\" DistanceUOM=\"\" ShipNode=\"5555\"/></GetDistanceForNodeList>",
				xml(run(new HDGetDistanceForNodeListUE(), null, IN)));
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"MAX_SVC_RADIUS\"");
	}

	@Test
	public void fromZipCodeGivesEveryListedNodeItsDistance() throws Exception {
		distances();
		assertEquals("<GetDistanceForNodeList><ShipNode Distance=\"20\" DistanceUOM=\"\" ShipNode=\"9001\"/><ShipNode Distance=\"60\" DistanceUOM=\"\" "
				+ "ShipNode=\"1001\"/><ShipNode Distance=\"1000\" DistanceUOM=\"\" ShipNode=\"5555\"/></GetDistanceForNodeList>",
				xml(run(new HDGetDistanceFromZipCodeUE(), null, IN)));
		// An unknown zip yields an empty list rather than a 1000 for each node.
		assertEquals("<GetDistanceForNodeList/>", xml(run(new HDGetDistanceFromZipCodeUE(), null, IN.replace("30339", "11111"))));
	}
}
