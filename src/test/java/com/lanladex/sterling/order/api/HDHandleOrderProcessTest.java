/*
 * Checks processOrder, which sends the host order through HDProcessAllTransaction and returns that
 * service's reply. A create is first decorated with segments on SO lines and a final-fulfilment
 * flag on some lines. It is then acknowledged on the create-ack queue, with SUCCESS, or with FAIL
 * and the error before the error is raised. A modify is processed without any acknowledgement.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;
import com.yantra.yfs.japi.YFSException;

public class HDHandleOrderProcessTest extends HostTestSupport {

	private static final String CREATE = "<Order DocumentType=\"0001\" SellerOrganizationCode=\"0101\">"
			+ "<Extn ExtnHostOrderReference=\"H1\" ExtnDerivedTransactionType=\"ORDER_CREATE\"/><OrderLines>"
			+ "<OrderLine LineType=\"SO\"><Extn ExtnHostOrderLineReference=\"7\"/></OrderLine>"
			+ "<OrderLine LineType=\"SL\"><Extn ExtnHostOrderLineReference=\"8\" ExtnPickCompleted=\"Y\"/></OrderLine>"
			+ "<OrderLine LineType=\"SO\"><Extn ExtnHostOrderLineReference=\"9\"/></OrderLine></OrderLines>"
			+ "<ProductServiceAssocs><ProductServiceAssoc><ProductLine><Extn ExtnHostOrderLineReference=\"7\"/></ProductLine>"
			+ "</ProductServiceAssoc></ProductServiceAssocs></Order>";

	@Test
	public void createIsProcessedAndAcknowledged() throws Exception {
		respond("HDProcessAllTransaction", "<Order OrderHeaderKey=\"OH1\"/>");
		// processOrder returns exactly what HDProcessAllTransaction replied.
		assertEquals("<Order OrderHeaderKey=\"OH1\"/>", xml(run(new HDHandleOrderProcess(), "processOrder", CREATE)));
		assertEquals(Arrays.asList("HDProcessAllTransaction", "HDPostToOrderCreateAckQueue"), callNames());
		String processed = callInput("HDProcessAllTransaction", 1);
		assertContains(processed, "Segment=\"H17\" SegmentType=\"MTO\"", "Segment=\"H19\" SegmentType=\"MTO\"",
				"ExtnFulfillmentAssignmentFinal=\"Y\" ExtnHostOrderLineReference=\"7\"",
				"ExtnFulfillmentAssignmentFinal=\"Y\" ExtnHostOrderLineReference=\"8\"");
		assertEquals(2, processed.split("ExtnFulfillmentAssignmentFinal").length - 1);
		// The ack carries the host reference and the seller from the input.
		assertContains(callInput("HDPostToOrderCreateAckQueue", 1), "ExtnHostOrderReference=\"H1\"", "ExtnStatus=\"SUCCESS\"",
				"SellerOrganizationCode=\"0101\"");
	}

	@Test
	public void failedCreateIsAcknowledgedThenRaised() throws Exception {
		// The reply is an Errors document; its nested inner Error shows that only the top-level
		// error is reported.
		respond("HDProcessAllTransaction", "<Errors><Error ErrorCode=\"YFS10001\" ErrorDescription=\"Bad\"><Stack>at x&lt;y</Stack>"
				+ "<Error ErrorCode=\"inner\"/></Error></Errors>");
		try {
			run(new HDHandleOrderProcess(), "processOrder", CREATE);
			fail();
		} catch (YFSException e) {
			// The raised exception takes the code of the outer error.
			assertEquals("YFS10001", e.getErrorCode());
		}
		String ack = callInput("HDPostToOrderCreateAckQueue", 1);
		// The ack is posted before the exception is raised. The stack text goes into a stackvalue
		// attribute with "<" written as "&lt;", which serialises as "&amp;lt;".
		assertContains(ack, "ExtnStatus=\"FAIL\"", "ErrorCode=\"YFS10001\"", "<Stack stackvalue=\"at x&amp;lt;y\"/>");
		// The nested error is not copied into the ack.
		assertEquals(false, ack.contains("inner"));
	}

	@Test
	public void modifyIsProcessedWithoutAcknowledgement() throws Exception {
		run(new HDHandleOrderProcess(), "processOrder", CREATE.replace("ORDER_CREATE", "ORDER_MODIFY"));
		assertEquals(Arrays.asList("HDProcessAllTransaction"), callNames());
	}
}
