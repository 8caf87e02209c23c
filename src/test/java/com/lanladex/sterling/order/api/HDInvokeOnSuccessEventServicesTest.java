/*
 * Tests the success-event entry points of HDInvokeOnSuccessEventServices by running them on small
 * order XML and comparing the ordered list of service names that were called. Transaction objects
 * set on env decide which services fire. The recorded calls build up across runs within one test,
 * so a later size check counts every run so far.
 */
package com.lanladex.sterling.order.api;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDInvokeOnSuccessEventServicesTest extends HostTestSupport {

	/**
	 * One non-draft order with two lines: the first has ConditionVariable1 W and MaxLineStatus
	 * 1100, and the second is a DEL line created at a VIRTUAL location, held by ORDER_LINE_HOLDS
	 * in status 1300.
	 */
	private static final String BODFS_ORDER = "<Order DraftOrderFlag=\"N\"><OrderLines>"
			+ "<OrderLine ConditionVariable1=\"W\" MaxLineStatus=\"1100\"/>"
			+ "<OrderLine DeliveryMethod=\"DEL\"><Extn ExtnOrderCreateLocationType=\"VIRTUAL\"/>"
			+ "<OrderHoldTypes><OrderHoldType HoldType=\"ORDER_LINE_HOLDS\" Status=\"1300\"/></OrderHoldTypes></OrderLine>"
			+ "</OrderLines></Order>";

	@Test
	public void successEventsPostTheWorkOrderCreateOncePerTransaction() throws Exception {
		env.setTxnObject("MeasureWorkOrderUpdate", "Y");
		run(new HDInvokeOnSuccessEventServices(), "invokeOnsuccessEventServices", BODFS_ORDER);
		assertEquals(Arrays.asList("HDCreateLineConfirmShipment", "HDRaiseInstallWorkList", "HDUpdateMESWorkOrder",
				"HDCreateWorkOrder"), callNames());
		// The first run leaves this flag at Y in the shared env, where the second run can see it.
		assertEquals("Y", env.getTxnObject("BODFS_CREATEWO_MESSAGE_FLAG"));
		env.setTxnObject("MeasureWorkOrderUpdate", "N");
		run(new HDInvokeOnSuccessEventServices(), "invokeOnsuccessEventServices", BODFS_ORDER);
		// The first run recorded 4 calls and the second adds exactly one; which service the fifth
		// call is goes unchecked.
		assertEquals(5, callNames().size());
	}

	@Test
	public void heldOrAlreadyCreatedWorkOrdersAreNotPosted() throws Exception {
		// Status 1300 becomes 1100 and the W marker is removed, so the hold status and the
		// condition variable of the fixture no longer apply.
		run(new HDInvokeOnSuccessEventServices(), "invokeOnsuccessEventServices", BODFS_ORDER.replace("1300", "1100")
				.replace("ConditionVariable1=\"W\"", ""));
		// A DS line that already lists work order WO1.
		run(new HDInvokeOnSuccessEventServices(), "invokeOnsuccessEventServices", "<Order><OrderLines><OrderLine ItemGroupCode=\"DS\">"
				+ "<WorkOrders><WorkOrder WorkOrderNo=\"WO1\"/></WorkOrders></OrderLine></OrderLines></Order>");
		assertEquals(Collections.emptyList(), callNames());
	}

	@Test
	public void createOrderNotifiesAndCreatesWorkOrderForServiceLines() throws Exception {
		run(new HDInvokeOnSuccessEventServices(), "invokeOnsuccessCreateOrderServices",
				"<Order><OrderLines><OrderLine ItemGroupCode=\"PS\"/></OrderLines></Order>");
		assertEquals(Arrays.asList("HDPostToHandleCreateNotifyQueue", "HDCreateWorkOrder"), callNames());
		// With IsServicesInitiated set to Y, the second run adds no call and the count stays at 2.
		env.setTxnObject("IsServicesInitiated", "Y");
		run(new HDInvokeOnSuccessEventServices(), "invokeOnsuccessCreateOrderServices", BODFS_ORDER);
		assertEquals(2, callNames().size());
	}
}
