/*
 * Checks that the purge user exit looks up the order being purged only for sales-order purges, and
 * that host failures come through. Document type 0001 with purge code ORDERPRG leads to a
 * getOrderList call keyed by the entity key; the tests show that a different type or a different
 * code makes no host call.
 */
package com.lanladex.sterling.purge.userexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDPurgeUEImplTest extends HostTestSupport {

	@Test
	public void orderPurgeLooksUpTheOrderBeingPurged() throws Exception {
		// The reply carries one order for OHK1, so the lookup succeeds.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey='OHK1'><Extn/></Order></OrderList>");
		run(new HDPurgeUEImpl(), null, "<PurgeDetails DocumentType='0001' PurgeCode='ORDERPRG' EntityKey='OHK1'/>");
		// The lookup input holds only the OrderHeaderKey, copied from EntityKey; DocumentType and
		// PurgeCode are not passed on.
		assertEquals("<Order OrderHeaderKey=\"OHK1\"/>", callInput("getOrderList", 1));
	}

	@Test
	public void otherPurgesPassUntouchedAndHostErrorsKeepTheirCode() throws Exception {
		// Each condition is tried on its own, first a different document type and then a different
		// purge code, and neither run may call the host.
		run(new HDPurgeUEImpl(), null, "<PurgeDetails DocumentType='0005' PurgeCode='ORDERPRG' EntityKey='OHK1'/>");
		run(new HDPurgeUEImpl(), null, "<PurgeDetails DocumentType='0001' PurgeCode='SHIPMNTPRG' EntityKey='OHK1'/>");
		assertTrue(callNames().isEmpty());
		// An Errors reply becomes a YFSException, and its error code YFS10001 must reach the
		// caller unchanged.
		respond("getOrderList", "<Errors><Error ErrorCode='YFS10001' ErrorDescription='No order'/></Errors>");
		try {
			run(new HDPurgeUEImpl(), null, "<PurgeDetails DocumentType='0001' PurgeCode='ORDERPRG' EntityKey='OHK9'/>");
			fail();
		} catch (YFSException e) {
			assertEquals("YFS10001", e.getErrorCode());
		}
	}
}
