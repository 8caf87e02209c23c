/*
 * The coordinate and street-mileage steps each post an item cost list to a URL from getProperty
 * and merge the answer. The mileage step gives every node a cost of 1 when the address has no
 * coordinates. Under DMS dispatch, the mileage step takes distances from getSurroundingNodeList,
 * and the coordinate step returns its input unchanged.
 */
package com.lanladex.sterling.sourcing.userexit;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** HDGetShipToAddressGPSCoordAPI and HDGetStreetMileDistanceAPI. */
public class GPSAndMileageAPITest extends HostTestSupport {

	/**
	 * Item A can ship from 1001 or 1002; the format slot adds coordinates to the ship-to address.
	 */
	private static final String COSTS = "<ItemCostList EnterpriseCode=\"HDUS\"><ItemCost ItemID=\"A\"><Nodes><Node Qty=\"1\" ShipNode=\"1001\"/>"
			+ "<Node Qty=\"1\" ShipNode=\"1002\"/></Nodes></ItemCost><PromiseLines><PromiseLine ItemID=\"A\"/></PromiseLines><ShipToAddress ZipCode=\"30339\"%s/></ItemCostList>";

	@Test
	public void addsTheCoordinatesOfTheShipToAddress() throws Exception {
		respond("getProperty.1", "<GetProperty PropertyValue=\"" + web() + "/gps\"/>");
		answer("gps", "<ItemCostList><ShipToAddress Latitude=\"33.9\" Longitude=\"-84.4\"/></ItemCostList>");
		String out = xml(run(new HDGetShipToAddressGPSCoordAPI(), "getShipToAddressGPSCoord", String.format(COSTS, "")));
		// The address with its new coordinates appears twice in the output, counted as split
		// pieces minus one.
		assertEquals(2, out.split("Latitude=\"33.9\" Longitude=\"-84.4\" ZipCode=\"30339\"").length - 1);
		// The promise lines are left out of the web request but kept in the output.
		assertEquals(false, webCalls().get(0).contains("PromiseLines"));
		assertContains(out, "<PromiseLines><PromiseLine ItemID=\"A\"/></PromiseLines>");
	}

	@Test
	public void takesStreetMilesFromTheServiceOrOneWithoutCoordinates() throws Exception {
		String miles = "<ItemCostList><ItemCost><Nodes><Node ShipNode=\"1001\" UnitCost=\"12.5\"/></Nodes></ItemCost></ItemCostList>";
		respond("getProperty.1", "<GetProperty PropertyValue=\"" + web() + "/miles\"/>");
		answer("miles", miles);
		assertEquals(miles, xml(run(new HDGetStreetMileDistanceAPI(), "getStreetMileDistance", String.format(COSTS, " Latitude=\"1\" Longitude=\"2\""))));
		assertContains(webCalls().get(0), "POST /miles ", "<PromiseLines>");
		String out = xml(run(new HDGetStreetMileDistanceAPI(), "getStreetMileDistance", String.format(COSTS, "")));
		// Without coordinates, each node gets a cost of 1 and the promise lines are dropped.
		assertContains(out, "<Node Qty=\"1\" ShipNode=\"1001\" UnitCost=\"1\"/><Node Qty=\"1\" ShipNode=\"1002\" UnitCost=\"1\"/>");
		assertEquals(false, out.contains("PromiseLines"));
	}

	@Test
	public void dmsDispatchTakesDistancesFromTheSurroundingNodes() throws Exception {
		env.setTxnObject("DISPATCH_SYSTEM", "DMS");
		respond("getSurroundingNodeList", "<GetSurroundingNodeList><NodeList><Node ShipNode=\"1002\" DistanceFromShipToAddress=\"8\"/></NodeList></GetSurroundingNodeList>");
		String out = xml(run(new HDGetStreetMileDistanceAPI(), "getStreetMileDistance", String.format(COSTS, "")));
		// Node 1002 is replaced by the surrounding-node entry at 8, losing its Qty. Node 1001 is
		// absent from that reply and stays as it was.
		assertContains(out, "<Node Qty=\"1\" ShipNode=\"1001\"/><Node ShipNode=\"1002\" UnitCost=\"8\"/>");
		assertContains(callInput("getSurroundingNodeList", 1), "DistanceToConsiderUOM=\"MILE\" OrganizationCode=\"HDRETAIL\"");
		assertEquals(String.format(COSTS, ""), xml(run(new HDGetShipToAddressGPSCoordAPI(), "getShipToAddressGPSCoord", String.format(COSTS, ""))));
	}
}
