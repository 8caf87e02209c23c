/*
 * Checks HDGetATPImpl, which corrects item supplies through an external availability service at
 * the URL held in a system property. The call is made only when the environment flag
 * ExtnInvokExternalAvailabilityCheck is Y. Kit items are asked for in kits using the SKU_DETAILS
 * map, and other items take their SKU alias from getItemList. An item whose supply has a Segment
 * stays out of the request, and replies are converted back to units. Without the flag, or when the
 * service answers with errors, the input comes back unchanged.
 */
package com.lanladex.sterling.inquiry.userexit;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

import com.lanladex.sterling.HostTestSupport;

public class HDGetATPImplTest extends HostTestSupport {

	private static final String URL_PROPERTY = "HD_GET_AVAILABILITY_CORRECTION_FOR_ITEM_LIST_URL";

	/** The availability service is the web stand-in, answering every post with the reply. */
	private void serve(String reply) throws Exception {
		// The URL lives in a JVM-wide system property, so clearUrl must remove it after each test
		// or it carries into later tests.
		System.setProperty(URL_PROPERTY, web() + "/atp");
		answer("atp", reply);
	}

	@After
	public void clearUrl() {
		System.clearProperty(URL_PROPERTY);
	}

	/**
	 * KIT has 10 units, I2 has 3 unplanned units, and SO has 1 unit in a segment.
	 */
	private static final String ITEMS = "<Items><Item ItemID=\"KIT\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"10\"/></Supplies></Item>"
			+ "<Item ItemID=\"I2\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"3\" IsUnplannedSupply=\"Y\"/></Supplies></Item>"
			+ "<Item ItemID=\"SO\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"1\" Segment=\"SEG\"/></Supplies></Item></Items>";

	@Test
	public void asksTheServiceInKitsAndGivesItsAnswerBackInUnits() throws Exception {
		// The service answers 2 for KIT and 1 for I2.
		serve("<Items><Item ItemID=\"KIT\"><Supplies><Supply Quantity=\"2\"/></Supplies></Item>"
				+ "<Item ItemID=\"I2\"><Supplies><Supply Quantity=\"1\"/></Supplies></Item></Items>");
		respond("getItemList", "<ItemList><Item ItemID=\"I2\"><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"222\"/>"
				+ "</ItemAliasList></Item></ItemList>");
		HashMap<String, Element> skuDetails = new HashMap<String, Element>();
		// KIT is a kit of 4, with original SKU 111.
		skuDetails.put("KIT", doc("<Item originalItemID=\"111\"><Component KitQuantity=\"4\"/></Item>").getDocumentElement());
		env.setTxnObject("SKU_DETAILS", skuDetails);
		env.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");

		Object out = run(new HDGetATPImpl(), null, ITEMS);
		// The 10 units of KIT are sent as 2 kits (10 / 4 is 2.5, sent as 2) with SKU 111. I2 is
		// sent with SKU 222 from its alias, and the request carries ExtnApplyDemandFlag N.
		assertContains(webCalls().get(0), "<Item ItemID=\"KIT\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"2\"/></Supplies>"
				+ "<Extn ExtnSKUCode=\"111\"/></Item>", "<Extn ExtnSKUCode=\"222\"/>", "<Extn ExtnApplyDemandFlag=\"N\"/>");
		assertEquals(false, webCalls().get(0).contains("\"SO\""));
		// The reply of 2 kits comes back as 8.00 units (2 × 4). I2 takes the service's 1, and SO
		// keeps its input supply.
		assertEquals("<Items><Item ItemID=\"KIT\"><Supplies><Supply Quantity=\"8.00\"/></Supplies></Item>"
				+ "<Item ItemID=\"I2\"><Supplies><Supply Quantity=\"1\"/></Supplies></Item>"
				+ "<Item ItemID=\"SO\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"1\" Segment=\"SEG\"/></Supplies></Item></Items>",
				xml(out));
	}

	@Test
	public void aKitItemKeptOutOfTheCallComesBackAsSent() throws Exception {
		serve("<Items><Item ItemID=\"I2\"><Supplies><Supply Quantity=\"1\"/></Supplies></Item></Items>");
		respond("getItemList", "<ItemList><Item ItemID=\"KIT\"><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"1\"/></ItemAliasList></Item>"
				+ "<Item ItemID=\"I2\"><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"2\"/></ItemAliasList></Item></ItemList>");
		HashMap<String, Element> skuDetails = new HashMap<String, Element>();
		skuDetails.put("SO", doc("<Item originalItemID=\"333\"><Component KitQuantity=\"4\"/></Item>").getDocumentElement());
		env.setTxnObject("SKU_DETAILS", skuDetails);
		env.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");
		// SO is in SKU_DETAILS, but its supply has a Segment, so it stays out of the request and
		// is returned with its original attributes and quantity 1.
		assertContains(xml(run(new HDGetATPImpl(), null, ITEMS)), "<Item ItemID=\"SO\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"1\" Segment=\"SEG\"/>");
	}

	@Test
	public void anItemWithoutSkuAliasKeepsTheInputAndSkipsTheService() throws Exception {
		serve("<Items/>");
		// getItemList gives I2 no alias list, so there is nothing to send.
		respond("getItemList", "<ItemList><Item ItemID=\"I2\"/></ItemList>");
		env.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");
		String in = "<Items><Item ItemID=\"I2\"><Supplies><Supply Quantity=\"3\"/></Supplies></Item></Items>";
		assertEquals(in, xml(run(new HDGetATPImpl(), null, in)));
		// The output equals the input and no web call is made.
		assertEquals(0, webCalls().size());
	}

	@Test
	public void givesTheInputBackUntouchedWhenNotAskedOrWhenTheServiceFails() throws Exception {
		// Without the environment flag, the items come back unchanged.
		assertEquals(xml(doc(ITEMS)), xml(run(new HDGetATPImpl(), null, ITEMS)));
		// An Errors reply from the service also leaves the items unchanged.
		serve("<Errors><Error ErrorCode=\"E1\"/></Errors>");
		env.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");
		respond("getItemList", "<ItemList/>");
		assertEquals(xml(doc(ITEMS)), xml(run(new HDGetATPImpl(), null, ITEMS)));
	}
}
