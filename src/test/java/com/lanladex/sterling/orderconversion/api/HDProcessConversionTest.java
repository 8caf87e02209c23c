/*
 * Checks that HDProcessConversion picks open delivery work orders of one node from YFS_WORK_ORDER
 * and passes each to HDProcessOrderConversion as a WorkOrderDetail. The input is returned
 * unchanged.
 */
package com.lanladex.sterling.orderconversion.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessConversionTest extends HostTestSupport {

	@Test
	public void runsTheConversionForEachOpenDeliveryWorkOrderOfTheNode() throws Exception {
		// Only WOK1 should qualify. WOK2 is at status 1100.700, WOK3 is already owned by DMS, WOK4
		// has related work orders, and WOK5 is on node 5502. WOK1's blank owner and padded keys
		// test that blanks are tolerated and values trimmed.
		db("INSERT INTO YFS_WORK_ORDER (WORK_ORDER_KEY, WORK_ORDER_NO, ORDER_HEADER_KEY, EXTN_HOST_ORDER_REF, NODE_KEY, STATUS, EXTN_HAS_RELATED_WO_FLAG, "
				+ "SERVICE_ITEM_GROUP_CODE, EXTN_DISPATCH_SYS_OWNER_IND) VALUES ('WOK1 ', 'WO1 ', 'OHK1', 'HOR1', '5501', '1100.500', 'N', 'DS', ' '), "
				+ "('WOK2', 'WO2', 'OHK2', 'HOR2', '5501', '1100.700', 'N', 'DS', NULL), ('WOK3', 'WO3', 'OHK3', 'HOR3', '5501', '1100.500', 'N', 'DS', 'DMS'), "
				+ "('WOK4', 'WO4', 'OHK4', 'HOR4', '5501', '1100.500', 'Y', 'DS', NULL), ('WOK5', 'WO5', 'OHK5', 'HOR5', '5502', '1100.500', 'N', 'DS', NULL)");
		// A null method name runs the class's default entry. The single-quoted input comes back
		// re-serialised with double quotes.
		assertEquals("<Conversion Node=\"5501\"/>", xml(run(new HDProcessConversion(), null, "<Conversion Node='5501'/>")));
		assertEquals(Arrays.asList("HDProcessOrderConversion"), callNames());
		assertEquals("<WorkOrderDetail ExtnHostOrderReference=\"HOR1\" NodeKey=\"5501\" OrderHeaderKey=\"OHK1\" "
				+ "WorkOrderKey=\"WOK1\" WorkOrderNo=\"WO1\"/>", callInput("HDProcessOrderConversion", 1));
	}
}
