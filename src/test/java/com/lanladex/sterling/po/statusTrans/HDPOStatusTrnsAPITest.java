/*
 * Checks that manageItem returns null and makes no host API call.
 */
package com.lanladex.sterling.po.statusTrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDPOStatusTrnsAPITest extends HostTestSupport {

	@Test
	public void manageItemLeavesTheOrderAlone() throws Exception {
		assertNull(run(new HDPOStatusTrnsAPI(), "manageItem", "<Order OrderHeaderKey='PO1'/>"));
		assertEquals(0, callNames().size());
	}
}
