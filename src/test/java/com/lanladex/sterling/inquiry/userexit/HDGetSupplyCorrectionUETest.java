/*
 * Checks HDGetSupplyCorrectionUE during a resource call. Every supply is stamped with a ship-by
 * date, and the quantity required by a line in FindInv_Data_Map is added to the onhand supply at
 * that line's node.
 */
package com.lanladex.sterling.inquiry.userexit;

import static org.junit.Assert.assertEquals;

import java.time.LocalDate;
import java.util.HashMap;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDGetSupplyCorrectionUETest extends HostTestSupport {

	@Test
	public void stampsShipByDateAndAddsTheResourcedQuantityToTheOnhandOfItsNode() throws Exception {
		HashMap<String, String> line = new HashMap<String, String>();
		// The required quantity 2.7 is fractional. In the expected output it adds 2 to I1's S1
		// onhand, turning 5 into 7.
		line.put("REQUIRED_QTY", "2.7");
		line.put("SHIP_NODE", "S1");
		// The expected ShipByDate equals both this appointment date and today plus LEADDAYS 3, so
		// this test does not tell the two sources apart.
		line.put("PROMISED_APP_START_DATE", LocalDate.now().plusDays(3).toString());
		HashMap<String, HashMap<String, String>> lines = new HashMap<String, HashMap<String, String>>();
		lines.put("I1", line);
		// The map is keyed by item ID, so only I1's S1 supply changes. I1's S2 supply and I2's S1
		// supply keep their quantities.
		env.setTxnObject("FindInv_Data_Map", lines);
		env.setTxnObject("RESOURCE_CALL", "Y");
		String day = LocalDate.now().plusDays(3).toString();
		assertEquals("<Items OrderReference=\"O1\"><Item ItemID=\"I1\"><Supplies>"
				+ "<Supply Quantity=\"7\" ShipByDate=\"" + day + "\" ShipNode=\"S1\" SupplyType=\"ONHAND\"/>"
				+ "<Supply Quantity=\"1\" ShipByDate=\"" + day + "\" ShipNode=\"S2\" SupplyType=\"ONHAND\"/></Supplies></Item>"
				+ "<Item ItemID=\"I2\"><Supplies><Supply Quantity=\"2\" ShipByDate=\"" + day + "\" ShipNode=\"S1\" SupplyType=\"ONHAND\"/></Supplies></Item></Items>",
				xml(run(new HDGetSupplyCorrectionUE(), null, "<Items OrderReference=\"O1\"><Item ItemID=\"I1\"><Supplies>"
						+ "<Supply ShipNode=\"S1\" SupplyType=\"ONHAND\" Quantity=\"5\"/><Supply ShipNode=\"S2\" SupplyType=\"ONHAND\" Quantity=\"1\"/>"
						+ "</Supplies></Item><Item ItemID=\"I2\"><Supplies><Supply ShipNode=\"S1\" SupplyType=\"ONHAND\" Quantity=\"2\"/></Supplies>"
						+ "</Item></Items>", "LEADDAYS=3")));
	}
}
