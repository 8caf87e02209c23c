/*
 * Each test runs one service and checks the single call it makes. HDPostCreateOrderToAsyncQ
 * returns its input unchanged and passes the same XML to HDPostToCreateOrderAsyncQ.
 * HDInvokemanageTaskQueueAPI returns the reply of manageTaskQueue.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

/** The services that only hand the order to a queue or the task queue. */
public class OrderQueueServicesTest extends HostTestSupport {

	@Test
	public void createOrderIsPostedToTheAsyncQueue() throws Exception {
		String input = "<Order OrderNo=\"SO1\"/>";
		assertEquals(input, xml(run(new HDPostCreateOrderToAsyncQ(), "postOrderCreateToAsyncQ", input)));
		assertEquals(Arrays.asList("HDPostToCreateOrderAsyncQ"), callNames());
		assertEquals(input, callInput("HDPostToCreateOrderAsyncQ", 1));
	}

	@Test
	public void purgeTaskIsQueued() throws Exception {
		respond("manageTaskQueue", "<TaskQueue TaskQKey=\"T1\"/>");
		// The canned task-queue reply comes back as the service result.
		assertEquals("<TaskQueue TaskQKey=\"T1\"/>", xml(run(new HDInvokemanageTaskQueueAPI(), "postMessagetoTaskQueue", "<Order/>")));
		// The task is created for transaction PURGE; the AvailableDate value is not checked, only
		// its presence.
		assertContains(callInput("manageTaskQueue", 1), "TransactionId=\"PURGE\"", "Operation=\"Create\"", "AvailableDate=");
	}
}
