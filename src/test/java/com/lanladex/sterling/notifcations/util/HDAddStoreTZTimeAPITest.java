/*
 * Checks that addStoreTZ finds each element named in its XPath setting and looks up the store
 * organization from the named node attribute. It then writes a ...STORETZ copy of each listed date
 * in the store's zone, where the locale code en_US_EST is read as UTC-5. inStore computes the
 * expected value from the machine's own zone, so the check holds in any zone. Empty dates are
 * skipped, and two lines on one node lead to a single organization lookup.
 */
package com.lanladex.sterling.notifcations.util;

import static org.junit.Assert.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDAddStoreTZTimeAPITest extends HostTestSupport {

	/** The server time in the store's zone, EST (UTC-5). */
	private static String inStore(String serverTime) {
		// LocalDateTime.toString drops zero seconds, so ":00" restores the full form; on a UTC
		// server, for example, 15:00 becomes 10:00, giving 2026-12-20T10:00:00.
		return LocalDateTime.parse(serverTime).atZone(ZoneId.systemDefault()).withZoneSameInstant(ZoneOffset.ofHours(-5)).toLocalDateTime()
				.toString() + ":00";
	}

	@Test
	public void addsTheStoreTimeOfEachNamedDate() throws Exception {
		respond("getOrganizationList", "<OrganizationList><Organization LocaleCode=\"en_US_EST\"/></OrganizationList>");
		// The setting lists the element path, then the node attribute, then the date attributes,
		// one of them given as a relative path to a nested date.
		Object out = run(new HDAddStoreTZTimeAPI(), "addStoreTZ", "<Order><OrderLines><OrderLine ShipNode=\"S1\" ReqShipDate=\"2026-12-20T15:00:00\">"
				+ "<OrderDates><OrderDate ExpectedDate=\"2026-12-21T12:00:00\"/></OrderDates></OrderLine><OrderLine ShipNode=\"S1\" ReqShipDate=\"\"/>"
				+ "</OrderLines></Order>", "//OrderLine=ShipNode,ReqShipDate,/OrderDates/OrderDate/@ExpectedDate");
		// The organization is looked up by the ShipNode value.
		assertEquals("<Organization OrganizationCode=\"S1\"/>", callInput("getOrganizationList", 1));
		// Only one call is made in all, though both lines name S1.
		assertEquals(1, callNames().size());
		// The empty ReqShipDate on the second line gets no STORETZ attribute.
		assertEquals("<Order><OrderLines><OrderLine ReqShipDate=\"2026-12-20T15:00:00\" ReqShipDateSTORETZ=\"" + inStore("2026-12-20T15:00:00")
				+ "\" ShipNode=\"S1\"><OrderDates><OrderDate ExpectedDate=\"2026-12-21T12:00:00\" ExpectedDateSTORETZ=\"" + inStore("2026-12-21T12:00:00")
				+ "\"/></OrderDates></OrderLine><OrderLine ReqShipDate=\"\" ShipNode=\"S1\"/></OrderLines></Order>", xml(out));
	}
}
