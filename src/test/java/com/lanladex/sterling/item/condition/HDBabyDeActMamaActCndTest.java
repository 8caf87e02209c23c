/*
 * Tests the condition on an inactive baby. It is true with exactly one active mama and false for
 * an active baby. It throws EXTN_10044 with no active mama or with several. The item and mama
 * builders made here are reused by the other condition tests.
 */
package com.lanladex.sterling.item.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDBabyDeActMamaActCndTest extends HostTestSupport {

	/**
	 * mamas is inserted as raw XML inside AlternateUOMList, so an empty string gives an empty
	 * list.
	 */
	static String item(String babyActive, String mamas) {
		return "<ItemList><Item ItemID=\"B1\" UnitOfMeasure=\"EA\" OrganizationCode=\"HDUS\"><Extn ExtnIsActive=\"" + babyActive + "\"/><AlternateUOMList>" + mamas + "</AlternateUOMList></Item></ItemList>";
	}

	static String mama(String id, String active) {
		return "<AlternateUOM ExtnAlternateUOMItemID=\"" + id + "\" UnitOfMeasure=\"CS\" ExtnIsActive=\"" + active + "\"/>";
	}

	@Test
	public void trueForADeactivatedBabyWithExactlyOneActiveMama() throws Exception {
		assertEquals(true, run(new HDBabyDeActMamaActCnd(), null, item("N", mama("M1", "Y") + mama("M2", "N"))));
		assertEquals(false, run(new HDBabyDeActMamaActCnd(), null, item("Y", mama("M1", "Y"))));
	}

	@Test
	public void refusesADeactivatedBabyWithNoneOrSeveralActiveMamas() throws Exception {
		// The second case has two mamas with Y and one with lowercase y. EXTN_10044 is expected in
		// both cases, so this test does not decide whether y counts as active.
		for (String mamas : new String[] { mama("M1", "N"), mama("M1", "Y") + mama("M2", "y") + mama("M3", "Y") }) {
			try {
				run(new HDBabyDeActMamaActCnd(), null, item("N", mamas));
				fail();
			} catch (YFSException e) {
				assertEquals("EXTN_10044", e.getErrorCode());
			}
		}
	}
}
