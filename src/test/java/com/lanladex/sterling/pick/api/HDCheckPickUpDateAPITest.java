/*
 * Runs checkPickUpDate on a three-line shipment and checks the one changeOrder it issues. OL1,
 * whose PICKUPDATE lies in 2999, gets that date copied unchanged as its PICKUP_NOTIFICATION_DATE.
 * OL2, dated 2000 and carrying ExtnCreateSrcProcess 14, gets the time of the run instead. OL3,
 * which has no OrderDates, gets no entry at all.
 */
package com.lanladex.sterling.pick.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDCheckPickUpDateAPITest extends HostTestSupport {

	@Test
	public void stampsAFuturePickUpDateOrNowOnYearOneLines() throws Exception {
		// Rounded down to whole seconds because the stamp is written without milliseconds. For
		// example, a start time of 1700000000999 ms becomes 1700000000000. Without this, a stamp
		// taken in the same second as the start would parse below before and fail the check.
		long before = System.currentTimeMillis() / 1000 * 1000;
		run(new HDCheckPickUpDateAPI(), "checkPickUpDate", "<Shipment><ShipmentLines><ShipmentLine OrderHeaderKey='OH1' OrderLineKey='OL1'><OrderLine><Extn ExtnOrderCreateLocationType='VIRTUAL'/><OrderDates><OrderDate DateTypeId='PICKUPDATE' ExpectedDate='2999-05-01T10:00:00'/></OrderDates></OrderLine></ShipmentLine><ShipmentLine OrderHeaderKey='OH1' OrderLineKey='OL2'><OrderLine><Extn ExtnOrderCreateLocationType='PHYSICAL' ExtnCreateSrcProcess='14'/><OrderDates><OrderDate DateTypeId='PICKUPDATE' ExpectedDate='2000-05-01T10:00:00'/></OrderDates></OrderLine></ShipmentLine><ShipmentLine OrderHeaderKey='OH1' OrderLineKey='OL3'><OrderLine><Extn ExtnOrderCreateLocationType='PHYSICAL'/></OrderLine></ShipmentLine></ShipmentLines></Shipment>");
		String changeOrder = callInput("changeOrder", 1);
		String head = "<Order OrderHeaderKey=\"OH1\" Override=\"Y\" SelectMethod=\"WAIT\"><OrderLines><OrderLine OrderLineKey=\"OL1\"><OrderDates>"
				+ "<OrderDate DateTypeId=\"PICKUP_NOTIFICATION_DATE\" ExpectedDate=\"2999-05-01T10:00:00\"/></OrderDates></OrderLine>"
				+ "<OrderLine OrderLineKey=\"OL2\"><OrderDates><OrderDate DateTypeId=\"PICKUP_NOTIFICATION_DATE\" ExpectedDate=\"";
		assertTrue(changeOrder, changeOrder.startsWith(head));
		// 19 is the length of a yyyy-MM-dd'T'HH:mm:ss stamp. The text after OL2's stamp must
		// therefore close the document straight away, which proves OL3 got no line.
		assertEquals("\"/></OrderDates></OrderLine></OrderLines></Order>", changeOrder.substring(head.length() + 19));
		Date stamped = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(changeOrder.substring(head.length(), head.length() + 19));
		// The stamp must fall between the start and the end of the test, so it is the current time
		// and not OL2's own 2000 date.
		assertTrue(stamped.getTime() >= before && stamped.getTime() <= System.currentTimeMillis());
	}
}
