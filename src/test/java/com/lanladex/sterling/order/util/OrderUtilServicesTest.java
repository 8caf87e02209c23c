/*
 * Runs four small APIs with name=value arguments. Service_Name picks a service to invoke.
 * "path=attributes" entries name the XPath elements whose listed attributes must be filled. The
 * tests check the returned documents, the YFSException codes and the services called.
 */
package com.lanladex.sterling.order.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

/** The small configurable services: invoke a service, check attributes, get the order list, check the host order. */
public class OrderUtilServicesTest extends HostTestSupport {

	@Test
	public void configuredServiceIsInvoked() throws Exception {
		respond("HDSomeService", "<Out/>");
		// The named service gets the input as is, and its output is returned.
		assertEquals("<Out/>", xml(run(new HDInvokeService(), "invokeService", "<In/>", "Service_Name=HDSomeService")));
		assertEquals("<In/>", callInput("HDSomeService", 1));
	}

	@Test
	public void configuredAttributesMustBeFilled() throws Exception {
		String input = "<Order EnterpriseCode=\"HDUS\"><OrderLines><OrderLine ItemID=\"I1\" ShipNode=\"0101\"/>"
				+ "<OrderLine ItemID=\"\" ShipNode=\"0102\"/></OrderLines></Order>";
		// Each argument is a path and a comma-separated attribute list. Only ShipNode is checked
		// on the lines, and both lines fill it, so the empty ItemID passes.
		assertEquals(input, xml(run(new HDValidationUtilAPI(), "validateArgs", input, "/Order=EnterpriseCode", "//OrderLine=ShipNode")));
		try {
			// With ItemID also listed, the second line's empty ItemID fails. The description keeps
			// the space that follows the comma in the argument.
			run(new HDValidationUtilAPI(), "validateArgs", input, "//OrderLine=ShipNode, ItemID");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10061", e.getErrorCode());
			assertEquals(" ItemID is empty", e.getErrorDescription());
		}
	}

	@Test
	public void orderListIsReadOnlyForAKeyedInput() throws Exception {
		respond("getOrderList", "<OrderList TotalOrderList=\"1\"/>");
		// Passes even though OrderHeaderKey is absent, so one filled key from the listed ones is
		// enough here. The getOrderList output is returned unchanged.
		assertEquals("<OrderList TotalOrderList=\"1\"/>", xml(run(new HDGetOrderListUtilAPI(), "validateArgsAndGetOrderList",
				"<Order Template=\"global/template/api/x.xml\"><Extn ExtnHostOrderReference=\"H1\"/></Order>", "/Order/Extn=ExtnHostOrderReference",
				"/Order=OrderHeaderKey")));
		try {
			// With no listed key filled the call fails with EXTN_20065, and the assertion below
			// shows getOrderList was not called for it.
			run(new HDGetOrderListUtilAPI(), "validateArgsAndGetOrderList", "<Order><Extn/></Order>", "/Order/Extn=ExtnHostOrderReference");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_20065", e.getErrorCode());
		}
		assertEquals(Arrays.asList("getOrderList"), callNames());
	}

	@Test
	public void hostOrderLinesMustExist() throws Exception {
		String input = "<Order><Extn ExtnHostOrderReference=\"H1\"/><OrderLines><OrderLine><Extn ExtnHostOrderLineReference=\"7\"/></OrderLine>"
				+ "</OrderLines></Order>";
		respond("getOrderList", "<OrderList TotalOrderList=\"1\"><Order><OrderLines><OrderLine><Extn ExtnHostOrderLineReference=\"7\"/>"
				+ "</OrderLine></OrderLines></Order></OrderList>");
		assertEquals(input, xml(run(new HDValidateHostOrder(), "validateHostOrder", input)));
		// The host order is looked up by its ExtnHostOrderReference.
		assertContains(callInput("getOrderList", 1), "ExtnHostOrderReference=\"H1\"");
		String[][] cases = { { "<OrderList TotalOrderList=\"0\"/>", "YFS10001" }, { "<OrderList TotalOrderList=\"1\"/>", "EXTN_10002" } };
		for (String[] c : cases) {
			respond("getOrderList", c[0]);
			try {
				run(new HDValidateHostOrder(), "validateHostOrder", input);
				fail(c[1]);
			} catch (YFSException e) {
				assertEquals(c[1], e.getErrorCode());
			}
		}
	}
}
