/*
 * Checks the inventory inquiry that answers a promise. Each requested item is translated by
 * barcode and sent to findInventory with sourcing settings taken from the promise, then returned
 * under the item and unit as sent. A delivery that checks capacity asks the capacity service about
 * the assigned node and may switch to an earlier option whose node has capacity. Bundles report
 * supply per bundle from their components, lines fixed to a node keep it, and a promise for an
 * existing order goes to getPossibleSchedules instead.
 */
package com.lanladex.sterling.sourcing.api;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Assume;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessInventoryInquiryAPITest extends HostTestSupport {

	/**
	 * Builds a promise for enterprise HDUS from node 1001 with level of service CURB and a zip
	 * with a four-digit suffix; attrs and extn fill the header and its Extn.
	 */
	private static String promise(String attrs, String extn, String lines) {
		return "<Promise EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\" LevelOfService=\"CURB\" " + attrs + "><Extn " + extn + "/>"
				+ "<ShipToAddress ZipCode=\"30339-1234\"/><PromiseLines>" + lines + "</PromiseLines></Promise>";
	}

	/**
	 * One SKU line asking for two EACH of the given item, with extra Extn attributes.
	 */
	private static String line(String id, String item, String more) {
		return "<PromiseLine LineId=\"" + id + "\" ItemID=\"" + item + "\" UnitOfMeasure=\"EACH\" RequiredQty=\"2\"><Extn ExtnItemType=\"SKU\" " + more
				+ "/></PromiseLine>";
	}

	/**
	 * Answers the nth barcode translation with the given item and kit code, unit EA and status
	 * 3000.
	 */
	private void translate(int n, String item, String kit) throws Exception {
		respond("translateBarCode." + n, "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"" + item + "\" InventoryUOM=\"EA\" KitCode=\""
				+ kit + "\" Status=\"3000\"/></Translation></Translations></BarCode>");
	}

	private static String option(String no, String node, String date) {
		return "<Option OptionNo=\"" + no + "\"><PromiseLines><PromiseLine LineId=\"1\" ItemID=\"I100\" UnitOfMeasure=\"EA\"><Assignments>"
				+ "<Assignment ShipNode=\"" + node + "\" ShipDate=\"" + date + "T00:00:00\" Quantity=\"2\"/></Assignments></PromiseLine></PromiseLines></Option>";
	}

	@Test
	public void findsInventoryForADeliveryAndChecksCapacityAtTheAssignedNode() throws Exception {
		translate(1, "I100", "");
		translate(2, "I200", "");
		// The code value 25 is sent as the distance to consider.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"25\"/></CommonCodeList>");
		respond("findInventory", "<Promise EnterpriseCode=\"HDUS\" OrganizationCode=\"1001\"><SuggestedOption>" + option("1", "1001", "2030-01-03")
				+ "</SuggestedOption></Promise>");
		respond("getProperty", "<GetProperty PropertyValue=\"http://127.0.0.1:1/cap\"/>");
		respond("HDInvokeRestWebservice", "<ResourcePoolCapacities><ResourcePoolCapacity Node=\"1001\"/></ResourcePoolCapacities>");
		String out = xml(run(new HDProcessInventoryInquiryAPI(), "processInventoryInquiry", promise("FulfillmentType=\"DEL\" CheckCapacity=\"Y\"",
				"ExtnVehicleTypeCode=\"VAN\" ExtnIsShipComplete=\"Y\" ExtnIsLineShipComplete=\"Y\" ExtnIsShipSingleNode=\"Y\" ExtnIsLineShipSingleNode=\"N\"",
				line("1", "100", "") + line("2", "200", ""))));
		String find = callInput("findInventory", 1);
		// The zip loses its suffix, so 30339-1234 becomes 30339. The vehicle type becomes the
		// sourcing classification and CURB replaces DEL as the fulfillment type. Each line goes
		// out under its translated item while ExtnSKU keeps the requested one.
		assertContains(find, "AllocationRuleID=\"INQUIRY-NC\"", "DistanceToConsider=\"25\"", "FulfillmentType=\"CURB\"", "MaximumRecords=\"25\"",
				"SourcingClassification=\"VAN\"", "UseLandedCost=\"Y\"", "<ShipToAddress ZipCode=\"30339\"/>", "ItemID=\"I200\"", "ExtnSKU=\"200\"");
		// Capacity is asked for the assigned node from the option's ship date, 2030-01-03, to
		// 2030-02-02, thirty days later.
		assertContains(callInput("HDInvokeRestWebservice", 1), "<ResourcePoolCapacity EndDate=\"2030-02-02", "Node=\"1001\"", "StartDate=\"2030-01-03");
		// The reply restores item 100 in EACH and carries the capacity reply for the node.
		assertContains(out, "ItemID=\"100\" LineId=\"1\" UnitOfMeasure=\"EACH\"", "<ResourcePoolCapacities><ResourcePoolCapacity Node=\"1001\"/>");
	}

	@Test
	public void suggestsAnEarlierOptionOnlyWhenItsOwnNodeHasCapacity() throws Exception {
		translate(1, "I100", "");
		// The suggested option ships from 1001 on 2030-01-05; option 2 is earlier, from 1002 on
		// 2030-01-01, and option 3 comes next, from 1003 on 2030-01-02.
		respond("findInventory", "<Promise><SuggestedOption>" + option("1", "1001", "2030-01-05") + "</SuggestedOption><Options>"
				+ option("1", "1001", "2030-01-05") + option("2", "1002", "2030-01-01") + option("3", "1003", "2030-01-02") + "</Options></Promise>");
		respond("getProperty", "<GetProperty PropertyValue=\"http://127.0.0.1:1/cap\"/>");
		// Node 1002 shows capacity 0, so option 2 is passed over, while node 1003 shows capacity 1
		// and its option becomes the suggestion; 1001's capacity of 5 does not help option 2,
		// whose node is 1002.
		respond("HDInvokeRestWebservice", "<ResourcePoolCapacities><ResourcePoolCapacity Node=\"1001\"><Date Date=\"2030-01-02\" Capacity=\"5\"/>"
				+ "</ResourcePoolCapacity><ResourcePoolCapacity Node=\"1002\"><Date Date=\"2030-01-02\" Capacity=\"0\"/></ResourcePoolCapacity>"
				+ "<ResourcePoolCapacity Node=\"1003\"><Date Date=\"2030-01-04\" Capacity=\"1\"/></ResourcePoolCapacity></ResourcePoolCapacities>");
		String out = xml(run(new HDProcessInventoryInquiryAPI(), "processInventoryInquiry", promise("FulfillmentType=\"DEL\" CheckCapacity=\"Y\"",
				"ExtnIsShipComplete=\"Y\" ExtnIsLineShipComplete=\"Y\" ExtnIsShipSingleNode=\"Y\" ExtnIsLineShipSingleNode=\"Y\"", line("1", "100", ""))));
		assertContains(out, "<SuggestedOption><Option OptionNo=\"3\">", "<ResourcePoolCapacities><ResourcePoolCapacity Node=\"1003\">");
		// The other options and the rejected node's capacity are left out of the reply.
		assertEquals(false, out.contains("<Options>") || out.contains("Node=\"1002\""));
	}

	@Test
	public void givesEachBundleBackWithItsOwnComponentSupply() throws Exception {
		translate(1, "K1", "BUNDLE");
		translate(2, "K2", "BUNDLE");
		// Bundle K1 needs 2 of C1, and K2 needs 3 of C2.
		respond("translateBarCode.1", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"K1\" InventoryUOM=\"EA\" KitCode=\"BUNDLE\">"
				+ "<Component ComponentItemID=\"C1\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"2\"/></ItemContextualInfo></Translation></Translations></BarCode>");
		respond("translateBarCode.2", "<BarCode><Translations><Translation><ItemContextualInfo ItemID=\"K2\" InventoryUOM=\"EA\" KitCode=\"BUNDLE\">"
				+ "<Component ComponentItemID=\"C2\" ComponentUnitOfMeasure=\"EA\" KitQuantity=\"3\"/></ItemContextualInfo></Translation></Translations></BarCode>");
		respond("getItemUOMMasterList", "<ItemUOMMasterList><ItemUOMMaster QtyUOMRoundingPrecision=\"0\"/></ItemUOMMasterList>");
		respond("findInventory", "<Promise><SuggestedOption><Option><PromiseLines><PromiseLine LineId=\"1\" ItemID=\"C1\"/><PromiseLine LineId=\"2\" ItemID=\"C2\"/>"
				+ "</PromiseLines></Option></SuggestedOption><InventorySupplies><Items><Item ItemID=\"C1\" UnitOfMeasure=\"EA\"><Supply AvailableQuantity=\"10\"/></Item>"
				+ "<Item ItemID=\"C2\" UnitOfMeasure=\"EA\"><Supply AvailableQuantity=\"9\"/></Item></Items></InventorySupplies></Promise>");
		String out = xml(run(new HDProcessInventoryInquiryAPI(), "processInventoryInquiry", promise("FulfillmentType=\"SHP\"", "", line("1", "100", "")
				+ line("2", "200", ""))));
		// Supply is reported per bundle under the requested item: C1's 10 / 2 = 5.0 for item 100
		// and C2's 9 / 3 = 3.0 for item 200, and the bundle line comes back flagged
		// IsBundleParent.
		assertContains(out, "<PromiseLine ExtnIsAvailableForWebSale=\"\" IsBundleParent=\"Y\" ItemID=\"200\" LineId=\"2\" UnitOfMeasure=\"EACH\"/>",
				"<Item ItemID=\"100\" UnitOfMeasure=\"EACH\"><Supply AvailableQuantity=\"5.0\"/></Item>",
				"<Item ItemID=\"200\" UnitOfMeasure=\"EACH\"><Supply AvailableQuantity=\"3.0\"/></Item>");
	}

	@Test
	public void copiesTheGreenTagNodeOnlyWhenAllGreenTagLinesShareIt() throws Exception {
		// A line fixed by ExtnFulfillmentAssignmentFinal to one ShipNode; the placeholders are the
		// line id, item and node.
		String green = "<PromiseLine LineId=\"%s\" ItemID=\"%s\" UnitOfMeasure=\"EACH\" RequiredQty=\"1\"><Extn ExtnItemType=\"SKU\" ExtnFulfillmentAssignmentFinal=\"Y\"/>"
				+ "<ShipNodes><ShipNode Node=\"%s\"/></ShipNodes></PromiseLine>";
		translate(1, "I1", "");
		translate(2, "I2", "");
		translate(3, "I3", "");
		respond("findInventory", "<Promise><SuggestedOption><Option><PromiseLines><PromiseLine LineId=\"2\" ItemID=\"I2\" UnitOfMeasure=\"EA\"><Assignments>"
				+ "<Assignment Quantity=\"1\" ShipNode=\"1001\"/></Assignments></PromiseLine><PromiseLine LineId=\"3\" ItemID=\"I3\" UnitOfMeasure=\"EA\"><Assignments>"
				+ "<Assignment Quantity=\"1\" ShipNode=\"1002\"/></Assignments></PromiseLine></PromiseLines></Option></SuggestedOption></Promise>");
		String out = xml(run(new HDProcessInventoryInquiryAPI(), "processInventoryInquiry", promise("", "",
				line("1", "100", "") + String.format(green, "2", "200", "1001") + String.format(green, "3", "300", "1002"))));
		// Splitting yields one more piece than there are matches, so 2 means both fixed lines are
		// sent with their own ShipNodes, 1001 and 1002.
		assertEquals(2, callInput("findInventory", 1).split("<ShipNodes>").length - 1);
		// the green tag lines come back once, assigned to their own nodes, with the items as sent
		assertContains(out, "<Assignment Quantity=\"1\" ShipNode=\"1002\"/>", "<Assignment Quantity=\"1\" ShipNode=\"1001\"/>");
		assertEquals(false, out.contains("ItemID=\"I2\"") || out.contains("ItemID=\"I3\""));
	}

	@Test
	public void marksASameDayDmsRequestForToday() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		translate(1, "I100", "");
		respond("findInventory", "<Promise LevelOfService=\"CURB_SD\"/>");
		Object out = run(new HDProcessInventoryInquiryAPI(), "processInventoryInquiry", promise("FulfillmentType=\"DEL\" ReqStartDate=\"" + today + "T08:00:00\"",
				"ExtnDispatchSystemOwnerInd=\"DMS\" ExtnSameDayCheck=\"Y\"", line("1", "100", "")));
		// Skips the checks when midnight passed during the run, because the request date was built
		// from the earlier date.
		Assume.assumeTrue(today.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		// A DMS same-day request goes out with level of service CURB_SD and fulfillment type CURB,
		// and the reply's CURB_SD is turned back into CURB.
		assertContains(callInput("findInventory", 1), "FulfillmentType=\"CURB\"", "LevelOfService=\"CURB_SD\"", "SourcingClassification=\"DMS\"");
		assertContains(xml(out), "LevelOfService=\"CURB\"");
	}

	@Test
	public void anExistingOrderGetsItsPossibleSchedulesWithTheGreenTagLineAsSent() throws Exception {
		translate(1, "I1", "");
		translate(2, "I2", "");
		respond("getPossibleSchedules", "<Promise><SuggestedOption><Option><PromiseLines><PromiseLine LineId=\"2\" ItemID=\"I2\"><Assignments>"
				+ "<Assignment Quantity=\"1\" ShipNode=\"1001\"/></Assignments></PromiseLine></PromiseLines></Option></SuggestedOption></Promise>");
		String out = xml(run(new HDProcessInventoryInquiryAPI(), "processInventoryInquiry", promise("", "ExtnOrderHeaderKey=\"OH1\" ExtnReqDeliveryDate=\"2030-01-01\"",
				line("1", "100", "ExtnOrderLineKey=\"OL1\"") + "<PromiseLine LineId=\"2\" ItemID=\"200\" RequiredQty=\"1\"><Extn ExtnItemType=\"SKU\" "
						+ "ExtnOrderLineKey=\"OL2\" ExtnFulfillmentAssignmentFinal=\"Y\"/><ShipNodes><ShipNode Node=\"1001\"/></ShipNodes></PromiseLine>")));
		// ExtnOrderHeaderKey sends the inquiry to getPossibleSchedules for the order's lines, with
		// ExtnReqDeliveryDate as the override, instead of to exclusion and findInventory.
		assertEquals(false, callNames().contains("HDGetExclusionNodes") || callNames().contains("findInventory"));
		assertContains(callInput("getPossibleSchedules", 1), "OrderHeaderKey=\"OH1\"", "<Overrides ReqDeliveryDate=\"2030-01-01\"/>",
				"<MultipleOrderLines><OrderLine OrderLineKey=\"OL1\"/><OrderLine OrderLineKey=\"OL2\"/></MultipleOrderLines>");
		assertContains(out, "<Assignments><Assignment Quantity=\"1\" ShipNode=\"1001\"/></Assignments></PromiseLine>");
		// The fixed line's ShipNodes is not echoed back, while its assignment is kept.
		assertEquals(false, out.contains("<ShipNodes>"));
	}

	@Test
	public void findsInventoryForADmsPickUp() throws Exception {
		// No common code reply is set here, and the distance sent is 50.
		respond("findInventory", "<Promise><SuggestedOption>" + option("1", "1001", "2030-01-03") + "</SuggestedOption></Promise>");
		String out = xml(run(new HDProcessInventoryInquiryAPI(), "processInventoryInquiry", promise("FulfillmentType=\"PICK\"",
				"ExtnDispatchSystemOwnerInd=\"DMS\"", "<PromiseLine LineId=\"1\" ItemID=\"100\" UnitOfMeasure=\"EACH\" RequiredQty=\"2\"/>")));
		assertContains(callInput("findInventory", 1), "FulfillmentType=\"PICK\"", "DistanceToConsider=\"50\"");
		// The assignment comes back with the quantity, ship date and node of the option.
		assertContains(out, "<Assignment Quantity=\"2\" ShipDate=\"2030-01-03T00:00:00\" ShipNode=\"1001\"/>");
	}
}
