/*
 * Drives the back order handling of HDOnBackOrderAPI and checks the single multiApi it sends.
 * Delivery lines whose promised date has passed get a delivery date hold. Their associated service
 * lines move to status 250, will call lines move to 200, and worklist exceptions are raised.
 */
package com.lanladex.sterling.schedule.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.lanladex.sterling.HostTestSupport;

public class HDOnBackOrderAPITest extends HostTestSupport {

	@Test
	public void holdsLateDeliveriesSetsServiceLinesAwaitingStockAndRaisesWorklists() throws Exception {
		// The order lookup supplies the service lines D1 and D2 with their current statuses, and
		// the will call list.
		respond("getOrderList", "<OrderList><Order OrderHeaderKey=\"OH1\"><Extn><HDWillCallList><HDWillCall WillCallLineNum=\"1\" HDWillCallKey=\"WC1\"/>"
				+ "</HDWillCallList></Extn><OrderLines><OrderLine OrderLineKey=\"D1\"><Extn ExtnSVSLineStatus=\"200\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"D2\"><Extn ExtnSVSLineStatus=\"250\"/></OrderLine></OrderLines></Order></OrderList>");
		respond("getExceptionListForOrder", "<InboxList/>");
		// P1's promised date lies in the past and P2's in the future, so only P1 and its service
		// line D1 should be affected.
		run(new HDOnBackOrderAPI(), "doProcessingOnBackOrder", "<Order OrderHeaderKey=\"OH1\"><Extn><HDWillCallList>"
				+ "<HDWillCall WillCallLineNum=\"1\" HDWillCallKey=\"WC1\"/></HDWillCallList></Extn><OrderLines>"
				+ "<OrderLine OrderLineKey=\"L1\" LineType=\"SO\"><Extn ExtnWillCallLineNum=\"1\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"P1\" PromisedApptStartDate=\"2001-01-01T08:00:00\"><Extn ExtnReleaseType=\"D\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"P2\" PromisedApptStartDate=\"2999-01-01T08:00:00\"><Extn ExtnReleaseType=\"D\"/></OrderLine></OrderLines>"
				+ "<ProductServiceAssocs><ProductServiceAssoc><ProductLine OrderLineKey=\"P1\"/><ServiceLine OrderLineKey=\"D1\"/></ProductServiceAssoc>"
				+ "<ProductServiceAssoc><ProductLine OrderLineKey=\"P2\"/><ServiceLine OrderLineKey=\"D2\"/></ProductServiceAssoc></ProductServiceAssocs></Order>");
		// The order is looked up only once during the whole run.
		assertEquals(1, callNames().stream().filter("getOrderList"::equals).count());
		String multi = callInput("multiApi", 1);
		// D1 gets status 250 with its description, the SO will call line L1 gets 200, and
		// exceptions WC_250 and DS_250 are raised, the latter tied to D1.
		assertContains(multi, "<OrderLine OrderLineKey=\"P1\"><OrderHoldTypes><OrderHoldType HoldType=\"DELIVERY_DATE_HOLD\" Status=\"1100\"/>",
				"<OrderLine OrderLineKey=\"D1\" StatusCd=\"250\"><Extn ExtnSVSLineStatus=\"250\" ExtnSVSLineStatusDesc=\"Awaiting stock order\"",
				"<OrderLine OrderLineKey=\"L1\"><Extn ExtnSVSLineStatus=\"200\"/>", "ExceptionType=\"WC_250\"", "ExceptionType=\"DS_250\" OrderHeaderKey=\"OH1\" OrderLineKey=\"D1\"");
		// Neither the future product P2 nor its service line D2 may appear anywhere in the change.
		assertEquals(false, multi.contains("\"P2\"") || multi.contains("\"D2\""));
	}

	@Test
	public void aWillCallAlertWithAPickUpDateRuleSurvivesTheDeliveryAlertAfterIt() throws Exception {
		respond("getOrderList", "<OrderList><Order><Extn><HDWillCallList/></Extn><OrderLines><OrderLine OrderLineKey=\"D1\"><Extn/></OrderLine></OrderLines></Order></OrderList>");
		// The common code gives WC_250 a SCHEDULED_PICK_UP_DATE rule with value 2, which should
		// add a FollowupDate to the will call exception.
		respond("getCommonCodeList", "<CommonCodeList><CommonCode CodeValue=\"WC_250\" CodeShortDescription=\"SCHEDULED_PICK_UP_DATE\" CodeLongDescription=\"2\"/></CommonCodeList>");
		run(new HDOnBackOrderAPI(), "doProcessingOnBackOrder", "<Order OrderHeaderKey=\"OH1\"><OrderLines><OrderLine LineType=\"SO\"><Extn ExtnWillCallLineNum=\"1\"/></OrderLine>"
				+ "<OrderLine OrderLineKey=\"P1\"><Extn ExtnReleaseType=\"D\"/></OrderLine></OrderLines><ProductServiceAssocs><ProductServiceAssoc>"
				+ "<ProductLine OrderLineKey=\"P1\"/><ServiceLine OrderLineKey=\"D1\"/></ProductServiceAssoc></ProductServiceAssocs></Order>");
		// Both exceptions must be present, so raising the delivery exception after the will call
		// one does not replace it.
		assertContains(callInput("multiApi", 1), "ExceptionType=\"WC_250\" FollowupDate=", "ExceptionType=\"DS_250\"");
	}
}
