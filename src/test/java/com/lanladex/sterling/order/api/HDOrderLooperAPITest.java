/*
 * Tests HDOrderLooperAPI.loop, which takes an Orders batch of orders, shipments, inbox lists and a
 * validation response and sends each element to its own service. The expected calls show the
 * routing. A 0001 ORDER_MODIFY order and the RELEASE shipment go to HDProcessTransaction. The 0005
 * orders are checked against the special-order lines that getOrderList returns, and go either to
 * an update or to a create. A failed work-order validation raises an exception. An unknown
 * transaction type rejects the batch before any service is called.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDOrderLooperAPITest extends HostTestSupport {

	/**
	 * Builds one order from a document type, a derived transaction type and one special-order line
	 * number; the host reference is always H1.
	 */
	private static String order(String docType, String tranType, String splOrdLine) {
		return "<Order DocumentType=\"" + docType + "\" EnterpriseCode=\"HDUS\"><Extn ExtnHostOrderReference=\"H1\" ExtnDerivedTransactionType=\""
				+ tranType + "\"><HDSplOrdList><HDSplOrd SplOrdLineNumber=\"" + splOrdLine + "\"/></HDSplOrdList></Extn></Order>";
	}

	@Test
	public void eachOrderOfTheBatchGoesToItsService() throws Exception {
		respond("getOrderList", "<OrderList><Order DocumentType=\"0005\"><Extn><HDSplOrdList><HDSplOrd SplOrdLineNumber=\"7\"/>"
				+ "</HDSplOrdList></Extn></Order></OrderList>");
		// Reply for WO1, the work order that failed validation; its key WK1 ends up on the created
		// exception.
		respond("HDRecallWorkOrder", "<WorkOrder WorkOrderNo=\"WO1\" WorkOrderKey=\"WK1\"><Order OrderHeaderKey=\"OH1\"/><Extn/></WorkOrder>");
		respond("getExceptionListForOrder", "<InboxList/>");
		run(new HDOrderLooperAPI(), "loop", "<Orders>" + order("0001", "ORDER_MODIFY", "") + order("0005", "ORDER_MODIFY", "7")
				+ order("0005", "ORDER_MODIFY", "8") + "<Shipment><Extn ExtnDerivedTransactionType=\"RELEASE\"/></Shipment>"
				+ "<InboxList><Inbox ExceptionType=\"MANUAL_ALERT\"/></InboxList><ValidationResponse>"
				+ "<WorkOrder WorkOrderNo=\"WO1\" ValidationResult=\"FAIL\"/><WorkOrder WorkOrderNo=\"WO2\" ValidationResult=\"PASS\"/>"
				+ "</ValidationResponse></Orders>");
		// Ten calls. The shipment's HDProcessTransaction comes last even though the shipment
		// precedes the inbox list in the input, and WO2 with PASS adds no call.
		assertEquals(Arrays.asList("HDProcessTransaction", "getOrderList", "HDProcessPOUpdate", "HDCreatePurchaseOrder",
				"HDCreateManualAlerts", "HDRecallWorkOrder", "getExceptionListForOrder", "getCommonCodeList", "HDCreateException",
				"HDProcessTransaction"), callNames());
		assertContains(callInput("HDProcessPOUpdate", 1), "IsSVSUpd=\"Y\"", "SplOrdLineNumber=\"7\"");
		assertContains(callInput("HDCreatePurchaseOrder", 1), "SplOrdLineNumber=\"8\"");
		// The inbox is posted on its own, stamped with the batch's enterprise code HDUS, which the
		// input inbox lacks.
		assertEquals("<Inbox EnterpriseCode=\"HDUS\" ExceptionType=\"MANUAL_ALERT\"/>", callInput("HDCreateManualAlerts", 1));
		assertContains(callInput("HDCreateException", 1), "ExceptionType=\"WORK_ORDER_ASSIGNMENT_EXCEPTION\"", "WorkOrderKey=\"WK1\"",
				"ExtnWorkOrderType=\"O\"");
		assertContains(callInput("HDProcessTransaction", 2), "<Shipment>");
	}

	@Test
	public void anUnknownTransactionRejectsTheWholeBatch() throws Exception {
		try {
			// ORDER_CREATE is accepted but lowercase order_modify is not, so the type match is
			// case-sensitive, and one bad order fails the whole batch.
			run(new HDOrderLooperAPI(), "loop", "<Orders>" + order("0001", "ORDER_CREATE", "") + order("0001", "order_modify", "") + "</Orders>");
			fail();
		} catch (YFSException e) {
			assertEquals("EXTN_10030", e.getErrorCode());
			assertContains(e.getErrorDescription(), "H1");
		}
		// The batch is validated before any service runs, so even the valid first order records no
		// call.
		assertEquals(0, callNames().size());
	}
}
