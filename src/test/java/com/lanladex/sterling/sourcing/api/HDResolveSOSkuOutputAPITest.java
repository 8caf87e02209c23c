/*
 * Resolving a sales-order SKU promise assigns every line to the seller node, with its distance,
 * when the street miles from the ship-to address fall within the configured radius. Otherwise it
 * looks up surrounding nodes and runs findInventory. PROMISE has two SKU lines, A for 2 and B for
 * 1, and a format slot for extra Extn attributes.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDResolveSOSkuOutputAPITest extends HostTestSupport {

	private static final String PROMISE = "<Promise EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\"><Extn %s/><ShipToAddress ZipCode=\"30339\"/><PromiseLines>"
			+ "<PromiseLine LineId=\"1\" ItemID=\"A\" RequiredQty=\"2\"><Extn ExtnItemType=\"SKU\"/></PromiseLine>"
			+ "<PromiseLine LineId=\"2\" ItemID=\"B\" RequiredQty=\"1\"><Extn ExtnItemType=\"SKU\"/></PromiseLine></PromiseLines></Promise>";

	@Test
	public void assignsTheSellerWhenItsStreetMilesAreWithinTheRadius() throws Exception {
		String url = web();
		answer("gps", "<ItemCostList><ShipToAddress Latitude=\"33.9\" Longitude=\"-84.4\"/></ItemCostList>");
		answer("miles", "<ItemCostList><ItemCost><Nodes><Node ShipNode=\"1001\" UnitCost=\"15\"/></Nodes></ItemCost></ItemCostList>");
		respond("getCommonCodeList.1", "<CommonCodeList/>");
		// The radius read here is 15 and the mileage service answers 15, so a distance equal to
		// the radius is expected to count as within.
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue=\"15\"/></CommonCodeList>");
		respond("getProperty.1", "<GetProperty PropertyValue=\"" + url + "/gps\"/>");
		respond("getProperty.4", "<GetProperty PropertyValue=\"" + url + "/miles\"/>");
		String out = xml(run(new HDResolveSOSkuOutputAPI(), "resolveSOSkuOutput", String.format(PROMISE, "")));
		assertContains(out, "<Assignment Distance=\"15\" Quantity=\"2\" ShipNode=\"1001\"/>", "<Assignment Distance=\"15\" Quantity=\"1\" ShipNode=\"1001\"/>");
		assertContains(webCalls().get(0), "POST /gps ", "<Node Qty=\"2\" ShipNode=\"1001\"/>", "<ShipToAddress ZipCode=\"30339\"/>");
		// The mileage call carries the latitude returned by the coordinate call, so the two web
		// calls must run in that order.
		assertContains(webCalls().get(1), "POST /miles ", "Latitude=\"33.9\"");
		assertEquals("SO", env.getTxnObject("ExtnInquiryType"));
	}

	@Test
	public void inquiresWhenTheSellerIsOutsideTheRadius() throws Exception {
		respond("getSurroundingNodeList", "<GetSurroundingNodeList><NodeList><Node ShipNode=\"ALT\" DistanceFromShipToAddress=\"60\"/></NodeList></GetSurroundingNodeList>");
		respond("getCommonCodeList.1", "<CommonCodeList><CommonCode CodeValue=\"ALT\"/></CommonCodeList>");
		respond("translateBarCode", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"IA\" InventoryUOM=\"EA\" KitCode=\"\"/></Translation></Translations></BarCode>");
		respond("findInventory", "<Promise><SuggestedOption/></Promise>");
		run(new HDResolveSOSkuOutputAPI(), "resolveSOSkuOutput", String.format(PROMISE, "ExtnGetServiceOptions=\"Y\""));
		// The surrounding-node search uses a distance of 50, and the findInventory that follows
		// sends CheckCapacity N.
		assertContains(callInput("getSurroundingNodeList", 1), "DistanceToConsider=\"50\"", "<ShipToAddress ZipCode=\"30339\"/>");
		assertContains(callInput("findInventory", 1), "CheckCapacity=\"N\"");
	}
}
