package com.lanladex.sterling.orderconversion.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDProcessConversionTest extends HostTestSupport {

	@Test
	public void runsTheConversionForEachOpenDeliveryWorkOrderOfTheNode() throws Exception {
		db("CREATE TABLE YFS_WORK_ORDER (WORK_ORDER_KEY VARCHAR(24), WORK_ORDER_NO VARCHAR(40), ORDER_HEADER_KEY VARCHAR(24), "
				+ "EXTN_HOST_ORDER_REF VARCHAR(40), NODE_KEY VARCHAR(24), STATUS VARCHAR(15), EXTN_HAS_RELATED_WO_FLAG VARCHAR(1), "
				+ "SERVICE_ITEM_GROUP_CODE VARCHAR(10), EXTN_DISPATCH_SYS_OWNER_IND VARCHAR(10))",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WOK1 ', 'WO1 ', 'OHK1', 'HOR1', '5501', '1100.500', 'N', 'DS', ' ')",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WOK2', 'WO2', 'OHK2', 'HOR2', '5501', '1100.700', 'N', 'DS', NULL)",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WOK3', 'WO3', 'OHK3', 'HOR3', '5501', '1100.500', 'N', 'DS', 'DMS')",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WOK4', 'WO4', 'OHK4', 'HOR4', '5501', '1100.500', 'Y', 'DS', NULL)",
				"INSERT INTO YFS_WORK_ORDER VALUES ('WOK5', 'WO5', 'OHK5', 'HOR5', '5502', '1100.500', 'N', 'DS', NULL)");
		assertEquals("<Conversion Node=\"5501\"/>", xml(run(new HDProcessConversion(), null, "<Conversion Node='5501'/>")));
		assertEquals(Arrays.asList("HDProcessOrderConversion"), callNames());
		assertEquals("<WorkOrderDetail ExtnHostOrderReference=\"HOR1\" NodeKey=\"5501\" OrderHeaderKey=\"OHK1\" "
				+ "WorkOrderKey=\"WOK1\" WorkOrderNo=\"WO1\"/>", callInput("HDProcessOrderConversion", 1));
	}
}
