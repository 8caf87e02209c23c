/*
 * Checks a guard run before a list API. The setting named by API_BEING_CALLED lists alternative
 * attribute sets separated by commas, with each set's XPaths joined by a plus. Input holding every
 * path of some set is returned marked listAPICanBeCalled=Y. Otherwise a YFSException with
 * EXTN_10390 is thrown, unless DisableListCheck=Y.
 */
package com.lanladex.sterling.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** The attribute sets a list call needs come from the setting named by the API (YFSSystem reads system properties). */
public class HDValidateListAPITest extends HostTestSupport {

	/**
	 * Clears the system property so the setting doesn't leak into other tests.
	 */
	@After
	public void clearSetting() {
		System.clearProperty("getOrderList");
	}

	private String check(String input) throws Exception {
		// Two sets: OrderHeaderKey alone, or OrderNo together with Extn/ExtnHostOrderReference.
		System.setProperty("getOrderList", "/Order/@OrderHeaderKey,/Order/@OrderNo+/Order/Extn/@ExtnHostOrderReference");
		return xml(run(new HDValidateListAPI(), "checkListInput", input, "API_BEING_CALLED=getOrderList"));
	}

	@Test
	public void aCompleteAttributeSetLetsTheListCallThrough() throws Exception {
		// OrderNo SO1 plus HOR1 completes the second set.
		assertEquals("<Order OrderNo=\"SO1\" listAPICanBeCalled=\"Y\"><Extn ExtnHostOrderReference=\"HOR1\"/></Order>",
				check("<Order OrderNo='SO1'><Extn ExtnHostOrderReference='HOR1'/></Order>"));
	}

	@Test
	public void noCompleteSetFailsUnlessTheCheckIsDisabled() throws Exception {
		try {
			check("<Order OrderNo='SO1' EnterpriseCode='HDUS'/>");
			fail();
		} catch (YFSException e) {
			assertContains(e.getMessage(), "EXTN_10390");
		}
		// With the check disabled, DisableListCheck is stripped and no listAPICanBeCalled flag is
		// added.
		assertEquals("<Order EnterpriseCode=\"HDUS\"/>", check("<Order EnterpriseCode='HDUS' DisableListCheck='Y'/>"));
	}
}
