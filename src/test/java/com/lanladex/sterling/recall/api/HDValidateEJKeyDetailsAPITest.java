/*
 * Checks the EJ key check. It joins register, store, date and sequence number with semicolons,
 * looks up orders by that concatenated key and reports whether one exists, along with its host
 * order reference.
 */
package com.lanladex.sterling.recall.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDValidateEJKeyDetailsAPITest extends HostTestSupport {

	@Test
	public void findsTheOrderOfTheConcatenatedEJKey() throws Exception {
		// Two orders match, and the first one's reference, HOR7, is reported.
		respond("getOrderList", "<OrderList><Order><Extn ExtnHostOrderReference='HOR7'/></Order><Order><Extn ExtnHostOrderReference='HOR8'/></Order></OrderList>");
		assertEquals("<HDValidateEJKeyDetails EJKeyExists=\"True\" HostOrderRef=\"HOR7\"/>", xml(run(new HDValidateEJKeyDetailsAPI(),
				"getOrderList", "<HDValidateEJKeyDetails EJRegister='12' EJStore='0101' EJDate='20240101' EJSeqNo='5'/>")));
		assertEquals("<Order><Extn><HDChargeTxnAdditionalList><HDChargeTxnAdditional ConcatenatedEJKey=\"12;0101;20240101;5\"/>"
				+ "</HDChargeTxnAdditionalList></Extn></Order>", callInput("getOrderList", 1));
	}

	@Test
	public void noKeyOrNoOrderGivesFalse() throws Exception {
		// The result when nothing matches: EJKeyExists False with an empty reference.
		String none = "<HDValidateEJKeyDetails EJKeyExists=\"False\" HostOrderRef=\"\"/>";
		// A blank register and store skip the lookup entirely.
		assertEquals(none, xml(run(new HDValidateEJKeyDetailsAPI(), "getOrderList", "<HDValidateEJKeyDetails EJRegister='' EJStore=''/>")));
		assertTrue(callNames().isEmpty());
		// An empty list from the host gives the same False result.
		respond("getOrderList", "<OrderList/>");
		assertEquals(none, xml(run(new HDValidateEJKeyDetailsAPI(), "getOrderList",
				"<HDValidateEJKeyDetails EJRegister='1' EJStore='2' EJDate='3' EJSeqNo='4'/>")));
	}
}
