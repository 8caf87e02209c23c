/*
 * Runs three boolean condition classes through run and casts the result. Before each case, the
 * test stores or alters the order list under PO_GET_ORDERLIST.
 */
package com.lanladex.sterling.po.condition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.lanladex.sterling.po.api.PoLists;

/** HDDrpShpCnd, HDPODoneCnd and HDPOTransmittedCnd. */
public class POConditionsTest extends HostTestSupport {

	/**
	 * Tests flip IsSVSUpd by replacing 'N' with 'Y'. This works only while 'N' occurs once in this
	 * string.
	 */
	private static final String PO = "<Order IsSVSUpd='N'><Extn ExtnPONumber='PO77'/></Order>";

	@Test
	public void dropShipFollowsConditionVariable2() throws Exception {
		// ConditionVariable2 is passed as an extra argument. A lower-case y still yields true, so
		// the comparison ignores case.
		assertEquals(true, run(new HDDrpShpCnd(), null, "<Order/>", "ConditionVariable2=y"));
		assertEquals(false, run(new HDDrpShpCnd(), null, "<Order/>", "ConditionVariable2=N"));
	}

	@Test
	public void poDoneWhenStoredSvsStatusIs1000AndNotAnSvsUpdate() throws Exception {
		// Stored SVS status 1000 alone is not enough: the same input with IsSVSUpd 'Y' gives
		// false.
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST.replace("ExtnSVSOrderStatus='320'", "ExtnSVSOrderStatus='1000'")));
		assertTrue((Boolean) run(new HDPODoneCnd(), null, PO));
		assertFalse((Boolean) run(new HDPODoneCnd(), null, PO.replace("'N'", "'Y'")));
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		assertFalse((Boolean) run(new HDPODoneCnd(), null, PO));
	}

	@Test
	public void poTransmittedFromMinOrderStatus1200_1() throws Exception {
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST));
		assertFalse((Boolean) run(new HDPOTransmittedCnd(), null, PO));
		env.setTxnObject("PO_GET_ORDERLIST", doc(PoLists.LIST.replace("MinOrderStatus='1100'", "MinOrderStatus='1200.1'")));
		assertTrue((Boolean) run(new HDPOTransmittedCnd(), null, PO));
		// An empty PO number gives false, even though the 1200.1 list is still stored.
		assertFalse((Boolean) run(new HDPOTransmittedCnd(), null, "<Order><Extn ExtnPONumber=''/></Order>"));
	}
}
