package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.sourcing.util.WebServiceStub;

public class HDResolveSOSkuOutputAPITest extends HostTestSupport {

	private static final String PROMISE = "<Promise EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\"><Extn %s/><ShipToAddress ZipCode=\"30339\"/><PromiseLines>"
			+ "<PromiseLine LineId=\"1\" ItemID=\"A\" RequiredQty=\"2\"><Extn ExtnItemType=\"SKU\"/></PromiseLine>"
			+ "<PromiseLine LineId=\"2\" ItemID=\"B\" RequiredQty=\"1\"><Extn ExtnItemType=\"SKU\"/></PromiseLine></PromiseLines></Promise>";

	@Test
	public void assignsTheSellerWhenItsStreetMilesAreWithinTheRadius() throws Exception {
		try (WebServiceStub gps = new WebServiceStub(200, "<ItemCostList><ShipToAddress Latitude=\"33.9\" Longitude=\"-84.4\"/></ItemCostList>");
				WebServiceStub miles = new WebServiceStub(200, "<ItemCostList><ItemCost><Nodes><Node ShipNode=\"1001\" UnitCost=\"15\"/></Nodes></ItemCost></ItemCostList>")) {
			respond("getCommonCodeList.1", "<CommonCodeList/>");
			respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue=\"15\"/></CommonCodeList>");
			respond("getProperty.1", "<GetProperty PropertyValue=\"" + gps.url() + "\"/>");
			respond("getProperty.4", "<GetProperty PropertyValue=\"" + miles.url() + "\"/>");
			String out = xml(run(new HDResolveSOSkuOutputAPI(), "resolveSOSkuOutput", String.format(PROMISE, "")));
			assertContains(out, "<Assignment Distance=\"15\" Quantity=\"2\" ShipNode=\"1001\"/>", "<Assignment Distance=\"15\" Quantity=\"1\" ShipNode=\"1001\"/>");
			assertContains(gps.requests.get(0), "<Node Qty=\"2\" ShipNode=\"1001\"/>", "<ShipToAddress ZipCode=\"30339\"/>");
			assertContains(miles.requests.get(0), "Latitude=\"33.9\"");
		}
		assertEquals("SO", env.getTxnObject("ExtnInquiryType"));
	}

	@Test
	public void inquiresWhenTheSellerIsOutsideTheRadius() throws Exception {
		respond("getSurroundingNodeList", "<GetSurroundingNodeList><NodeList><Node ShipNode=\"ALT\" DistanceFromShipToAddress=\"60\"/></NodeList></GetSurroundingNodeList>");
		respond("getCommonCodeList.1", "<CommonCodeList><CommonCode CodeValue=\"ALT\"/></CommonCodeList>");
		respond("translateBarCode", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"IA\" InventoryUOM=\"EA\" KitCode=\"\"/></Translation></Translations></BarCode>");
		respond("findInventory", "<Promise><SuggestedOption/></Promise>");
		run(new HDResolveSOSkuOutputAPI(), "resolveSOSkuOutput", String.format(PROMISE, "ExtnGetServiceOptions=\"Y\""));
		assertContains(callInput("getSurroundingNodeList", 1), "DistanceToConsider=\"50\"", "<ShipToAddress ZipCode=\"30339\"/>");
		assertContains(callInput("findInventory", 1), "CheckCapacity=\"N\"");
	}
}
