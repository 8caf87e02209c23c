/*
 * Checks the true or false result of each pick-reminder condition class on small documents. The
 * profile conditions look at ExtnProfileID and at the status of a line already notified once.
 * HDPickNotificationCnd looks at MinOrderStatus. HDValidateAutoCancel looks at a common code
 * looked up per order line type.
 */
package com.lanladex.sterling.pickRemainder.condition;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPickRemainderConditionsTest extends HostTestSupport {

	/**
	 * The first line is fixed at MaxLineStatus 3200. The second carries the status under test and
	 * ExtnLastNotifySent 1.
	 */
	private static String order(String profile, String lineStatus) {
		return "<MonitorConsolidation><Order><Extn ExtnProfileID='" + profile + "'/><OrderLines><OrderLine MaxLineStatus='3200'/>"
				+ "<OrderLine MaxLineStatus='" + lineStatus + "'><Extn ExtnLastNotifySent='1'/></OrderLine></OrderLines></Order></MonitorConsolidation>";
	}

	@Test
	public void profileConditionsNeedTheirProfileAndALineAwaitingPickUp() throws Exception {
		// Lower-case boss still satisfies the BOSS condition, while MIX at the same status does
		// not.
		assertEquals(true, run(new HDBOSSProfileNotificationCnd(), null, order("boss", "3350.2")));
		assertEquals(false, run(new HDBOSSProfileNotificationCnd(), null, order("MIX", "3350.2")));
		// For BOPIS_S2S the line status 3699 passes and 3700 does not.
		assertEquals(true, run(new HDBOPISS2SProfileNotificationCnd(), null, order("BOPIS_S2S", "3699")));
		assertEquals(false, run(new HDBOPISS2SProfileNotificationCnd(), null, order("BOPIS_S2S", "3700")));
		assertEquals(true, run(new HDMixProfileNotificationCnd(), null, order("Mix", "3500")));
		// Mix at 3500 passes, but MIX at 3350.1 fails.
		assertEquals(false, run(new HDMixProfileNotificationCnd(), null, order("MIX", "3350.1")));
		// The general condition accepts an empty profile with the status written as 3350.200. It
		// rejects BOSS when both lines sit at 3200.
		assertEquals(true, run(new HDProfileNotificationCnd(), null, order("", "3350.200")));
		assertEquals(false, run(new HDProfileNotificationCnd(), null, order("BOSS", "3200")));
	}

	@Test
	public void pickNotificationStopsFromOrderStatus3700() throws Exception {
		// 3699.9 still passes, so only a MinOrderStatus of 3700 or more ends the notifications.
		assertEquals(true, run(new HDPickNotificationCnd(), null, "<Order MinOrderStatus='3699.9'/>"));
		assertEquals(false, run(new HDPickNotificationCnd(), null, "<Order MinOrderStatus='3700'/>"));
	}

	@Test
	public void autoCancelIsOffOnlyWhereTheLineTypesCommonCodeSaysN() throws Exception {
		// The .1 and .2 suffixes pair each reply with the first and second lookup. The BOPIS_S2S
		// result of false and the BOSS result of true bear this out.
		respond("getCommonCodeList.1", "<CommonCodeList><CommonCode CodeValue='N'/></CommonCodeList>");
		respond("getCommonCodeList.2", "<CommonCodeList><CommonCode CodeValue='Y'/></CommonCodeList>");
		String lines = "<Order><OrderLines><OrderLine><Extn ExtnOrderLineType='%s'/></OrderLine></OrderLines></Order>";
		assertEquals(false, run(new HDValidateAutoCancel(), null, String.format(lines, "BOPIS_S2S")));
		assertEquals(true, run(new HDValidateAutoCancel(), null, String.format(lines, "BOSS")));
		// SO gives true without a third lookup, as the call list below confirms.
		assertEquals(true, run(new HDValidateAutoCancel(), null, String.format(lines, "SO")));
		assertEquals(Arrays.asList("getCommonCodeList", "getCommonCodeList"), callNames());
		// The lookup code type is prefixed differently per line type: AUTO_CANC_ for BOPIS_S2S and
		// AUTO_REFUND_ for BOSS.
		assertContains(callInput("getCommonCodeList", 1), "CodeType=\"AUTO_CANC_BOPIS_S2S\"");
		assertContains(callInput("getCommonCodeList", 2), "CodeType=\"AUTO_REFUND_BOSS\"");
	}
}
