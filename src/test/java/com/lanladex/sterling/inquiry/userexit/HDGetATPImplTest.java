package com.lanladex.sterling.inquiry.userexit;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Element;

import com.lanladex.sterling.HostTestSupport;
import com.sun.net.httpserver.HttpServer;

public class HDGetATPImplTest extends HostTestSupport {

	private static final String URL_PROPERTY = "HD_GET_AVAILABILITY_CORRECTION_FOR_ITEM_LIST_URL";

	private HttpServer server;

	private String received;

	/** A small availability service on this machine that answers every post with the reply. */
	private void serve(String reply) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			received = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty(URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/atp");
	}

	@After
	public void stopServer() {
		System.clearProperty(URL_PROPERTY);
		if (server != null) {
			server.stop(0);
		}
	}

	private static final String ITEMS = "<Items><Item ItemID=\"KIT\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"10\"/></Supplies></Item>"
			+ "<Item ItemID=\"I2\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"3\" IsUnplannedSupply=\"Y\"/></Supplies></Item>"
			+ "<Item ItemID=\"SO\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"1\" Segment=\"SEG\"/></Supplies></Item></Items>";

	@Test
	public void asksTheServiceInKitsAndGivesItsAnswerBackInUnits() throws Exception {
		serve("<Items><Item ItemID=\"KIT\"><Supplies><Supply Quantity=\"2\"/></Supplies></Item>"
				+ "<Item ItemID=\"I2\"><Supplies><Supply Quantity=\"1\"/></Supplies></Item></Items>");
		respond("getItemList", "<ItemList><Item ItemID=\"I2\"><ItemAliasList><ItemAlias AliasName=\"SKU\" AliasValue=\"222\"/>"
				+ "</ItemAliasList></Item></ItemList>");
		HashMap<String, Element> skuDetails = new HashMap<String, Element>();
		skuDetails.put("KIT", doc("<Item originalItemID=\"111\"><Component KitQuantity=\"4\"/></Item>").getDocumentElement());
		env.setTxnObject("SKU_DETAILS", skuDetails);
		env.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");

		Object out = run(new HDGetATPImpl(), null, ITEMS);
		assertContains(received, "<Item ItemID=\"KIT\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"2\"/></Supplies>"
				+ "<Extn ExtnSKUCode=\"111\"/></Item>", "<Extn ExtnSKUCode=\"222\"/>", "<Extn ExtnApplyDemandFlag=\"N\"/>");
		assertEquals(false, received.contains("\"SO\""));
		assertEquals("<Items><Item ItemID=\"KIT\"><Supplies><Supply Quantity=\"8.00\"/></Supplies></Item>"
				+ "<Item ItemID=\"I2\"><Supplies><Supply Quantity=\"1\"/></Supplies></Item>"
				+ "<Item ItemID=\"SO\" OrganizationCode=\"HDUS\"><Supplies><Supply Quantity=\"1\" Segment=\"SEG\"/></Supplies></Item></Items>",
				xml(out));
	}

	@Test
	public void givesTheInputBackUntouchedWhenNotAskedOrWhenTheServiceFails() throws Exception {
		assertEquals(xml(doc(ITEMS)), xml(run(new HDGetATPImpl(), null, ITEMS)));
		serve("<Errors><Error ErrorCode=\"E1\"/></Errors>");
		env.setTxnObject("ExtnInvokExternalAvailabilityCheck", "Y");
		respond("getItemList", "<ItemList/>");
		assertEquals(xml(doc(ITEMS)), xml(run(new HDGetATPImpl(), null, ITEMS)));
	}
}
