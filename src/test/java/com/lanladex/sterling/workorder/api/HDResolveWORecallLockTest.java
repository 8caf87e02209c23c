/*
 * Exercises HDResolveWORecallLock, which finds a work order's host order reference, reads the
 * sales order, and clears its ORDER_RECALL_LOCK hold when the lock ID matches the caller's. The
 * reference comes from a custom related work order or, when that list is empty, from
 * getWorkOrderList. After the order change, the order's lock-protect record is deleted.
 */
package com.lanladex.sterling.workorder.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDResolveWORecallLockTest extends HostTestSupport {

	/**
	 * A sales order with an open recall lock whose lock ID is 77; the tests pass either a matching
	 * or a different ID against it.
	 */
	private static final String LOCKED_ORDER = "<OrderList><Order OrderHeaderKey='OHK1'><OrderHoldTypes>"
			+ "<OrderHoldType HoldType='ORDER_RECALL_LOCK' Status='1100'><Extn ExtnLockID='77'/></OrderHoldType>"
			+ "</OrderHoldTypes></Order></OrderList>";

	@Test
	public void clearsTheRecallLockOnTheSalesOrderOfTheWorkOrder() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", "<WorkOrders><WorkOrder WorkOrderNo='WO1'><Extn ExtnHostOrderReference='H123'/></WorkOrder></WorkOrders>");
		respond("getOrderList", LOCKED_ORDER);
		run(new HDResolveWORecallLock(), "resolveWORecallLock",
				"<WorkOrder WorkOrderNo='WO1' EnterpriseCode='HDUS' NodeKey='5001'><Extn ExtnLockID='77'/></WorkOrder>");
		assertEquals(Arrays.asList("HDGetCustomWOList", "getWorkOrderList", "getOrderList", "changeOrder", "HDDeleteLockProtect"),
				callNames());
		assertContains(callInput("getOrderList", 1), "ExtnHostOrderReference=\"H123\"", "DocumentType=\"0001\"");
		// Resolving the hold also blanks its lock ID, and the delete afterwards targets the same
		// order header key.
		assertContains(callInput("changeOrder", 1), "OrderHeaderKey=\"OHK1\"", "HoldType=\"ORDER_RECALL_LOCK\" Status=\"1300\"",
				"ExtnLockID=\"\"");
		assertContains(callInput("HDDeleteLockProtect", 1), "Action=\"Delete\"", "OrderHeaderKey=\"OHK1\"");
	}

	@Test
	public void aLockTakenOverSinceStaysOnTheOrder() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList><HDRelatedWorkOrder HostOrderReference='H9'/></HDRelatedWorkOrderList>");
		respond("getOrderList", LOCKED_ORDER);
		run(new HDResolveWORecallLock(), "resolveWORecallLock",
				"<WorkOrders OrigWorkOrderNo='C1' NodeKey='5001'><Extn ExtnLockID='78'/><WorkOrder WorkOrderNo='WO2' EnterpriseCode='HDUS'/></WorkOrders>");
		// With a wrapper input, OrigWorkOrderNo drives the custom-list lookup, and its H9
		// reference means no getWorkOrderList call is made; lock ID 78 differs from the stored 77,
		// so no change or delete follows.
		assertEquals(Arrays.asList("HDGetCustomWOList", "getOrderList"), callNames());
		assertContains(callInput("HDGetCustomWOList", 1), "RelatedWorkOrderNo=\"C1\"");
		assertContains(callInput("getOrderList", 1), "ExtnHostOrderReference=\"H9\"");
	}

	@Test
	public void anUnknownWorkOrderRaisesExtn20047() throws Exception {
		respond("HDGetCustomWOList", "<HDRelatedWorkOrderList/>");
		respond("getWorkOrderList", "<WorkOrders/>");
		try {
			run(new HDResolveWORecallLock(), "resolveWORecallLock", "<WorkOrder WorkOrderNo='WO1'/>");
			fail();
		} catch (YFSException e) {
			// With an empty custom list and an empty work-order list there is no reference to use,
			// and the test expects error code EXTN_20047.
			assertEquals("EXTN_20047", e.getErrorCode());
		}
	}
}
