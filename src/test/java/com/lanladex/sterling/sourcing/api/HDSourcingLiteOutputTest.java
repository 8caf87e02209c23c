/*
 * Each method that reshapes a sourcing-lite findInventory response is run separately against
 * RESPONSE. The methods add item dimensions, flag same-day nodes, copy request details for
 * external systems, call DMS capacity, take dimensions from a recalled work order, and look up
 * items. Steps that need the original inquiry read it from the InquiryRequestXML transaction
 * object, which request() sets. translations() supplies the two translateBarCode replies that map
 * item IDs to inventory items.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDSourcingLiteOutputTest extends HostTestSupport {

	// Extn elements carry a child, so that they count as present whatever the stand-in's emptiness check.
	private static final String REQUEST = "<Promise EnterpriseCode=\"HDUS\" CheckCapacity=\"Y\" LevelOfService=\"CURB\"><Extn ExtnDispatchSystemOwnerInd=\"DMS\" %s><X/></Extn>"
			+ "<ShipToAddress ZipCode=\"30339\"/><PromiseLines><PromiseLine ItemID=\"100\" UnitOfMeasure=\"EACH\" UnitWeight=\"4\" ExtnDepartment=\"21\">"
			+ "<Extn ExtnItemType=\"SKU\"/></PromiseLine><PromiseLine ItemID=\"200\" UnitOfMeasure=\"EACH\"><Extn ExtnItemType=\"SKU\"/></PromiseLine>"
			+ "<PromiseLine ItemID=\"100\" UnitOfMeasure=\"EACH\"><Extn ExtnItemType=\"SKU\"/></PromiseLine></PromiseLines></Promise>";

	/**
	 * The response assigns item 100 to node 1001 and item 200 to node 1002. It also carries an
	 * InventorySupplies block that the dimension step removes.
	 */
	private static final String RESPONSE = "<Promise><SuggestedOption><Option><PromiseLines><PromiseLine ItemID=\"100\" UnitOfMeasure=\"EACH\"><Assignments>"
			+ "<Assignment ShipNode=\"1001\"/></Assignments></PromiseLine><PromiseLine ItemID=\"200\" UnitOfMeasure=\"EACH\"><Assignments><Assignment ShipNode=\"1002\"/>"
			+ "</Assignments></PromiseLine></PromiseLines></Option></SuggestedOption><InventorySupplies><Items/></InventorySupplies></Promise>";

	/**
	 * Puts the inquiry, with the given Extn attributes, into the InquiryRequestXML transaction
	 * object.
	 */
	private void request(String extn) {
		env.setTxnObject("InquiryRequestXML", doc(String.format(REQUEST, extn)));
	}

	/**
	 * Item 100 translates to I100 in EA and item 200 to I200 in CS; that CS is what the item query
	 * for I200 must carry.
	 */
	private void translations() throws Exception {
		respond("translateBarCode.1", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"I100\" InventoryUOM=\"EA\"/></Translation></Translations></BarCode>");
		respond("translateBarCode.2", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"I200\" InventoryUOM=\"CS\"/></Translation></Translations></BarCode>");
	}

	@Test
	public void addsItemDimensionsToADmsResponse() throws Exception {
		request("ExtnGetServiceOptions=\"Y\"");
		translations();
		respond("getItemList", "<ItemList><Item ItemID=\"I100\"><PrimaryInformation UnitHeight=\"10\" UnitHeightUOM=\"IN\"/><Extn ExtnDepartment=\"21\" "
				+ "ExtnRestrictedTruckType=\"BOX\"><X/></Extn></Item><Item ItemID=\"I200\"><PrimaryInformation UnitWeight=\"3\"/></Item></ItemList>");
		String out = xml(run(new HDSourcingLiteOutput(), "updateItemDetailsInResponse", RESPONSE));
		// Two translations are expected for the two distinct items, even though the request lists
		// item 100 twice.
		assertEquals(2, callNames().stream().filter("translateBarCode"::equals).count());
		assertContains(callInput("getItemList", 1), "<Exp Name=\"ItemID\" QryType=\"EQ\" Value=\"I200\"/><Exp Name=\"UnitOfMeasure\" QryType=\"EQ\" Value=\"CS\"/>");
		// Dimensions the item lacks are sent to the UOM conversion as 0.
		assertContains(callInput("HDConvertItemUOM", 1), "UnitHeight=\"10\" UnitHeightUOM=\"IN\" UnitLength=\"0\" UnitVolume=\"0\" UnitWeight=\"0\" UnitWidth=\"0\"");
		// Item 200 has no height, so it gets 0 and an empty height UOM, but it keeps its weight of
		// 3.
		assertContains(out, "ExtnDepartment=\"21\"", "ExtnRestrictedTruckType=\"BOX\"", "UnitHeight=\"10\" UnitHeightUOM=\"IN\"",
				"ItemID=\"200\" UnitHeight=\"0\" UnitHeightUOM=\"\" UnitLength=\"0\"", "UnitWeight=\"3\"");
		assertEquals(false, out.contains("InventorySupplies"));
	}

	@Test
	public void flagsSameDayNodesAndCopiesRequestDetailsToTheResponse() throws Exception {
		request("");
		respond("getOrganizationList", "<OrganizationList><Organization OrganizationCode=\"1001\"><Extn ExtnSameDayDeliveryOfferedFlg=\"Y\"/></Organization>"
				+ "<Organization OrganizationCode=\"1002\"/></OrganizationList>");
		String out = xml(run(new HDSourcingLiteOutput(), "updateSameDayDeliveryFlag", RESPONSE));
		// Both assigned nodes are fetched in one organization query, with one expression per node.
		assertContains(callInput("getOrganizationList", 1), "<Exp Name=\"OrganizationCode\" QryType=\"EQ\" Value=\"1001\"/><Exp Name=\"OrganizationCode\" QryType=\"EQ\" Value=\"1002\"/>");
		// Node 1002 has no Extn in the reply, so its flag defaults to N.
		assertContains(out, "<Assignment ExtnSameDayDeliveryOfferedFlg=\"Y\" ShipNode=\"1001\"/>", "<Assignment ExtnSameDayDeliveryOfferedFlg=\"N\" ShipNode=\"1002\"/>");
		out = xml(run(new HDSourcingLiteOutput(), "updateResponseForExternalSystems", RESPONSE));
		assertContains(out, "<Promise LevelOfService=\"CURB\" LevelOfServiceDesc=\"\">", "<ShipToAddress ZipCode=\"30339\"/>",
				// the later request line of item 100 blanks its Extn fields but keeps the weight of the first
				"ExtnDepartment=\"\" ExtnRestrictedTruckType=\"\" ExtnSubClass=\"\" ItemID=\"100\" UnitOfMeasure=\"EACH\" UnitWeight=\"4\" UnitWeightUOM=\"\"");
	}

	@Test
	public void checksDmsCapacityOnlyForAvailableMerchandise() throws Exception {
		request("");
		respond("getProperty", "<GetProperty PropertyValue=\"http://127.0.0.1:1/dms\"/>");
		respond("HDInvokeRestWebservice", "<Promise Capacity=\"Y\"/>");
		assertEquals("<Promise Capacity=\"Y\"/>", xml(run(new HDSourcingLiteOutput(), "performDMSCapacityInquiry", RESPONSE)));
		// The capacity request carries the request's DMS owner and the URL from getProperty.
		assertContains(callInput("HDInvokeRestWebservice", 1), "<Promise ExtnDispatchSystemOwnerInd=\"DMS\" Url=\"http://127.0.0.1:1/dms\">");
		// When every assignment's node is blank, no capacity call is made.
		run(new HDSourcingLiteOutput(), "performDMSCapacityInquiry", RESPONSE.replace("ShipNode=\"1001\"", "ShipNode=\"\"").replace("ShipNode=\"1002\"", "ShipNode=\"\""));
		request("ExtnSourceSystem=\"WCS\"");
		run(new HDSourcingLiteOutput(), "performDMSCapacityInquiry", RESPONSE.replace("<Assignment ShipNode=\"1002\"/>",
				"<Assignment EmptyAssignmentReason=\"NOT_ENOUGH_PRODUCT_CHOICES\"/>"));
		// A count of 1 shows that neither the blank-node response nor the WCS request with a
		// product-less assignment reached the web service.
		assertEquals(1, callNames().stream().filter("HDInvokeRestWebservice"::equals).count());
	}

	@Test
	public void givesResourceCallsTheDimensionsOfTheRecalledWorkOrder() throws Exception {
		request("ExtnWorkOrderNo=\"WO1\"");
		env.setTxnObject("ExtnDispatchSystemOwnerInd", "DMS");
		env.setTxnObject("ExtnIsResourceCall", "Y");
		translations();
		respond("HDRecallWorkOrder", "<WorkOrder><WorkOrderProdDeliveries><WorkOrderProdDelivery><Extn ExtnSKUCode=\"100\" ExtnUnitHeight=\"7\" ExtnUnitVolume=\"9\">"
				+ "<X/></Extn></WorkOrderProdDelivery></WorkOrderProdDeliveries></WorkOrder>");
		String out = xml(run(new HDSourcingLiteOutput(), "updateDimensionDetailsForResourceCall", RESPONSE));
		// The work order is recalled by the request's ExtnWorkOrderNo, under a WorkOrders root.
		assertEquals("<WorkOrders WorkOrderNo=\"WO1\"/>", callInput("HDRecallWorkOrder", 1));
		// Item 100 matches the delivery's SKU code 100 and takes its height 7 and volume 9. Item
		// 200 has no matching delivery and gets no dimensions.
		assertContains(out, "ItemID=\"100\" UnitHeight=\"7\"", "UnitVolume=\"9\"");
		assertEquals(false, out.contains("ItemID=\"200\" UnitHeight"));
	}

	@Test
	public void itemLookupsDefaultBlankDimensionsToZero() throws Exception {
		respond("getItemList", "<ItemList><Item><PrimaryInformation UnitHeight=\"2\"/></Item></ItemList>");
		respond("HDConvertItemUOM", "<ItemList Converted=\"Y\"/>");
		// The lookup fills blank dimensions with 0 and returns the conversion's reply.
		assertEquals("<ItemList Converted=\"Y\"/>", xml(run(new HDSourcingLiteOutput(), "getItemDetailsForSourcingLite", "<Item ItemID=\"I1\"/>")));
		assertContains(callInput("HDConvertItemUOM", 1), "UnitHeight=\"2\" UnitLength=\"0\" UnitVolume=\"0\" UnitWeight=\"0\" UnitWidth=\"0\"");
		// getItemDetails fills the same zeros but returns the item list itself without calling the
		// conversion, as the count of 1 below confirms.
		String out = xml(new HDSourcingLiteOutput().getItemDetails(env, doc("<Item ItemID=\"I1\"/>")));
		assertEquals("<ItemList><Item><PrimaryInformation UnitHeight=\"2\" UnitLength=\"0\" UnitVolume=\"0\" UnitWeight=\"0\" UnitWidth=\"0\"/></Item></ItemList>", out);
		assertEquals(1, callNames().stream().filter("HDConvertItemUOM"::equals).count());
	}

	@Test
	public void rejectsARequestLineWithoutExtn() throws Exception {
		try {
			// The only line has no Extn child, which must raise EXTN_10061.
			run(new HDSourcingLiteOutput(), "getItemsFromInputRequest", "<Promise><PromiseLines><PromiseLine ItemID=\"100\"/></PromiseLines></Promise>");
			fail("no error");
		} catch (YFSException e) {
			assertContains(e.getMessage(), "EXTN_10061");
		}
	}
}
