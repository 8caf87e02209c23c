/*
 * Checks that closing a shipment is queued as a CLOSE_SHIPMENT task for the shipment key. The task
 * is available a number of days later, read from the CLOSE_SHIPMENT common code, or 30 days later
 * when that list is empty.
 */
package com.lanladex.sterling.shipment.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfc.util.YFCDate;

public class HDDelayCloseShipmentTest extends HostTestSupport {

	/**
	 * Adds the given days to now, formats the result with YFCDate and keeps the first ten
	 * characters, the part compared with the start of AvailableDate.
	 */
	private String availableDate(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		return new YFCDate(c.getTimeInMillis()).getString().substring(0, 10);
	}

	@Test
	public void queuesTheCloseAfterTheConfiguredDays() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue='5'/></CommonCodeList>");
		run(new HDDelayCloseShipment(), "closeShipment", "<Shipment ShipmentKey='S1'/>");
		String task = callInput("manageTaskQueue", 1);
		assertEquals("<CommonCode CodeType=\"CLOSE_SHIPMENT\"/>", callInput("getCommonCodeList", 1));
		assertContains(task, "DataKey=\"S1\" DataType=\"ShipmentKey\" Operation=\"Manage\" TransactionKey=\"CLOSE_SHIPMENT\"");
		// Code value 5 sets the delay; the check accepts the date either 5 or 6 days from now.
		assertTrue(task, task.contains("AvailableDate=\"" + availableDate(5)) || task.contains("AvailableDate=\"" + availableDate(6)));
	}

	@Test
	public void defaultsTo30Days() throws Exception {
		respond("getCommonCodeList", "<CommonCodeList/>");
		run(new HDDelayCloseShipment(), "closeShipment", "<Shipment ShipmentKey='S1'/>");
		String task = callInput("manageTaskQueue", 1);
		assertTrue(task, task.contains("AvailableDate=\"" + availableDate(30)) || task.contains("AvailableDate=\"" + availableDate(31)));
	}
}
